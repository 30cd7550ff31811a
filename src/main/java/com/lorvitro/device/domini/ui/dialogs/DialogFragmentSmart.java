/*
 * Builds one of four kinds of dialog from arguments stored in a Bundle: a text-edit form, a list
 * from a layout, a plain item list, or a message with OK. Each static factory writes a type code
 * and its own keys into the arguments and attaches at most one callback. onCreateDialog reads the
 * type back and builds the matching AlertDialog. Every button or item handler calls its callback
 * when one is set and then dismisses the dialog.
 */
package com.lorvitro.device.domini.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitro.device.domini.application.DoMiniApplication;
import com.lorvitro.device.domini.ui.interfaces.InterfaceClickDecoderDialog;
import com.lorvitro.device.domini.ui.interfaces.InterfaceItemClickDecoder;
import com.lorvitro.device.domini.ui.interfaces.InterfaceReturnString;

import java.util.ArrayList;

public class DialogFragmentSmart extends DialogFragment {

    /**
     * Type codes stored under "type"; onCreateDialog switches on them, so the factories and the
     * switch must agree on each value.
     */
    private final static int REQUEST_DIALOG_EDIT_TEXT = 1;
    private final static int REQUEST_DIALOG_LIST = 2;
    private final static int REQUEST_DIALOG_ARRAY = 3;
    private final static int REQUEST_DIALOG_ALERT = 4;
    /**
     * Each dialog keeps its own callbacks. A dialog that the system recreates, as after a
     * rotation, has none, so its clicks only dismiss it.
     */
    private InterfaceReturnString interfaceString;
    private InterfaceItemClickDecoder interfaceItem;
    private InterfaceClickDecoderDialog interfaceItemS;

    /**
     * Edit-text form: title, layout and the two view ids are resource ids, textName labels the
     * field and textData fills it at first. Both strings are read back in onCreateDialog.
     */
    public static DialogFragmentSmart newInstance(int title, int layout, int textViewName, int textView,
                                                  String textName, String textData,
                                                  InterfaceReturnString interfaceReturn) {
        DialogFragmentSmart dialog = new DialogFragmentSmart();
        Bundle args = new Bundle();
        args.putInt("type", REQUEST_DIALOG_EDIT_TEXT);
        args.putInt("title", title);
        args.putInt("layout", layout);
        args.putInt("textviewName", textViewName);
        args.putInt("textview", textView);
        args.putString("textName", textName);
        args.putString("textData", textData);
        dialog.setArguments(args);
        dialog.interfaceString = interfaceReturn;

        return dialog;
    }

    /**
     * List form: layout must contain a ListView whose id is passed as list, and item is the row
     * layout handed to ArrayAdapter.
     */
    public static DialogFragmentSmart newInstance(ArrayList<String> names, int title, int layout, int list,
                                                  int item, InterfaceItemClickDecoder interfaceClick) {
        DialogFragmentSmart dialog = new DialogFragmentSmart();
        Bundle args = new Bundle();
        args.putInt("type", REQUEST_DIALOG_LIST);
        args.putInt("title", title);
        args.putInt("layout", layout);
        args.putInt("list", list);
        args.putInt("item", item);
        args.putStringArrayList("namesList", names);
        dialog.setArguments(args);
        dialog.interfaceItem = interfaceClick;
        return dialog;
    }

    /**
     * Plain item list: the callback's which is the index of the tapped entry in names.
     */
    public static DialogFragmentSmart newInstance(String[] names, int title, InterfaceClickDecoderDialog interfaceClick) {
        DialogFragmentSmart dialog = new DialogFragmentSmart();
        Bundle args = new Bundle();
        args.putInt("type", REQUEST_DIALOG_ARRAY);
        args.putInt("title", title);
        args.putStringArray("namesArray", names);
        dialog.setArguments(args);
        dialog.interfaceItemS = interfaceClick;
        return dialog;
    }

