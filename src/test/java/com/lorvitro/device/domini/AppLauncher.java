package com.lorvitro.device.domini;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorvitro.device.domini.box.BoxConnectionShadow;
import com.lorvitro.device.domini.box.UsbBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app with Robolectric as its host on a phone-sized screen, presses Play, lets it run
 * for a few seconds and saves the window as target/screen.png. With -Dbox=true the stand-in
 * measuring box is plugged in first. Not part of the test run: the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BoxConnectionShadow.class, qualifiers = "w411dp-h891dp-xxhdpi")
public class AppLauncher {

	@Test
	public void run() throws IOException {
		AppRunner app = new AppRunner();
		if (Boolean.getBoolean("box")) UsbBox.attach(RuntimeEnvironment.getApplication(), true);
		ChartLineActivity activity = app.start();
		app.clickButton(0);
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		for (int frame = 0; frame < 3000 / 16; frame++) {
			app.runFor(16);
			window.draw(new Canvas(bitmap)); // the display's part: the chart moves its window as it draws
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		StringBuilder buttons = new StringBuilder();
		for (int i = 0; i < 5; i++) buttons.append(" [").append(app.buttonLabel(i)).append(']');
		System.out.println("Title:  " + activity.getTitle());
		System.out.println("Toast:  " + ShadowToast.getTextOfLatestToast());
		System.out.println("Buttons:" + buttons);
		for (int i = 0; i < app.chart().GetNumbersSeries(); i++) {
			System.out.println("Series " + i + ": " + app.points(i) + " points");
		}
		System.out.println("Window saved as target/screen.png");
		app.close();
	}
}
