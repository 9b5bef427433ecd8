/*
 * Drives the watch face engine as the watch does and reads what each frame drew. Hosts.draw pins
 * the clock to a UTC time on 5 March 2030 and draws into a 320x320 bitmap, recording each drawText
 * call. Tests check the words for the time, the background of each period, text position on round
 * and square screens, and which text colour wins.
 */
package com.zalvenor.wordsclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.wearable.watchface.CanvasWatchFaceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;

/** The watch face shows the time in words, driven as the watch drives its engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceTest {
    /**
     * The factory "first" background's day, sunset and night colours; other tests use them to
     * recognise the default.
     */
    static final int FIRST_DAY = 0xFF87CEEB, FIRST_SUNSET = 0xFFFF8C42, FIRST_NIGHT = 0xFF101840;

    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences watchPreferences() {
        return context.getSharedPreferences("com.zalvenor.wordswatchface.preferences", Context.MODE_PRIVATE);
    }

    /**
     * (315, 315) sits near the bottom-right edge of the 320x320 frame, away from the text, so it
     * reads the background alone.
     */
    static int corner(Hosts.Frame frame) {
        return frame.bitmap.getPixel(315, 315);
    }

    @Test
    public void showsTimeInWordsOverThePeriodsBackground() {
        CanvasWatchFaceService.Engine engine = Hosts.startWatch(false);

        // Hours are words on a 12-hour clock and minutes are split into tens and units: 6:07 gives
        // "six", "seven", 16:30 gives "four", "thirty", and 20:37 gives "eight", "thirty",
        // "seven", each followed by the date.
        Hosts.Frame day = Hosts.draw(engine, 6, 7);
        assertEquals(Arrays.asList("six", "seven", "Tuesday, March 5"), day.texts);
        assertEquals(FIRST_DAY, corner(day));
        assertEquals(Color.WHITE, (int) day.colours.get(0));

        Hosts.Frame sunset = Hosts.draw(engine, 16, 30);
        assertEquals(Arrays.asList("four", "thirty", "Tuesday, March 5"), sunset.texts);
        assertEquals(FIRST_SUNSET, corner(sunset));

        Hosts.Frame night = Hosts.draw(engine, 20, 37);
        assertEquals(Arrays.asList("eight", "thirty", "seven", "Tuesday, March 5"), night.texts);
        assertEquals(FIRST_NIGHT, corner(night));
    }

    @Test
    public void timeZoneBroadcastChangesTheZone() {
        CanvasWatchFaceService.Engine engine = Hosts.startWatch(true);
        // Hosts.draw sets the default zone to UTC, but the engine then uses Tokyo: 06:07 UTC is
        // 15:07 at UTC+9, which is "three".
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        Hosts.idle();
        assertEquals("three", Hosts.draw(engine, 6, 7).texts.get(0));
    }

    @Test
    public void squareScreenAlignsLeftRoundScreenCentres() {
        Hosts.Frame square = Hosts.draw(Hosts.startWatch(false), 6, 37);
        for (float x : square.xs) {
            // On a square screen every line starts at x = 20.
            assertEquals(20f, x, 0f);
        }

        Hosts.Frame round = Hosts.draw(Hosts.startWatch(true), 6, 37);
        for (int i = 0; i < round.texts.size(); i++) {
            // On a round screen each line's middle, x plus half its measured width, sits at 160,
            // half of the 320 width, within 1 pixel.
            assertEquals(160f, round.xs.get(i) + round.widths.get(i) / 2, 1f);
        }
    }

    @Test
    public void textColourIsReceivedElseBackgroundsElseWhiteInAmbient() {
        CanvasWatchFaceService.Engine engine = Hosts.startWatch(true);
        // commit writes at once, so the next draw already sees wood; 21:00 is night, so wood's
        // night text colour is used.
        watchPreferences().edit().putString("current_bg", "wood").commit();
        Hosts.Frame wood = Hosts.draw(engine, 21, 0);
        assertEquals(context.getResources().getColor(R.color.wood_night_text), (int) wood.colours.get(0));

        // A colour received for night, stored as a decimal string, wins over the background's own
        // text colour.
        watchPreferences().edit().putString("night_font_colour", String.valueOf(Color.RED)).commit();
        assertEquals(Color.RED, (int) Hosts.draw(engine, 21, 1).colours.get(0));

        // In ambient mode the text is white and no background is drawn, so the corner pixel stays
        // transparent.
        engine.onAmbientModeChanged(true);
        Hosts.Frame ambient = Hosts.draw(engine, 21, 2);
        assertEquals(Color.WHITE, (int) ambient.colours.get(0));
        assertEquals(Color.TRANSPARENT, corner(ambient));
    }

    @Test
    public void receivedImageIsPreferredToTheDrawable() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        // JPEG is lossy, so the check below allows a small drift from pure green instead of
        // comparing exactly.
        try (FileOutputStream out = context.openFileOutput("night.jpg", Context.MODE_PRIVATE)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // 23:00 is night, so a received night.jpg in the files directory is drawn instead of the
        // factory night background.
        int pixel = corner(Hosts.draw(Hosts.startWatch(true), 23, 0));
        assertTrue(Color.green(pixel) > 240 && Color.red(pixel) < 16 && Color.blue(pixel) < 16);
    }
}
