/*
 * Runs the phone settings app and the watch face engine in one Robolectric application, taps
 * settings as a person would, and checks that each choice lands in three places: the phone's
 * default preferences, the watch's own preference file, and the pixels and text colours the engine
 * draws. Each test runs with premium unlocked, because setup registers a store that reports an
 * owned premium purchase before MainActivity starts and queries it. Phone and watch share one
 * application context, so a file the phone saves under the files directory is the same file the
 * watch reads.
 */
package com.zalvenor.wordsclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.zalvenor.wordsclock.activity.MainActivity;
import com.zalvenor.wordsclock.fragment.MainPreferenceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;

/** Each setting goes from the phone's screen over the data layer to the watch face. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneToWatchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences phonePreferences = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * The watch keeps its copy of each setting in this named file, apart from the phone's default
     * preferences, so both can be checked on their own.
     */
    private final SharedPreferences watchPreferences =
            context.getSharedPreferences("com.zalvenor.wordswatchface.preferences", Context.MODE_PRIVATE);
    private CanvasWatchFaceService.Engine watch;
    private MainActivity phone;
    private MainPreferenceFragment settings;

    @Before
    public void startBothPremium() {
        // The store must be registered before the phone starts, because the launch binds to it and
        // asks for owned purchases.
        Hosts.registerStore(new Hosts.PaidStore(context));
        watch = Hosts.startWatch(true);
        phone = Hosts.startPhone().get();
        settings = Hosts.settings(phone);
    }

    private PreferenceScreen openNightScreen() {
        // The night screen holds choose_night_bg, its preview and night_font_colour, so tests open
        // it before tapping those rows.
        PreferenceScreen night = (PreferenceScreen) settings.findPreference("night_screen");
        Hosts.tap(settings.getPreferenceScreen(), night);
        return night;
    }

    /**
     * A loose match, because the picked photo is saved to a file and resized from 50x80 to 350x350
     * before it is shown, so an exact Color.GREEN is not expected.
     */
    private static boolean isGreen(int pixel) {
        return Color.green(pixel) > 200 && Color.red(pixel) < 40 && Color.blue(pixel) < 40;
    }

    @Test
    public void stockBackgroundResetsPhotosAndColoursAndReachesTheWatch() throws Exception {
        // An empty night.jpg plays the part of an earlier custom night photo, so the test can show
        // that choosing a factory background deletes it.
        context.openFileOutput("night.jpg", Context.MODE_PRIVATE).close();

        // Entry 1 of current_bg is "wood", as the watch's stored value below shows.
        Hosts.choose(settings.getPreferenceScreen(), (ListPreference) settings.findPreference("current_bg"), 1);

        assertFalse(new File(context.getFilesDir(), "night.jpg").exists());
        // Choosing a factory background also replaces both stored font colours with that
        // background's own text colours.
        int woodNightText = context.getResources().getColor(R.color.wood_night_text);
        assertEquals(woodNightText, phonePreferences.getInt("night_font_colour", 0));
        assertEquals(context.getResources().getColor(R.color.wood_day_text), phonePreferences.getInt("day_font_colour", 0));
        // 0xFF3B2414 is the wood background's night colour, the same value SettingsScreenTest
        // reads from the background browser.
        assertEquals(0xFF3B2414, Hosts.colourOf((ImageView) phone.findViewById(R.id.preview_night)));
        assertEquals("wood", watchPreferences.getString("current_bg", ""));
        // 22:00 UTC falls in the night period under the default start times; colours.get(0) is the
        // colour of the first drawText call, the hour word.
        Hosts.Frame frame = Hosts.draw(watch, 22, 0);
        assertEquals(0xFF3B2414, WatchFaceTest.corner(frame));
        assertEquals(woodNightText, (int) frame.colours.get(0));
    }

    @Test
    public void pickedPhotoShowsInPreviewsAndOnTheWatch() throws Exception {
        // The factory night colour shows first, so the green corner at the end proves that the
        // photo replaced it.
        assertEquals(WatchFaceTest.FIRST_NIGHT, WatchFaceTest.corner(Hosts.draw(watch, 22, 0)));
        PreferenceScreen night = openNightScreen();
        Hosts.tap(night, settings.findPreference("choose_night_bg"));

        // Tapping choose_night_bg starts an image pick with request code 100 that asks for a crop,
        // and outputX 350 matches the saved size checked below.
        ShadowActivity.IntentForResult pick = shadowOf(phone).getNextStartedActivityForResult();
        assertEquals(100, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals("true", pick.intent.getStringExtra("crop"));
        assertEquals(350, pick.intent.getIntExtra("outputX", 0));

        Bitmap photo = Bitmap.createBitmap(50, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // The cropped picture comes back inline as the "data" extra; idle then lets the save and
        // the message to the watch finish.
        shadowOf(phone).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Hosts.idle();

        Bitmap saved = BitmapFactory.decodeStream(context.openFileInput("night.jpg"));
        // The 50x80 photo is saved as 350x350, so it is scaled to the crop output size rather than
        // kept at its own size.
        assertEquals(350, saved.getWidth());
        assertEquals(350, saved.getHeight());
        assertTrue(isGreen(Hosts.colourOf((ImageView) night.getDialog().findViewById(R.id.custom_bg_square_image))));
        assertTrue(isGreen(Hosts.colourOf((ImageView) phone.findViewById(R.id.preview_night))));
        assertTrue(isGreen(WatchFaceTest.corner(Hosts.draw(watch, 22, 1))));
    }

    @Test
    public void fontColourChosenInNightScreenReachesPreviewAndWatch() {
        PreferenceScreen night = openNightScreen();
        Hosts.tap(night, settings.findPreference("night_font_colour"));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(picker).getView()).setText("#FF00AA00");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hosts.idle();

        int colour = 0xFF00AA00;
        assertEquals(colour, phonePreferences.getInt("night_font_colour", 0));
        Dialog nightDialog = night.getDialog();
        assertEquals(colour, ((TextView) nightDialog.findViewById(R.id.custom_bg_square_font)).getCurrentTextColor());
        // The watch stores the colour as a decimal string of the signed int: 0xFF00AA00 is
        // 4278233600 unsigned, minus 2^32 gives "-16733696".
        assertEquals(String.valueOf(colour), watchPreferences.getString("night_font_colour", ""));
        assertEquals(colour, (int) Hosts.draw(watch, 22, 0).colours.get(0));
    }

    @Test
    public void showDateReachesTheWatch() {
        // Tapping the show_date checkbox turns it off, since both stores then read false even with
        // true as the fallback.
        Hosts.tap(settings.getPreferenceScreen(), settings.findPreference("show_date"));

        assertFalse(phonePreferences.getBoolean("show_date", true));
        assertFalse(watchPreferences.getBoolean("show_date", true));
        // 9:37 is drawn as "nine", "thirty", "seven", so three texts means the date line is gone;
        // with the date on there would be four.
        assertEquals(3, Hosts.draw(watch, 9, 37).texts.size());
    }

    @Test
    public void startTimesReachTheWatch() {
        // The entry index equals the hour, so entry 4 stores "4"; the phone keeps the hour as a
        // string and the watch keeps it as an int.
        String[] keys = {"day_start_time", "sunset_start_time", "night_start_time"};
        int[] hours = {4, 10, 12};
        for (int i = 0; i < keys.length; i++) {
            Hosts.choose(settings.getPreferenceScreen(), (ListPreference) settings.findPreference(keys[i]), hours[i]);
            assertEquals(String.valueOf(hours[i]), phonePreferences.getString(keys[i], ""));
            assertEquals(hours[i], watchPreferences.getInt(keys[i], -1));
        }
        // With starts at 4, 10 and 12, 4:00 is day, 11:00 is sunset and 12:00 is already night, so
        // each start hour belongs to the period it opens.
        assertEquals(WatchFaceTest.FIRST_DAY, WatchFaceTest.corner(Hosts.draw(watch, 4, 0)));
        assertEquals(WatchFaceTest.FIRST_SUNSET, WatchFaceTest.corner(Hosts.draw(watch, 11, 0)));
        assertEquals(WatchFaceTest.FIRST_NIGHT, WatchFaceTest.corner(Hosts.draw(watch, 12, 0)));
    }

    /** Sends a message to every other node, as another client of the data layer. */
    private void send(String path, String data) {
        // A separate client plays another sender on the data layer, so the watch's handling of raw
        // messages is tested without the phone's code.
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        client.connect();
        Wearable.NodeApi.getConnectedNodes(client).setResultCallback(result -> {
            for (Node node : result.getNodes()) {
                Wearable.MessageApi.sendMessage(client, node.getId(), path, data.getBytes());
            }
        });
        // The node query answers through a callback, so idle must run before disconnect or the
        // messages would not be sent.
        Hosts.idle();
        client.disconnect();
    }

    @Test
    public void unknownPathStoresNothingAndUnknownTimesColourLandsOnNight() {
        // The watch stores nothing for this path, so watchPreferences stays empty even though the
        // phone uses the key current_bg.
        send("/CHANGE_BACKGROUND", "wood");
        assertTrue(watchPreferences.getAll().isEmpty());

        // The payload is a period name, then ";", then a colour; "dusk" is none of day, sunset or
        // night, and its colour -65536 (0xFFFF0000, red) is stored as the night colour.
        send("/CHANGE_FONT_COLOUR", "dusk;-65536");
        assertEquals("-65536", watchPreferences.getString("night_font_colour", ""));
    }

    @Test
    public void pickedPhotoWithNoEditingCategoryOrUnreadableIsDropped() {
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // No choose row has been tapped yet, so there is no period to save the bitmap for, and
        // fileList stays empty.
        shadowOf(phone).callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Hosts.idle();
        assertArrayEquals(new String[0], context.fileList());

        Hosts.tap(openNightScreen(), settings.findPreference("choose_night_bg"));
        Uri notAnImage = Uri.parse("content://photos/1");
        // A content URI whose stream holds plain text cannot be decoded as an image, so even after
        // choose_night_bg no file is written.
        shadowOf(context.getContentResolver()).registerInputStream(notAnImage, new ByteArrayInputStream("text".getBytes()));
        shadowOf(phone).callOnActivityResult(100, Activity.RESULT_OK, new Intent().setData(notAnImage));
        Hosts.idle();
        assertArrayEquals(new String[0], context.fileList());
    }
}
