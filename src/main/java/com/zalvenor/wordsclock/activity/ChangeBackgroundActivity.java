/*
 * Lists the factory backgrounds, each row previewing three drawables, and adds a footer row that
 * opens the screen for creating a new background.
 */
package com.zalvenor.wordsclock.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.zalvenor.wordsclock.R;
import com.zalvenor.wordsclock.adapter.BackgroundChooserAdapter;

public class ChangeBackgroundActivity extends ListActivity {

    private BackgroundChooserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_background);

        // The adapter fills itself from the factory_backgrounds array, so the list is fully
        // populated once it is set.
        adapter = new BackgroundChooserAdapter(this, R.layout.background_chooser);
        setListAdapter(adapter);

        // Passing the list view as parent lets the footer's layout params resolve, while false
        // leaves attaching to addFooterView.
        final View footer = LayoutInflater.from(this).inflate(R.layout.background_footer, getListView(), false);

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), CreateNewBackgroundActivity.class);
                startActivity(i);
            }
        });

        // The footer sits after the last background row and is the list's only entry point to
        // CreateNewBackgroundActivity.
        getListView().addFooterView(footer);
    }
}
