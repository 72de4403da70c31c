/*
 * Shows a portrait placeholder screen. Its toolbar title comes from the caller's extra, and the up
 * arrow finishes the activity.
 */
package com.pelvira;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Placeholder for a category that is not active yet. The optional "catName" extra titles the
 * toolbar.
 */
public class ActivityCommingSoon extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar can be found by id below.
        setContentView(R.layout.activity_comming_soon);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String catName = getIntent().getStringExtra("catName");
        // getStringExtra returns null when the caller passed no "catName", so a fixed title is
        // used instead and setTitle never receives null.
        if (catName != null) {
            setTitle(catName);
        } else {
            setTitle("Compete Key");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing sets no result for the caller, so returning through the up arrow and
                // through back are the same.
                finish();
            }
        });
    }
}
