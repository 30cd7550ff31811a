package com.lorvitro.device.domini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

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
	public void settingsGiveFullScreenAndOrientationAndLandscapeGetsOneButtonColumn() {
		app.setting("preference_screen_full", true);
		app.setting("orientation", "2");
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		ChartLineActivity activity = app.start();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.LinearLayoutChartHome)).getOrientation());
		RecyclerView grid = activity.findViewById(R.id.buttonsGrid);
		assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
	}

	@Test
	public void portraitGetsARowOfFiveButtons() {
		ChartLineActivity activity = app.start();
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) activity.findViewById(R.id.LinearLayoutChartHome)).getOrientation());
		RecyclerView grid = activity.findViewById(R.id.buttonsGrid);
		assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(4).getTop());
	}

	@Test
	public void playFillsTheGeneratedSignalAndStopEndsTheWorker() {
		app.start();
		app.clickButton(0);
		app.runFor(500);
		assertEquals("Stop", app.buttonLabel(0));
		assertEquals(1, app.chart().GetNumbersSeries());
		assertTrue(app.points(0) > 50);
		app.clickButton(0);
		assertEquals("Play", app.buttonLabel(0));
		int points = app.points(0);
		app.runFor(300);
		assertEquals(points, app.points(0));
	}

	@Test
	public void helpAndAboutOpenFromTheDrawerWithTheirTexts() {
		ChartLineActivity activity = app.start();
		app.drawerItem(R.id.nav_help);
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
