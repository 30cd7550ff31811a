/*
 * Shows a line chart with a grid of command buttons and a navigation drawer, acting as the passive
 * view for a ChartLinePresenter. onCreate places the button grid beside or below the chart
 * depending on display rotation, then creates the presenter, attaches itself and asks it to fill
 * the buttons. Taps on buttons, drawer items, list dialogs, the storage permission answer and the
 * settings result are all forwarded to presenter methods. The presenter in turn drives this view
 * through the overridden methods: button updates, dialogs, toasts, snackbars, orientation and
 * full-screen changes. The presenter is attached in onCreate and detached in onDestroy.
 */
package com.lorvitro.device.domini;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvitro.device.domini.presenter.ChartLinePresenter;
import com.lorvitro.device.domini.presenter.ChartLinePresenterImpl;
import com.lorvitro.device.domini.ui.adapters.GridItemAdapter;
import com.lorvitro.device.domini.ui.chart.ChartLineSeriesView;
import com.lorvitro.device.domini.ui.dialogs.DialogFragmentSmart;
import com.lorvitro.device.domini.ui.interfaces.InterfaceClickDecoderDialog;
import com.lorvitro.device.domini.ui.lists.ListItemChild;
import com.lorvitro.device.domini.view.ChartLineView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public class ChartLineActivity extends AppCompatActivity implements ChartLineView,
		NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Request code for the settings screen; onActivityResult calls changedSettings only when this
	 * code comes back with RESULT_OK.
	 */
	public static final int REQUEST_SETTINGS = 7;
	private DrawerLayout drawer;
	private GridItemAdapter adapter;
	/**
	 * The adapter is built on this list, and updateButtonList refills it in place rather than
	 * replacing it, so the adapter and this field always share one list object.
	 */
	private ArrayList<ListItemChild> listButton=new ArrayList<ListItemChild>();
	private ChartLinePresenter presenter;
	/**
	 * Matched in onRequestPermissionsResult; results carrying any other request code are ignored
	 * there.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;
	private Activity activity;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		drawer= findViewById(R.id.drawer_layout);
			
    	
    	RecyclerView recyclerViewGrid = findViewById(R.id.buttonsGrid);
    	LinearLayout linearLayoutHome = findViewById(R.id.LinearLayoutChartHome);
    	
		int intOrientationScreen = this.GetOrientationScreen();
		int intColumn;
		float scale = getResources().getDisplayMetrics().density;
		// 80 dp converted to pixels, e.g. density 2.0 gives 160 px; it becomes the grid's width in
		// landscape or its height in portrait.
		int intSizeButton = (int) (80 * scale);
		
		// 0 means landscape: buttons go in a single column beside the chart
		if (intOrientationScreen==0){
			intColumn=1;
			linearLayoutHome.setOrientation(LinearLayout.HORIZONTAL);
			recyclerViewGrid.setLayoutParams(new LinearLayout.LayoutParams(intSizeButton,LinearLayout.LayoutParams.MATCH_PARENT));
		}else{
			// Portrait: a strip one button tall across the full width, holding five buttons per
			// row.
			intColumn=5;
			linearLayoutHome.setOrientation(LinearLayout.VERTICAL);
			recyclerViewGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,intSizeButton));
			
		}
		

		// The adapter is created here before the presenter exists, so the grid starts empty and
		// updateButtonList's null check passes once the presenter supplies buttons.
		adapter = new GridItemAdapter(listButton);
		adapter.setOnItemClickListener(this::ClickItemDecoder);
		recyclerViewGrid.setAdapter(adapter);

		recyclerViewGrid.setLayoutManager(
				new GridLayoutManager(
						getApplicationContext(),
						intColumn
				)
		);
		recyclerViewGrid.setItemAnimator(
				new DefaultItemAnimator()
		);
		
		presenter = new ChartLinePresenterImpl();
		// Attaching must come before updateButtonsList so the presenter has a view to answer
		// through.
		presenter.attachView(this);
		presenter.updateButtonsList();


	}


	@Override
	protected void onDestroy() {
		// Detached before the activity is torn down so the presenter no longer holds this view.
		presenter.detachView();
		super.onDestroy();
	}


	@Override
	public void onBackPressed() {
		// The first Back closes an open drawer; otherwise a confirmation dialog appears, and only
		// OK finishes the activity, while Cancel just dismisses it.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			// Create the dialog
			new AlertDialog.Builder(this)
					.setMessage(R.string.home_exit_message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ChartLineActivity.this.finish();

						}
					})
					.setNegativeButton(android.R.string.cancel,null)
					.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only this menu item is handled here; every other item falls through to the superclass.
		if (item.getItemId() == R.id.action_drower_menu) {
			drawer.openDrawer(GravityCompat.START);
			return true;
		}


		return super.onOptionsItemSelected(item);
	}

	@Override
	public void RequestPermissionStorage() {
		// The runtime request runs only on API 23 to 28; on older versions and on 29 and later the
		// presenter is told the permission is granted without asking.
		if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT<29) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// When the system says a rationale should be shown, no request is made and the
				// presenter receives false instead.
				if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// Here the user can be advised of the reason for permission request.
					presenter.onPermissionsResult(false);
				} else {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
				}
			}else{
				presenter.onPermissionsResult(true);
			}
		}else{
			presenter.onPermissionsResult(true);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// An empty result array, which happens when the request is interrupted, counts as a
			// denial just like an explicit refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				presenter.onPermissionsResult(true);
			} else {
				presenter.onPermissionsResult(false);
			}
		}
	}

	@Override
	public void showPermissionOk(String permissionMessage) {
		// The snackbar stays until OK is tapped, which repeats the same request with the same
		// code, so the answer returns through onRequestPermissionsResult.
		Snackbar.make(
				findViewById(R.id.buttonsGrid),
				permissionMessage,
				Snackbar.LENGTH_INDEFINITE
		).setAction(
				android.R.string.ok,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Request the permission
						requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
					}
				}).show();

	}


	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// The presenter acts on the item before the drawer closes; returning true marks the item
		// as selected.
		presenter.clickNavigationItemChartLine(item);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	// Returns 0 for landscape rotations and 1 for portrait ones
	private int GetOrientationScreen(){
		// Rotation is measured from the display's natural orientation; any value outside the four
		// constants falls to the default and is treated as landscape.
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0:
				return 1;
			case Surface.ROTATION_90:
				return 0;
			case Surface.ROTATION_180:
				return 1;
			case Surface.ROTATION_270:
				return 0;
			default:		
			    return 0;
		}
	}

	@Override
	public void setFullScreenMode(boolean fullScreen) {
		if (fullScreen){
			// FORCE_NOT_FULLSCREEN, set when full screen was turned off, is cleared here.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
					, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}else{
			// The mask here holds only FORCE_NOT_FULLSCREEN, so FLAG_FULLSCREEN keeps whatever
			// state it already had.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}

	@Override
	public void setOrientation(byte intTypeOrientation) {
		// Values outside 0 to 3 match no case and leave the requested orientation unchanged.
		switch (intTypeOrientation){
			case 0: // portrait
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 1: // reverse portrait
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				break;
			case 2: // landscape
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case 3: // reverse landscape
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
		}
	}


	@Override
	public ChartLineSeriesView getChartLine() {
		// Looked up by id on each call rather than cached in a field.
		return findViewById(R.id.chartLineSeries);
	}

	@Override
	public void addViewToScreen(View view) {
		// The chart view is also a ViewGroup, so any view added here becomes a child drawn inside
		// the chart.
		ViewGroup viewGroup = findViewById(R.id.chartLineSeries);
		viewGroup.addView(view);
	}

	@Override
	public void updateButtonItem(ListItemChild buttonItem, int intPosition) {
		// Replaces one button by position, while updateButtonList replaces the whole set.
		adapter.setItem(buttonItem, intPosition);
	}

	@Override
	public void updateButtonList(ArrayList<ListItemChild> innerButtons) {
		// Calls arriving before onCreate creates the adapter are dropped; otherwise the shared
		// list is emptied, refilled, and handed back to the adapter.
		if (adapter!=null) {
	    	listButton.clear();
	    	listButton.addAll(innerButtons);
	    	adapter.setItems(listButton);
		}

	}

	private void ClickItemDecoder(ListItemChild listItemChild, int position, int action) {
		// The action code from the adapter is passed to the presenter unchanged along with the
		// item and position.
		presenter.clickButtonItemChartLine(listItemChild, position, action);
	}


	@Override
	public void showSimpleListFiles(String[] listFiles) {

		// An empty file list shows an error toast instead of opening an empty dialog.
		if (listFiles.length>0) {
			DialogFragmentSmart.newInstance(listFiles, R.string.app_actions, new InterfaceClickDecoderDialog() {
						@Override
						public void ClickDecoderDialog(DialogInterface dialog, int which) {
							// The chosen index and dialog go straight to the presenter, which
							// decides what a choice means.
							ChartLineActivity.this.ClickDecoderFiles(dialog, which);
						}
					})
					.show(this.getFragmentManager(), "SimpleListFiles");
		}else{
			showToast(R.string.error_no_file);
		}
	}

	private void ClickDecoderFiles(DialogInterface dialog, int which) {
		presenter.clickSimpleListFilesChartLine(dialog, which);
	}

	@Override
	public void showSimpleListMode(String[] listMode) {
		// Same pattern as the file list but with no empty check, so an empty array still opens a
		// dialog.
		DialogFragmentSmart.newInstance(listMode, R.string.app_actions, new InterfaceClickDecoderDialog() {
					@Override
					public void ClickDecoderDialog(DialogInterface dialog, int which) {
						ChartLineActivity.this.ClickDecoderMode(dialog, which);
					}
				})
				.show(this.getFragmentManager(), "SimpleListMode");
	}

	private void ClickDecoderMode(DialogInterface dialog, int which) {
		presenter.clickSimpleListModeChartLine(dialog,which);
	}

	@Override
	public void showSimpleZoomMode(String[] listData) {
		// Zoom choices follow the same dialog-to-presenter path under their own tag.
		DialogFragmentSmart.newInstance(listData, R.string.app_actions, new InterfaceClickDecoderDialog() {
					@Override
					public void ClickDecoderDialog(DialogInterface dialog, int which) {
						ChartLineActivity.this.ClickDecoderZoomMode(dialog, which);
					}
				})
				.show(this.getFragmentManager(), "SimpleZoomMode");
	}

	private void ClickDecoderZoomMode(DialogInterface dialog, int which) {
		presenter.clickSimpleZoomModeChartLine(dialog,which);
	}

	@Override
	public void showSimpleSpeedMode(String[] listData) {
		// Speed choices follow the same dialog-to-presenter path under their own tag.
		DialogFragmentSmart.newInstance(listData, R.string.app_actions, new InterfaceClickDecoderDialog() {
					@Override
					public void ClickDecoderDialog(DialogInterface dialog, int which) {
						ChartLineActivity.this.ClickDecoderSpeedMode(dialog, which);
					}
				})
				.show(this.getFragmentManager(), "SimpleSpeedMode");
	}

	private void ClickDecoderSpeedMode(DialogInterface dialog, int which) {
		presenter.clickSimpleSpeedModeChartLine(dialog,which);
	}


	@Override
	public Intent getIntentActivity() {
		// Lets the presenter read the intent that launched this activity.
		return this.getIntent();
	}

	@Override
	public void startSettingsActivity() {
		// Started for a result so that closing settings triggers onActivityResult with
		// REQUEST_SETTINGS.
		startActivityForResult(
				new Intent(this,SettingsActivity.class),
				REQUEST_SETTINGS
		);
	}

	@Override
	public void startHelpActivity() {
		startActivity(
				new Intent(this,HelpActivity.class)
		);
	}

	@Override
	public void startAboutActivity() {
		startActivity(
				new Intent(this,AboutActivity.class)
		);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled settings screen or any other request code leaves the presenter untouched.
		if (requestCode == REQUEST_SETTINGS && resultCode == Activity.RESULT_OK) {
			presenter.changedSettings();
		}
	}


	@Override
	public void showToast(int resourceMessage) {
		Toast toast=Toast.makeText(
				this,
				resourceMessage,
				Toast.LENGTH_SHORT
		);
		// Centred on screen instead of at the default bottom position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}


	@Override
	public String getStringFromResources(int resourceString) {
		return getString(resourceString);
	}


	@SuppressWarnings("deprecation")
	@Override
	public int getColorFromResources(int resourceColor) {
		// Uses the deprecated theme-less getColor, with its warning suppressed above.
		return getResources().getColor(resourceColor);
	}

	@Override
	public void showSnackbar(String strMessage, int duration){
		// The caller's duration overrides LENGTH_LONG, and the action has no listener, so tapping
		// it only dismisses the snackbar.
		Snackbar.make(
				findViewById(R.id.buttonsGrid),
				strMessage,
				Snackbar.LENGTH_LONG
		).setDuration(
				duration
		).setAction(
				"Action",
				null
		).show();
	}

	@Override
	public void ShowMessageDialog(String strMessage) {
		// Plain message dialog titled with the app name, with no choice callback.
		DialogFragmentSmart.newInstance(strMessage,R.string.app_name).show(this.getFragmentManager(),"Message");
	}

	@Override
	public void finishChartLineActivity() {
		// Lets the presenter close this screen.
		finish();
	}


}
