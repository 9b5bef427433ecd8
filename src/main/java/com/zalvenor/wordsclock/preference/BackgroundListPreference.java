package com.zalvenor.wordsclock.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Lists the factory backgrounds; the chosen background's name goes to the change listener.
 */
public class BackgroundListPreference extends ListPreference {

    public BackgroundListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
