/*
 * Lists hot water schedule slots as rows showing start and end times, formatted in 12- or 24-hour
 * style by TemperatureUtils. A slot whose from and to hours and minutes are all 0 shows only the
 * add button. Rows are recycled, with their views cached in a Holder tag when first inflated.
 */
package com.telletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletia.dao.HotWaterSchedule;
import com.telletia.rt310i.R;
import com.telletia.utility.TemperatureUtils;

import java.util.ArrayList;
import java.util.List;

public class ScheduleHotWaterAdapter extends ArrayAdapter<HotWaterSchedule>{

	private Context mContext;
	/**
	 * Replaced by the same list that the ArrayAdapter super receives, so getView reads exactly the
	 * entries that getCount counts.
	 */
	private List<HotWaterSchedule> scheduleList = new ArrayList<HotWaterSchedule>();
	private boolean is12hourFormat;

	public ScheduleHotWaterAdapter(Context context, int textViewResourceId, List<HotWaterSchedule> objects, boolean is12hourFormat) {
		super(context, textViewResourceId,objects);
		mContext = context;
		scheduleList = objects;
		this.is12hourFormat = is12hourFormat;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Holder holder = null;
		// Read before the row is prepared. A null entry leaves a recycled row showing whatever it
		// showed before.
		final HotWaterSchedule scheduleTemp = scheduleList.get(position);

		if(row == null)
		{
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.custom_hotwater_schedule_temp_list, null);
			holder = new Holder();

			holder.startTimeTxt = (TextView) row.findViewById(R.id.starttime_textView1);
			holder.endTimeTxt = (TextView) row.findViewById(R.id.endtime_textView1);
			holder.addScheduleBtn = (ImageView) row.findViewById(R.id.addScheduleBtn);
			holder.content_ll = (LinearLayout) row.findViewById(R.id.content_ll);
			holder.btn_delete = (Button) row.findViewById(R.id.btn_delete);
			holder.btn_delete.setTag(position);
			row.setTag(holder);
		}
		else
		{
			holder = (Holder)row.getTag();

		}
		if (scheduleTemp != null) {
			// All four zeros mark an empty slot. For example, 00:00 to 00:00 shows the add button,
			// while 00:00 to 06:30 shows both times.
			if (scheduleTemp.getTimeFromHours() == 0 && scheduleTemp.getTimeFromMinutes() == 0 &&
					scheduleTemp.getTimeToHours() == 0 && scheduleTemp.getTimeToMinutes() == 0) {
				holder.addScheduleBtn.setVisibility(View.VISIBLE);
				holder.content_ll.setVisibility(View.GONE);
			} else {
				holder.addScheduleBtn.setVisibility(View.GONE);
				holder.content_ll.setVisibility(View.VISIBLE);
				// The 12-hour choice is fixed when the adapter is built, so the adapter has to be
				// recreated to change it.
				holder.startTimeTxt.setText(TemperatureUtils.getTimeFormattedString(is12hourFormat, scheduleTemp.getTimeFromHours(), scheduleTemp.getTimeFromMinutes()));
				holder.endTimeTxt.setText(TemperatureUtils.getTimeFormattedString(is12hourFormat, scheduleTemp.getTimeToHours(), scheduleTemp.getTimeToMinutes()));
			}
		}
		return row;
	}

	static class Holder
	{
		TextView startTimeTxt;
		TextView endTimeTxt;
		ImageView addScheduleBtn;
		LinearLayout content_ll;
		Button btn_delete;
	}

}
