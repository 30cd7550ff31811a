/*
 * Sends synthetic touch events to the main screen's chart and reads its private window and cursor
 * fields by reflection. Each test starts the app first so the chart is laid out, and tearDown
 * closes every screen. The reset gives back an X window of 0 to 12, and the worked numbers below
 * start from that window.
 */
package com.lorvitro.device.domini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.lorvitro.device.domini.ui.chart.ChartLineSeriesView;
import com.lorvitro.device.domini.ui.chart.Series;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's chart: pinch zoom, pan, three-finger reset, cursors, zoom and auto scale. */
@RunWith(RobolectricTestRunner.class)
public class ChartGesturesTest {

	private final AppRunner app = new AppRunner();
	private ChartLineSeriesView chart;
	private float y;

	@After
	public void tearDown() {
		app.close();
	}

	private void startChart() {
		app.start();
		chart = app.chart();
		// The height is read after start, once layout has sized the chart; every finger in these
		// tests uses this mid-height.
		y = chart.getHeight() / 2f;
	}

	/** Sends one touch event; xs holds the X of every finger down, all at the chart's mid-height. */
	private void touch(int action, int index, float... xs) {
		chart.dispatchTouchEvent(AppRunner.touchEvent(action, index, y, xs));
	}

	private float field(String name) {
		return ReflectionHelpers.getField(chart, name);
	}

