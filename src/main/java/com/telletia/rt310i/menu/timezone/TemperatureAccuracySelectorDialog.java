/*
 * Flattens an ordered code-to-label map into two parallel arrays kept in the fragment arguments,
 * so the list survives re-creation of the fragment, and shows them with no row preselected.
 */
package com.telletia.rt310i.menu.timezone;

import android.app.Dialog;
import android.os.Bundle;

import com.telletia.rt310i.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picks a control code from the code-to-label list given to init, in its order. Answers with
 * CONTROL_BROADCAST_ACTION / int CONTROL_KEY.
 */
public class TemperatureAccuracySelectorDialog extends SelectorDialog {

	private static final String ARG_CODES = "codes";
	private static final String ARG_LABELS = "labels";

	/**
	 * Must run before the dialog is shown, since onCreateDialog reads these arguments; map order
	 * becomes row order, so {3 to Low, 5 to High} gives rows Low and High that send 3 and 5.
	 */
	public void init(LinkedHashMap<Integer, String> codeToLabel) {
		int[] codes = new int[codeToLabel.size()];
		String[] labels = new String[codeToLabel.size()];
		int i = 0;
		for (Map.Entry<Integer, String> entry : codeToLabel.entrySet()) {
			codes[i] = entry.getKey();
			labels[i++] = entry.getValue();
		}
		Bundle args = new Bundle();
		args.putIntArray(ARG_CODES, codes);
		args.putStringArray(ARG_LABELS, labels);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Checked is -1, so no current code is marked in the list.
		return buildDialog(R.string.temperature_accuracy_dialog_title, getArguments().getStringArray(ARG_LABELS), -1,
				getArguments().getIntArray(ARG_CODES), "CONTROL_BROADCAST_ACTION", "CONTROL_KEY");
	}
}
