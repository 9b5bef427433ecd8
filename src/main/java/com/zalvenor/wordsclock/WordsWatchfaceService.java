/*
 * Draws a Wear watch face that spells the hour and minutes in words over a background picked by
 * time of day ("day", "sunset" or "night"), with an optional date line. The service connects a
 * GoogleApiClient and listens for data items carrying images and for messages carrying settings
 * from a paired device. Both kinds are written into private files and one SharedPreferences file,
 * and then the engine stored by onCreateEngine is told to re-read them. On each frame the engine
 * works out the period from the current hour and the stored start hours, loads and caches that
 * period's background, sets the text colour, and lays the text out for a round or a square screen.
 * A handler redraws every second while the face is visible and interactive; in ambient mode
 * redraws come from onTimeTick and the text is drawn in white with no background.
 */
package com.zalvenor.wordsclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class WordsWatchfaceService extends CanvasWatchFaceService implements
        DataApi.DataListener, MessageApi.MessageListener {
    /**
     * Every preference read or write in this class goes through getPreferences, so the service's
     * message handlers and the engine share this one file.
     */
    private static final String prefsFile = "com.zalvenor.wordswatchface.preferences";
    private static final String TAG = WordsWatchfaceService.class.getName();

    /**
     * Redraw period in interactive mode; the handler below aligns each tick to a whole-second
     * boundary.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);

    /**
     * Built in createGoogleApiClient, where both listeners are registered; onDestroy removes them
     * from this same client before disconnecting.
     */
    GoogleApiClient gaClient;

    @Override
    public void onCreate() {
        super.onCreate();
        createGoogleApiClient();
        gaClient.connect();
    }

    /**
     * The engine returned by onCreateEngine; the data and message handlers call its update methods
     * so it reloads settings and redraws.
     */
    Engine watchEngine;

    @Override
    public Engine onCreateEngine() {
        watchEngine = new Engine();
        return watchEngine;
    }

    @Override
    public void onDestroy() {
        Wearable.DataApi.removeListener(gaClient, this);
        Wearable.MessageApi.removeListener(gaClient, this);
        gaClient.disconnect();
        super.onDestroy();
    }

    /**
     * The mode is passed straight through; every caller here uses MODE_PRIVATE.
     */
    public SharedPreferences getPreferences(int mode) {
        return getSharedPreferences(prefsFile ,mode);
    }

    /**
     * Only TYPE_CHANGED events whose item path is "/image" are handled; deletions and other paths
     * are ignored. The item's data map carries the image as asset "profileImage" and the period
     * name under "time".
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (Iterator<DataEvent> it = dataEvents.iterator(); it.hasNext();) {
            DataEvent event = it.next();
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                if(item.getUri().getPath().equals("/image")) {
                    final DataMapItem dataMapItem = DataMapItem.fromDataItem(item);
                    Asset profileAsset = dataMapItem.getDataMap().getAsset("profileImage");
                    // This listener runs on the main thread, where the await() in
                    // loadBitmapFromAsset is not allowed, so the image is loaded in the background
                    // and stored back on the main thread.
                    new AsyncTask<Asset, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Asset... assets) {
                            return loadBitmapFromAsset(assets[0]);
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            // The received image is stored as "<time of day>.jpg" and used as that period's background
                            String fileName = dataMapItem.getDataMap().getString("time") + ".jpg";
                            // The old file for this period is removed first; if the write below
                            // then fails, no file exists and drawBackground falls back to the
                            // bundled drawable.
                            deleteFile(fileName);

                            try {
                                // The bitmap is compressed to JPEG at quality 100 into memory,
                                // then the whole buffer is written; drawBackground later decodes
                                // this file with BitmapFactory.
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                                FileOutputStream outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
                                try {
                                    bytes.writeTo(outputStream);
                                } finally {
                                    // The stream is closed even when the write throws; the
                                    // IOException is then caught below and only logged.
                                    outputStream.close();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Clearing the engine's cached period forces the new file to be loaded
                            // on the next draw, even when the current period has not changed.
                            watchEngine.updateImageAndTextColors();
                        }
                    }.execute(profileAsset);
                }
            }
        }
    }

    /**
     * The connection callbacks only log. The listeners are added right after build and before
     * onCreate calls connect.
     */
    private void createGoogleApiClient() {
        gaClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        Log.d(TAG, "onConnected: " + connectionHint);
                    }
                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.d(TAG, "onConnectionSuspended: " + cause);
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d(TAG, "onConnectionFailed: " + result);
                    }
                })
                .addApi(Wearable.API)
                .build();
        Wearable.DataApi.addListener(gaClient, this);
        Wearable.MessageApi.addListener(gaClient, this);
    }

    /**
     * Blocks on await until the asset's file descriptor is available. Returns null when the input
     * stream is null, meaning an unknown asset. Otherwise it returns whatever BitmapFactory
     * decodes, which can also be null for undecodable data. A failure to close the stream is only
     * logged.
     */
    public Bitmap loadBitmapFromAsset(Asset asset) {
        InputStream assetInputStream = Wearable.DataApi.getFdForAsset(
                gaClient, asset).await().getInputStream();

        if (assetInputStream == null) {
            Log.w(TAG, "Requested an unknown Asset.");
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(assetInputStream);
        try {
            assetInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Paths are matched ignoring case, and payload bytes become Strings with the platform default
     * charset. An unmatched path stores nothing, but both engine refreshes at the end still run.
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String messagePath = messageEvent.getPath();
        if(messagePath.equalsIgnoreCase("/CHANGE_TO_DEFAULT_BACKGROUND")) {
            // Choosing a default background first deletes all received images and blanks the
            // colour overrides. This makes drawBackground and setFontColour fall back to bundled
            // resources named after the stored value; for example "first" gives the drawable
            // "first_day" for the day period.
            clearSavedData();
            String selectedBg = new String(messageEvent.getData());
            getPreferences(Context.MODE_PRIVATE).edit().putString(getString(R.string.preference_keys_current_bg), selectedBg).commit();
        }
        else if(messagePath.equalsIgnoreCase("/CHANGE_FONT_COLOUR")) {
            // Payload format: "<time of day>;<colour>"
            String[] components =  new String(messageEvent.getData()).split(";");
            // For example "sunset;-65536" stores "-65536" under the sunset colour key.
            // setFontColour later reads it with Integer.parseInt, so the colour must be a decimal
            // int. Any time other than "day" or "sunset" maps to the night key.
            String time = components[0];
            String colour = components[1];
            String prefKey = getFontColourPreferenceKey(time);
            if(!TextUtils.isEmpty(prefKey))
                getPreferences(Context.MODE_PRIVATE).edit().putString(prefKey, colour).commit();
        }
        else if(messagePath.equalsIgnoreCase("/SHOW_DATE")) {
            // parseBoolean gives true only for "true" in any letter case; every other payload
            // stores false.
            boolean showDate = Boolean.parseBoolean(new String(messageEvent.getData()));
            getPreferences(Context.MODE_PRIVATE).edit().putBoolean(getString(R.string.preference_keys_show_date), showDate).commit();
        }
        else if(messagePath.equalsIgnoreCase("/SET_DAY_START_TIME")) {
            saveStartTime(getString(R.string.preference_keys_day_start_time), new String(messageEvent.getData()));
        }
        else if(messagePath.equalsIgnoreCase("/SET_SUNSET_START_TIME")) {
            saveStartTime(getString(R.string.preference_keys_sunset_start_time), new String(messageEvent.getData()));
        }
        else if(messagePath.equalsIgnoreCase("/SET_NIGHT_START_TIME")) {
            saveStartTime(getString(R.string.preference_keys_night_start_time), new String(messageEvent.getData()));
        }

        // Both refreshes run after every message, whatever its path.
        watchEngine.updateShowDate();
        watchEngine.updateImageAndTextColors();
    }

    /**
     * The first parameter is the preference key. The payload is an hour parsed as an integer;
     * getTimeOfTheDay compares it with mTime.hour, which runs from 0 to 23.
     */
    private void saveStartTime(String time, String startTime) {
        Integer newStartTime = Integer.parseInt(startTime);
        getPreferences(Context.MODE_PRIVATE).edit().putInt(time, newStartTime).commit();
    }

    /**
     * Colours are set to "" rather than removed; setFontColour treats an empty string as unset and
     * falls back to the background's resource colour.
     */
    private void clearSavedData() {
        deleteFile("day.jpg");
        deleteFile("sunset.jpg");
        deleteFile("night.jpg");

        String prefKey = getFontColourPreferenceKey("day");
        getPreferences(Context.MODE_PRIVATE).edit().putString(prefKey, "").commit();

        prefKey = getFontColourPreferenceKey("sunset");
        getPreferences(Context.MODE_PRIVATE).edit().putString(prefKey, "").commit();

        prefKey = getFontColourPreferenceKey("night");
        getPreferences(Context.MODE_PRIVATE).edit().putString(prefKey, "").commit();
    }

    /**
     * Anything other than "day" or "sunset", including null, maps to the night colour key.
     */
    private String getFontColourPreferenceKey(String time) {
        String prefKey;
        if("day".equals(time))
            prefKey = getString(R.string.preference_keys_day_font_colour);
        else if("sunset".equals(time))
            prefKey = getString(R.string.preference_keys_sunset_font_colour);
        else
            prefKey = getString(R.string.preference_keys_night_font_colour);
        return prefKey;
    }

    /**
     * Owns the drawing state: the current Time, the paints, the cached background bitmaps and the
     * one-second update handler. It reads settings from the shared preferences file whenever it
     * draws or is told to refresh.
     */
    private class Engine extends CanvasWatchFaceService.Engine {
        static final int MSG_UPDATE_TIME = 0;
        /**
         * Set in onApplyWindowInsets. It is still false when onCreate builds the first style, so
         * the square gravities apply until the insets arrive.
         */
        boolean mIsRound;
        /**
         * Kept after onCreate so onApplyWindowInsets can change the gravities and rebuild the
         * style.
         */
        WatchFaceStyle.Builder mStyle;

        /**
         * Starts true, which matches the default in updateShowDate. It is only read from
         * preferences when updateShowDate runs after a message.
         */
        boolean mShowDate = true;

        Time mTime;

        /**
         * mBackgroundBitmap is the decoded image for the period in mSavedTime;
         * mBackgroundScaledBitmap is its copy scaled to the surface size, cached across frames.
         */
        Bitmap mBackgroundBitmap, mBackgroundScaledBitmap;
        Paint mTimePaint, mDatePaint;

        /**
         * Period whose background is currently loaded; the empty string forces drawBackground to
         * reload.
         */
        String mSavedTime = "";
        /**
         * Each message invalidates and then reschedules itself up to the next whole second while
         * the timer should run. For example, at 12345 ms the delay is 1000 - 345 = 655, so the
         * next tick lands at 13000 ms.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS
                                    - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        /**
         * Resets mTime to the zone ID carried in the broadcast's "time-zone" extra, then reloads
         * the current time in that zone.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };

        /**
         * Guards against registering the receiver twice or unregistering it when not registered;
         * Android throws on unregistering an unknown receiver.
         */
        boolean mRegisteredTimeZoneReceiver = false;

        /**
         * Round screens get the status bar and hotword indicator at bottom-end, square screens at
         * end. The style is rebuilt and reapplied either way.
         */
        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            mIsRound = insets.isRound();
            if(mIsRound) {
                mStyle.setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.END).setStatusBarGravity(Gravity.BOTTOM | Gravity.END);
            }
            else {
                mStyle.setHotwordIndicatorGravity(Gravity.END).setStatusBarGravity(Gravity.END);
            }
            setWatchFaceStyle(mStyle.build());
        }

        /**
         * mTime has to exist before setPaintsAndBitmap, because setFontColour calls
         * getTimeOfTheDay, which reads mTime.hour. mTime has not been set to now yet, but each
         * interactive draw recomputes the colour.
         */
        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            mStyle = new WatchFaceStyle.Builder(WordsWatchfaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false);
            if(mIsRound) {
                mStyle.setHotwordIndicatorGravity(Gravity.BOTTOM | Gravity.END).setStatusBarGravity(Gravity.BOTTOM | Gravity.END);
            }
            else {
                mStyle.setHotwordIndicatorGravity(Gravity.END).setStatusBarGravity(Gravity.END);
            }
            setWatchFaceStyle(mStyle.build());
            mTime = new Time();
            setPaintsAndBitmap();
        }

        /**
         * The time paint is bold at size 40 and the date paint is at size 20. The time size also
         * sets the line spacing in drawRound and drawSquare.
         */
        private void setPaintsAndBitmap() {
            Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);
            mTimePaint = new Paint();
            mTimePaint.setAntiAlias(true);
            mTimePaint.setTextSize(40);
            mTimePaint.setTypeface(tf);

            mDatePaint = new Paint();
            mDatePaint.setAntiAlias(true);
            mDatePaint.setTextSize(20);

            setFontColour(getTimeOfTheDay());
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {}

        /**
         * In ambient mode the one-second handler is stopped, so this per-minute tick is what
         * redraws the face.
         */
        @Override
        public void onTimeTick() {
            super.onTimeTick();
            invalidate();
        }

        /**
         * updateTimer stops the handler on entering ambient mode and restarts it on leaving.
         */
        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            invalidate();
            updateTimer();
        }

        /**
         * The canvas is cleared to transparent first. In ambient mode the text is white and no
         * background is drawn. In interactive mode the colour and background are recomputed from
         * preferences on every frame.
         */
        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mTime.setToNow();
            int width = bounds.width();
            int height = bounds.height();

            if(isInAmbientMode()) {
                mTimePaint.setColor(getResources().getColor(R.color.white));
                mDatePaint.setColor(getResources().getColor(R.color.white));
            }
            else {
                setFontColour(getTimeOfTheDay());
                drawBackground(getTimeOfTheDay(), canvas, width, height);
            }

            if(mIsRound)
                drawRound(canvas, width, height);
            else
                drawSquare(canvas, width, height);
        }

        /**
         * Uses two caches. The source bitmap is reloaded only when the period differs from
         * mSavedTime or mSavedTime was reset. The scaled copy is rebuilt when it was dropped by a
         * reload or the surface size changed. For example, at 16:00 with the default hours the
         * period moves from day to sunset and either "sunset.jpg" or the "<bg>_sunset" drawable is
         * loaded.
         */
        private void drawBackground(String time, Canvas canvas, int width, int height) {
            if(mSavedTime.isEmpty() || !mSavedTime.equalsIgnoreCase(time)) {
                mBackgroundScaledBitmap = null;
                String currentBg = getPreferences(Context.MODE_PRIVATE).getString(getString(R.string.preference_keys_current_bg), "");
                if(TextUtils.isEmpty(currentBg)) {
                    currentBg = "first";
                }
                // Prefer a received image; otherwise fall back to the bundled drawable of the current background
                try {
                    String fileName = time + ".jpg";
                    FileInputStream fis = openFileInput(fileName);
                    mBackgroundBitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                } catch (FileNotFoundException e) {
                    // With no background chosen yet, currentBg is "first", so the fallback
                    // drawable is "first_<time>".
                    String resource = currentBg + "_" + time;
                    int resid = getResources().getIdentifier(resource, "drawable", getPackageName());
                    Drawable bgdraw = getResources().getDrawable(resid);
                    mBackgroundBitmap = ((BitmapDrawable) bgdraw).getBitmap();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mSavedTime = time;
            }

            if(mBackgroundScaledBitmap == null
                    || mBackgroundScaledBitmap.getWidth() != width
                    || mBackgroundScaledBitmap.getHeight() != height) {
                mBackgroundScaledBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap,
                        width, height, true);
            }
            canvas.drawBitmap(mBackgroundScaledBitmap, 0, 0, null);
        }

        /**
         * Defaults are 6, 16 and 20, and the day and sunset ranges include their start hour but
         * not their end. Hour 17 gives "sunset", and hours 3 and 22 give "night". Any hour outside
         * both ranges, including all hours when the stored starts are out of order, falls to
         * "night".
         */
        private String getTimeOfTheDay() {
            int hour = mTime.hour;
            SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
            int dayStartTime = pref.getInt(getString(R.string.preference_keys_day_start_time), 6);
            int sunsetStartTime = pref.getInt(getString(R.string.preference_keys_sunset_start_time), 16);
            int nightStartTime = pref.getInt(getString(R.string.preference_keys_night_start_time), 20);

            String timeOfDay;
            if (hour >= dayStartTime && hour < sunsetStartTime) {
                timeOfDay = "day";
            } else if (hour >= sunsetStartTime && hour < nightStartTime) {
                timeOfDay = "sunset";
            } else {
                timeOfDay = "night";
            }
            return timeOfDay;
        }

        /**
         * Precedence: a colour received from the phone, then the colour resource
         * "<bg>_<time>_text" for the chosen background, for example "first_night_text", then white
         * when no background has been chosen.
         */
        private void setFontColour(String time) {
            String prefKey = getFontColourPreferenceKey(time);
            String color = getPreferences(Context.MODE_PRIVATE).getString(prefKey, "");
            String currentBg = getPreferences(Context.MODE_PRIVATE).getString(getString(R.string.preference_keys_current_bg), "");
            int fontColor = Color.WHITE;
            if(!TextUtils.isEmpty(color)) {
                fontColor = Integer.parseInt(color);
            }
            else if(!TextUtils.isEmpty(currentBg)) {
                String resource = currentBg + "_" + time + "_text";
                int resid = getResources().getIdentifier(resource, "color", getPackageName());
                fontColor = getResources().getColor(resid);
            }
            mDatePaint.setColor(fontColor);
            mTimePaint.setColor(fontColor);
        }

        /**
         * Adds up the per-character advance widths; drawRound uses the total to centre each line.
         */
        private float getTextWidth(String text, Paint paint) {
            float widths[] = new float[text.length()];
            paint.getTextWidths(text, widths);
            float text_width = 0;
            for (int i = 0; i < widths.length; i++) {
                text_width += widths[i];
            }
            return text_width;
        }

        /**
         * With text size 40, the baselines are 60 for the hour, then 105 and 150 for the minute
         * lines. The step to 150 happens even when the second minute line is empty, so the date
         * always sits at 150 + 45 + 31 = 226. Lines are centred on width/2, which uses integer
         * division.
         */
        private void drawRound(Canvas canvas, int width, int height) {
            float initialTopPadding = 20 + mTimePaint.getTextSize();
            float topPadding = initialTopPadding;
            float paddingBetween = 5;
            float midWidth = width/2;

            String hourText = getHourText(getResources());
            canvas.drawText(hourText, midWidth - getTextWidth(hourText, mTimePaint)/2, topPadding, mTimePaint);

            topPadding += (mTimePaint.getTextSize() + paddingBetween);

            String[] min = getMinText(getResources());
            canvas.drawText(min[0], midWidth - getTextWidth(min[0], mTimePaint)/2, topPadding, mTimePaint);
            topPadding += (mTimePaint.getTextSize() + paddingBetween);
            if(!min[1].isEmpty()) {
                canvas.drawText(min[1], midWidth - getTextWidth(min[1], mTimePaint) / 2, topPadding, mTimePaint);
            }

            if(mShowDate) {
                topPadding += (mTimePaint.getTextSize() + paddingBetween) + 31;
                String dateString = getDowText() + ", " + getMonthText() + " " + getMonthDayText();
                canvas.drawText(dateString, midWidth - getTextWidth(dateString, mDatePaint)/2, topPadding, mDatePaint);
            }
        }

        /**
         * The same baselines as drawRound, but left-aligned at x = 20, with the date at 150 + 45 +
         * 20 = 215.
         */
        private void drawSquare(Canvas canvas, int width, int height) {
            float leftPadding = 20;
            float initialTopPadding = 20 + mTimePaint.getTextSize();
            float topPadding = initialTopPadding;
            float paddingBetween = 5;

            canvas.drawText(getHourText(getResources()), leftPadding, topPadding, mTimePaint);
            topPadding += (mTimePaint.getTextSize() + paddingBetween);

            String[] min = getMinText(getResources());
            canvas.drawText(min[0], leftPadding, topPadding, mTimePaint);
            topPadding += (mTimePaint.getTextSize() + paddingBetween);
            if(!min[1].isEmpty()) {
                canvas.drawText(min[1], leftPadding, topPadding, mTimePaint);
            }

            if(mShowDate) {
                topPadding += (mTimePaint.getTextSize() + paddingBetween) + 20;
                String dateString = getDowText() + ", " + getMonthText() + " " + getMonthDayText();
                canvas.drawText(dateString, leftPadding, topPadding, mDatePaint);
            }
        }

        /**
         * Indexed by mTime.hour (0 to 23), so the hours array needs 24 entries.
         */
        private String getHourText(Resources resources) {
            String[] hours = resources.getStringArray(R.array.hours);
            return hours[mTime.hour];
        }

        /**
         * Minutes 0 to 20 index min_le20 directly, so it needs 21 entries. Whole tens 30, 40 and
         * 50 use min_round[3..5]. Any other minute splits into tens and units; for example, 37
         * gives min_round[3] and then min_le20[7] on a second line. The second line is empty in
         * the first two cases.
         */
        private String[] getMinText(Resources resources) {
            String min_1, min_2;

            int min = mTime.minute;
            if (min <= 20) {
                min_1 = resources.getStringArray(R.array.min_le20)[min];
                min_2 = "";
            }
            else if (min % 10 == 0) {
                String[] min_round = resources.getStringArray(R.array.min_round);
                min_1 = min_round[min/10];
                min_2 = "";
            }
            else {
                int msn = min / 10;
                int lsn = min % 10;

                String[] min_round = resources.getStringArray(R.array.min_round);
                min_1 = min_round[msn];

                String[] min_le20 = resources.getStringArray(R.array.min_le20);
                min_2 = min_le20[lsn];
            }

            return new String[] {min_1, min_2};
        }

        /**
         * Time.weekDay counts from 0 for Sunday; any value outside 0 to 6 gives an empty string.
         */
        private String getDowText() {
            String s;
            switch (mTime.weekDay) {
                case 0:
                    s = "Sunday";
                    break;
                case 1:
                    s = "Monday";
                    break;
                case 2:
                    s = "Tuesday";
                    break;
                case 3:
                    s = "Wednesday";
                    break;
                case 4:
                    s = "Thursday";
                    break;
                case 5:
                    s = "Friday";
                    break;
                case 6:
                    s = "Saturday";
                    break;
                default:
                    s = "";
            }
            return s;
        }

        /**
         * The day of the month is shown without padding, for example "7".
         */
        private String getMonthDayText() {
            return String.valueOf(mTime.monthDay);
        }

        /**
         * Time.month is zero-based, so 0 is January; any value outside 0 to 11 gives an empty
         * string.
         */
        private String getMonthText() {
            String s;
            switch (mTime.month) {
                case 0:
                    s = "January";
                    break;
                case 1:
                    s = "February";
                    break;
                case 2:
                    s = "March";
                    break;
                case 3:
                    s = "April";
                    break;
                case 4:
                    s = "May";
                    break;
                case 5:
                    s = "June";
                    break;
                case 6:
                    s = "July";
                    break;
                case 7:
                    s = "August";
                    break;
                case 8:
                    s = "September";
                    break;
                case 9:
                    s = "October";
                    break;
                case 10:
                    s = "November";
                    break;
                case 11:
                    s = "December";
                    break;
                default:
                    s = "";
            }
            return s;
        }

        /**
         * On becoming visible, the zone is resynced from the system default, because zone changes
         * are not received while the receiver is unregistered.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if(visible) {
                registerReceiver();
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();
            } else {
                unregisterReceiver();
            }
            updateTimer();
        }

        private void registerReceiver() {
            if(!mRegisteredTimeZoneReceiver) {
                mRegisteredTimeZoneReceiver = true;
                IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
                WordsWatchfaceService.this.registerReceiver(mTimeZoneReceiver, filter);
            }
        }

        private void unregisterReceiver() {
            if(mRegisteredTimeZoneReceiver) {
                mRegisteredTimeZoneReceiver = false;
                WordsWatchfaceService.this.unregisterReceiver(mTimeZoneReceiver);
            }
        }

        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

        /**
         * Removing pending messages before sending a new one keeps at most one tick chain running.
         */
        private void updateTimer() {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if(shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Clearing mSavedTime makes the next interactive draw reload the background. The colour is
         * also set now, though ambient draws override it with white.
         */
        public void updateImageAndTextColors() {
            mSavedTime ="";
            setFontColour(getTimeOfTheDay());
            invalidate();
        }

        /**
         * Defaults to true when the preference has never been set.
         */
        public void updateShowDate() {
            mShowDate = getPreferences(Context.MODE_PRIVATE).getBoolean(getString(R.string.preference_keys_show_date), true);
            invalidate();
        }
    }
}
