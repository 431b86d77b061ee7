package com.jalvotia.learning.permanents;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen the support dialog's OK opens; its text comes from its layout.
 */
public class ActivityPromote extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote);
    }
}
