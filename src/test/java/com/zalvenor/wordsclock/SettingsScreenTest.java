/*
 * Checks what a first launch shows without premium, and the background browser on its own. The
 * previews show the factory "first" backgrounds, every premium row carries the update_to_premium
 * summary, and the start-time rows are also disabled. The browser lists two factory backgrounds
 * and a last row that opens CreateNewBackgroundActivity.
 */
package com.zalvenor.wordsclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.vending.billing.StandInStore;
import com.zalvenor.wordsclock.activity.ChangeBackgroundActivity;
import com.zalvenor.wordsclock.activity.CreateNewBackgroundActivity;
import com.zalvenor.wordsclock.activity.MainActivity;
import com.zalvenor.wordsclock.fragment.MainPreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The settings screen opens locked, and the background browser lists the backgrounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsOpenWithPreviewAndPremiumOptionsLocked() {
        // StandInStore lists no owned purchase, so every premium option starts locked.
        Hosts.registerStore(new StandInStore(context));
        MainActivity phone = Hosts.startPhone().get();
        MainPreferenceFragment settings = Hosts.settings(phone);
        String locked = context.getString(R.string.update_to_premium);

        ImageView day = phone.findViewById(R.id.preview_day);
        // The three previews show the colours of the default "first" background for day, sunset
        // and night.
        assertEquals(WatchFaceTest.FIRST_DAY, Hosts.colourOf(day));
        assertEquals(WatchFaceTest.FIRST_SUNSET, Hosts.colourOf((ImageView) phone.findViewById(R.id.preview_sunset)));
        assertEquals(WatchFaceTest.FIRST_NIGHT, Hosts.colourOf((ImageView) phone.findViewById(R.id.preview_night)));

        for (String key : new String[] {"current_bg", "day_screen", "sunset_screen", "night_screen"}) {
            assertEquals(locked, settings.findPreference(key).getSummary());
        }
        for (String key : new String[] {"day_start_time", "sunset_start_time", "night_start_time"}) {
            Preference startTime = settings.findPreference(key);
            assertFalse(startTime.isEnabled());
            // The summary ends with " - " and the locked text; taking length minus locked length
            // minus 3 keeps exactly that tail, for example the last 23 characters when the locked
            // text is 20 long.
            assertEquals(" - " + locked, startTime.getSummary().toString().substring(startTime.getSummary().length() - locked.length() - 3));
        }
        // These rows must exist even while locked, including the ones inside the day, sunset and
        // night screens.
        for (String key : new String[] {"bg_preview", "show_date", "choose_day_bg", "day_bg_preview", "day_font_colour",
                "choose_sunset_bg", "sunset_bg_preview", "sunset_font_colour", "choose_night_bg", "night_bg_preview", "night_font_colour"}) {
            assertNotNull(key, settings.findPreference(key));
        }
    }

    @Test
    public void backgroundBrowserListsFactoryBackgroundsAndOpensCreateNew() {
        ChangeBackgroundActivity browser = Robolectric.setupActivity(ChangeBackgroundActivity.class);
        ListView list = browser.getListView();
        // A ListView makes no child views until it is laid out, so without this getChildAt would
        // return null; 2000 pixels is tall enough for all three rows.
        list.layout(0, 0, 480, 2000);
        // Three rows: "first", "wood" at index 1, and a last row for creating a new background.
        assertEquals(3, list.getCount());
        assertEquals("wood", list.getItemAtPosition(1));
        int[] ids = {R.id.day_bg, R.id.sunset_bg, R.id.night_bg};
        // Each row shows day, sunset and night swatches: first the "first" colours, then wood's
        // tan, brown and dark brown.
        int[][] colours = {{WatchFaceTest.FIRST_DAY, WatchFaceTest.FIRST_SUNSET, WatchFaceTest.FIRST_NIGHT},
                {0xFFD2B48C, 0xFFA0522D, 0xFF3B2414}};
        for (int row = 0; row < 2; row++) {
            for (int i = 0; i < 3; i++) {
                assertEquals(colours[row][i], Hosts.colourOf((ImageView) list.getChildAt(row).findViewById(ids[i])));
            }
        }

        // The last row starts CreateNewBackgroundActivity, which is then built from the started
        // intent to check that its layout inflates.
        list.getChildAt(2).performClick();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(CreateNewBackgroundActivity.class.getName(), started.getComponent().getClassName());
        CreateNewBackgroundActivity createNew = Robolectric.buildActivity(CreateNewBackgroundActivity.class, started).setup().get();
        assertNotNull(createNew.findViewById(R.id.custom_bg_circle_image));
    }
}
