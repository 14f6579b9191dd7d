/*
 * Shows preset schedule entries as rows with a start time and a temperature. An entry whose hours,
 * minutes and both temperature parts are all 0 is shown as only an add button. Rows are reused
 * from convertView, and their views are fetched through ViewHolder.get. The temperature is rebuilt
 * from its whole and fractional parts, converted by TemperatureUtils for the Celsius flag, and
 * coloured by the same helper.
 */
package com.telletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.customviews.ScheduleListTextView;
import com.telletia.dao.ScheduleTemp;
import com.telletia.rt310i.R;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;

import java.util.List;

public class PresetScheduleTempAdapter extends TypedBaseAdapter<ScheduleTemp> {
	
	/**
	 * Fixed at construction and passed to both the conversion and the colour call, so the two
	 * agree.
	 */
	private boolean isCelsius;
	
	public PresetScheduleTempAdapter(Context context, List<ScheduleTemp> items, boolean isCelsius) {
		super(context, items);
		this.isCelsius = isCelsius;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.custom_preset_schedule_temp_list, parent, false);

		ScheduleTemp scheduleTemp = items.get(position);
		TextView startTimeTxt = ViewHolder.get(convertView, R.id.starttime_textView1);
        ScheduleListTextView temperatureTxt = ViewHolder.get(convertView, R.id.temparature_textView2);
        LinearLayout content_ll = ViewHolder.get(convertView, R.id.content_ll);
        ImageView addScheduleBtn = ViewHolder.get(convertView, R.id.addScheduleBtn);
        ImageView arrowImg = ViewHolder.get(convertView, R.id.arrow_img);
		
		if (scheduleTemp != null) {
			// an all-zero entry is an empty slot: show only the add button
			boolean visible = false;
			// When visible is true only the add button shows. Every view is set in both cases, so
			// a recycled row is fully reset.
			if (scheduleTemp.getTimeHours() == 0 && scheduleTemp.getTimeMinutes() == 0 && scheduleTemp.getTempWhole() == 0 &&
					scheduleTemp.getTempFrac() == 0) {
				visible = true;
			}
			
			startTimeTxt.setVisibility(visible ? View.GONE : View.VISIBLE);
			temperatureTxt.setVisibility(visible ? View.GONE : View.VISIBLE);
			arrowImg.setVisibility(visible ? View.GONE : View.VISIBLE);
			content_ll.setVisibility(visible ? View.GONE : View.VISIBLE);
			addScheduleBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
			
			if (!visible) {
				// Zero-padded, so hours 7 and minutes 5 give "07:05".
				startTimeTxt.setText(String.format("%02d",scheduleTemp.getTimeHours()) + ":" + String.format("%02d",scheduleTemp.getTimeMinutes()));
				
				// The fraction is appended without padding: whole 21 and frac 5 give "21.5",
				// parsed to 21.5 before conversion, while frac 25 would give 21.25.
				String ss = String.format("%02d", scheduleTemp.getTempWhole()) + "." + String.valueOf(scheduleTemp.getTempFrac());
				double temp = Utils.parseDouble(ss);
				
				double convertedTemp = TemperatureUtils.getConvertDoubleTemp(temp, isCelsius);
				
				temperatureTxt.setTextColor(TemperatureUtils
						.tempColor(context, convertedTemp, isCelsius));
				// Shown in the double's default string form, so 21.5 appears as "21.5".
				temperatureTxt.setText("" + convertedTemp);
			}
		}
		
		return convertView;
	}
}
