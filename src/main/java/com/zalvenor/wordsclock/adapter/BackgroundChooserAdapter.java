/*
 * Turns the factory_backgrounds string array into list rows: each entry is a name prefix, and each
 * row shows three drawables found by adding _day, _sunset and _night to it. Drawables are resolved
 * by name at display time, not held as resource ids.
 */
package com.zalvenor.wordsclock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zalvenor.wordsclock.R;

public class BackgroundChooserAdapter extends ArrayAdapter<String> {

    public BackgroundChooserAdapter(Context context, int resource) {
        super(context, resource);

        // Entries are added once, in array order, so list positions match array indexes.
        String[] factoryBgs = context.getResources().getStringArray(R.array.factory_backgrounds);
        for (String bg : factoryBgs) {
            add(bg);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String prefix = getItem(position);

        // Recycled rows are reused as is; all three images are set on every call, so a reused row
        // never keeps the previous background.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.background_chooser, parent, false);
        }

        ImageView day = (ImageView) convertView.findViewById(R.id.day_bg);
        day.setImageResource(getResourceIdFromPrefix(prefix, "day"));

        ImageView sunset = (ImageView) convertView.findViewById(R.id.sunset_bg);
        sunset.setImageResource(getResourceIdFromPrefix(prefix, "sunset"));

        ImageView night = (ImageView) convertView.findViewById(R.id.night_bg);
        night.setImageResource(getResourceIdFromPrefix(prefix, "night"));


        return convertView;
    }

    // Looks up the drawable named "<prefix>_<type>"
    private int getResourceIdFromPrefix(String prefix, String type) {
        // For prefix "beach" and type "day" this looks up "beach_day" in the app's package;
        // getIdentifier returns 0 when no such drawable exists.
        return getContext().getResources().getIdentifier(prefix + "_" + type,
                "drawable", getContext().getPackageName());
    }

}
