/*
 * Checks the main screen's own setup and controls: the button grid and drawer it builds, how
 * stored preferences shape its window and layout, and how Play, Stop and drawer items start and
 * end the capture worker. Screens are driven through AppRunner and all of them are closed after
 * each test.
 */
package com.lorvitro.device.domini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Menu;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvitro.device.domini.ui.lists.ListItemChild;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChartLineActivityTest {

	private final AppRunner app = new AppRunner();

	@After
	public void tearDown() {
		app.close();
	}

	@Test
	public void startShowsFiveButtonsAndTheDrawer() {
		ChartLineActivity activity = app.start();
		RecyclerView grid = activity.findViewById(R.id.buttonsGrid);
		assertEquals(5, grid.getChildCount());
		String[] labels = {"Play", "500 kSa", "X", "OSC", "Set"};
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], app.buttonLabel(i));
		}
		Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
		assertEquals(6, drawer.size());
		assertEquals("Mode", drawer.getItem(0).getTitle().toString());
		assertEquals("Exit", drawer.getItem(5).getTitle().toString());
	}

	@Test
	public void buttonAddedAtTheEndIsReportedAsInsertedAndATapWhileTheGridIsRebuiltIsIgnored() {
		ChartLineActivity activity = app.start();
		RecyclerView grid = activity.findViewById(R.id.buttonsGrid);
		// A one-element array lets the anonymous observer hand its result back.
		int[] inserted = {-1};
		grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				inserted[0] = positionStart;
			}
		});
		// Position 5 is one past the five buttons, so the update appends, and the adapter reports
		// an insert there rather than a change.
		activity.updateButtonItem(new ListItemChild("Six", "", R.drawable.ic_play_arrow_black), 5);
		assertEquals(5, inserted[0]);

		ArrayList<ListItemChild> buttons = new ArrayList<>();
		buttons.add(new ListItemChild("Play", "", R.drawable.ic_play_arrow_black));
		activity.updateButtonList(buttons);
		// This tap comes before the looper is idled after the list change. 100 ms later there are
		// still no points, so no capture started.
		app.button(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getChildCount());
		app.runFor(100);
		assertEquals(0, app.points(0));
	}

	@Test
	public void settingsGiveFullScreenAndOrientationAndLandscapeGetsOneButtonColumn() {
		app.setting("preference_screen_full", true);
		// With the value 2 stored, the screen requests landscape.
		app.setting("orientation", "2");
		// The display is rotated before start, so the screen builds its landscape layout.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		ChartLineActivity activity = app.start();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.LinearLayoutChartHome)).getOrientation());
		RecyclerView grid = activity.findViewById(R.id.buttonsGrid);
		// Landscape places the chart beside a grid of one column.
		assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
	}

	@Test
	public void portraitGetsARowOfFiveButtons() {
		ChartLineActivity activity = app.start();
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) activity.findViewById(R.id.LinearLayoutChartHome)).getOrientation());
		RecyclerView grid = activity.findViewById(R.id.buttonsGrid);
		assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		// Equal tops for the first and fifth buttons show that all five sit in one row.
		assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(4).getTop());
	}

	@Test
	public void playFillsTheGeneratedSignalAndStopEndsTheWorker() {
		app.start();
		app.clickButton(0);
		app.runFor(500);
		assertEquals("Stop", app.buttonLabel(0));
		assertEquals(1, app.chart().GetNumbersSeries());
		// More than 50 points after 500 ms shows the worker is filling the chart.
		assertTrue(app.points(0) > 50);
		app.clickButton(0);
		assertEquals("Play", app.buttonLabel(0));
		int points = app.points(0);
		app.runFor(300);
		// The count stays the same for 300 ms after Stop, so the worker no longer appends.
		assertEquals(points, app.points(0));
	}

	@Test
	public void aDrawerItemStopsTheCaptureAndPlayStartsASingleWorker() {
		app.start();
		app.clickButton(0);
		app.runFor(200);
		// Opening help stops the capture and turns the button back to Play.
		app.drawerItem(R.id.nav_help);
		assertEquals("Play", app.buttonLabel(0));
		app.clickButton(0);
		app.runFor(300);
		List<Float> x = app.series(0).GetDataX();
		assertTrue(x.size() > 20);
		// The test takes strictly rising X values as its sign that only one worker writes after
		// the second Play.
		for (int i = 1; i < x.size(); i++) assertTrue(x.get(i) > x.get(i - 1));
	}

	@Test
	public void withBothChannelsOffPlayAndStopStillWork() {
		// With channel 1 switched off, the chart starts with no series, as the assert checks.
		app.setting("canal_switch_1", false);
		app.start();
		assertEquals(0, app.chart().GetNumbersSeries());
		app.clickButton(0);
		app.runFor(100);
		app.clickButton(0);
		// Play and Stop still toggle the label with nothing to plot.
		assertEquals("Play", app.buttonLabel(0));
	}

	@Test
	public void helpAndAboutOpenFromTheDrawerWithTheirTexts() {
		ChartLineActivity activity = app.start();
		app.drawerItem(R.id.nav_help);
		// The drawer starts Help by intent; Robolectric records the intent without launching it,
		// so open runs it to read the text.
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertTrue(app.textOf(app.open(HelpActivity.class, help)).contains("Play starts and stops the capture"));

		app.drawerItem(R.id.nav_about);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		String text = ((TextView) app.open(AboutActivity.class, about).findViewById(R.id.textViewAboutInfo)).getText().toString();
		assertTrue(text.contains("USB measuring box") && text.contains("Version 1.0"));
	}
}
