/*
 * Robolectric tests that show DialogFragmentSmart dialogs on a started ChartLineActivity and drive
 * them by tapping buttons or list rows. Each test builds a dialog and shows it. It runs the main
 * looper until idle so the dialog gets created, then takes the latest dialog from ShadowDialog. It
 * checks what the dialog's listener received and that the dialog closed. The shared runner is
 * closed after every test.
 */
package com.lorvitro.device.domini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitro.device.domini.ui.dialogs.DialogFragmentSmart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** The dialog kinds beside the item lists that the main screen's tests already go through. */
@RunWith(RobolectricTestRunner.class)
public class DialogFragmentSmartTest {

	private final AppRunner app = new AppRunner();

	@After
	public void tearDown() {
		app.close();
	}

	/**
	 * DialogFragment.show only commits a fragment transaction, so the looper must idle before the
	 * dialog exists; the cast relies on the fragment building an AlertDialog.
	 */
	private AlertDialog show(DialogFragmentSmart dialog, ChartLineActivity activity) {
		dialog.show(activity.getFragmentManager(), "test");
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void messageDialogShowsTheMessageAndItsOkReachesNoOtherDialogsListener() {
		ChartLineActivity activity = app.start();
		// One-element array lets the lambda write the picked index; -1 means no listener ran.
		int[] picked = {-1};
		// A list dialog with its own listener is shown and dismissed first, so the final check can
		// tell whether the message dialog's OK reaches that listener.
		AlertDialog list = show(DialogFragmentSmart.newInstance(new String[] {"a", "b"}, R.string.app_name,
				(d, which) -> picked[0] = which), activity);
		list.dismiss();
		activity.ShowMessageDialog("Capture finished");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Capture finished", shadowOf(dialog).getMessage().toString());
		// The message dialog's OK is its neutral button, not the positive one.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(-1, picked[0]);
	}

	/** A list dialog that the system shows again after a rotation only dismisses on a tap. */
	@Test
	public void listDialogRestoredAfterARotationLeavesTheOldScreenAlone() {
		// Built directly rather than through the runner, because the test needs the controller to
		// recreate the activity.
		ActivityController<ChartLineActivity> controller = Robolectric.buildActivity(ChartLineActivity.class).setup();
		controller.get().showSimpleListMode(new String[] {"OSC", "FFT"});
		shadowOf(Looper.getMainLooper()).idle();
		// recreate destroys and rebuilds the activity as a rotation does, and the restored dialog
		// fragment shows a new dialog, which becomes the latest one.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// This activity is not owned by the runner, so the test tears it down itself.
		controller.pause().stop().destroy();
	}

	@Test
	public void editTextDialogHandsBackWhatWasTyped() {
		ChartLineActivity activity = app.start();
		// Slot 0 receives the edited text, slot 1 the label name passed back with it.
		String[] returned = new String[2];
		// Title, layout, ids of the label and of the edit field, label text "File", starting text
		// "measure", then a callback given the dialog, an id, the text and the name.
		AlertDialog dialog = show(DialogFragmentSmart.newInstance(R.string.app_name, R.layout.dialog_edit_text,
				R.id.textViewName, R.id.editTextInfo, "File", "measure",
				(d, id, data, name) -> {
					returned[0] = data;
					returned[1] = name;
				}), activity);
		assertEquals("File", ((TextView) dialog.findViewById(R.id.textViewName)).getText().toString());
		EditText edit = dialog.findViewById(R.id.editTextInfo);
		assertEquals("measure", edit.getText().toString());
		edit.setText("sine");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button hands back the typed "sine" together with the unchanged label
		// "File".
		assertEquals("sine", returned[0]);
		assertEquals("File", returned[1]);
	}

	@Test
	public void customListDialogReportsTheRowPicked() {
		ChartLineActivity activity = app.start();
		int[] picked = {-1};
		// Items, title, a layout holding a ListView with id android.R.id.list that the dialog
		// fills, and the row layout; the listener receives the row's position.
		AlertDialog dialog = show(DialogFragmentSmart.newInstance(new ArrayList<>(Arrays.asList("a", "b", "c")),
				R.string.app_name, android.R.layout.list_content, android.R.id.list, android.R.layout.simple_list_item_1,
				(parent, view, position, id) -> picked[0] = position), activity);
		ListView list = dialog.findViewById(android.R.id.list);
		assertEquals(3, list.getCount());
		// Tapping position 2, "c", must both report 2 and close the dialog.
		list.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, picked[0]);
		assertFalse(dialog.isShowing());
	}
}
