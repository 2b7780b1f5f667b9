/*
 * Shows lesson titles in a borderless dialog and reports the outcome once, from onDismiss,
 * whatever closed the dialog. A tap stores the title in picked and dismisses, which leads to
 * onDismiss and the listener.
 */
package com.sysavan.healthcity.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysavan.healthcity.R;

import java.util.ArrayList;

/**
 * Lists the "groupLessonList" titles. On closing, the listener gets the picked title, or null
 * when none was picked.
 */
public class GroupLessonsListDialog extends DialogFragment {

	public interface DialogDismissed {
		public void onDialogDismissed(String inputText);
	}

	private DialogDismissed dialogDismissed;
	/**
	 * Stays null unless a row was tapped, so back or an outside touch reports null.
	 */
	private String picked;

	public void setDialogDismissedListener(DialogDismissed l) {
		dialogDismissed = l;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		ArrayList<String> titles = getArguments() != null ? getArguments().getStringArrayList("groupLessonList") : null;
		// Missing arguments or a missing list give an empty list instead of a crash.
		if (titles == null) {
			titles = new ArrayList<String>();
		}
		final ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.row_default, R.id.default_listview_row, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				picked = (String) list.getItemAtPosition(position);
				// Exceptions from dismiss are printed and swallowed, so a failed dismiss does not
				// end the tap with a crash.
				try {
					dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dialog.setContentView(list);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// With no listener set, the choice is dropped.
		if (dialogDismissed != null) {
			dialogDismissed.onDialogDismissed(picked);
		}
	}

}
