/*
 * Hosts a framework preference fragment that builds one settings screen from six preference XML
 * files, in the order they are added.
 */
package com.lorvitro.device.domini;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the preferences that the chart reads. Leaving it hands RESULT_OK back, so the chart
 * reloads them.
 */
public class SettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before the user does anything, so the result is OK however the screen is
		// left.
		setResult(RESULT_OK);
		// On recreation the framework restores the fragment that was already added, so it is added
		// only on a first start.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment())
					.commit();
		}
	}

	public static class SettingsFragment extends PreferenceFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_general);
			addPreferencesFromResource(R.xml.pref_osc);
			addPreferencesFromResource(R.xml.pref_trigger);
			addPreferencesFromResource(R.xml.pref_pwm);
			addPreferencesFromResource(R.xml.pref_fft);
			addPreferencesFromResource(R.xml.pref_log_analyser);
		}
	}
}
