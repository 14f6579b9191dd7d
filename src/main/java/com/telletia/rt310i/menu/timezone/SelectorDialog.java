/*
 * Shared base for the pickers in this package: each subclass supplies labels and a parallel array
 * of int values, and a tap on row n sends values[n] as a broadcast limited to this app's package.
 */
package com.telletia.rt310i.menu.timezone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * A single-choice list whose pick is sent to SettingsActivity as a broadcast with one int extra.
 */
abstract class SelectorDialog extends DialogFragment {

	/**
	 * labels and values must have the same length and order; checked is the preselected row, or -1
	 * for none.
	 */
	Dialog buildDialog(int titleId, String[] labels, int checked, final int[] values, final String action, final String key) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(titleId)
				.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(action);
						// setPackage keeps the broadcast to receivers inside this app.
						intent.setPackage(getActivity().getPackageName());
						intent.putExtra(key, values[which]);
						getActivity().sendBroadcast(intent);
						// One tap both sends and closes; Cancel closes without any broadcast.
						dismiss();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
