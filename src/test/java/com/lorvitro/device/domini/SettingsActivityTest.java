package com.lorvitro.device.domini;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private final AppRunner app = new AppRunner();

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * Taps Set, taps the preference on the settings screen, picks the given entry in the dialog
	 * that it opens (when one is given) and goes back.
	 */
	private void changeSettings(ChartLineActivity activity, String tapKey, int choice) {
		app.clickButton(4);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), request.getComponent().getClassName());
		SettingsActivity settings = app.open(SettingsActivity.class, request);
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		ListView list = fragment.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == fragment.findPreference(tapKey)) list.performItemClick(null, i, i);
		}
		if (choice >= 0) {
			shadowOf(Looper.getMainLooper()).idle();
			ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			choices.performItemClick(null, choice, choice);
			shadowOf(Looper.getMainLooper()).idle();
		}
		settings.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		shadowOf(activity).receiveResult(request, shadowOf(settings).getResultCode(), null);
	}

	@Test
	public void channelBSwitchedOnInSettingsGivesTwoSeries() {
		ChartLineActivity activity = app.start();
		assertEquals(1, app.chart().GetNumbersSeries());
		changeSettings(activity, "canal_switch_2", -1);
		assertEquals(2, app.chart().GetNumbersSeries());
	}

	@Test
	public void changedXScaleMovesTheXWindowAfterTheReturn() {
		ChartLineActivity activity = app.start();
		assertEquals(12f, (float) ReflectionHelpers.getField(app.chart(), "xMax"), 0f);
		changeSettings(activity, "scale_x_list", 8);
		assertEquals("5", PreferenceManager.getDefaultSharedPreferences(activity).getString("scale_x_list", ""));
		assertEquals(30f, (float) ReflectionHelpers.getField(app.chart(), "xMax"), 0f);
	}
}
