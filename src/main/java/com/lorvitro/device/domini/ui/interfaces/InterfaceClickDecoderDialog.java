/*
 * Callback receiving the dialog and the index or button code that was clicked.
 */
package com.lorvitro.device.domini.ui.interfaces;

import android.content.DialogInterface;

public interface InterfaceClickDecoderDialog {
    void ClickDecoderDialog(DialogInterface dialog, int which);
}
