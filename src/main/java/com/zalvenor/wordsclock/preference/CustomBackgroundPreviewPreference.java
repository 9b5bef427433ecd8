/*
 * Previews one custom background period, chosen by this preference's key, as both a square and a
 * circle image, each with a sample text. getFileName maps the key to "day", "sunset" or "night".
 * updatePreview uses that name to load "<name>.jpg" from app-private storage, or else the drawable
 * "<currentBg>_<name>". updateFontColour reads that period's stored font colour and applies it to
 * both text views. Both methods run once when onCreateView inflates the layout, and both can be
 * called again to refresh it.
 */
package com.zalvenor.wordsclock.preference;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvenor.wordsclock.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CustomBackgroundPreviewPreference extends Preference {
    /**
     * Set in onCreateView; updatePreview skips its work while this is null.
     */
    private View rootView;

    public CustomBackgroundPreviewPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater li = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(R.layout.create_new_background, parent, false);
        updatePreview();
        // Must run after the inflate above, because updateFontColour reads rootView without a null
        // check.
        updateFontColour();

        return rootView;
    }

    public void updatePreview()
    {
        if(rootView!=null) {
            ImageView square = (ImageView) rootView.findViewById(R.id.custom_bg_square_image);
            ImageView circle = (ImageView) rootView.findViewById(R.id.custom_bg_circle_image);
            try {
                // For example, the sunset preview key gives "sunset.jpg".
                String fileName = getFileName(getKey())+".jpg";
                FileInputStream fis = getContext().openFileInput(fileName);
                Bitmap bmp = BitmapFactory.decodeStream(fis);
                fis.close();
                square.setImageBitmap(bmp);
                // The same decoded bitmap is shared by both image views.
                circle.setImageBitmap(bmp);
            }catch (FileNotFoundException e)
            {
                // No custom image saved: fall back to the bundled drawable of the current background,
                // "first" when none is set
                String currentBg = getSharedPreferences().getString(getContext().getString(R.string.preference_keys_current_bg), "first");
                // For example, with no stored background and the day key, this is "first_day".
                String resource = currentBg+"_"+getFileName(getKey());
                int resid = getContext().getResources().getIdentifier(resource,"drawable", getContext().getPackageName());
                square.setImageResource(resid);
                circle.setImageResource(resid);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getFileName(String key)
    {
        // Key matching ignores case. Any key that is neither the day nor the sunset preview key
        // maps to "night".
        return (key.equalsIgnoreCase(this.getContext().getString(R.string.preference_keys_day_bg_preview)))?"day":
                (key.equalsIgnoreCase(this.getContext().getString(R.string.preference_keys_sunset_bg_preview)))?"sunset": "night";
    }

    private int getFontColour(String key)
    {
        // Uses the same key-to-period mapping as getFileName. An unset colour reads as 0, which as
        // an ARGB int is fully transparent black.
        return (key.equalsIgnoreCase(this.getContext().getString(R.string.preference_keys_day_bg_preview)))?
                getSharedPreferences().getInt(this.getContext().getString(R.string.preference_keys_day_font_colour), 0):
                (key.equalsIgnoreCase(this.getContext().getString(R.string.preference_keys_sunset_bg_preview)))?
                        getSharedPreferences().getInt(this.getContext().getString(R.string.preference_keys_sunset_font_colour), 0):
                        getSharedPreferences().getInt(this.getContext().getString(R.string.preference_keys_night_font_colour), 0);
    }

    public void updateFontColour()
    {
        // Expects onCreateView to have run already, since rootView is dereferenced directly.
        int fontColour = getFontColour(getKey());
        TextView squareFont = (TextView)rootView.findViewById(R.id.custom_bg_square_font);
        squareFont.setTextColor(fontColour);
        TextView circleFont = (TextView)rootView.findViewById(R.id.custom_bg_circle_font);
        circleFont.setTextColor(fontColour);
    }
}
