/*
 * Robolectric tests of SettingsActivity, opened the way the main screen opens it, through the Set
 * button. A helper taps a preference by key on the PreferenceFragment's list and can pick an entry
 * in the dialog that opens. It then presses back and feeds the result to ChartLineActivity, after
 * which the tests check the chart. Another test walks the preference screen and compares its keys
 * with a fixed set.
 */
package com.lorvitro.device.domini;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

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
		// Button 4 must start SettingsActivity for a result; its intent is reused below to open
		// the screen and to route the reply.
		app.clickButton(4);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SettingsActivity.class.getName(), request.getComponent().getClassName());
		SettingsActivity settings = app.open(SettingsActivity.class, request);
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		ListView list = fragment.getView().findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		// Matches rows by identity with the preference found under tapKey and clicks that row as a
		// tap would; an unknown key matches no row and clicks nothing.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == fragment.findPreference(tapKey)) list.performItemClick(null, i, i);
		}
		// A negative choice is for preferences such as switches that act at once and open no
		// dialog.
		if (choice >= 0) {
			shadowOf(Looper.getMainLooper()).idle();
			// A list preference opens an AlertDialog; clicking row choice picks that entry, and
			// the idle lets the choice be stored and the dialog close.
			ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			choices.performItemClick(null, choice, choice);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Back must end with RESULT_OK, and the result is then handed to the main activity by
		// hand, since the two activities were built separately.
		settings.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		shadowOf(activity).receiveResult(request, shadowOf(settings).getResultCode(), null);
	}

	/** Exactly the keys that ChartLinePresenterImpl and ConnectionUSB read. */
	@Test
	public void screenHoldsTheKeysTheCodeReads() {
		SettingsActivity settings = app.open(SettingsActivity.class, new Intent());
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		Set<String> keys = new TreeSet<>();
		PreferenceScreen screen = fragment.getPreferenceScreen();
		// Assumes the top level holds only categories and each holds plain preferences; a
		// top-level preference would fail the cast, and a nested group's children would be missed.
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			PreferenceGroup category = (PreferenceGroup) screen.getPreference(i);
			for (int j = 0; j < category.getPreferenceCount(); j++) keys.add(category.getPreference(j).getKey());
		}
		// The comparison is exact, so adding a key to the screen or removing one fails the test.
		assertEquals(new TreeSet<>(Arrays.asList("preference_screen_full", "orientation", "file_name_text",
				"performance_list", "font_size_list", "series_width_list", "grph_axis_grid_x", "grph_axis_grid_y",
				"scale_x_list", "scale_y_list", "grph_axis_x_auto", "grph_axis_y_auto", "grph_axis_yr_auto",
				"grph_axis_yr_en", "canal_switch_1", "osc_canal_1_ac_list", "canal_switch_2", "osc_canal_2_ac_list",
				"canal_switch_1x10", "osc_mode_list", "osc_range_list", "osc_convert_list", "osc_buffer_list",
				"osc_average", "osc_auto_mes_enable", "trigger_mode_list", "trigger_canal_list", "trigger_value",
				"pretrigger_list", "pwm_frq_value", "pwm_percent_value", "fft_scale_list", "fft_f_min_value",
				"fft_f_max_value", "logic_mode_list", "logic_buffer_list", "logic_pull_list",
				"logic_trigger_mode_list", "logic_trigger_canal_list", "logic_auto_mes_enable")), keys);
	}

	@Test
	public void channelBSwitchedOnInSettingsGivesTwoSeries() {
		ChartLineActivity activity = app.start();
		// One series before the change and two after it: turning canal_switch_2 on adds channel
		// B's series.
		assertEquals(1, app.chart().GetNumbersSeries());
		changeSettings(activity, "canal_switch_2", -1);
		assertEquals(2, app.chart().GetNumbersSeries());
	}

	@Test
	public void changedXScaleMovesTheXWindowAfterTheReturn() {
		ChartLineActivity activity = app.start();
		// xMax is read by reflection; its starting value is 12.
		assertEquals(12f, (float) ReflectionHelpers.getField(app.chart(), "xMax"), 0f);
		// Entry 8 of the scale_x_list dialog stores "5", and once the result comes back, xMax
		// becomes 30.
		changeSettings(activity, "scale_x_list", 8);
		assertEquals("5", PreferenceManager.getDefaultSharedPreferences(activity).getString("scale_x_list", ""));
		assertEquals(30f, (float) ReflectionHelpers.getField(app.chart(), "xMax"), 0f);
	}
}
