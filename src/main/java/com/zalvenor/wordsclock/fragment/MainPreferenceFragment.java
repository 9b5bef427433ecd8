/*
 * Builds the phone-side settings screen for a watch face and mirrors each change to a connected
 * Wear device. Preferences come from an XML resource, and an isPremium flag switches three groups
 * between a locked state and a working state: the stock background chooser, the custom
 * day/sunset/night screens and the transition times. Locked items route the user to Buyer. Working
 * items send a Wearable message to the first connected node, with a path that names the setting,
 * while a picked photo goes out as a data item. Picking a photo spans two calls: a click stores
 * the time slot in shared preferences and starts the picker on the activity, and the activity
 * later hands the result to pickPhotoResult, which reads that slot back.
 */
package com.zalvenor.wordsclock.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.zalvenor.wordsclock.R;
import com.zalvenor.wordsclock.activity.Buyer;
import com.zalvenor.wordsclock.activity.MainActivity;
import com.zalvenor.wordsclock.preference.BackgroundListPreference;
import com.zalvenor.wordsclock.preference.BackgroundPreviewPreference;
import com.zalvenor.wordsclock.preference.CustomBackgroundPreviewPreference;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.margaritov.preference.colorpicker.ColorPickerPreference;

public class MainPreferenceFragment extends PreferenceFragment {
    /**
     * Log tag for the photo errors in pickPhotoResult.
     */
    private static final String TAG = MainPreferenceFragment.class.getCanonicalName();
    /**
     * Built and connected in onCreate, connected again in onStart and disconnected in onStop;
     * every listener below sends through it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Starts false, so until setIsPremium(true) is called every gated preference is shown in its
     * locked state.
     */
    private boolean isPremium = false;
    /**
     * Receives the purchase request from locked items; the stock chooser checks it for null before
     * use.
     */
    private Buyer buyer;

