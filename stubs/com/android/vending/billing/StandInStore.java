// Stand-in: a plain store billing service that always answers unpaid: it lists no purchase, and
// buying never records one (see README).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class StandInStore extends IInAppBillingService.Stub {
    private final Context context;

    public StandInStore(Context context) {
        this.context = context;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        // Only this empty list is set; the store's answer also has INAPP_PURCHASE_ITEM_LIST and
        // INAPP_DATA_SIGNATURE_LIST, and type and continuationToken are ignored here.
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buy = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("productId", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }
}
