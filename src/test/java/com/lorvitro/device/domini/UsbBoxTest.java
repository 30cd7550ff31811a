/*
 * Robolectric tests of the USB path, with UsbDeviceConnection shadowed by BoxConnectionShadow,
 * which records each packet sent and answers reads from the last command. UsbBox.attach registers
 * a device with or without permission, and the runner starts the app and presses its buttons and
 * dialogs. The tests compare the plotted series with the shadow's volts and level signals, or
 * inspect the packets sent. They cover connecting at start and on attach, retried reads,
 * permission grants, detaching, closing, foreign devices, single mode, the logic analyser and PWM.
 */
package com.lorvitro.device.domini;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.lorvitro.device.domini.box.BoxConnectionShadow;
import com.lorvitro.device.domini.box.UsbBox;
import com.lorvitro.device.domini.ui.chart.Series;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoxConnectionShadow.class)
public class UsbBoxTest {

	private final AppRunner app = new AppRunner();
	private final Context context = RuntimeEnvironment.getApplication();

	/** Robolectric runs no resetter of a shadow named in @Config: each test starts the box afresh. */
	@Before
	public void setUp() {
		// Static state shared by all tests, such as the packet list, the pending answer and its
		// read position, the timeout count and the closed flag, would otherwise carry over.
		BoxConnectionShadow.reset();
	}

	@After
	public void tearDown() {
		app.close();
	}

	private String lastToast() {
		return ShadowToast.getTextOfLatestToast().toString();
	}

	/**
	 * Adds the device and a granted permission to the broadcast, then idles so the app's receiver
	 * runs.
	 */
	private void broadcast(String action, UsbDevice device) {
		context.sendBroadcast(new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device)
				.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every plotted point equals the box's signal at its time, in volts, within ADC steps. */
	private void assertPlotsVolts(int seriesIndex, int channel, double amplitude) {
		Series series = app.series(seriesIndex);
		List<Float> x = series.GetDataX(), y = series.GetDataY();
		// More than 1000 points shows the capture was not cut short.
		assertTrue(x.size() > 1000);
		double max = -10;
		for (int j = 0; j < x.size(); j++) {
			// Only the first 500 points are checked against time; one ADC code is 3.3/1023 V times
			// a gain near 3.26, about 0.0105 V, so 0.03 allows roughly three codes.
			if (j < 500) assertEquals(BoxConnectionShadow.volts(channel, x.get(j)), y.get(j), 0.03);
			max = Math.max(max, Math.abs(y.get(j)));
		}
		// The largest magnitude over all points must equal the sine's amplitude, showing volts
		// rather than raw codes.
		assertEquals(amplitude, max, 0.03);
	}

	private byte[] lastPacket() {
		List<byte[]> received = BoxConnectionShadow.received();
		return received.get(received.size() - 1);
	}

	@Test
	public void boxFoundAtStartPlotsOneChannelInVolts() {
		// true means permission is already granted, so the app can connect at start.
		UsbBox.attach(context, true);
		app.start();
		assertEquals("USB device connected", lastToast());
		app.clickButton(0);
		app.runFor(400);
		assertPlotsVolts(0, 0, 2.0);
	}

	@Test
	public void readsThatTimeOutAreTriedAgain() {
		UsbBox.attach(context, true);
		app.start();
		// The next two reads each sleep 20 ms and return -1; a complete plot shows the app reads
		// again.
		BoxConnectionShadow.timeOut(2);
		app.clickButton(0);
		app.runFor(400);
		assertPlotsVolts(0, 0, 2.0);
	}

	@Test
	public void boxPlotsTwoChannelsInVolts() {
		// Enabling channel B before start gives a second series with the 1 V, 500 Hz sine.
		app.setting("canal_switch_2", true);
		UsbBox.attach(context, true);
		app.start();
		app.clickButton(0);
		app.runFor(400);
		assertPlotsVolts(0, 0, 2.0);
		assertPlotsVolts(1, 1, 1.0);
	}

	@Test
	public void withoutPermissionTheGrantBroadcastConnects() throws PendingIntent.CanceledException {
		// Without permission the app must send nothing until the grant arrives.
		UsbDevice device = UsbBox.attach(context, false);
		app.start();
		assertTrue(BoxConnectionShadow.received().isEmpty());
		// FLAG_NO_CREATE fetches the PendingIntent the app created for this action instead of
		// making a new one.
		PendingIntent asked = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), PendingIntent.FLAG_NO_CREATE);
		context.getSystemService(UsbManager.class).grantPermission(device);
		// Firing it with the granted extras plays the system's reply, and the grant above lets the
		// device be opened.
		asked.send(context, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("USB device connected", lastToast());
		// 0x30 is the command the shadow answers with the info packet carrying hardware revision
		// 1, and it must come first.
		assertEquals(0x30, BoxConnectionShadow.received().get(0)[0]);
	}

