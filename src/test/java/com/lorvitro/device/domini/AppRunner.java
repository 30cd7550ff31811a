/*
 * Drives the app the way a user would. start builds ChartLineActivity and keeps it for the helpers
 * that tap its button grid, drawer and list dialogs; each tap is followed by idling the main
 * looper so that the work it posted runs before the next check. runFor gives the worker thread
 * real time while the looper clock moves by the same steps. Every opened screen is recorded so
 * that close can tear them all down, and start must come before any view helper.
 */
package com.lorvitro.device.domini;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvitro.device.domini.ui.chart.ChartLineSeriesView;
import com.lorvitro.device.domini.ui.chart.Series;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app the way a user does: ChartLineActivity from the manifest's launcher intent, taps
 * on its views, and the main looper advanced in frame-sized steps while the worker runs.
 */
public class AppRunner {

	/**
	 * Holds every controller from open, including the launch one, so close reaches each screen a
	 * test opened.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();
	/**
	 * Only start sets this field, and button, drawerItem and chart read views from it, so they
	 * throw if called before start.
	 */
	private ChartLineActivity activity;

	public ChartLineActivity start() {
		// The launcher intent from the manifest gives the activity the same action and categories
		// that a home-screen launch would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorvitro.device.domini");
		activity = open(ChartLineActivity.class, launch);
		return activity;
	}

	/** Stores a preference as the settings screen does, before the screen that reads it starts. */
	public void setting(String key, Object value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// commit writes synchronously, so the value is stored before the screen that reads it
		// starts. Any value that is not a Boolean is cast to String, so other types throw
		// ClassCastException.
		if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value).commit();
		else editor.putString(key, (String) value).commit();
	}

	public <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start and resume and makes it visible, so its
		// views are laid out on return.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	public void close() {
		for (ActivityController<?> controller : controllers) {
			if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
		}
		controllers.clear();
	}

	/** Lets real time pass for the worker thread while the main looper draws frame by frame. */
	public void runFor(long millis) {
		// Steps of 16 ms round up: runFor(100) runs seven steps, which is 112 ms.
		for (long t = 0; t < millis; t += 16) {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Moves the main looper's clock forward by the step just slept and runs whatever falls
			// due in it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	public View button(int position) {
		RecyclerView grid = activity.findViewById(R.id.buttonsGrid);
		// getChildAt counts laid-out children, which match adapter positions only while every
		// button is on screen.
		return grid.getChildAt(position).findViewById(R.id.grid_item_container);
	}

	public void clickButton(int position) {
		button(position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void longClickButton(int position) {
		button(position).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public String buttonLabel(int position) {
		return ((TextView) button(position).findViewById(R.id.tvName)).getText().toString();
	}

	public void drawerItem(int id) {
		NavigationView navigationView = activity.findViewById(R.id.nav_view);
		navigationView.getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The entries of the list dialog that the screen shows last. */
	public int dialogEntries() {
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount();
	}

	/** Picks entry which in the list dialog that the screen shows last. */
	public void chooseInDialog(int which) {
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		list.performItemClick(null, which, which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch event; xs holds the X of every finger down, all at height y. */
	public static MotionEvent touchEvent(int action, int index, float y, float... xs) {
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
		// The pointer index is packed into the action's upper bits, and pointer ids run from 0 to
		// n-1 in xs order. For touchEvent(ACTION_POINTER_DOWN, 1, y, a, b), the finger at b is the
		// one going down.
		return MotionEvent.obtain(now, now, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	public ChartLineSeriesView chart() {
		return activity.findViewById(R.id.chartLineSeries);
	}

	public Series series(int index) {
		// Reads the chart's private list seriesData by reflection, so renaming that field breaks
		// these helpers.
		List<Series> series = ReflectionHelpers.getField(chart(), "seriesData");
		return series.get(index);
	}

	public int points(int index) {
		return series(index).GetDataX().size();
	}

	public String textOf(Activity screen) {
		StringBuilder text = new StringBuilder();
		collectText(screen.getWindow().getDecorView(), text);
		return text.toString();
	}

	private void collectText(View view, StringBuilder text) {
		// Walks the view tree depth first and adds each TextView's text plus a newline, so a test
		// can search all visible text at once.
		if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
