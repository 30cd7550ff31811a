/*
 * Contract between the chart-line screen logic and its display: callers ask it to add views, read
 * resources and the launching intent, switch screen modes, and show choice lists, messages and
 * permission requests. It also refreshes button rows and opens or closes activities.
 */
package com.lorvitro.device.domini.view;

import android.content.Intent;
import android.view.View;

import com.lorvitro.device.domini.ui.chart.ChartLineSeriesView;
import com.lorvitro.device.domini.ui.lists.ListItemChild;

import java.util.ArrayList;

public interface ChartLineView {

    void addViewToScreen(View view);

    ChartLineSeriesView getChartLine();

    int getColorFromResources(int color);

    String getStringFromResources(int resource_id);

    Intent getIntentActivity();

    void setFullScreenMode(boolean fullScreen);

    void setOrientation(byte orientation);

    /**
     * Each showSimple method receives the option labels to display as a string array.
     */
    void showSimpleSpeedMode(String[] speeds);

    void showSimpleZoomMode(String[] zooms);

    void showSimpleListMode(String[] modes);

    void showSimpleListFiles(String[] files);

    void showPermissionOk(String message);

    void showSnackbar( String message, int duration);

    /**
     * Replaces every button row with the given entries, while updateButtonItem changes only the
     * row at the given index.
     */
    void updateButtonList(ArrayList<ListItemChild> list);

    void updateButtonItem(ListItemChild item, int position);

    void ShowMessageDialog(String message);

    void RequestPermissionStorage();

    void startAboutActivity();

    void startHelpActivity();

    void startSettingsActivity();

    void showToast(int resource_id);

    void finishChartLineActivity();

}
