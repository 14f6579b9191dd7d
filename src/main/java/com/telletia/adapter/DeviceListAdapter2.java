/*
 * Binds DeviceDetail rows into a device-management list, showing name, description, firmware
 * version text, battery icon, online state and a firmware update control on each row. getView
 * fills a ViewHolder cached on each row and attaches click listeners that call back into the
 * hosting DeviceListActivity for delete, rename and firmware update. Update state is shared
 * through the static isDevUpdate and isDevUpdateInit maps on the application class, keyed by
 * device id. The confirm dialog writes "progress" into isDevUpdate, and checkUpdateProgress and
 * the update button read that value, together with the device's inOTA flag, to choose between the
 * spinning progress image and the update arrow. The Context must be a DeviceListActivity, because
 * the listeners cast it to one.
 */
package com.telletia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.utils.CommonUtils;
import com.telletia.dao.DeviceDetail;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.device.DeviceDialog.UpdateFirmwareAlertDialog;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter2 extends ArrayAdapter<DeviceDetail>{

	/**
	 * Used for resources, dialogs and animations, and cast to DeviceListActivity in every click
	 * handler, so it has to be that activity.
	 */
	private Context mContext;
	/**
	 * Backing list read by getCount and getItem. The constructor replaces this empty list with the
	 * caller's list reference, so clearDevices empties the caller's own list.
	 */
	private List<DeviceDetail> mSalusDeviceList = new ArrayList<DeviceDetail>();
    /**
     * Values stored in isDevUpdate for a device id. On click, a null value resets the row, and any
     * other value or an absent key (with no OTA running) starts a new update.
     */
    private static final String UPDATE_IN_PROGRESS_STATUS = "progress";
    private static final String UPDATE_SUCCESS_STATUS = "success";

	public DeviceListAdapter2(Context context, int textViewResourceId, List<DeviceDetail> objects) {
		// No objects are passed to super, so ArrayAdapter's own list stays empty. getCount and
		// getItem are overridden to read mSalusDeviceList instead.
		super(context, textViewResourceId);
		mContext = context; 
		mSalusDeviceList = objects;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return (mSalusDeviceList != null ? mSalusDeviceList.size() : 0);
	}
	
	@Override
	public DeviceDetail getItem(int position) {
		return (mSalusDeviceList != null ? mSalusDeviceList.get(position) : null);
	}
	
    /**
     * Clears in place and redraws, keeping the same list reference so later additions by the
     * caller still appear.
     */
    public void clearDevices() {
        if ( mSalusDeviceList != null ) {
            mSalusDeviceList.clear();
        }
        notifyDataSetChanged();
    }
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A row is inflated and its views cached in the tag only when convertView is null. Because
		// rows are reused, every view state set below is set in both branches of its condition, so
		// a recycled row does not keep the previous device's look.
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_device_list_items, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.device_id = (TextView) rowView.findViewById(R.id.text_device_id);
			viewHolder.device_name = (TextView) rowView.findViewById(R.id.text_device_name);
			viewHolder.firmware_ver = (TextView) rowView.findViewById(R.id.text_firmware_ver);
			viewHolder.firmware_update_txt = (TextView) rowView.findViewById(R.id.firmware_txt);
			viewHolder.battery = (ImageView) rowView.findViewById(R.id.battery_img);
			viewHolder.removeButton = (TextView) rowView.findViewById(R.id.dev_delete_button);
			viewHolder.editButton = (TextView) rowView.findViewById(R.id.dev_edit_button);
			
			viewHolder.updatefirmwareButton = (LinearLayout) rowView.findViewById(R.id.dev_update_firm_ll);
			viewHolder.updatefirmwarll = (LinearLayout) rowView.findViewById(R.id.dev_update_ll);
			viewHolder.mng_dev_ll = (LinearLayout) rowView.findViewById(R.id.mng_dev_ll);
			viewHolder.firm_ware_arrow = (LinearLayout) rowView.findViewById(R.id.firm_ware_ll);
			viewHolder.updateProgressImg = (ImageView) rowView.findViewById(R.id.updateProgressImg);
			viewHolder.device_status = rowView.findViewById(R.id.device_status);
			rowView.setTag(viewHolder);
		}
		
		ViewHolder holder = (ViewHolder) rowView.getTag();
		final DeviceDetail salusDevice = getItem(position);
		// Listeners are rebuilt on each bind so that a recycled row acts on the device it now
		// shows.
		holder.removeButton.setOnClickListener(getOnRemoveClickListener(salusDevice));
		holder.editButton.setOnClickListener(getOnEditClickListener(salusDevice));
		//set update firmware button click event
		if(!salusDevice.isDeviceOnline()){
			holder.updatefirmwareButton.setOnClickListener(null);
			holder.updateProgressImg.setVisibility(View.GONE);
			holder.updateProgressImg.setAnimation(null);
		}else{
			holder.updatefirmwareButton.setOnClickListener(getOnUpdateFirmwareClickListener(salusDevice,holder));
		}
		
		
		holder.device_id.setText(salusDevice.getmDeviceName());
		// An empty description falls back to the device type name.
		if(TextUtils.isEmpty(salusDevice.getmDeviceDesc())){
			holder.device_name.setText(salusDevice.getmDeviceTypeName());
		}else {
			holder.device_name.setText(salusDevice.getmDeviceDesc());
		}

        // The line is a prefix string plus the available values. For example, processor "1.2" and
        // the other value "0.9" give prefix + "1.2 + 0.9". If only one value is set, only that one
        // follows the prefix, and if both are empty the line is hidden.
        String showStr  = mContext.getResources().getString(R.string.mng_dev_firmware_version);
        if (TextUtils.isEmpty(salusDevice.getmProcessorOldVersion()) && TextUtils.isEmpty(salusDevice.getFimwareOldVersionRemoveTime())) {
            showStr = null; //no show
        } else if (TextUtils.isEmpty(salusDevice.getmProcessorOldVersion())) {
            showStr =  showStr + salusDevice.getFimwareOldVersionRemoveTime();
        } else if (TextUtils.isEmpty(salusDevice.getFimwareOldVersionRemoveTime())) {
            showStr =  showStr + salusDevice.getmProcessorOldVersion();
        } else {
            showStr =  showStr + salusDevice.getmProcessorOldVersion() + " + " + salusDevice.getFimwareOldVersionRemoveTime();
        }

        if (showStr != null) {
            holder.firmware_ver.setVisibility(View.VISIBLE);
            holder.firmware_ver.setText(showStr);
        } else {
            holder.firmware_ver.setVisibility(View.GONE);
        }

		setBatteryLevel(salusDevice, holder);
		
		// The update row shows when either the processor or the radio firmware needs updating, as
		// judged by TemperatureUtils.
		if (TemperatureUtils.needsUpdateProcessorFirmware(salusDevice) || TemperatureUtils.needsUpdateRadioFirmware(salusDevice)) {
			holder.updatefirmwarll.setVisibility(View.VISIBLE);
		} else {
			holder.updatefirmwarll.setVisibility(View.GONE);
		}
		if(salusDevice.isDeviceOnline()){
			holder.device_status.setBackgroundResource(R.drawable.device_online);
		}else{
			holder.device_status.setBackgroundResource(R.drawable.device_offfline);
			holder.updateProgressImg.setVisibility(View.GONE);
			holder.updateProgressImg.setAnimation(null);
		}
		
		//check whether it's in demo mode, if yes, no need to show tv of delete and edit
		if (AccountManager.getInstance().isDemoMode()) {
			holder.editButton.setEnabled(false);
			holder.editButton.setVisibility(View.GONE);
			holder.removeButton.setEnabled(false);
			holder.removeButton.setVisibility(View.GONE);
			// Demo mode also hides the update row and the version line, overriding the visibility
			// chosen above, so this block has to come after those steps.
			holder.updatefirmwarll.setVisibility(View.GONE);
			holder.firmware_ver.setVisibility(View.GONE);
		}
		
		
		// Runs last, so its choice of spinner or arrow wins. A device marked "progress", or
		// reporting inOTA, shows the spinner even when offline.
		checkUpdateProgress(salusDevice, holder);
		return rowView;
	}
	
	/**
	 * Views looked up once per inflated row and stored as that row's tag.
	 */
	static class ViewHolder {
		TextView device_id;
		TextView device_name;
		TextView firmware_ver;
		TextView removeButton;
		TextView editButton;
		ImageView battery;
		LinearLayout updatefirmwareButton;
		LinearLayout updatefirmwarll;
		LinearLayout mng_dev_ll;
		TextView firmware_update_txt;
		LinearLayout firm_ware_arrow;
		ImageView updateProgressImg;
		View device_status;
	}
	
	/**
	 * Shows the progress state (arrow hidden, rotating image, in-progress text) when isDevUpdate
	 * holds "progress" for the id or the device is inOTA. Otherwise it shows the idle state (arrow
	 * shown, image hidden, update text, button re-enabled). A stored "success" or null value is
	 * handled the same as an absent key, and the progress state leaves the button's enabled flag
	 * unchanged.
	 */
	@SuppressWarnings("deprecation")
	private void checkUpdateProgress(DeviceDetail salusDevice, final ViewHolder holder) {
		if ( SalusRT310Application.isDevUpdate.containsKey(salusDevice.getmDeviceId()) ) {
			String updateProgress = SalusRT310Application.isDevUpdate.get(salusDevice.getmDeviceId());
			if ( UPDATE_IN_PROGRESS_STATUS.equals(updateProgress) || salusDevice.inOTA()) {
				holder.firm_ware_arrow.setVisibility(View.GONE);
				holder.updateProgressImg.setVisibility(View.VISIBLE);
				holder.updateProgressImg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate));
				holder.firmware_update_txt.setText(mContext.getResources().getString(R.string.mng_dev_firm_update_progress));
				
			} else {
				holder.firm_ware_arrow.setVisibility(View.VISIBLE);
				holder.updateProgressImg.setVisibility(View.GONE);
				holder.updateProgressImg.setAnimation(null);
				holder.firmware_update_txt.setText(R.string.mng_dev_firm_update);
				holder.updatefirmwareButton.setEnabled(true);
			}
		} else {
			if ( salusDevice.inOTA() ) {
				holder.firm_ware_arrow.setVisibility(View.GONE);
				holder.updateProgressImg.setVisibility(View.VISIBLE);
				holder.updateProgressImg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate));
				holder.firmware_update_txt.setText(mContext.getResources().getString(R.string.mng_dev_firm_update_progress));
				
			} else{
				holder.firm_ware_arrow.setVisibility(View.VISIBLE);
				holder.updateProgressImg.setVisibility(View.GONE);
				holder.updateProgressImg.setAnimation(null);
				holder.firmware_update_txt.setText(R.string.mng_dev_firm_update);
				holder.updatefirmwareButton.setEnabled(true);
			}
		}
	}
	
	private void setBatteryLevel(DeviceDetail deviceDetail, final ViewHolder viewHolder) {
		viewHolder.battery.setImageResource(deviceDetail.getBatteryLevelResId());
	}

	/**
	 * Remove and edit hand the device id to the activity, and edit also passes the current
	 * description.
	 */
	private View.OnClickListener getOnRemoveClickListener(final DeviceDetail deviceDetail) {
		return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DeviceListActivity)mContext).deleteDevice(deviceDetail.getmDeviceId());
            }
        };
	}

	private View.OnClickListener getOnEditClickListener(final DeviceDetail deviceDetail) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((DeviceListActivity)mContext).editDeviceName(deviceDetail.getmDeviceId(), deviceDetail.getmDeviceDesc());
			}
		};
	}

	/**
	 * On click, the stored status decides what happens. Null resets the row to idle; "progress"
	 * only shows a toast; "success" disables this view and drops its listener; any other value
	 * goes to updateFirmware. With no stored key, a device in OTA gets a toast and any other
	 * device goes to updateFirmware.
	 */
	private View.OnClickListener getOnUpdateFirmwareClickListener(final DeviceDetail deviceDetail,
			final ViewHolder viewHolder) {
		return new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // rfrssi is parsed once per click, while the battery status is parsed inside each
                // updateFirmware call.
                int rfrssi = Utils.parseInt(deviceDetail.getmDeviceRFRSSI());
                
                if ( SalusRT310Application.isDevUpdate.containsKey(deviceDetail.getmDeviceId()) ) {
                    String updateProgress = SalusRT310Application.isDevUpdate.get(deviceDetail.getmDeviceId());
                    if ( updateProgress == null ) {
                        viewHolder.firm_ware_arrow.setVisibility(View.VISIBLE);
                        viewHolder.updateProgressImg.setVisibility(View.GONE);
                        viewHolder.updateProgressImg.setAnimation(null);
                        viewHolder.firmware_update_txt.setText(R.string.mng_dev_firm_update);
                    } else {
                        switch ( updateProgress ) {
                        case UPDATE_IN_PROGRESS_STATUS:
                            CommonUtils.showToast(mContext.getString(R.string.mng_dev_firm_update_progress));
                            break;
                        case UPDATE_SUCCESS_STATUS:
                            // This lasts until the row is bound again. getView then sets a fresh
                            // listener for an online device, and checkUpdateProgress re-enables
                            // the button in its idle branch.
                            v.setEnabled(false);
                            v.setOnClickListener(null);
                            CommonUtils.showToast(mContext.getString(R.string.mng_dev_firm_updated));
                            break;
                        default:
                            updateFirmware(Utils.parseInt(deviceDetail.getmDeviceBatteryStatus()), rfrssi, deviceDetail.getmDeviceId(), v, viewHolder);
                            break;
                        }
                    }
                } else {
                    if ( deviceDetail.inOTA() ) {
                        CommonUtils.showToast(mContext.getString(R.string.mng_dev_firm_update_progress));
                    } else {
                        updateFirmware(Utils.parseInt(deviceDetail.getmDeviceBatteryStatus()), rfrssi, deviceDetail.getmDeviceId(), v, viewHolder);
                    }
                }
            }
        };
	}
	
	/**
	 * Two checks gate the update. An rfrssi below -70 (for example -75) only shows a signal
	 * dialog, while -70 itself passes. Otherwise the row is reset to idle, and the confirm dialog
	 * opens only when the parsed battery status is 0; any other value shows the battery dialog
	 * instead.
	 */
	@SuppressWarnings("deprecation")
	private void updateFirmware(final int batteryLevel, final int rfrssi, final int deviceId, View v, ViewHolder viewHolder) {
		if ( rfrssi < -70 ) {
			final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
			alertDialog.setMessage(mContext.getResources().getString(R.string.mng_dev_dialog_signal));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
		} else {
			viewHolder.firm_ware_arrow.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the image's space in the row layout.
			viewHolder.updateProgressImg.setVisibility(View.INVISIBLE);
			viewHolder.firmware_update_txt.setText(R.string.mng_dev_firm_update);
			
			if ( batteryLevel == 0 ) {
				firmwareUpdateDialog(mContext.getResources().getString(R.string.mng_dev_dialog_update_msg), v, deviceId, viewHolder);
			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
				alertDialog.setTitle(mContext.getResources().getString(R.string.mng_dev_dialog_battery_title));
				alertDialog.setMessage(mContext.getResources().getString(R.string.mng_dev_dialog_battery_msg, "RT310"));
		        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
					}
				});
		        alertDialog.show();
			}
		}
	}
	
	/**
	 * Confirm asks the activity to update, disables the clicked view, records "progress" in
	 * isDevUpdate and true in isDevUpdateInit for the id, and switches the row to the spinner.
	 * Cancel only records false in isDevUpdateInit.
	 */
	private void firmwareUpdateDialog(String updateMsg, final View v , final int deviceId, final ViewHolder viewHolder) {
		final UpdateFirmwareAlertDialog.Builder builder = new UpdateFirmwareAlertDialog.Builder(mContext);
        builder.setTitle(R.string.updateDevice_title_alert);
        builder.setPositiveButton(R.string.updateDevice_update_button, new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	((DeviceListActivity)mContext).updateDeviceFirmware(String.valueOf(deviceId));
            	v.setEnabled(false);
            	
            	// This stored "progress" makes later binds show the spinner and makes later clicks
            	// only toast instead of sending a second request.
            	SalusRT310Application.isDevUpdate.put(deviceId, UPDATE_IN_PROGRESS_STATUS);
            	SalusRT310Application.isDevUpdateInit.put(deviceId, true);
            	
            	dialog.dismiss();
            	// Puts the row into the same progress state that checkUpdateProgress will show on
            	// the next bind.
            	viewHolder.firm_ware_arrow.setVisibility(View.GONE);
            	viewHolder.updateProgressImg.setVisibility(View.VISIBLE);
            	viewHolder.updateProgressImg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotate));
            	viewHolder.firmware_update_txt.setText(mContext.getResources().getString(R.string.mng_dev_firm_update_progress));
            }
        });
        builder.setNegativeButton(R.string.updateDevice_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SalusRT310Application.isDevUpdateInit.put(deviceId, false);
            }
        });
        
        builder.create().show();
	}
	
	
}
