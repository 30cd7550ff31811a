/*
 * Talks to a USB device over bulk transfers on its first interface and turns the raw sample
 * packets it returns into calibrated values. The constructor opens and claims the device, may read
 * an info block, and derives per-channel calibration coefficients from that block, the shared
 * preferences and the hardware revision. getOscilDataUsb sends a request, reads NumPack 64-byte
 * packets, unpacks them with decoderDataUsb and converts them with calculateValueUsb into values,
 * means, extremes and cumulative sample times. Every transfer is bracketed by beginTransfer and
 * endTransfer, so a close() during a transfer only marks the request, and the last transfer to
 * finish releases the device.
 */
package com.lorvitro.device.domini.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.preference.PreferenceManager;

public class ConnectionUSB {
	/**
	 * Becomes true only once the interface is claimed in the constructor; close() clears it, and
	 * each public transfer method checks it before sending.
	 */
	private boolean connected ;
	private UsbDevice device;
	private UsbInterface interfaceUsb;
	private UsbDeviceConnection connection;
	private UsbManager manager;
	private Handler handler;
	/**
	 * Set by close(); while transfers is above zero the release is deferred to the endTransfer
	 * that brings the count back to zero, and destroy() clears the flag again.
	 */
	private boolean closeRequested = false;
	private int transfers = 0;

	/**
	 * Per-channel quadratic calibration, value = aa*raw² + bb*raw + cc + cc_offset, with slot 0
	 * for channel A and slot 1 for channel B; SetConfigChannel leaves aa and cc_offset at zero, so
	 * the mapping is linear.
	 */
	private float[] aa = new float[10];
	private float[] bb = new float[10];
	private float[] cc = new float[10];
	private float[] cc_offset = new float[10];

	/**
	 * Bit masks that pick one digital line per output channel in mode 19; getOscilDataUsb refills
	 * them before every read.
	 */
	int[] DataMask = new int[4];
	
