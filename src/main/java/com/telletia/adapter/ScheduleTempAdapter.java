/*
 * Binds each ScheduleTemp item to a reusable row that shows either a formatted start time and
 * coloured temperature or, for an all-zero entry, only the add-schedule button. The 12-hour flag
 * and the Celsius flag are fixed at construction and shared by every row the adapter draws. Each
 * row is built in getView by choosing between these two display states and then filling in the
 * text.
 */
package com.telletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.customviews.HeatTextView;
import com.telletia.dao.ScheduleTemp;
import com.telletia.rt310i.R;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;

import java.util.List;

public class ScheduleTempAdapter extends TypedBaseAdapter<ScheduleTemp> {

    /**
     * Passed to TemperatureUtils.getTimeFormattedString to choose between 12-hour and 24-hour
     * start-time text.
     */
    private boolean is12hrFormat;
    /**
     * Selects the display unit; it drives the conversion, the colour lookup and which value is
     * finally shown.
     */
    private boolean isCelsius;

    public ScheduleTempAdapter(Context context, List<ScheduleTemp> objects, boolean is12hrFormat, boolean isCelsius) {
        super(context, objects);
        this.is12hrFormat = is12hrFormat;
        this.isCelsius = isCelsius;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is, so every branch below must set visibility explicitly or
        // the previous item's state would remain.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_heater_schedule_temp_list, parent, false);

        ScheduleTemp scheduleTemp = items.get(position);

        TextView startTimeTxt = ViewHolder.get(convertView, R.id.starttime_textView1);
        HeatTextView temperatureTxt = ViewHolder.get(convertView, R.id.temparature_textView2);
        LinearLayout content_ll = ViewHolder.get(convertView, R.id.content_ll);
        ImageView addScheduleBtn = ViewHolder.get(convertView, R.id.addScheduleBtn);
        ImageView arrowImg = ViewHolder.get(convertView, R.id.arrow_img);
        Button button = ViewHolder.get(convertView, R.id.btn_delete);

        // When the item is null nothing is updated, so the row keeps whatever visibility and text
        // it had from its previous item.
        if (scheduleTemp != null) {
            boolean hasNoData = false;

            // All four fields at zero mark an empty slot, so an entry at 00:00 with 0.0 degrees is
            // shown the same way as an empty slot.
            if (scheduleTemp.getTimeHours() == 0 &&
                    scheduleTemp.getTimeMinutes() == 0 &&
                    scheduleTemp.getTempWhole() == 0 &&
                    scheduleTemp.getTempFrac() == 0)
                hasNoData = true;

            startTimeTxt.setVisibility(hasNoData ? View.GONE : View.VISIBLE);
            temperatureTxt.setVisibility(hasNoData ? View.GONE : View.VISIBLE);
            arrowImg.setVisibility(hasNoData ? View.GONE : View.VISIBLE);
            content_ll.setVisibility(hasNoData ? View.GONE : View.VISIBLE);
            addScheduleBtn.setVisibility(hasNoData ? View.VISIBLE : View.GONE);

            if (!hasNoData) {
                startTimeTxt.setText(TemperatureUtils.getTimeFormattedString(is12hrFormat, scheduleTemp.getTimeHours(), scheduleTemp.getTimeMinutes()));

                // Joins the parts into a decimal string, e.g. whole 21 and frac 5 give "21.5", and
                // whole 7 and frac 0 give "07.0"; the fraction is appended unpadded.
                String ss = String.format("%02d", scheduleTemp.getTempWhole()) + "." + String.valueOf(scheduleTemp.getTempFrac());

                double temp = Utils.parseDouble(ss);

                // The converted value chooses the colour, but in Fahrenheit mode the shown text is
                // recomputed from the raw Celsius value.
                double convertedTemp = TemperatureUtils.getConvertDoubleTemp(temp, isCelsius);

                temperatureTxt.setTextColor(TemperatureUtils.tempColor(context, convertedTemp, isCelsius));

                if (isCelsius)
                    temperatureTxt.setText(convertedTemp + "", true);
                else
                    temperatureTxt.setText(TemperatureUtils.doubleCelsiusToDoubleFahrenheit(temp) + "", false);
            }
        }

        return convertView;
    }
}
