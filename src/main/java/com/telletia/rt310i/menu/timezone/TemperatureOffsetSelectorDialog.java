/*
 * Builds thirteen offset rows whose labels follow the current device's temperature unit and
 * preselects the stored index; the broadcast carries the chosen index, not a degree value.
 */
package com.telletia.rt310i.menu.timezone;

import android.app.Dialog;
import android.os.Bundle;

import com.telletia.rt310i.R;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.utility.Utils;

/**
 * Picks the temperature offset index 0..12 (-6..6 ℉ or -3.0..3.0 ℃ in 0.5 steps, 6 is zero),
 * in the current device's unit. Answers with TEMPERATUREOFFSET_BROADCAST_ACTION / int TEMPERATUREOFFSET_KEY.
 */
public class TemperatureOffsetSelectorDialog extends SelectorDialog {

	private static final String ARG_INDEX = "index";

	public void init(String currentIndex) {
		Bundle args = new Bundle();
		// Stored as an int argument so the current index survives re-creation of the fragment.
		args.putInt(ARG_INDEX, Utils.parseInt(currentIndex));
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Any exception while reaching the current device's unit leaves the labels in Celsius.
		boolean isFahrenheit = false;
		try {
			isFahrenheit = "1".equals(DeviceManager.getInstance().getCurrentSalusDevice(false).getDeviceDetail().getDeviceTempUnit());
		} catch (Exception ignored) {
		}
		String[] labels = new String[13];
		int[] values = new int[13];
		for (int i = 0; i < 13; i++) {
			values[i] = i;
			// Fahrenheit steps by whole degrees and Celsius by halves: index 2 gives -4℉ or -2.0℃,
			// index 6 gives 0℉ or 0℃, index 9 gives 3℉ or 1.5℃; Locale.US keeps the decimal point
			// a dot.
			labels[i] = isFahrenheit ? (i - 6) + "\u2109" : (i == 6 ? "0" : String.format(java.util.Locale.US, "%.1f", (i - 6) / 2.0)) + "\u2103";
		}
		// Without arguments or a stored index, row 6, the zero offset, is checked.
		int current = getArguments() != null ? getArguments().getInt(ARG_INDEX, 6) : 6;
		return buildDialog(R.string.temperature_offset_dialog_title, labels, current, values,
				"TEMPERATUREOFFSET_BROADCAST_ACTION", "TEMPERATUREOFFSET_KEY");
	}
}