	private void draw() {
		// Drawing into a throwaway bitmap runs the chart's draw pass, and the asserted limits and
		// cursor readings are checked after it.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void pinchZoomsXAndThreeFingersRestoreTheWindow() {
		startChart();
		float w = chart.getWidth();
		touch(MotionEvent.ACTION_DOWN, 0, w * 0.4f);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, w * 0.4f, w * 0.6f);
		// A first move at the same spots sets the starting finger distance, 0.2 of the width.
		touch(MotionEvent.ACTION_MOVE, 0, w * 0.4f, w * 0.6f);
		// The distance doubles to 0.4 of the width, so the window of width 12 halves to 6.
		touch(MotionEvent.ACTION_MOVE, 0, w * 0.3f, w * 0.7f);
		assertEquals(6f, field("xMax") - field("xMin"), 0.01f);
		touch(MotionEvent.ACTION_POINTER_DOWN, 2, w * 0.3f, w * 0.7f, w * 0.5f);
		// After a third finger goes down and then up, the window is 0 to 12 again.
		touch(MotionEvent.ACTION_POINTER_UP, 2, w * 0.3f, w * 0.7f, w * 0.5f);
		assertEquals(0f, field("xMin"), 0f);
		assertEquals(12f, field("xMax"), 0f);
	}

	@Test
	public void oneFingerPansTheWindow() {
		startChart();
		float w = chart.getWidth();
		touch(MotionEvent.ACTION_DOWN, 0, w * 0.6f);
		touch(MotionEvent.ACTION_MOVE, 0, w * 0.6f);
		// Dragging one finger left by a fifth of the width moves the window to higher X, and its
		// width stays 12.
		touch(MotionEvent.ACTION_MOVE, 0, w * 0.4f);
		touch(MotionEvent.ACTION_UP, 0, w * 0.4f);
		assertTrue(field("xMin") > 1f);
		assertEquals(12f, field("xMax") - field("xMin"), 0.01f);
	}

	@Test
	public void holdingAFingerStillPlacesACursor() throws InterruptedException {
		startChart();
		float x = chart.getWidth() * 0.5f;
		touch(MotionEvent.ACTION_DOWN, 0, x);
		touch(MotionEvent.ACTION_MOVE, 0, x);
		touch(MotionEvent.ACTION_MOVE, 0, x);
		// Real time, not looper time, has to pass while the finger holds still. After 2.1 s the
		// next move places cursor 0 at the finger's X, truncated to whole pixels.
		Thread.sleep(2100);
		touch(MotionEvent.ACTION_MOVE, 0, x);
		boolean[] lineCursor = ReflectionHelpers.getField(chart, "lineCursor");
		float[] touchCursor = ReflectionHelpers.getField(chart, "touchCursor");
		assertTrue(lineCursor[0]);
		assertEquals((int) x, touchCursor[0], 0f);
	}

	@Test
	public void zoomSetterKeepsTheCentreAndACancelledPinchLeavesNoFingerBehind() {
		startChart();
		chart.SetZoom(2);
		// Zoom 2 keeps the centre at 6 and halves the width from 12 to 6, which gives 3 to 9.
		assertEquals(3f, field("xMin"), 0f);
		assertEquals(9f, field("xMax"), 0f);
		assertEquals(3f, field("yMax"), 0f);
		float w = chart.getWidth();
		touch(MotionEvent.ACTION_DOWN, 0, w * 0.4f);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, w * 0.4f, w * 0.6f);
		// The cancel must leave no finger tracked, so the later one-finger tap leaves 3 to 9 as
		// they were.
		touch(MotionEvent.ACTION_CANCEL, 0, w * 0.4f, w * 0.6f);
		touch(MotionEvent.ACTION_DOWN, 0, w * 0.5f);
		touch(MotionEvent.ACTION_UP, 0, w * 0.5f);
		assertEquals(3f, field("xMin"), 0f);
		assertEquals(9f, field("xMax"), 0f);
	}

	@Test
	public void autoYFitsNegativeAndConstantSignalsOnBothAxes() {
		startChart();
		app.clickButton(2);
		app.chooseInDialog(4);
		Series series = app.series(0);
		float[] x = {0, 1, 2, 3};
		series.SetDataXY(x, new float[] {-3, -2, -1, -1.5f}, true);
		draw();
		// The data spans -3 to -1, a range of 2, and the limits sit 0.2, a tenth of that range,
		// past each end.
		assertEquals(-3.2f, field("yMin"), 1e-5f);
		assertEquals(-0.8f, field("yMax"), 1e-5f);
		series.SetDataXY(x, new float[] {0.5f, 0.5f, 0.5f, 0.5f}, true);
		draw();
		// A constant signal has no range, yet the limits still straddle its value.
		assertTrue(field("yMin") < 0.5f && field("yMax") > 0.5f);

		series.SetAxisRight(true);
		chart.SetAutoScaleRightY(true);
		series.SetDataXY(x, new float[] {-3, -2, -1, -1.5f}, true);
		draw();
		// With auto scale on the right axis, the series moved there gets the same top limit the
		// left axis had.
		assertEquals(-0.8f, field("yMaxAxisRight"), 1e-5f);
	}

	@Test
	public void cursorReadsATwoPointSeriesAndSurvivesItsChannelSwitchedOff() {
		app.setting("canal_switch_2", true);
		ChartLineActivity activity = app.start();
		chart = app.chart();
		chart.SetLineCursor(0, true);
		app.series(0).SetDataXY(new float[] {0, 12}, new float[] {0.25f, 0.75f}, true);
		draw();
		// The reading is the first point's Y, 0.25, not the 0.5 a straight line would give halfway
		// between the two points.
		assertEquals(0.25f, chart.GetPosCursorY(0), 1e-6f);

		// The cursor sits on channel B's trace when B is switched off.
		ReflectionHelpers.setField(chart, "attachCursorToSeries", new int[] {1, 0});
		app.setting("canal_switch_2", false);
		// Passes the settings screen's result in by hand, so the activity reloads the stored
		// preferences, now with channel B off.
		activity.onActivityResult(ChartLineActivity.REQUEST_SETTINGS, Activity.RESULT_OK, null);
		app.series(0).SetDataXY(new float[] {0, 12}, new float[] {0.5f, 0.75f}, true);
		draw();
		// The first point now holds 0.5, and the cursor reads it from the one remaining series.
		assertEquals(0.5f, chart.GetPosCursorY(0), 1e-6f);
	}
}
