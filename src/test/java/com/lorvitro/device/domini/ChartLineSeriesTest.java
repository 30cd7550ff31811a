/*
 * Tests the SurfaceView chart on its own, without an activity. draw runs a ChartViewThread on a
 * holder that paints into one shared Bitmap, then stops and joins the thread, so the test reads
 * pixels and fields only after it has ended. Ramps from attachRamp give known points for checking
 * zoom, pinch, cursors and auto scale, and the last test writes one Series from two threads at
 * once.
 */
package com.lorvitro.device.domini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lorvitro.device.domini.ui.chart.ChartLineSeries;
import com.lorvitro.device.domini.ui.chart.Series;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SurfaceView chart. Robolectric's holder gives no canvas, so its drawing thread gets a holder
 * whose canvas draws into a Bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartLineSeriesTest {

	private static final int WIDTH = 400, HEIGHT = 300;

	private final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

	/**
	 * Every lockCanvas wraps the same bitmap and unlocking does nothing, so the bitmap keeps
	 * whatever the last frame painted.
	 */
	private class BitmapHolder implements SurfaceHolder {
		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return new Canvas(bitmap); }
		public void unlockCanvasAndPost(Canvas canvas) { }
		public Rect getSurfaceFrame() { return new Rect(0, 0, WIDTH, HEIGHT); }
		public Surface getSurface() { return null; }
		public boolean isCreating() { return false; }
		public void addCallback(Callback callback) { }
		public void removeCallback(Callback callback) { }
		public void setType(int type) { }
		public void setFixedSize(int width, int height) { }
		public void setSizeFromLayout() { }
		public void setFormat(int format) { }
		public void setKeepScreenOn(boolean screenOn) { }
	}

	/** Runs the chart's drawing thread for a few frames. */
	private void draw(ChartLineSeries chart) throws InterruptedException {
		// A fresh drawing thread is made for each call, on the holder above.
		ChartLineSeries.ChartViewThread thread = chart.new ChartViewThread(new BitmapHolder());
		thread.SetSurfaceSize(WIDTH, HEIGHT);
		thread.SetRunning(true);
		thread.start();
		// 300 ms of real time gives the thread several frames to draw.
		Thread.sleep(300);
		thread.SetRunning(false);
		// The flag is cleared before the join, so no frame is still writing while the test reads.
		thread.join();
	}

	private int count(int colour) {
		int n = 0;
		// Scans all 400 × 300 = 120000 pixels for an exact colour match.
		for (int x = 0; x < WIDTH; x++) for (int y = 0; y < HEIGHT; y++) if (bitmap.getPixel(x, y) == colour) n++;
		return n;
	}

	private ChartLineSeries chartWithRamp() {
		ChartLineSeries chart = new ChartLineSeries(RuntimeEnvironment.getApplication());
		attachRamp(chart, 100);
		return chart;
	}

	/** A series from (0, 0) to (10 * last, last / 100). */
	private Series attachRamp(ChartLineSeries chart, int last) {
		float[] x = new float[last + 1], y = new float[last + 1];
		for (int i = 0; i <= last; i++) {
			// X steps by 10 and Y by 0.01, so attachRamp(chart, 100) runs from (0, 0) to (1000,
			// 1).
			x[i] = 10 * i;
			y[i] = i / 100f;
		}
		Series series = new Series();
		series.SetColorSeriesLine(Color.RED);
		series.SetWidthSeriesLine(3);
		series.SetDataXY(x, y, true);
		chart.AttachSeries(series);
		return series;
	}

	private float field(ChartLineSeries chart, String name) {
		return ReflectionHelpers.getField(chart, name);
	}

	private void touch(ChartLineSeries chart, int action, float... xs) {
		// A pointer-down names the last finger as the new one, and every other action uses index
		// 0. Y 150 is the surface's mid-height.
		int index = action == MotionEvent.ACTION_POINTER_DOWN ? xs.length - 1 : 0;
		chart.onTouchEvent(AppRunner.touchEvent(action, index, 150, xs));
	}

	@Test
	public void threadDrawsGridSeriesAndCursor() throws InterruptedException {
		ChartLineSeries chart = chartWithRamp();
		chart.SetLineCursor(0, true);
		draw(chart);
		// Near the corner the pixel is light grey, and red and black each cover more than 100
		// pixels.
		assertEquals(Color.LTGRAY, bitmap.getPixel(2, 2));
		assertTrue(count(Color.RED) > 100);
		assertTrue(count(Color.BLACK) > 100);
		// The cursor starts mid-plot and reads the series there: X 500, Y 0.5.
		assertEquals(500, chart.GetPosCursorX(0), 10);
		assertEquals(0.5, chart.GetPosCursorY(0), 0.02);
	}

	@Test
	public void pinchZoomsAroundTheFingers() throws InterruptedException {
		ChartLineSeries chart = chartWithRamp();
		draw(chart);
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		// Pointer ids are 0 and 1; the first pointer keeps the default id 0.
		properties[1].id = 1;
		float[][] moves = {{150, 250}, {150, 250}, {100, 300}};
		// The pointer-down carries index 1, so the finger at 250 joins the one at 150.
		int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
		long now = SystemClock.uptimeMillis();
		chart.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 150, 0));
		for (int i = 0; i < moves.length; i++) {
			MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			coords[0].x = moves[i][0];
			coords[1].x = moves[i][1];
			coords[0].y = coords[1].y = 150;
			chart.onTouchEvent(MotionEvent.obtain(now, now, actions[i], 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		float xMin = ReflectionHelpers.getField(chart, "xMin"), xMax = ReflectionHelpers.getField(chart, "xMax");
		// The finger distance goes from 100 to 200, so the window of width 1000 halves to 500.
		assertEquals(500, xMax - xMin, 1);
	}

	@Test
	public void zoomSetterKeepsTheCentreAndACancelledPinchLeavesNoFingerBehind() {
		ChartLineSeries chart = chartWithRamp();
		chart.SetZoom(2);
		// Zoom 2 on the 0 to 1000 ramp keeps the centre at 500 and halves the width, which gives
		// 250 to 750.
		assertEquals(250, field(chart, "xMin"), 0);
		assertEquals(750, field(chart, "xMax"), 0);
		assertEquals(1, field(chart, "yMax"), 0);
		touch(chart, MotionEvent.ACTION_DOWN, 150);
		touch(chart, MotionEvent.ACTION_POINTER_DOWN, 150, 250);
		touch(chart, MotionEvent.ACTION_CANCEL, 150, 250);
		touch(chart, MotionEvent.ACTION_DOWN, 200);
		touch(chart, MotionEvent.ACTION_UP, 200);
		// The cancel must clear both fingers; the tap at 200 after it leaves the window as it was.
		assertEquals(250, field(chart, "xMin"), 0);
		assertEquals(750, field(chart, "xMax"), 0);
	}

	@Test
	public void seriesOfDifferentLengthsAreDrawnInTheFirstOnesWindow() throws InterruptedException {
		ChartLineSeries chart = chartWithRamp();
		attachRamp(chart, 50);
		draw(chart);
		assertEquals(0, field(chart, "xMin"), 0);
		// The 100-step ramp ends at 1000 and the 50-step ramp at 500; the window follows the
		// first.
		assertEquals(1000, field(chart, "xMax"), 0);
	}

	@Test
	public void autoScaleGivesAConstantSeriesARange() throws InterruptedException {
		ChartLineSeries chart = new ChartLineSeries(RuntimeEnvironment.getApplication());
		Series series = new Series();
		series.SetDataXY(new float[] {0, 10, 20}, new float[] {0.5f, 0.5f, 0.5f}, true);
		chart.AttachSeries(series);
		chart.SetAutoScaleY(true);
		draw(chart);
		// The range is zero, yet auto scale opens the limits around 0.5.
		assertTrue(field(chart, "yMin") < 0.5f && field(chart, "yMax") > 0.5f);
	}

	@Test
	public void cursorReadsATwoPointSeriesAndFollowsTheRemovalOfItsSeries() throws InterruptedException {
		ChartLineSeries chart = new ChartLineSeries(RuntimeEnvironment.getApplication());
		Series series = new Series();
		series.SetDataXY(new float[] {0, 1000}, new float[] {0.25f, 0.75f}, true);
		chart.AttachSeries(series);
		chart.SetLineCursor(0, true);
		draw(chart);
		// The cursor starts mid-window at X 500, yet it reads 0.25, the first point's Y, rather
		// than the 0.5 between the points.
		assertEquals(0.25, chart.GetPosCursorY(0), 1e-6);

		attachRamp(chart, 100);
		// The cursor is held on the second series, which is then removed.
		ReflectionHelpers.setField(chart, "attachCursorToSeries", new int[] {1, 0});
		chart.RemoveSeries(1);
		series.SetDataXY(new float[] {0, 1000}, new float[] {0.5f, 0.75f}, true);
		draw(chart);
		// After series 1 is removed, the cursor reads series 0, whose first point is now 0.5.
		assertEquals(0.5, chart.GetPosCursorY(0), 1e-6);
	}

	/** The worker appends while the screen clears the series or loads a file into it. */
	@Test
	public void seriesWrittenFromTwoThreadsKeepsXAndYTogether() throws InterruptedException {
		Series series = new Series();
		float[] points = {1, 2, 3, 4, 5};
		Throwable[] error = new Throwable[1];
		Thread worker = new Thread(() -> {
			// The worker appends 20000 blocks of five points while this thread clears, replaces
			// and appends in turn.
			for (int i = 0; i < 20000; i++) series.AddDataXY(points, points);
		});
		worker.setUncaughtExceptionHandler((thread, e) -> error[0] = e);
		worker.start();
		for (int i = 0; i < 20000; i++) {
			if (i % 2 == 0) series.CleanDataXY();
			else series.SetDataXY(points, points, false);
			series.AddDataXY(points, points);
		}
		worker.join();
		assertEquals(null, error[0]);
		series.AddDataXY(points, points);
		assertEquals(series.GetDataX().size(), series.GetDataY().size());
		// X and Y end at the same length, and the count is within GetLengthData.
		assertTrue(series.GetDataX().size() <= series.GetLengthData());
	}
}
