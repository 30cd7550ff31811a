package com.lorvitro.device.domini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorvitro.device.domini.ui.chart.ChartLineSeriesView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The gestures on the main screen's chart: pinch zoom, pan, three-finger reset and cursors. */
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
		y = chart.getHeight() / 2f;
	}

	/** Sends one touch event; xs holds the X of every finger down, all at the chart's mid-height. */
	private void touch(int action, int index, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(now, now, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private float field(String name) {
		return ReflectionHelpers.getField(chart, name);
	}

	@Test
	public void pinchZoomsXAndThreeFingersRestoreTheWindow() {
		startChart();
		float w = chart.getWidth();
		touch(MotionEvent.ACTION_DOWN, 0, w * 0.4f);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, w * 0.4f, w * 0.6f);
		touch(MotionEvent.ACTION_MOVE, 0, w * 0.4f, w * 0.6f);
		touch(MotionEvent.ACTION_MOVE, 0, w * 0.3f, w * 0.7f);
		assertEquals(6f, field("xMax") - field("xMin"), 0.01f);
		touch(MotionEvent.ACTION_POINTER_DOWN, 2, w * 0.3f, w * 0.7f, w * 0.5f);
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
		Thread.sleep(2100);
		touch(MotionEvent.ACTION_MOVE, 0, x);
		boolean[] lineCursor = ReflectionHelpers.getField(chart, "lineCursor");
		float[] touchCursor = ReflectionHelpers.getField(chart, "touchCursor");
		assertTrue(lineCursor[0]);
		assertEquals((int) x, touchCursor[0], 0f);
	}
}
