/*
 * Declares what a ChartLineView screen calls on its presenter: attaching and detaching the view,
 * refreshing buttons and settings, a permission result, and menu, button and dialog-list clicks,
 * the last passing the dialog and the chosen index.
 */
package com.lorvitro.device.domini.presenter;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.lorvitro.device.domini.ui.lists.ListItemChild;
import com.lorvitro.device.domini.view.ChartLineView;

/**
 * Presenter ChartLine
 */


public interface ChartLinePresenter {


     void attachView(ChartLineView chartLineView);

     void detachView();

     void updateButtonsList();

     void changedSettings ();

     void onPermissionsResult(boolean granted);

     /**
      * Same shape as GridItemAdapter's listener, where action is 1 for a click and 0 for a long
      * click.
      */
     void clickButtonItemChartLine(ListItemChild itemChild, int position, int action);

     void clickNavigationItemChartLine(MenuItem item);

     void clickSimpleListFilesChartLine(DialogInterface dialog, int which);

     void clickSimpleListModeChartLine(DialogInterface dialog, int which);

     void clickSimpleZoomModeChartLine(DialogInterface dialog, int which);

     void clickSimpleSpeedModeChartLine(DialogInterface dialog, int which);

}