	public ConnectionUSB(Context context, UsbDevice device, Handler handler) {
		this.device = device;
		this.handler = handler;
		connected = false;

		//ask for a connection
		manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		interfaceUsb = device.getInterface(0);

		connection = manager.openDevice(device);

		if (connection == null) {
			return;
		}
		
		// Passing true lets the claim detach a kernel driver if needed; if the claim fails, the
		// opened connection is closed and connected stays false.
		if ( connection.claimInterface(interfaceUsb, true)) {
			connected = true;
			InfoObject infoObject = new InfoObject();
			// Product id 0x0D skips the info request, so SetConfigChannel then works from a new
			// InfoObject that was not filled from the device.
			if ( device.getProductId() != 0x0D)
				getOscilInfoUsb(infoObject);
			SetConfigChannel(context, infoObject);
		} else {
			connection.close();
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public String getDeviceTitle() {
		String deviceInfo = null;

		if (device != null) {
			String vendorId = Integer.toHexString(device.getVendorId());
			String productId = Integer.toHexString(device.getProductId());

			// Ids come without zero padding, e.g. product id 13 gives "PID = 0xd"; after destroy()
			// cleared device the result is null.
			deviceInfo = "LorviTro Custom Class Device (VID = 0x" + vendorId + " PID = 0x" + productId + ")";
		}

		return deviceInfo;
	}
	
	public boolean getOscilInfoUsb(InfoObject infoObject) {
		byte[] buffer = new byte[64];
		boolean ok = false;

		if (connected) {
			// The request frame comes from infoObject, and the 64-byte reply is handed back to it
			// only when the whole exchange succeeded.
			ok = getDataUsb(infoObject.getArraySend(), buffer);
			if (ok)
				infoObject.setArrayInfo(buffer);
		}
		return ok;
	}

	public boolean getOscilDataUsb(float[] buffer, double[] sums, double[] sumsRaw, double[] min, double[] max, float[] timers, OscilObject oscilObject) {
		boolean ok = false;

		byte SignalSource = oscilObject.getDeviceMode();
		byte SpeedOsc = oscilObject.getSpeed();

		int NumPack = oscilObject.getNumPack();
		
		// One 64-byte packet per NumPack; the decoded form needs only 25 or 49 floats per packet,
		// so NumPack*64 slots are ample.
		byte[] BufferOsc = new byte[NumPack*64];
		float[] Buffer = new float[NumPack*64];
		
		// digital mode keeps its channel set in the high nibble
		byte ConfigChanal = (byte)((SignalSource == 19) ? (oscilObject.getConfigChanal()>>4) : (oscilObject.getConfigChanal()&0x03));
		// Counts the set bits among the low four, e.g. 0x03 gives 2 and 0x02 gives 1 (channel B
		// alone).
		byte NumberCanals = getNumbersCanals(ConfigChanal);

		DataMask[0] = 0x80;
		DataMask[1] = 0x20;
		DataMask[2] = 0x02;
		DataMask[3] = 0x01;

		if (connected) {
			ok = getDataUsb(oscilObject.getArrayBite(), BufferOsc);
			// Byte 0x3A of the first packet must be zero; otherwise the read counts as failed and
			// nothing is decoded, even after a good transfer.
			if ( BufferOsc[0x3A] == 0) {
				if (ok) {
					decoderDataUsb(SignalSource,SpeedOsc,BufferOsc,Buffer,NumberCanals,NumPack);
					calculateValueUsb(SignalSource,SpeedOsc,Buffer,buffer,sums,sumsRaw,min,max,timers,ConfigChanal,NumberCanals,NumPack);
				}
			}
			else
				ok = false;
		}
		return ok;
	}
	
	/**
	 * Each packet becomes a block of 25 floats (24 little-endian 16-bit samples from bytes 0..47,
	 * then the time word) or, in mode 19 with a nonzero speed, 49 floats (48 single bytes, then
	 * the time word); bytes 48..59 are not read, and other SignalSource values leave BufferADC
	 * untouched.
	 */
	private void decoderDataUsb(byte SignalSource, byte SpeedOsc, byte[] BufferOsc, float[] BufferADC, byte NumberCanals, int NumPack) {
	
		// every 64 byte packet ends with a 32 bit time value in bytes 60..63
		switch(SignalSource) {
			case 18:
				for(int Pack=0;Pack<NumPack;Pack++) {
					for ( int i=0; i<24; i++)
						BufferADC[i+25*Pack] = ((BufferOsc[i*2+1+Pack*64] & 0xFF) << 8)+(BufferOsc[i*2+Pack*64] & 0xFF);
					BufferADC[24+(25*Pack)] = (((BufferOsc[63+Pack*64] & 0xFF) << 24) + ((BufferOsc[62+Pack*64] & 0xFF) << 16) + ((BufferOsc[61+Pack*64] & 0xFF) << 8) + (BufferOsc[60+Pack*64] & 0xFF));
				}
				break;
			case 19:
				if (SpeedOsc == 0) {
					for(int Pack=0;Pack<NumPack;Pack++) {
						for ( int i=0; i<24; i++)
							BufferADC[i+25*Pack] = ((BufferOsc[i*2+1+Pack*64] & 0xFF) << 8)+(BufferOsc[i*2+Pack*64] & 0xFF);
						BufferADC[24+(25*Pack)] = (((BufferOsc[63+Pack*64] & 0xFF) << 24) + ((BufferOsc[62+Pack*64] & 0xFF) << 16) + ((BufferOsc[61+Pack*64] & 0xFF) << 8) + (BufferOsc[60+Pack*64] & 0xFF));
					}
				}
				else {
					for(int Pack=0;Pack<NumPack;Pack++) {
						for ( int i=0; i<48; i++)
							BufferADC[i+49*Pack] = (BufferOsc[i+Pack*64] & 0xFF);
						BufferADC[48+49*Pack] = (((BufferOsc[63+Pack*64] & 0xFF) << 24) + ((BufferOsc[62+Pack*64] & 0xFF) << 16) + ((BufferOsc[61+Pack*64] & 0xFF) << 8) + (BufferOsc[60+Pack*64] & 0xFF));
					}
				}
				break;
		}
	}
	/**
	 * Each term is divided by NumSamples, so Sums and SumsRaw end as means; Min and Max are reset
	 * to ±10000 only in mode 18, while mode 19 just zeroes Sums and fills values and times.
	 */
	private void calculateValueUsb(byte SignalSource, byte SpeedOsc, float[] BufferADC, float[] DataADC, double[] Sums, double[] SumsRaw, double[] Min, double[] Max, float[] Timers, byte ConfigChanal, byte NumberCanals, int NumPack) {
		float timer = (float)8.3262E-6 * NumberCanals;
		
		int temp;
		int NumBuffSamples = 24;
		int NumSamples;
		
		SumsRaw[0] = 0.0;
		SumsRaw[1] = 0.0;	
		
		Sums[0] = 0.0;
		Sums[1] = 0.0;	
		
		switch(SignalSource) {
			case 18:
				// Two interleaved channels share the 24 words in the order A, B, A, B, so each
				// channel gets 12 samples per packet.
				if(NumberCanals== 2)
					NumBuffSamples = 12;
				
				Min[0] = 10000.0;
				Max[0] = -10000.0;	
				
				Min[1] = 10000.0;
				Max[1] = -10000.0;
				
				NumSamples = NumBuffSamples*NumPack;
				for(int Pack=0;Pack<NumPack;Pack++) {	
					// The per-sample step is a fixed 8.3262E-6 per channel plus the packet's time
					// word spread over its samples; e.g. two channels with a time word of 4800
					// give 2*8.3262E-6 + 4800/12/40000 ≈ 0.0100167. The word sits at 24 + 25*Pack,
					// the decoder's stride.
					timer = (float)8.3262E-6 * NumberCanals + BufferADC[NumBuffSamples*NumberCanals+(NumBuffSamples*NumberCanals+1)*Pack] / NumBuffSamples / 40000.0f;
					if(NumberCanals==2) { // канал 2
						for (int i = 0; i < NumBuffSamples; ++i) {			
							for (int channel = 0; channel < NumberCanals; ++channel) {	
								temp = (i*NumberCanals + channel + Pack*(NumBuffSamples*NumberCanals+1));
								DataADC[channel+i*NumberCanals+NumBuffSamples*NumberCanals*Pack] = (float) (aa[channel] * Math.pow(BufferADC[temp], 2.0)) + bb[channel] * BufferADC[temp] + cc[channel] + cc_offset[channel];
								Sums[channel] += DataADC[channel+i*NumberCanals+NumBuffSamples*NumberCanals*Pack] / (double) NumSamples;
								SumsRaw[channel] += BufferADC[temp] / (double) NumSamples;
								if (Min[channel] > DataADC[channel+i*NumberCanals+NumBuffSamples*NumberCanals*Pack]) 
									Min[channel] = DataADC[channel+i*NumberCanals+NumBuffSamples*NumberCanals*Pack];
								if (Max[channel] < DataADC[channel+i*NumberCanals+NumBuffSamples*NumberCanals*Pack]) 
									Max[channel] = DataADC[channel+i*NumberCanals+NumBuffSamples*NumberCanals*Pack];	
							}
							// The first sample gets one step and each later one adds its packet's
							// step to the time before it, so times run on across packet borders.
							if( i>0 || Pack>0) {
								Timers[i+NumBuffSamples*Pack] = Timers[i+NumBuffSamples*Pack - 1] + timer;
							}
							else
								Timers[0] = timer;
						}
					}
					else if (NumberCanals==1) { // канал 1
						byte numChanal;
						// ConfigChanal 2 has only bit 1 set, so the lone channel uses channel B
						// coefficients; any other single-channel setting uses channel A.
						if( ConfigChanal == 2)
							numChanal=1;
						else
							numChanal=0;
						for (int i = 0; i < NumBuffSamples; ++i) {	
							temp = (i*NumberCanals +Pack*(NumBuffSamples*NumberCanals+1));
							DataADC[i+NumBuffSamples*NumberCanals*Pack] = (float) (aa[numChanal] * Math.pow(BufferADC[temp], 2.0)) + (bb[numChanal] * BufferADC[temp]) + cc[numChanal] + cc_offset[numChanal];
							Sums[0] += DataADC[i+NumBuffSamples*NumberCanals*Pack] / (double) NumSamples;
							SumsRaw[0] += BufferADC[temp] / (double) NumSamples;
							if (Min[0] > DataADC[i+NumBuffSamples*NumberCanals*Pack]) 
								Min[0] = DataADC[i+NumBuffSamples*NumberCanals*Pack];
							if (Max[0] < DataADC[i+NumBuffSamples*NumberCanals*Pack]) 
								Max[0] = DataADC[i+NumBuffSamples*NumberCanals*Pack];										
							if( i>0 || Pack>0) {
								Timers[i+NumBuffSamples*Pack] = Timers[i+NumBuffSamples*Pack - 1] + timer;
							}
							else
								Timers[0] = timer;
						}
					}
				}
				break;
				
			case 19:
				// A nonzero speed means 48 one-byte samples per packet; speed 0 keeps 24 16-bit
				// samples.
				if (SpeedOsc != 0)
					NumBuffSamples = 48;
				
				for(int Pack=0;Pack<NumPack;Pack++) {	
					// There is no fixed per-channel term here; e.g. a time word of 4800 over 48
					// samples gives 4800/48/40000 = 0.0025 per sample.
					timer = BufferADC[NumBuffSamples+(NumBuffSamples+1)*Pack] / NumBuffSamples / 40000.0f;
					for (int i = 0; i < NumBuffSamples; ++i) {	
						temp = (i +Pack*(NumBuffSamples+1));
						
						// split the sample into one 0/1 value per digital channel
						for(int idx=0;idx<NumberCanals;idx++) {
							// The cast keeps the low 8 bits of the sample, and output idx tests
							// DataMask[idx], giving 0 or 1; with two channels, sample 0xA0 yields
							// 1 and 1, and 0x80 yields 1 and 0.
							byte tempDig = (byte) (BufferADC[temp]);
							DataADC[idx+i*NumberCanals+Pack*NumBuffSamples*NumberCanals] = (tempDig&DataMask[idx])/DataMask[idx];
						}

						if( i>0 || Pack>0) {
							Timers[i+NumBuffSamples*Pack] = Timers[i+NumBuffSamples*Pack - 1] + timer;
						}
						else
							Timers[0] = timer;
					}	
				}
				break;
		}	
	}

	/**
	 * Only the low 10 bits count: values below 512 stay positive, others become 512 - data, so 43
	 * gives 0.043 and 600 gives -0.088.
	 */
	private float ConvertData16ToOffset1(int data) {
		float offset = 0.0F;
		data &= 1023;
		offset = data < 512 ? data : 512 - data;
		return (float) (offset / 1000.0D);
	}

	/**
	 * Uses the bits from bit 10 up: values below 32 stay positive, others become 32 - value, so 5
	 * gives 0.5 and 40 gives -0.8.
	 */
	private float ConvertData16ToOffset10(int data) {
		float offset = 0.0F;
		data >>= 10;
		offset = data < 32 ? data : 32 - data;
		return (float) (offset / 10.0D);
	}

	/**
	 * Конфигурация каналов
	 */
	private void SetConfigChannel(Context context, InfoObject infoObject) {
		float[][] A = new float[4][2];
		float[][] B = new float[4][2];
		float[][] C = new float[4][2];
		int HardRev = infoObject.getHardRev();

		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		boolean plus = shared.getBoolean("canal_switch_1x10", false);
		// Byte.valueOf throws NumberFormatException for a stored string that is not a number in
		// -128..127; a value of 0 later zeroes input and both offsets.
		byte vol10V = Byte.valueOf(shared.getString("osc_range_list", "100"));

		float offsetCha_1 = 0;
		float offsetCha10 = 0;
		float offsetChb_1 = 0;
		float offsetChb10 = 0;
		
		// CalibrChA 0 together with CalibrChB 0x1111 selects built-in offsets instead of decoding
		// the two words.
		if (infoObject.getCalibrChA() == 0 && infoObject.getCalibrChB() == 0x1111) {
			offsetCha_1 =  0.043f;
			offsetChb_1 =  0.09f;
			offsetCha10 = -0.3f;
			offsetChb10 = -0.5f;
		}
		else {
			offsetCha_1 = ConvertData16ToOffset1(infoObject.getCalibrChA());
			offsetCha10 = ConvertData16ToOffset10(infoObject.getCalibrChA());
	
			offsetChb_1 = ConvertData16ToOffset1(infoObject.getCalibrChB());
			offsetChb10 = ConvertData16ToOffset10(infoObject.getCalibrChB());
		}
		
		float offsetA = 0.0F;
		float offsetB = 0.0F;
		
		float input = 3.3F;
		if (vol10V == 0)
			input = 0; 

		// input dividers: r1..r3 for channel A, r4..r6 for channel B
		float r1 = 680000;
		float r2 = 430000;
		float r3 = 1000000;
		float r4 = 680000;
		float r5 = 430000;
		float r6 = 1000000;
		
		// The low nibble of HardRev picks the divider resistors and offset divisors; with plus
		// set, offsets come from the upper bits, r1 and r4 grow and input becomes 2.342. Revision
		// 0 or unknown gives zero offsets with the default resistors.
		switch (HardRev&0x0F) {
		case 1:
				offsetA = offsetCha_1 / 3.26F;
				offsetB = offsetChb_1 / 3.26F;
				if (plus) {
					offsetA = offsetCha10 / 33.5F;
					offsetB = offsetChb10 / 33.5F;
					input = 2.342F;
					r1 = 9780000;
					r4 = 9780000;
				}
				break;
		case 2:
				offsetA = offsetCha_1 / 3.26F;
				offsetB = offsetChb_1 / 9.3F;
				if (plus) {
					offsetA = offsetCha10 / 33.5F;
					offsetB = offsetChb10 / 101.2F;
					input = 2.342F;
					r1 = 9780000;
					r4 = 9920000;
				}
				else {
					r4 = 820000;
				}
				r5 = 180000;
				r6 = 220000;
				break;
		case 3:
			offsetA = offsetCha_1 / 9.3F;
			
			offsetB = offsetChb_1 / 9.3f;
			if (plus) {
				offsetA = offsetCha10 / 101.2f;
				offsetB = offsetChb10 / 101.2f;
				input = 2.342F;
				r1 = 9920000;
				r4 = 9920000;
			}
			else {
				r1 = 820000;
				r4 = 820000;
			}
			r2 = 180000;
			r3 = 220000;
			r5 = 180000;
			r6 = 220000;
		break;

		case 0:
		default:
			offsetA = 0;
			offsetB = 0;
			break;
		}
		if (vol10V == 0) {
			offsetA = 0;
			offsetB = 0;
		}
		
		A[0][0] = 0;
		// Gain 1 + r1/r2 + r1/r3 scales both slope and offset. Revision 1 without plus: 1 + 1.5814
		// + 0.68 = 3.2614, B ≈ 0.010521, C = 3.2614*offsetA - 3.3*1.5814; with offsetA =
		// 0.043/3.26 this gives C ≈ -5.1756.
		B[0][0] = (1f + r1/r2 + r1/r3)*0.0032258064F;
		C[0][0] = (1f + r1/r2 + r1/r3)*offsetA + (-input*r1/r2);
		A[1][0] = 0;
		B[1][0] = 1f;
		C[1][0] = 0;
		A[2][0] = 0;
		B[2][0] = (1f + r1/r2 + r1/r3)*0.0032258064F;
		C[2][0] = (1f + r1/r2 + r1/r3)*offsetA + (-input*r1/r2);
		A[3][0] = 0;
		B[3][0] = 1f;
		C[3][0] = 0;

		A[0][1] = 0;
		B[0][1] = (1f + r4/r5 + r4/r6)*0.0032258064F;
		C[0][1] = (1f + r4/r5 + r4/r6)*offsetB + (-input*r4/r5);
		A[1][1] = 0;
		B[1][1] = 1f;
		C[1][1] = 0;
		A[2][1] = 0;
		B[2][1] = (1f + r4/r5 + r4/r6)*0.0032258064F;
		C[2][1] = (1f + r4/r5 + r4/r6)*offsetB + (-input*r4/r5);
		A[3][1] = 0;
		B[3][1] = 1f;
		C[3][1] = 0;

		// Slots 0..3 are cleared, then only row 0 of A, B and C is copied, into slot 0 for channel
		// A and slot 1 for channel B.
		for (int i = 0; i < 4; ++i) {
			aa[i] = 0.0F;
			bb[i] = 0.0F;
			cc[i] = 0.0F;
			cc_offset[i] = 0.0F;
		}

		aa[0] = A[0][0];
		bb[0] = B[0][0];
		cc[0] = C[0][0];
		aa[1] = A[0][1];
		bb[1] = B[0][1];
		cc[1] = C[0][1];
	}

	/**
	 * Types 1, 2 and 3 return aa, bb and cc for the channel, any other type returns 1.0, and a
	 * channel outside 0..9 throws ArrayIndexOutOfBoundsException.
	 */
	public float GetCoefficient(int type, int channel) {
		float coefficient = 1.0F;
		switch (type) {
		case 1:
			coefficient = this.aa[channel];
			break;
		case 2:
			coefficient = this.bb[channel];
			break;
		case 3:
			coefficient = this.cc[channel];
			break;
		}
		return coefficient;
	}

	
	private boolean getDataUsb(byte[] BufferSend, byte[] BufferReceive) {
		boolean ok = false;
		int i = 0;
		int length;

		// After a close request no transfer starts, and false is returned.
		if (!beginTransfer()) return ok;
		// Endpoint 0 of the interface is used for output and endpoint 1 for input.
		UsbEndpoint usbOut = interfaceUsb.getEndpoint(0);
		UsbEndpoint usbIn = interfaceUsb.getEndpoint(1);

		// Send data to device
		do {
			// A negative length means an error or a timeout after up to 1000 ms, so the send
			// repeats until accepted or until close() is requested.
			length = connection.bulkTransfer(usbOut, BufferSend, BufferSend.length, 1000);
		} while (length < 0 && !wasCloseRequested());

		// Read the answer from the device; each part goes after the ones before it, and a read
		// that times out is tried again.
		do {
			length = connection.bulkTransfer(usbIn, BufferReceive, i, BufferReceive.length - i, 5000);
			// A read that fails adds nothing, and the loop ends only when the buffer is full or
			// close() was requested, so a device that never answers holds the caller here.
			if (length > 0) i += length;
		} while (i < BufferReceive.length && !wasCloseRequested());

		// The result comes from endTransfer, so a transfer cut short by close() reports false even
		// if data arrived.
		return endTransfer();
	}

	/**
	 * A one-way send with the same retry loop and transfer counting as getDataUsb.
	 */
	private boolean setDataUsb(byte[] Buffer) {
		boolean ok = false;
		int length;

		if (!beginTransfer()) return ok;
		UsbEndpoint usbOut = interfaceUsb.getEndpoint(0);
		do {
			length = connection.bulkTransfer(usbOut, Buffer, Buffer.length, 1000);
		} while (length < 0 && !wasCloseRequested());

		return endTransfer();
	}

	private synchronized boolean beginTransfer() {
		// Refuses after a close request or once destroy() has cleared connection; otherwise counts
		// this transfer so close() waits for it.
		if (wasCloseRequested() || connection == null) return false;
		transfers++;
		return true;
	}

	/**
	 * A close requested during the transfer releases the device here, and the transfer gives false.
	 */
	private synchronized boolean endTransfer() {
		transfers--;
		// Only the last running transfer releases the device; connection is then null, so the
		// result is false.
		if (wasCloseRequested() && transfers == 0) destroy();
		return connection != null && !wasCloseRequested();
	}

	public boolean setPwmDataUsb(PwmObject pwmObject) {
		boolean ok = false;
		if (connected) {
			ok = setDataUsb(pwmObject.getArrayBite());
		}
		return ok;
	}

	/**
	 * Sends a single 64-byte frame of zeros.
	 */
	public boolean setStopDataUsb() {
		boolean ok = false;
		byte[] buffer = new byte[64];
		if (connected) {
			for (int i = 0; i < 64; ++i) {
				buffer[i] = 0;
			}
			ok = setDataUsb(buffer);
		}
		return ok;
	}

	private boolean wasCloseRequested() {
		return closeRequested;
	}

	/**
	 * Releases the USB device at once, or, while a transfer runs, when that transfer ends.
	 */
	public synchronized void close() {
		// Clearing connected first stops the public methods from starting new transfers.
		connected = false;
		closeRequested = true;
		if (transfers == 0) destroy();
	}

	/**
	 * Clearing closeRequested is enough here, because the null connection already makes
	 * beginTransfer refuse.
	 */
	private void destroy() {
		connection.releaseInterface(interfaceUsb);
		connection.close();
		device = null;
		manager = null;
		handler = null;
		closeRequested = false;
		connection = null;
		interfaceUsb = null;
	}
	
	/**
	 * Counts set bits 0..3, e.g. 0x05 gives 2.
	 */
	private byte getNumbersCanals( byte canal) {
		byte i = 0, count = 0;
		for (i=0; i<4; i++) {
			if(((canal>>i) & 1)==1)
				count++;
		}
		return count;
	}
	
	/**
	 * Counts set bits 4..7, e.g. 0x30 gives 2.
	 */
	private byte getNumbersDigitalCanals( byte canal) {
		byte i = 0, count = 0;
		for (i=4; i<8; i++) {
			if(((canal>>i) & 1)==1)
				count++;
		}
		return count;
	}
}
