/*
 * Stand-in helper for the USB measuring box: builds the box's UsbDevice (interface 0 with
 * endpoint 0 OUT and endpoint 1 IN) and plugs it into Robolectric's UsbManager, with or without
 * permission. BoxConnectionShadow answers its transfers. Not part of the app.
 */
package com.lorvitro.device.domini.box;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

public final class UsbBox {

	public static final int VENDOR_ID = 0x04D8;
	public static final int PRODUCT_ID = 0xF053;

	private UsbBox() {
	}

	public static UsbDevice attach(Context context, boolean permission) {
		return attach(context, VENDOR_ID, PRODUCT_ID, permission);
	}

	public static UsbDevice attach(Context context, int vendorId, int productId, boolean permission) {
		UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
		UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
		UsbInterface usbInterface = new UsbInterface(0, 0, "box", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
		usbInterface.setEndpoints(new Parcelable[] {out, in});
		UsbConfiguration configuration = new UsbConfiguration(1, "box", 0x80, 50);
		configuration.setInterfaces(new Parcelable[] {usbInterface});
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId,
				UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0, "LorviTro", "measuring box", "1.0",
				new UsbConfiguration[] {configuration}, "1", false, false, false, false, false)
				.build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "1";
					}
				});
		shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permission);
		return device;
	}
}
