/*
 * Shows the help screen; all of its text comes from the layout, and the activity adds no logic of
 * its own.
 */
package com.lorvitro.device.domini;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the help text.
 */
public class HelpActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
