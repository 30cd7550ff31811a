/*
 * Stand-in for the USB measuring box, which these machines lack: a Robolectric shadow of
 * UsbDeviceConnection that answers ConnectionUSB's bulk transfers as the box does. It keeps every
 * packet it is sent and computes each answer from the last command: the info reply, or a capture
 * of its known test signal in the box's packet layout. A read hands over at most 16 KiB of the
 * answer, as Android's USB file system does, so a long capture takes several reads. Not part of
 * the app.
 */
package com.lorvitro.device.domini.box;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Implements(UsbDeviceConnection.class)
public class BoxConnectionShadow {

	/** Sample rates picked by the command's speed byte: analog, then logic. */
	public static final int[] ANALOG_RATE_HZ = {1000000, 500000, 250000, 100000, 50000, 25000, 10000, 5000};
	public static final int[] LOGIC_RATE_HZ = {12000000, 5700000, 4400000, 2600000, 1000000, 500000, 250000, 100000, 50000, 25000, 10000, 5000};
	/** Hardware revision 1 input stage: divider R1, R2, R3, the 3.3 V shift, a 10-bit ADC at 3.3 V. */
	private static final double R1 = 680000, R2 = 430000, R3 = 1000000, SHIFT = 3.3, ADC_VOLT = 3.3 / 1023;
	private static final double GAIN = 1 + R1 / R2 + R1 / R3;
	/** Bits of the logic lines D1..D4 in a sample. */
	private static final int[] LINE_BITS = {0x80, 0x20, 0x02, 0x01};
	private static final int HARD_REV = 1;
	private static final int MAX_READ = 16384;

	private static final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
	private static byte[] lastCommand = new byte[64];
	private static byte[] answer = new byte[0];
	private static int answered;
	private static volatile int timeouts;
	private static volatile boolean closed;

	@Resetter
	public static void reset() {
		received.clear();
		lastCommand = new byte[64];
		answer = new byte[0];
		answered = 0;
		timeouts = 0;
		closed = false;
	}

	/** The next n reads time out, as they do while the box has no answer ready. */
	public static void timeOut(int n) {
		timeouts = n;
	}

	/** Whether the app has closed its connection to the box. */
	public static boolean closed() {
		return closed;
	}

	/** Every packet the box was sent, in order. */
	public static List<byte[]> received() {
		return received;
	}

	/** The test signal at an analog input: A a 1 kHz sine of 2 V, B a 500 Hz sine of 1 V. */
	public static double volts(int channel, double ms) {
		return channel == 0 ? 2.0 * Math.sin(2 * Math.PI * ms) : Math.sin(Math.PI * ms);
	}

	/** The test signal on logic line D(line + 1): a square wave of period 0.1 ms << line. */
	public static int level(int line, double ms) {
		double period = 0.1 * (1 << line);
		return (ms % period) < period / 2 ? 1 : 0;
	}

	@Implementation
	protected boolean claimInterface(UsbInterface usbInterface, boolean force) {
		return true;
	}

	@Implementation
	protected boolean releaseInterface(UsbInterface usbInterface) {
		return true;
	}

	@Implementation
	protected void close() {
		closed = true;
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		return bulkTransfer(endpoint, buffer, 0, length, timeout);
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
		if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
			lastCommand = Arrays.copyOfRange(buffer, offset, offset + length);
			received.add(lastCommand);
			answer = answer(lastCommand);
			answered = 0;
			return length;
		}
		if (timeouts > 0) {
			timeouts--;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return -1;
		}
		int size = Math.min(Math.min(length, MAX_READ), answer.length - answered);
		System.arraycopy(answer, answered, buffer, offset, size);
		answered += size;
		return size;
	}

	private static byte[] answer(byte[] command) {
		if (command[0] == 0x30) {
			byte[] info = new byte[64];
			info[8] = HARD_REV;
			return info;
		}
		int numPack = (command[5] & 0xFF) | (command[6] & 0xFF) << 8;
		byte[] packets = new byte[numPack * 64];
		if (command[1] == 0x12) captureAnalog(command, numPack, packets);
		else if (command[1] == 0x13) captureLogic(command, numPack, packets);
		return packets;
	}

	/**
	 * 24 16-bit samples a packet, interleaved by enabled channel; sample k of a channel is taken
	 * at (k + 1) steps. Bytes 60..63 hold the time word that gives the step.
	 */
	private static void captureAnalog(byte[] command, int numPack, byte[] packets) {
		int channels = command[2] & 0x03;
		int count = Integer.bitCount(channels);
		int perPack = 24 / count;
		double step = 1000.0 * count / ANALOG_RATE_HZ[command[11]];
		double shift = command[13] == 0 ? 0 : SHIFT;
		int word = (int) Math.round((step - 8.3262E-6 * count) * perPack * 40000);
		for (int pack = 0; pack < numPack; pack++) {
			int slot = 0;
			for (int i = 0; i < perPack; i++) {
				double ms = (pack * perPack + i + 1) * step;
				for (int channel = 0; channel < 2; channel++) {
					if ((channels & (1 << channel)) == 0) continue;
					long code = Math.max(0, Math.min(1023, Math.round((volts(channel, ms) + shift * R1 / R2) / GAIN / ADC_VOLT)));
					int at = pack * 64 + slot++ * 2;
					packets[at] = (byte) code;
					packets[at + 1] = (byte) (code >> 8);
				}
			}
			putWord(packets, pack * 64 + 60, word);
		}
	}

	/** 48 one-byte samples a packet, or 24 16-bit ones at speed 0; bits 7, 5, 1, 0 are D1..D4. */
	private static void captureLogic(byte[] command, int numPack, byte[] packets) {
		int lines = (command[2] & 0xF0) >> 4;
		int speed = command[11];
		int perPack = speed == 0 ? 24 : 48;
		double step = 1000.0 / LOGIC_RATE_HZ[speed];
		for (int pack = 0; pack < numPack; pack++) {
			for (int i = 0; i < perPack; i++) {
				double ms = (pack * perPack + i + 1) * step;
				int sample = 0;
				for (int line = 0; line < 4; line++) {
					if ((lines & (1 << line)) != 0 && level(line, ms) == 1) sample |= LINE_BITS[line];
				}
				packets[pack * 64 + (speed == 0 ? i * 2 : i)] = (byte) sample;
			}
			putWord(packets, pack * 64 + 60, (int) Math.round(step * perPack * 40000));
		}
	}

	private static void putWord(byte[] packets, int at, int word) {
		for (int i = 0; i < 4; i++) packets[at + i] = (byte) (word >> (8 * i));
	}
}
