/*
 * Hosts the preference fragment as the whole content and handles in-app billing for one product,
 * "premium". onCreate installs the fragment, registers this activity as its Buyer and binds to the
 * Google Play billing service; once connected, owned items are queried and the premium flag is
 * pushed to the fragment. buyApp launches the purchase flow, whose result comes back through
 * onActivityResult to resultPurchase, which sets the same flag. Photo-pick results are forwarded
 * to the fragment as well.
 */
package com.zalvenor.wordsclock.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.zalvenor.wordsclock.fragment.MainPreferenceFragment;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements Buyer {

    public static final int PICK_PHOTO_ACTIVITY_RESULT = 100;
    public static final String SELECTED_BG_KEY = "selected_bg";

    public static final String PREFERENCES_KEY = MainActivity.class.getPackage() + "_preferences";
    private static final String skuProductId = "premium";
    /**
     * Request code that routes the purchase flow's result to resultPurchase; it differs from
     * PICK_PHOTO_ACTIVITY_RESULT (100), so the switch cases never collide.
     */
    private static final int skuRequestId = 11223344;
    private static final String TAG = MainActivity.class.getCanonicalName();
    private MainPreferenceFragment prefFragment;
    /**
     * Null until onServiceConnected runs and again after a disconnect; buyApp and checkPurchase
     * call it directly, so they need a live connection.
     */
    private IInAppBillingService mService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefFragment = new MainPreferenceFragment();
        prefFragment.setBuyer(this);
        // Replacing android.R.id.content makes the fragment the entire screen; prefFragment is
        // kept so results can be routed to it later.
        getFragmentManager().beginTransaction().replace(android.R.id.content, prefFragment).commit();

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }


    @Override
    protected void onDestroy() {
        // Unbinds only while a connection is held, since mService is set on connect and cleared on
        // disconnect.
        if (mService != null) {
            unbindService(mServiceConn);
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case PICK_PHOTO_ACTIVITY_RESULT:
                // A cancelled or failed pick is ignored; only RESULT_OK hands the returned intent
                // to the fragment.
                if (RESULT_OK == resultCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            prefFragment.pickPhotoResult(data);
                        }
                    });
                }
                break;
            case skuRequestId:
                resultPurchase(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    protected void resultPurchase(int resultCode, Intent data) {
        int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // Premium is granted only when the returned JSON's productId equals "premium"; a parse
        // failure is only logged and leaves the current flag as it was.
        if (resultCode == Activity.RESULT_OK) {
            try {
                JSONObject jo = new JSONObject(purchaseData);
                String sku = jo.getString("productId");
                if (prefFragment != null) {
                    prefFragment.setIsPremium(skuProductId.equals(sku));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            // Checks owned items as soon as the binder arrives, so the premium flag is restored on
            // every launch without a new purchase.
            checkPurchase();
        }
    };


    private void checkPurchase() {
        try {
            // API version 3, type "inapp" and a null continuation token fetch the first page of
            // owned one-time products.
            final Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            final int response = ownedItems.getInt("RESPONSE_CODE");
            // A response code of 0 is the billing OK result; any other code leaves the fragment
            // untouched.
            if (response == 0) {
                final List<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                boolean purchased = false;
                for (int i = 0; i < ownedSkus.size(); ++i) {
                    String purchaseData = ownedSkus.get(i);

                    JSONObject jo = new JSONObject(purchaseData);
                    int state = jo.getInt("purchaseState");
                    String pId = jo.getString("productId");

                    // purchaseState 0 marks a completed purchase; the loop does not break, so one
                    // matching entry anywhere in the list sets the flag.
                    if (skuProductId.equals(pId) && state == 0) {
                        purchased = true;
                    }


                }
                // Sends false when nothing matches, so a premium flag set earlier is cleared.
                if (prefFragment != null) {
                    prefFragment.setIsPremium(purchased);
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Developer payload of the most recent buyApp call, replaced on each call.
     */
    private String payload;

    @Override
    public void buyApp() {
        try {
            payload=random();
            // Asks the service for a purchase intent carrying the fresh payload; mService must
            // already be connected.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
                    skuProductId, "inapp", payload);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // If the service returns no intent, nothing is launched and the call ends silently.
            if (pendingIntent != null) {

                // The zero flags mask, flag values and extra flags start the sender as is; the
                // result arrives with skuRequestId.
                startIntentSenderForResult(pendingIntent.getIntentSender(),
                        skuRequestId, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    // Builds a 40-character letter string used as the purchase developer payload
    public static String random() {
        Random generator = new SecureRandom();
        StringBuilder randomStringBuilder = new StringBuilder();
        int randomLength = 40;
        char tempChar;
        for (int i = 0; i < randomLength; i++){
            // nextInt(25) yields 0 to 24, so codes span 65 to 89 ('A' to 'Y'); even codes get 32
            // added and become lowercase, e.g. 66 'B' becomes 98 'b', while 65 'A' stays
            // uppercase.
            int gChar = generator.nextInt(25)+65;
            tempChar = (char) gChar;
            if(gChar%2==0)tempChar+=32;
            randomStringBuilder.append(tempChar);
        }
        return randomStringBuilder.toString();
    }
}
