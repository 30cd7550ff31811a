/*
 * Builds the about screen from its layout and fills one text view with the about text, a blank
 * line, then the version string, both read from string resources.
 */
package com.lorvitro.device.domini;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows what the program is and its version.
 */
public class AboutActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView textViewAboutInfo = findViewById(R.id.textViewAboutInfo);
		textViewAboutInfo.setText(getString(R.string.large_text_about) + "\n\n" + getString(R.string.program_version));
	}
}
