/*
 * Callback for a row click in DialogFragmentSmart's list dialog, with the row's position and id.
 */
package com.lorvitro.device.domini.ui.interfaces;

import android.view.View;
import android.widget.AdapterView;

public interface InterfaceItemClickDecoder {
    void ItemClickDecoder(AdapterView<?> parent, View view, int position, long id);
}
