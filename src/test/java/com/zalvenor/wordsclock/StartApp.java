/*
 * Starts the watch face and the settings app under Robolectric on a 360x780dp screen, then saves a
 * PNG of each to target/start and prints their paths. It uses the same Hosts helpers as the tests,
 * with the store that lists no purchase, so the settings picture shows the locked state.
 */
package com.zalvenor.wordsclock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.View;

import com.android.vending.billing.StandInStore;
import com.zalvenor.wordsclock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts both programs under Robolectric as their hosts would: the store stand-in answers the
 * billing bind, the watch creates the watch face's engine, Android launches MainActivity. Saves
 * what each shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {

    @Test
    public void start() throws IOException {
        // The watch face reads the time from SystemClock, so setting it to the real time makes the
        // saved frame show the time of the run.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Hosts.registerStore(new StandInStore(RuntimeEnvironment.getApplication()));
        CanvasWatchFaceService.Engine watch = Hosts.startWatch(true);
        MainActivity phone = Hosts.startPhone().get();

        // The path is relative to the working directory, which is the project folder under mvn;
        // mkdirs creates it when missing.
        File dir = new File("target/start");
        dir.mkdirs();
        View window = phone.getWindow().getDecorView();
        // The decor view already has its size from the configured qualifiers, so the bitmap
        // matches the whole window.
        Bitmap settings = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(settings));
        save(settings, new File(dir, "settings.png"));
        // The no-argument draw keeps the clock set above and the current default time zone, rather
        // than the fixed UTC date.
        save(Hosts.draw(watch).bitmap, new File(dir, "watch.png"));
    }

    private static void save(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