    /**
     * Reapplies all three gating methods so a change in purchase state shows at once. The methods
     * look up preferences added in onCreate, so call this only after onCreate has run.
     */
    public void setIsPremium(boolean isPremium) {
        this.isPremium = isPremium;
        setStockBgsChooserPreference();
        setCustomBgsPreference();
        // Only this method and not onCreate sets up the transition-time preferences, so their
        // listeners exist only after setIsPremium has been called.
        setTransitionTimesPreference();
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the client before any listener is attached, because the listeners below capture
        // the googleApiClient field and use it when a value changes.
        createGoogleApiClient();

        // Must run before any findPreference call below; every later lookup depends on this
        // hierarchy.
        addPreferencesFromResource(R.xml.mainmenu);

        setStockBgsChooserPreference();

        setCustomBgsPreference();

        // Wires the same photo chooser, preview and colour picker logic for each of the three time
        // slots; the first argument is the slot name that is stored and sent.
        setPreferences("day", R.string.preference_keys_choose_day_bg,
                R.string.preference_keys_day_bg_preview, R.string.preference_keys_day_font_colour);

        setPreferences("sunset", R.string.preference_keys_choose_sunset_bg,
                R.string.preference_keys_sunset_bg_preview, R.string.preference_keys_sunset_font_colour);

        setPreferences("night", R.string.preference_keys_choose_night_bg,
                R.string.preference_keys_night_bg_preview, R.string.preference_keys_night_font_colour);

        findPreference(getString(R.string.preference_keys_show_date)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, final Object newValue) {
                // Node lookup is asynchronous, so returning true below stores the new value right
                // away while the message may go out later.
                Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                        // With no watch connected the change is only saved on the phone and
                        // nothing is sent.
                        if (getConnectedNodesResult.getNodes().isEmpty()) {
                            return;
                        }
                        String path = "/SHOW_DATE";
                        // Only the first node in the list receives the message. The payload is the
                        // new value's text, for example the bytes of "true" for a Boolean.
                        Wearable.MessageApi.sendMessage(googleApiClient, getConnectedNodesResult.getNodes().get(0).getId(), path, newValue.toString().getBytes());
                    }
                });
                return true;
            }
        });
    }

    private void setTransitionTimesPreference() {
        Preference dayStartTime = findPreference(getString(R.string.preference_keys_day_start_time));
        // When locked, the premium notice is appended to the existing summary and the item is
        // disabled, so no change listener is needed.
        if(!isPremium) {
            dayStartTime.setSummary(dayStartTime.getSummary() + " - " + getString(R.string.update_to_premium));
            dayStartTime.setEnabled(false);
        } else {
            dayStartTime.setEnabled(true);
            // The summary becomes the format string "%s"; the text shown then depends on how the
            // preference type formats it.
            dayStartTime.setSummary("%s");
            dayStartTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, final Object newValue) {
                    Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                        @Override
                        public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                            if (getConnectedNodesResult.getNodes().isEmpty()) {
                                return;
                            }
                            String path = "/SET_DAY_START_TIME";
                            // Sends the new start time as text to the first connected node, under
                            // a path that tells the watch which transition it is.
                            Wearable.MessageApi.sendMessage(googleApiClient, getConnectedNodesResult.getNodes().get(0).getId(), path, newValue.toString().getBytes());
                        }
                    });
                    return true;
                }
            });
        }

        Preference sunsetStartTime = findPreference(getString(R.string.preference_keys_sunset_start_time));
        if(!isPremium) {
            sunsetStartTime.setSummary(sunsetStartTime.getSummary() + " - " + getString(R.string.update_to_premium));
            sunsetStartTime.setEnabled(false);
        } else {
            // Same pattern as the day start time, with a sunset path; here the summary is set
            // before the item is enabled.
            sunsetStartTime.setSummary("%s");
            sunsetStartTime.setEnabled(true);
            sunsetStartTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, final Object newValue) {
                    Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                        @Override
                        public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                            if (getConnectedNodesResult.getNodes().isEmpty()) {
                                return;
                            }
                            String path = "/SET_SUNSET_START_TIME";
                            Wearable.MessageApi.sendMessage(googleApiClient, getConnectedNodesResult.getNodes().get(0).getId(), path, newValue.toString().getBytes());
                        }
                    });
                    return true;
                }
            });
        }

        Preference nightStartTime = findPreference(getString(R.string.preference_keys_night_start_time));
        if(!isPremium) {
            nightStartTime.setSummary(nightStartTime.getSummary() + " - " + getString(R.string.update_to_premium));
            nightStartTime.setEnabled(false);
        } else {
            // Same pattern again for the night start time.
            nightStartTime.setEnabled(true);
            nightStartTime.setSummary("%s");
            nightStartTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, final Object newValue) {
                    Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                        @Override
                        public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                            if (getConnectedNodesResult.getNodes().isEmpty()) {
                                return;
                            }
                            String path = "/SET_NIGHT_START_TIME";
                            Wearable.MessageApi.sendMessage(googleApiClient, getConnectedNodesResult.getNodes().get(0).getId(), path, newValue.toString().getBytes());
                        }
                    });
                    return true;
                }
            });
        }
    }

    /**
     * Locks or unlocks the three screens that hold the custom photo and font colour settings for
     * each time slot.
     */
    private void setCustomBgsPreference() {
        final PreferenceScreen dayScreen = (PreferenceScreen) findPreference(getString(R.string.preference_keys_day_screen));
        final PreferenceScreen sunsetScreen = (PreferenceScreen) findPreference(getString(R.string.preference_keys_sunset_screen));
        final PreferenceScreen nightScreen = (PreferenceScreen) findPreference(getString(R.string.preference_keys_night_screen));

        // When locked, each screen shows the premium notice and a lock icon, and a click closes
        // the screen and starts a purchase.
        if(!isPremium) {
            dayScreen.setSummary(getString(R.string.update_to_premium));
            sunsetScreen.setSummary(getString(R.string.update_to_premium));
            nightScreen.setSummary(getString(R.string.update_to_premium));
            dayScreen.setIcon(android.R.drawable.ic_lock_lock);
            sunsetScreen.setIcon(android.R.drawable.ic_lock_lock);
            nightScreen.setIcon(android.R.drawable.ic_lock_lock);
            dayScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A PreferenceScreen opens its dialog before calling its click listener, so
                    // the dialog is dismissed here right after it opens and the user never sees
                    // the locked content.
                    dayScreen.getDialog().dismiss();
                    buyer.buyApp();
                    // Returning false lets the click continue through the normal hierarchy
                    // handling.
                    return false;
                }
            });
            sunsetScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    sunsetScreen.getDialog().dismiss();
                    buyer.buyApp();
                    return false;
                }
            });
            nightScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    nightScreen.getDialog().dismiss();
                    buyer.buyApp();
                    return false;
                }
            });
        } else {
            dayScreen.setSummary("");
            sunsetScreen.setSummary("");
            nightScreen.setSummary("");
            // A transparent drawable replaces the lock icon rather than removing the icon.
            dayScreen.setIcon(new ColorDrawable(Color.TRANSPARENT));
            sunsetScreen.setIcon(new ColorDrawable(Color.TRANSPARENT));
            nightScreen.setIcon(new ColorDrawable(Color.TRANSPARENT));
            // Clearing the listeners lets a click open each screen normally again.
            dayScreen.setOnPreferenceClickListener(null);
            sunsetScreen.setOnPreferenceClickListener(null);
            nightScreen.setOnPreferenceClickListener(null);
        }
    }

    /**
     * Locks or unlocks the stock background list and, when unlocked, makes a new choice reset
     * custom photos and font colours and notify the watch.
     */
    private void setStockBgsChooserPreference() {
        final BackgroundPreviewPreference preview = (BackgroundPreviewPreference) findPreference(getString(R.string.preference_keys_bg_preview));
        final BackgroundListPreference bgChooser = (BackgroundListPreference) findPreference(getString(R.string.preference_keys_current_bg));
        if(!isPremium) {
            bgChooser.setSummary(getString(R.string.update_to_premium));
            bgChooser.setIcon(android.R.drawable.ic_lock_lock);
            // When locked, the chooser still opens, but every change is rejected by returning
            // false, so the stored background never changes.
            bgChooser.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if(buyer != null)
                        buyer.buyApp();
                    return false;
                }
            });
        } else {
            // Any locked-state listener is cleared before the working one is attached.
            bgChooser.setOnPreferenceChangeListener(null);
            bgChooser.setSummary("");
            bgChooser.setIcon(new ColorDrawable(Color.TRANSPARENT));
            bgChooser.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The chosen entry's value, which also serves as the prefix of the colour
                    // resources read by getDefaultColour.
                    final String currentBg = newValue.toString();

                    // Removes the custom photos written by pickPhotoResult, so choosing a stock
                    // background discards all three custom backgrounds.
                    getActivity().deleteFile("day.jpg");
                    getActivity().deleteFile("sunset.jpg");
                    getActivity().deleteFile("night.jpg");

                    // Each slot's font colour is reset to the stock background's default and
                    // written at once with commit, so the previews read the new colours.
                    getPreferenceManager().getSharedPreferences().edit().putInt(getString(R.string.preference_keys_day_font_colour), getDefaultColour(currentBg, "day")).commit();
                    getPreferenceManager().getSharedPreferences().edit().putInt(getString(R.string.preference_keys_sunset_font_colour), getDefaultColour(currentBg, "sunset")).commit();
                    getPreferenceManager().getSharedPreferences().edit().putInt(getString(R.string.preference_keys_night_font_colour), getDefaultColour(currentBg, "night")).commit();

                    // The value is set by hand before returning, because the preview reads the
                    // stored choice and the framework would only persist it after this listener
                    // returns.
                    bgChooser.setValue(currentBg);
                    preview.updateBgPreview();
                    Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                        @Override
                        public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                            if (getConnectedNodesResult.getNodes().isEmpty()) {
                                return;
                            }
                            String path = "/CHANGE_TO_DEFAULT_BACKGROUND";
                            // Reads the stored value when the node result arrives rather than the
                            // captured one; setValue above has already saved it, so both normally
                            // agree.
                            String currentBg = getPreferenceManager().getSharedPreferences().getString(getActivity().getString(R.string.preference_keys_current_bg), "");
                            Wearable.MessageApi.sendMessage(googleApiClient, getConnectedNodesResult.getNodes().get(0).getId(), path, currentBg.getBytes());
                        }
                    });
                    // Returning true lets the framework persist the same value again, which keeps
                    // the preference and storage in step.
                    return true;
                }
            });
        }
    }

    // Looks up the colour resource named "<background>_<time>_text".
    private int getDefaultColour(String currentBg, String time) {
        // For example, a chooser value v with time "sunset" gives the name "v_sunset_text".
        String resource = currentBg + "_" + time + "_text";
        // getIdentifier returns 0 when no colour of that name exists, and getColor then throws
        // Resources.NotFoundException, so every background value needs three matching colour
        // resources.
        int resid = getResources().getIdentifier(resource, "color", getActivity().getPackageName());
        return getResources().getColor(resid);
    }

    private void createGoogleApiClient() {
        // Built on the application context, so the client holds no reference to the activity
        // itself.
        googleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                    }
                })
                .addApi(Wearable.API)
                .build();

        // Connects as soon as it is built, before onStart connects again.
        googleApiClient.connect();
    }

    /**
     * Wires one time slot: time is the slot name, and the three ids are string resources that hold
     * the keys of that slot's chooser, preview and colour picker.
     */
    private void setPreferences(final String time, int chooserRes, int bgPreviewRes, int pickerPrefRes) {
        Preference chooseBg = findPreference(getString(chooserRes));
        chooseBg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Records which slot is being edited, because the photo result comes back through
                // the activity with no other link to this slot; pickPhotoResult reads this key
                // back. commit writes it before the picker starts.
                preference.getSharedPreferences().edit().putString(getString(R.string.preference_keys_bg_editing_category), time).commit();
                launchPickPhotoIntent();
                // Returning true marks the click as handled.
                return true;
            }
        });

        final CustomBackgroundPreviewPreference preview = (CustomBackgroundPreviewPreference) findPreference(getString(bgPreviewRes));
        final ColorPickerPreference font = (ColorPickerPreference) findPreference(getString(pickerPrefRes));
        font.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, Object newValue) {
                // Refreshes the slot's preview first, then sends the colour to the watch.
                preview.updateFontColour();
                // The colour picker passes its value as an Integer holding an ARGB colour.
                final Integer newColour = (Integer)newValue;
                Wearable.NodeApi.getConnectedNodes(googleApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                        if (getConnectedNodesResult.getNodes().isEmpty()) {
                            return;
                        }
                        String path = "/CHANGE_FONT_COLOUR";
                        // Payload is the slot and the signed colour value joined by a semicolon,
                        // for example opaque black in the day slot gives "day;-16777216".
                        String messageString = time + ";" + String.valueOf(newColour);
                        Wearable.MessageApi.sendMessage(googleApiClient, getConnectedNodesResult.getNodes().get(0).getId(), path, messageString.getBytes());
                    }
                });
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reconnects each time the fragment becomes visible, pairing with the disconnect in
        // onStop.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        // Disconnects only a client that is connected or still connecting.
        if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Receives the picker result from the activity, saves it as the custom background of the slot
     * recorded by setPreferences, refreshes both previews and sends the photo to the watch.
     */
    public void pickPhotoResult(Intent data) {
        Bitmap photo = getBitmapFromResult(data);
        String customBgSelected = getPreferenceManager().getSharedPreferences().getString(getString(R.string.preference_keys_bg_editing_category),"");
        // Without a stored slot there is no file name to write to, so the photo is dropped.
        if(TextUtils.isEmpty(customBgSelected)) {
            Log.e(TAG, "Error, do not know what this photo is for!");
            return;
        }
        if(photo == null) {
            Log.e(TAG, "Error, the picked photo could not be read!");
            return;
        }

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail; the JPEG goes to memory first and is then copied
            // to the file.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // The file name is the slot name plus ".jpg", for example "day.jpg", the same names
            // the stock chooser deletes. MODE_PRIVATE replaces any earlier file.
            FileOutputStream file = getActivity().openFileOutput(customBgSelected + ".jpg", android.content.Context.MODE_PRIVATE);
            try {
                stream.writeTo(file);
            } finally {
                // Closed in finally, so a failed write still releases the file.
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed save stops here, so no preview is refreshed and nothing is sent to the
            // watch.
            return;
        }

        final CustomBackgroundPreviewPreference bgPreview;
        // Any slot other than "day" or "sunset", in any letter case, updates the night preview.
        if(customBgSelected.equalsIgnoreCase("day")) {
            bgPreview = (CustomBackgroundPreviewPreference) findPreference(getString(R.string.preference_keys_day_bg_preview));
        } else if(customBgSelected.equalsIgnoreCase("sunset")) {
            bgPreview = (CustomBackgroundPreviewPreference) findPreference(getString(R.string.preference_keys_sunset_bg_preview));
        } else {
            bgPreview = (CustomBackgroundPreviewPreference) findPreference(getString(R.string.preference_keys_night_bg_preview));
        }

        bgPreview.updatePreview();
        BackgroundPreviewPreference preview = (BackgroundPreviewPreference) findPreference(getString(R.string.preference_keys_bg_preview));
        // The main background preview is refreshed as well as the slot preview.
        preview.updateBgPreview();

        // The photo is compressed a second time for the asset; the file written above is not
        // reused.
        Asset asset = createAssetFromBitmap(photo);
        // Data item at path "/image" holding the JPEG asset under "profileImage" and the slot name
        // under "time", which tells the watch which slot the image belongs to.
        PutDataMapRequest dataMap = PutDataMapRequest.create("/image");
        dataMap.getDataMap().putAsset("profileImage", asset);
        dataMap.getDataMap().putString("time", customBgSelected);
        PutDataRequest request = dataMap.asPutDataRequest();
        // The data item is sent through the data layer rather than to a single node, with no check
        // for connected nodes.
        Wearable.DataApi.putDataItem(googleApiClient, request);
    }

    /**
     * Encodes the bitmap as a quality-100 JPEG and wraps the bytes in a Wear asset.
     */
    private static Asset createAssetFromBitmap(Bitmap bitmap) {
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
        return Asset.createFromBytes(byteStream.toByteArray());
    }

    /**
     * Gets the picked image either inline from the result or by reading its content URI, then
     * scales it to the size the crop asked for.
     */
    private Bitmap getBitmapFromResult(Intent data) {
        Bitmap photo = null;
        Bundle extras = data.getExtras();
        if(extras != null) {
            // A cropping picker can return the bitmap inline under the "data" extra, which is
            // tried first.
            photo = extras.getParcelable("data");
        }

        if(photo == null) {
            // Otherwise the image is decoded from the returned content URI; a read error is logged
            // and leaves photo null.
            Uri photoUri = data.getData();
            try {
                InputStream photoStream = getActivity().getContentResolver().openInputStream(photoUri);
                photo = BitmapFactory.decodeStream(photoStream);
                photoStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Always 350x350, matching the crop output requested in launchPickPhotoIntent. A
        // non-square source is stretched to fit. A photo that could not be read stays null.
        return photo == null ? null : Bitmap.createScaledBitmap(photo, 350, 350, true);
    }

    /**
     * Asks a gallery app for one image, with extras requesting a square crop of 350 by 350 pixels;
     * getBitmapFromResult scales to the same size whether or not the crop is applied.
     */
    private void launchPickPhotoIntent() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        photoPickerIntent.putExtra("crop", "true");
        photoPickerIntent.putExtra("aspectX", 1);
        photoPickerIntent.putExtra("aspectY", 1);
        photoPickerIntent.putExtra("outputX", 350);
        photoPickerIntent.putExtra("outputY", 350);

        // Started on the activity, not the fragment, so the result arrives in the activity's
        // onActivityResult under request code PICK_PHOTO_ACTIVITY_RESULT.
        getActivity().startActivityForResult(photoPickerIntent, MainActivity.PICK_PHOTO_ACTIVITY_RESULT);
    }
}
