/*
 * Callback receiving the text entered in an edit dialog and the field's label.
 */
package com.lorvitro.device.domini.ui.interfaces;

import android.content.DialogInterface;

public interface InterfaceReturnString {
    void ClickReturnString(DialogInterface dialog, int id, String data, String name);
}
