/*
 * Displays the activity_repetitive layout on creation and adds no behaviour beyond
 * AppCompatActivity's defaults.
 */
package com.pelvira;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RepetativeQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repetitive);

    }
}
