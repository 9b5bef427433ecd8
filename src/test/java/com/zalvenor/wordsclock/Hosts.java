package com.zalvenor.wordsclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInStore;
import com.zalvenor.wordsclock.activity.MainActivity;
import com.zalvenor.wordsclock.fragment.MainPreferenceFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.FutureTask;

/** The hosts' part, done as Android, the store and the watch do it; shared by StartApp and the tests. */
public final class Hosts {

    private static final long MARCH_5_2030 = 1898899200000L;

    private Hosts() {
    }

    /** Answers the app's billing bind intent with the given store, as the store app would. */
    public static void registerStore(IInAppBillingService.Stub store) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    /** A store that lists an owned premium purchase: the stand-in never does, so only the tests write one. */
    public static class PaidStore extends StandInStore {
        public PaidStore(Context context) {
            super(context);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
            answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add("{\"productId\":\"premium\",\"purchaseState\":0}");
            return answer;
        }
    }

    /** Creates the watch face service and its engine as the watch does. */
    public static CanvasWatchFaceService.Engine startWatch(boolean round) {
        WordsWatchfaceService service = Robolectric.setupService(WordsWatchfaceService.class);
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        engine.onCreate(null);
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Launches the settings app as Android does, and lets the store answer. */
    public static ActivityController<MainActivity> startPhone() {
        ActivityController<MainActivity> phone = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return phone;
    }

    /** Runs the main looper, waits for the background tasks it started, then runs it again. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> drained = new FutureTask<Void>(() -> { }, null);
        AsyncTask.SERIAL_EXECUTOR.execute(drained);
        try {
            drained.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MainPreferenceFragment settings(MainActivity phone) {
        return (MainPreferenceFragment) phone.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps a row of a settings screen, as a person does. */
    public static void tap(PreferenceScreen screen, Preference row) {
        ListAdapter rows = screen.getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) == row) {
                screen.onItemClick(null, null, i, i);
            }
        }
        idle();
    }

    /** Taps a list row, then the entry at the given index in the dialog it opens. */
    public static void choose(PreferenceScreen screen, ListPreference row, int entry) {
        tap(screen, row);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, entry, entry);
        idle();
    }

    /** The colour of the first pixel of the picture an ImageView shows. */
    public static int colourOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** One frame of the watch face: its pixels and the text it drew. */
    public static class Frame extends Canvas {
        public final Bitmap bitmap;
        public final List<String> texts = new ArrayList<>();
        public final List<Float> xs = new ArrayList<>();
        public final List<Float> widths = new ArrayList<>();
        public final List<Integer> colours = new ArrayList<>();

        private Frame(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            xs.add(x);
            widths.add(paint.measureText(text));
            colours.add(paint.getColor());
            super.drawText(text, x, y, paint);
        }
    }

    /** Draws one frame at the given UTC time of 5 March 2030, a Tuesday. */
    public static Frame draw(CanvasWatchFaceService.Engine engine, int hour, int minute) {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(MARCH_5_2030 + (hour * 60L + minute) * 60_000L);
        return draw(engine);
    }

    public static Frame draw(CanvasWatchFaceService.Engine engine) {
        Frame frame = new Frame(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
        engine.onDraw(frame, new Rect(0, 0, 320, 320));
        return frame;
    }
}
