/*
 * A screen that only shows the activity_custom_tab layout and has no logic of its own.
 */
package com.pelvira;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CustomTabActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_tab);
    }
}
