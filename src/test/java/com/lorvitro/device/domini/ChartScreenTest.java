/*
 * Drives the main screen through its dialogs and drawer with no box attached, so all data comes
 * from the app's own generated signal. Each test taps buttons by grid position, picks dialog
 * entries by index, and reads button labels and series data back; tearDown closes every screen.
 */
package com.lorvitro.device.domini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lorvitro.device.domini.ui.chart.Series;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The main screen's jobs with no box attached: modes, rates, zoom, exit and back. */
@RunWith(RobolectricTestRunner.class)
public class ChartScreenTest {

	private final AppRunner app = new AppRunner();

	@After
	public void tearDown() {
		app.close();
	}

	private void runUntilPlotted() {
		// Waits at most 60 × 100 ms, which is 6 s, for the first plotted point, and stops as soon
		// as one appears.
		for (int i = 0; i < 60 && app.points(0) == 0; i++) app.runFor(100);
	}

	@Test
	public void modeDialogSwitchesToTheLogicAnalyserAndBack() {
		app.start();
		app.clickButton(3);
		assertEquals(4, app.dialogEntries());
		app.chooseInDialog(2);
		assertEquals("LOG", app.buttonLabel(3));
		// Logic mode draws four series, one for each line.
		assertEquals(4, app.chart().GetNumbersSeries());
		app.clickButton(0);
		app.runFor(300);
		for (int line = 0; line < 4; line++) {
			List<Float> y = app.series(line).GetDataY();
			assertTrue(y.size() > 10);
			for (float value : y) {
				assertTrue(Math.abs(value - (0.2f + 2 * line)) < 1e-4 || Math.abs(value - (1.8f + 2 * line)) < 1e-4);
			}
		}
		app.clickButton(0);
		// The capture is stopped first. The drawer's Mode item opens the same dialog, and entry 0
		// brings back one series.
		app.drawerItem(R.id.nav_mode);
		app.chooseInDialog(0);
		assertEquals("OSC", app.buttonLabel(3));
		assertEquals(1, app.chart().GetNumbersSeries());
	}

	/** The generated 1 kHz sine, sampled every 0.1 ms in 512-point blocks (bins of 19.5 Hz). */
	private Series spectrum(String scale) {
		app.setting("osc_buffer_list", "42");
		// The linear test passes "0" and the decibel test passes "1".
		app.setting("fft_scale_list", scale);
		app.start();
		app.clickButton(3);
		app.chooseInDialog(1);
		assertEquals("FFT", app.buttonLabel(3));
		app.clickButton(0);
		runUntilPlotted();
		return app.series(0);
	}

	private int peak(Series series) {
		List<Float> y = series.GetDataY();
		int peak = 0;
		for (int i = 1; i < y.size(); i++) if (y.get(i) > y.get(peak)) peak = i;
		// 1000 Hz falls at bin 51.2 at 19.5 Hz per bin, so the 20 Hz tolerance is about one bin.
		assertEquals(1000, series.GetDataX().get(peak), 20);
		return peak;
	}

	@Test
	public void fftOfTheSignalPeaksAtItsFrequencyInLinearScale() {
		Series series = spectrum("0");
		// Bins 1 to 254: every plotted point is a computed bin.
		assertEquals(254, series.GetDataX().size());
		assertEquals(1.0, series.GetDataY().get(peak(series)), 0.2);
	}

	@Test
	public void fftOfTheSignalPeaksAtItsFrequencyInDecibels() {
		Series series = spectrum("1");
		// In decibels the peak is near 0, and point 5, which is bin 6 at about 117 Hz, is below
		// -20.
		assertEquals(0, series.GetDataY().get(peak(series)), 2);
		assertTrue(series.GetDataY().get(5) < -20);
	}

	@Test
	public void pwmWithoutBoxChangesNothing() {
		app.start();
		app.clickButton(3);
		// Without a box, entry 3 leaves the mode and the series count unchanged, and the dialog
		// still offers PWM on.
		app.chooseInDialog(3);
		assertEquals("OSC", app.buttonLabel(3));
		assertEquals(1, app.chart().GetNumbersSeries());
		app.clickButton(3);
		assertEquals(4, app.dialogEntries());
		assertEquals("PWM on", ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(3));
	}

	@Test
	public void speedDialogOffersTheRatesOfTheMode() {
		app.start();
		app.clickButton(1);
		// The oscilloscope offers 9 rates; entry 4 is 100 kSa and entry 0 is Auto.
		assertEquals(9, app.dialogEntries());
		app.chooseInDialog(4);
		assertEquals("100 kSa", app.buttonLabel(1));
		app.clickButton(1);
		app.chooseInDialog(0);
		assertEquals("Auto", app.buttonLabel(1));
		app.clickButton(3);
		app.chooseInDialog(2);
		// Switching to logic mode changes the rate itself to 1 MSa, and that mode's list holds 13
		// rates.
		assertEquals("1 MSa", app.buttonLabel(1));
		app.clickButton(1);
		assertEquals(13, app.dialogEntries());
		app.chooseInDialog(1);
		assertEquals("12 MSa", app.buttonLabel(1));
	}

	@Test
	public void zoomDialogLabelsTheButton() {
		app.start();
		int[] choices = {1, 2, 3, 4, 3, 4, 0};
		// Each label depends on the state before it: entry 3 gives aX after XY but aY after aXY,
		// and entry 4 gives aXY after aX but XY after aY.
		String[] labels = {"Y", "XY", "aX", "aXY", "aY", "XY", "X"};
		for (int i = 0; i < choices.length; i++) {
			app.clickButton(2);
			assertEquals(5, app.dialogEntries());
			app.chooseInDialog(choices[i]);
			assertEquals(labels[i], app.buttonLabel(2));
		}
	}

	@Test
	public void exitFromTheDrawerFinishes() {
		ChartLineActivity activity = app.start();
		app.drawerItem(R.id.nav_exit);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Robolectric draws no frames here, so the drawer's slide only starts: the test finishes each
	 * slide itself.
	 */
	@Test
	public void backClosesTheDrawerElseAsksBeforeFinishing() {
		ChartLineActivity activity = app.start();
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		int[] state = {DrawerLayout.STATE_IDLE};
		drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
				state[0] = newState;
			}
		});
		shadowOf(activity).clickMenuItem(R.id.action_drower_menu);
		// The menu item only starts the slide, so the listener sees the settling state.
		assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
		// Opening without animation ends the slide at once.
		drawer.openDrawer(GravityCompat.START, false);
		shadowOf(Looper.getMainLooper()).idle();
		activity.onBackPressed();
		// Back while the drawer is open shows no dialog and does not finish the screen.
		assertEquals(null, ShadowDialog.getLatestDialog());
		assertFalse(activity.isFinishing());
		drawer.closeDrawer(GravityCompat.START, false);

		activity.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Declining the question keeps the screen open; accepting it below finishes the screen.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
