/*
 * Screen that shows the create_new_background layout and nothing more; it is opened from the
 * footer of the background chooser list.
 */
package com.zalvenor.wordsclock.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zalvenor.wordsclock.R;

public class CreateNewBackgroundActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_new_background);
    }
}