	@Test
	public void boxAttachedWhileRunningConnectsAndDetachingFinishes() {
		ChartLineActivity activity = app.start();
		UsbDevice device = UsbBox.attach(context, true);
		broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, device);
		assertEquals("USB device connected", lastToast());
		broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, device);
		assertEquals("USB device disconnected", lastToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closingTheScreenReleasesTheBox() {
		UsbBox.attach(context, true);
		app.start();
		assertFalse(BoxConnectionShadow.closed());
		app.close();
		assertTrue(BoxConnectionShadow.closed());
	}

	/** The box has no answer yet when the screen closes: the worker ends before the screen is gone. */
	@Test
	public void closingTheScreenDuringACaptureEndsTheWorkerCleanly() throws InterruptedException {
		app.setting("osc_mode_list", "0");
		UsbBox.attach(context, true);
		app.start();
		// Reads now time out for far longer than the test runs, so the capture worker is still
		// waiting when the screen closes.
		BoxConnectionShadow.timeOut(100000);
		app.clickButton(0);
		app.runFor(100);
		List<Throwable> errors = new ArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions that escape any thread, the worker included, are collected instead of
		// surfacing; the previous handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> errors.add(error));
		try {
			app.close();
			// Gives the worker time to end before the checks.
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(new ArrayList<Throwable>(), errors);
		assertTrue(BoxConnectionShadow.closed());
	}

	@Test
	public void anotherDeviceAttachedKeepsTheBoxAndItsPwm() {
		UsbBox.attach(context, true);
		ChartLineActivity activity = app.start();
		// Button 3, entry 3, switches PWM on; then a device with the box's vendor id but product
		// 0x1234 is attached.
		app.clickButton(3);
		app.chooseInDialog(3);
		broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbBox.attach(context, UsbBox.VENDOR_ID, 0x1234, true));
		// Cleared so that the last packet comes only from the settings return.
		BoxConnectionShadow.received().clear();
		// The return from settings resends the PWM packet 0x08 to the original box, so the second
		// device did not replace it.
		activity.onActivityResult(ChartLineActivity.REQUEST_SETTINGS, Activity.RESULT_OK, null);
		assertEquals(0x08, lastPacket()[0]);
		app.clickButton(0);
		app.runFor(400);
		assertPlotsVolts(0, 0, 2.0);
	}

	@Test
	public void foreignDeviceIsRefused() {
		UsbBox.attach(context, UsbBox.VENDOR_ID, 0x1234, true);
		app.start();
		assertEquals("This USB device is not supported", lastToast());
	}

	@Test
	public void singleModeStopsAfterOneBuffer() {
		app.setting("osc_mode_list", "0");
		UsbBox.attach(context, true);
		app.start();
		app.clickButton(0);
		app.runFor(400);
		// After one buffer the button reads Play again, the last packet is 64 zero bytes, and
		// exactly one capture command, second byte 0x12, was sent.
		assertEquals("Play", app.buttonLabel(0));
		assertArrayEquals(new byte[64], lastPacket());
		long captures = BoxConnectionShadow.received().stream().filter(p -> p[1] == 0x12).count();
		assertEquals(1, captures);
	}

	@Test
	public void logicAnalyserDecodesFourLines() {
		UsbBox.attach(context, true);
		app.start();
		// Button 3, entry 2, selects the logic analyser, and its four lines give four series.
		app.clickButton(3);
		app.chooseInDialog(2);
		app.clickButton(0);
		app.runFor(400);
		assertEquals(4, app.chart().GetNumbersSeries());
		for (int line = 0; line < 4; line++) {
			// The default rate, 1 MSa, gives one sample every microsecond.
			List<Float> x = app.series(line).GetDataX(), y = app.series(line).GetDataY();
			assertTrue(x.size() > 1000);
			// The shadow places sample j at (j + 1) * 0.001 ms, so the last x is about the count
			// times 0.001.
			assertEquals(x.size() * 0.001, x.get(x.size() - 1), 0.01);
			for (int j = 0; j < x.size(); j++) {
				double level = BoxConnectionShadow.level(line, (j + 1) * 0.001);
				// Line n is drawn from 0.2 + 2n when low to 1.8 + 2n when high, so the lines stack
				// 2 units apart.
				assertEquals(1.6 * level + 0.2 + 2 * line, y.get(j), 1e-4);
			}
		}
	}

	@Test
	public void pwmOnAndOffSendThePwmPacket() {
		UsbBox.attach(context, true);
		app.start();
		app.clickButton(3);
		app.chooseInDialog(3);
		// 1000 Hz: range 1, divider 1250000 / 1000 = 1250 (0x04E2), duty 50 %.
		assertArrayEquals(new byte[] {0x08, 0x01, 0x01, (byte) 0xE2, 0x04, 50, 0}, Arrays.copyOf(lastPacket(), 7));
		// Choosing entry 3 again turns PWM off: only the second byte changes, from 0x01 to 0x02.
		app.clickButton(3);
		app.chooseInDialog(3);
		assertArrayEquals(new byte[] {0x08, 0x02, 0x01, (byte) 0xE2, 0x04, 50, 0}, Arrays.copyOf(lastPacket(), 7));
	}
}
