/*
 * Shows the true-or-false layout as a static screen, without looking up views or adding behaviour.
 */
package com.pelvira;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TrueOrFalseQActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_true_false);
    }
}
