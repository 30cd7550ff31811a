/*
 * Robolectric tests of file handling around ChartLineActivity, with external storage reported as
 * mounted. A short recording is written under DOminiFiles as tab-separated lines, and the File
 * drawer item loads it back into a single series. FileManager reading must leave the process's
 * descriptor count unchanged. An empty folder gives a toast, and a refused storage permission
 * shows a snackbar whose action asks again.
 */
package com.lorvitro.device.domini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuffColorFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lorvitro.device.domini.file.FileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** Recording to the file named in the settings, and the File item that loads it back. */
@RunWith(RobolectricTestRunner.class)
public class RecordFileTest {

	private final AppRunner app = new AppRunner();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * Recording state shows as this tint on button 1's icon: midred while armed and 0 after the
	 * second long click.
	 */
	private int rateButtonColour() {
		ImageView icon = app.button(1).findViewById(R.id.ivImage);
		return ((PorterDuffColorFilter) icon.getColorFilter()).getColor();
	}

	@Test
	public void recordingIsWrittenToTheSettingsFileAndLoadsBackIntoTheChart() throws IOException {
		ChartLineActivity activity = app.start();
		// A long click on button 1 arms recording; button 0 starts the capture, then stops it
		// after a run; a second long click disarms recording.
		app.longClickButton(1);
		assertEquals(activity.getColor(R.color.midred), rateButtonColour());
		app.clickButton(0);
		app.runFor(300);
		app.clickButton(0);
		app.longClickButton(1);
		assertEquals(0, rateButtonColour());

		File file = new File(Environment.getExternalStorageDirectory(), "DOminiFiles/measure");
		List<String> lines = Files.readAllLines(file.toPath());
		assertTrue(lines.size() >= 10);
		assertEquals(2, lines.get(0).split("\t").length);

		app.drawerItem(R.id.nav_file_manage);
		// With only that file in the folder, the load dialog lists exactly one entry.
		assertEquals(1, app.dialogEntries());
		app.chooseInDialog(0);
		assertEquals(1, app.chart().GetNumbersSeries());
		assertEquals(lines.size(), app.points(0));
		assertEquals(Float.parseFloat(lines.get(3).split("\t")[1]), app.series(0).GetDataY().get(3), 0f);
	}

	/**
	 * Counts this process's open descriptors through /proc/self/fd, which exists on Linux.
	 */
	private int openFiles() {
		return new File("/proc/self/fd").list().length;
	}

	@Test
	public void loadingAFileLeavesItClosed() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "DOminiFiles");
		dir.mkdirs();
		Files.write(new File(dir, "sine").toPath(), "0.0\t1.0\t\n0.1\t2.0\t\n".getBytes());
		FileManager files = new FileManager("DOminiFiles");
		int open = openFiles();
		float[][] data = files.readFileSD("sine");
		assertEquals(2.0f, data[1][1], 0f);
		// An unchanged count shows readFileSD closed what it opened.
		assertEquals(open, openFiles());
	}

	@Test
	public void emptyFolderGivesNoFileToast() {
		app.start();
		app.drawerItem(R.id.nav_file_manage);
		assertEquals("No files to load", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedStoragePermissionShowsTheRationaleWhoseOkAsksAgain() {
		ChartLineActivity activity = app.start();
		// Request code 1 with a denied WRITE_EXTERNAL_STORAGE result drives the refusal path
		// without a real prompt.
		activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.textOf(activity).contains("The storage permission is needed"));
		// The snackbar's action view; tapping it must issue a fresh request for the same
		// permission.
		View ok = activity.findViewById(com.google.android.material.R.id.snackbar_action);
		ok.performClick();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}
}
