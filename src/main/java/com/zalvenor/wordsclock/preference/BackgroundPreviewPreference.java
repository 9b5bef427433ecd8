/*
 * Shows three background previews, for day, sunset and night, inside a preference row.
 * onCreateView inflates the layout and stores it in rootView, then fills the previews through
 * updateBgPreview. For each period, setBgPreview first tries a JPEG in app-private storage named
 * after that period. If there is none, it falls back to a bundled drawable named after the current
 * background and the period. updateBgPreview can be called again from outside to refresh the
 * previews, and it does nothing until the view exists.
 */
package com.zalvenor.wordsclock.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvenor.wordsclock.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BackgroundPreviewPreference extends Preference {

    /**
     * Stays null until onCreateView runs, which is why updateBgPreview checks it first.
     */
    View rootView;
    private static final String TAG = BackgroundPreviewPreference.class.getCanonicalName();

    public BackgroundPreviewPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater li = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(R.layout.backgroundpickerpref, parent, false);
        // Fills the previews right after inflating, so the row shows the current images from the
        // start.
        updateBgPreview();

        return rootView;
    }


    private void setBgPreview(ImageView view, String time, String currentBg)
    {
        // An empty or missing stored background becomes "first". For example, "" with time "day"
        // falls back to the drawable "first_day".
        if(TextUtils.isEmpty(currentBg))
        {
            currentBg = "first";
        }

        // The FileNotFoundException catch must come before the IOException catch because it is a
        // subclass of IOException; that catch alone handles the fallback.
        try {
            FileInputStream fis = getContext().openFileInput(time + ".jpg");
            Bitmap bg = BitmapFactory.decodeStream(fis);
            fis.close();
            view.setImageBitmap(bg);
        } catch (FileNotFoundException e) {
            // No custom image saved: fall back to the bundled drawable of the current background
            String resource = currentBg+"_"+time;
            // Resolves the drawable by name at runtime; getIdentifier returns 0 if no drawable has
            // that name.
            int resid = getContext().getResources().getIdentifier(resource,"drawable", getContext().getPackageName());
            view.setImageResource(resid);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void updateBgPreview()
    {
        if(rootView!=null) {
            // Defaults to "", which setBgPreview turns into "first".
            String currentBg = getSharedPreferences().getString(getContext().getString(R.string.preference_keys_current_bg), "");
            ImageView day = (ImageView) rootView.findViewById(R.id.preview_day);
            ImageView sunset = (ImageView) rootView.findViewById(R.id.preview_sunset);
            ImageView night = (ImageView) rootView.findViewById(R.id.preview_night);

            // The "day", "sunset" and "night" strings are both the file base names and the
            // drawable name suffixes.
            setBgPreview(day, "day", currentBg);
            setBgPreview(sunset, "sunset", currentBg);
            setBgPreview(night, "night", currentBg);
        }
    }
}