    /**
     * Message dialog without a callback: OK only dismisses it.
     */
    public static DialogFragmentSmart newInstance(String messages, int title) {
        DialogFragmentSmart dialog = new DialogFragmentSmart();
        Bundle args = new Bundle();
        args.putInt("type", REQUEST_DIALOG_ALERT);
        args.putInt("title", title);
        args.putString("message", messages);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Message dialog whose OK also calls interfaceClick, with which set to the neutral button
     * code.
     */
    public static DialogFragmentSmart newInstance(String messages, int title, InterfaceClickDecoderDialog interfaceClick) {
        DialogFragmentSmart dialog = new DialogFragmentSmart();
        Bundle args = new Bundle();
        args.putInt("type", REQUEST_DIALOG_ALERT);
        args.putInt("title", title);
        args.putString("message", messages);
        dialog.setArguments(args);
        dialog.interfaceItemS = interfaceClick;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Values come from the Bundle rather than from fields, so they are still present when the
        // system rebuilds the fragment.
        final int type = getArguments().getInt("type");
        final int title = getArguments().getInt("title");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());



        switch (type) {
            case REQUEST_DIALOG_ALERT:
                builder.setMessage(getArguments().getString("message"));
                // The neutral button is the only button, so the dialog offers just OK.
                builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interfaceItemS != null)
                            interfaceItemS.ClickDecoderDialog(dialog, which);
                        dismiss();
                    }
                });
                break;





            case REQUEST_DIALOG_EDIT_TEXT:
                final int layout = getArguments().getInt("layout");
                final int textName = getArguments().getInt("textviewName");
                final int textView = getArguments().getInt("textview");
                final String textNames = getArguments().getString("textName");
                String textData = getArguments().getString("textData");
                // The layout is inflated without a parent; both view ids must exist in it, or
                // findViewById returns null and setText throws.
                View view = getActivity().getLayoutInflater().inflate(layout, null);
                final EditText textV = view.findViewById(textView);
                textV.setText(textData);
                TextView textN = view.findViewById(textName);
                textN.setText(textNames);
                builder.setView(view);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Hands back the edited text and the original label, so one callback can
                        // tell several fields apart by name.
                        if (interfaceString != null)
                            interfaceString.ClickReturnString(dialog, id, textV.getText().toString(), textNames);
                        dismiss();
                    }
                });
                // Cancel skips the callback entirely.
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dismiss();
                    }
                });
                break;






            case REQUEST_DIALOG_LIST:
                // The adapter uses the application's context from DoMiniApplication rather than
                // the activity's.
                Context contextList = DoMiniApplication.sharedInstance().getContext();
                final int layoutList = getArguments().getInt("layout");
                final int listView = getArguments().getInt("list");
                final int item = getArguments().getInt("item");
                ArrayList<String> listNames = getArguments().getStringArrayList("namesList");
                View dialogList = getActivity().getLayoutInflater().inflate(layoutList, null);
                ListView mList = dialogList.findViewById(listView);
                final ArrayAdapter<String> arrayAdapter  = new ArrayAdapter<>(contextList, item, listNames);
                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position is the row index in listNames, in the order given to the
                        // factory.
                        if (interfaceItem != null)
                            interfaceItem.ItemClickDecoder(parent, view, position, id);
                        dismiss();
                    }
                });
                mList.setAdapter(arrayAdapter);
                builder.setView(dialogList);
                break;
            case REQUEST_DIALOG_ARRAY:
                String[] listNamesS = getArguments().getStringArray("namesArray");
                // setItems lets AlertDialog draw the list itself, so no layout or view ids are
                // needed here.
                builder.setItems(listNamesS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (interfaceItemS != null)
                            interfaceItemS.ClickDecoderDialog(dialog, which);
                        dismiss();
                    }
                });
                break;
        }



        // Title and icon are applied to every type, including an unrecognised type code, which
        // yields a dialog with only these.
        builder.setTitle(title);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        return builder.create();
    }
}
