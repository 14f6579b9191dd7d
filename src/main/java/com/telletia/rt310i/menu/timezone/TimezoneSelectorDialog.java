/*
 * Lists every whole-hour GMT offset from -12 to +13 and labels each with the city names of those
 * ZONE_IDS entries whose standard offset matches it. getDisplayableZones builds the id-to-name map
 * and is also public. The current offset comes in through the constructor as a fragment argument
 * and picks the checked row; the chosen row broadcasts its offset in hours.
 */
package com.telletia.rt310i.menu.timezone;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.telletia.rt310i.R;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * Picks a whole-hour GMT offset (-12..+13). Answers with TIMEZONE_BROADCAST_ACTION / int TIMEZONE_KEY.
 */
public class TimezoneSelectorDialog extends SelectorDialog {

	private static final String ARG_OFFSET = "offset";
	private static final int MIN_OFFSET = -12;
	private static final int MAX_OFFSET = 13;

	/** Well-known places named for each offset (by their standard, non-DST offset). */
	private static final String[] ZONE_IDS = {
			"Pacific/Midway", "Pacific/Honolulu", "America/Anchorage", "America/Los_Angeles",
			"America/Denver", "America/Phoenix", "America/Chicago", "America/Mexico_City",
			"America/New_York", "America/Bogota", "America/Halifax", "America/Caracas",
			"America/Sao_Paulo", "America/Argentina/Buenos_Aires", "Atlantic/South_Georgia",
			"Atlantic/Azores", "Atlantic/Cape_Verde", "Europe/London", "Europe/Dublin", "Europe/Lisbon",
			"Europe/Amsterdam", "Europe/Berlin", "Europe/Brussels", "Europe/Madrid", "Europe/Paris",
			"Europe/Prague", "Europe/Rome", "Europe/Stockholm", "Europe/Vienna", "Europe/Warsaw",
			"Africa/Lagos", "Europe/Athens", "Europe/Bucharest", "Europe/Helsinki", "Europe/Kiev",
			"Africa/Cairo", "Asia/Jerusalem", "Europe/Istanbul", "Europe/Moscow", "Asia/Riyadh",
			"Asia/Dubai", "Asia/Baku", "Asia/Karachi", "Asia/Tashkent", "Asia/Dhaka", "Asia/Bangkok",
			"Asia/Jakarta", "Asia/Shanghai", "Asia/Hong_Kong", "Asia/Singapore", "Australia/Perth",
			"Asia/Tokyo", "Asia/Seoul", "Australia/Brisbane", "Australia/Sydney", "Pacific/Noumea",
			"Pacific/Auckland", "Pacific/Fiji", "Pacific/Tongatapu", "Pacific/Kiritimati"
	};

	/**
	 * The empty constructor lets the platform recreate the fragment; the arguments set by the
	 * other constructor are restored along with it.
	 */
	public TimezoneSelectorDialog() {
	}

	public TimezoneSelectorDialog(int currentGmtOffsetHours) {
		Bundle args = new Bundle();
		args.putInt(ARG_OFFSET, currentGmtOffsetHours);
		setArguments(args);
	}

	/**
	 * Zone id to its city name, in the app's language where the platform knows it (API 24+).
	 */
	public static HashMap<String, String> getDisplayableZones(Context context) {
		HashMap<String, String> zones = new HashMap<>();
		for (String id : ZONE_IDS) {
			String name = null;
			// ICU TimeZoneNames exists only from API 24, so older releases always take the
			// fallback below.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				name = android.icu.text.TimeZoneNames.getInstance(context.getResources().getConfiguration().locale)
						.getExemplarLocationName(id);
			}
			if (name == null || name.length() == 0) {
				// Fallback uses the text after the last slash with underscores as spaces:
				// America/Los_Angeles gives Los Angeles, America/Argentina/Buenos_Aires gives
				// Buenos Aires.
				name = id.substring(id.lastIndexOf('/') + 1).replace('_', ' ');
			}
			zones.put(id, name);
		}
		return zones;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int current = getArguments() != null ? getArguments().getInt(ARG_OFFSET) : 0;
		HashMap<String, String> zones = getDisplayableZones(getActivity());
		// 26 rows: offsets -12 through 13 inclusive.
		int count = MAX_OFFSET - MIN_OFFSET + 1;
		String[] labels = new String[count];
		int[] values = new int[count];
		for (int i = 0; i < count; i++) {
			int offset = MIN_OFFSET + i;
			values[i] = offset;
			StringBuilder names = new StringBuilder();
			// getAvailableIDs matches the raw standard offset in milliseconds, so offset 1 asks
			// for 3600000 and finds Europe/Berlin among others; ids not in ZONE_IDS are skipped,
			// so an offset can end up with no names.
			for (String id : TimeZone.getAvailableIDs(offset * 3600000)) {
				String name = zones.get(id);
				if (name != null) {
					names.append(names.length() > 0 ? ", " : "").append(name);
				}
			}
			// Offset 5 gives "(GMT+5:00) " and -3 gives "(GMT-3:00) " before the names, while zero
			// gets "(GMT0) ".
			labels[i] = (offset == 0 ? "(GMT0) " : String.format("(GMT%s:00) ", offset > 0 ? "+" + offset : offset)) + names;
		}
		// An offset outside -12..13 checks no row; otherwise -12 maps to row 0 and +1 to row 13.
		int checked = current < MIN_OFFSET || current > MAX_OFFSET ? -1 : current - MIN_OFFSET;
		return buildDialog(R.string.timezone_dialog_title, labels, checked, values,
				"TIMEZONE_BROADCAST_ACTION", "TIMEZONE_KEY");
	}
}
