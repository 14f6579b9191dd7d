/*
 * Builds and drives a right-hand style sliding settings drawer for an activity: it shows the
 * current device, an expandable list of the user's other devices, navigation items, an
 * energy-saving toggle, a remember-login toggle and a logout button. The constructor inflates the
 * drawer, binds its views, fills them from DeviceManager's current device and wires listeners. Its
 * public update methods let the host re-sync item state. Nearly every method first re-reads the
 * current device into currentSalusDevice; if that lookup throws, it sends the user to
 * DeviceListActivity and stops. Device switches and energy-saving changes go back to the host only
 * if it implements SlidingMenuCallback.
 */
package com.telletia.rt310i.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.appengine.account.callback.LogoutSuccessCallback;
import com.wellevel.appengine.account.response.ReturnCodeResponse;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.exception.WellevelError;
import com.wellevel.appengine.utils.FileUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telletia.adapter.MenuDeviceListAdapter;
import com.telletia.adapter.MenuDeviceListAdapter.GroupItem;
import com.telletia.customviews.SettingsMenuDeviceView;
import com.telletia.customviews.SettingsMenuItemView;
import com.telletia.customviews.SettingsMenuStateItemView;
import com.telletia.customviews.SettingsMenuToggleItemView;
import com.telletia.dao.DeviceDetail;
import com.telletia.dao.HeatZone;
import com.telletia.dao.SalusDevice;
import com.telletia.model.SalusModel;
import com.telletia.rt310i.ActivityUtils;
import com.telletia.rt310i.R;
import com.telletia.rt310i.SalusRT310Application;
import com.telletia.rt310i.account.LoginActivity;
import com.telletia.rt310i.account.ManageAccountActivity;
import com.telletia.rt310i.device.DeviceListActivity;
import com.telletia.rt310i.framework.manager.AccountManager;
import com.telletia.rt310i.framework.manager.DeviceManager;
import com.telletia.rt310i.hotwater.HotWaterActivity;
import com.telletia.rt310i.walkthrough.WalkthroughActivity;
import com.telletia.utility.Constants;
import com.telletia.utility.SalusUtil;
import com.telletia.utility.TemperatureUtils;
import com.telletia.utility.Utils;
import com.talmelin.customcomponents.ProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsMenu {
    private Activity activity;
    /**
     * Public so the host activity can reach the drawer directly; created once in initSlidingMenu
     * and never replaced.
     */
    public SlidingMenu menu;
    private ExpandableListView deviceListView;
    private SettingsMenuDeviceView currentDeviceView;
    private SettingsMenuItemView manageDevicesItem;
    private SettingsMenuStateItemView holidayModeItem;
    private SettingsMenuItemView frostProtectionItem;
    private FileUtils fileUtils;
    private SettingsMenuToggleItemView energySavingItem;
    private SettingsMenuItemView distanceAlertsItem;
    private SettingsMenuItemView manageAccountItem;
    private SettingsMenuItemView settingsItem;
    private SettingsMenuItemView walkthroughItem;
    private SettingsMenuToggleItemView rememberLoginItem;
    private TextView logoutBtn;
    private ProgressHUD progressDialog;
    private MenuDeviceListAdapter deviceListAdapter;
    /**
     * Starts with the value given to the constructor. Picking another device in the drawer updates
     * both SalusRT310Application.deviceId and this field, and this field is what the frost and
     * manage-devices items pass on.
     */
    private Integer deviceId;
    /**
     * Refreshed from DeviceManager on almost every call, so it holds the most recently fetched
     * device, which the click listener below reads when it fires.
     */
    private SalusDevice currentSalusDevice;
    /**
     * Built once, on the first updateCurrentDeviceView call, so later refreshes do not stack a new
     * listener each time.
     */
    private View.OnClickListener currentDeviceViewOnClickListener;
    private TextView tv_appVersion;

    /**
     * Order matters: the drawer layout must be set before initUI looks views up inside it, and
     * views must exist before updateUi fills them and initListeners attaches handlers. The
     * listener fields further down are instance initializers, so they are already set when this
     * body runs.
     */
    public SettingsMenu(Activity activity,
                        Integer deviceId) {

        this.activity = activity;
        this.deviceId = deviceId;
        fileUtils = SalusRT310Application.getFileUtilInstance();
        initSlidingMenu();
        initUI();
        updateUi();
        initListeners();
    }

    /**
     * Shows the drawer only when it is hidden, so repeated calls do nothing.
     */
    public void openMenu() {
        if (!menu.isMenuShowing()) {
            menu.showMenu();
        }
    }

    /**
     * Returns to the content only when the drawer is open, so calling it after the drawer has
     * closed does nothing.
     */
    private void closeMenu() {
        if (menu.isMenuShowing()) {
            menu.showContent(true);
        }
    }

    /**
     * Frost protection is hidden only when the detail exists and its system mode string is exactly
     * "1"; a null detail or any other mode, including null, leaves it visible.
     */
    public void updateFrostProtestionVisibility() {
        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
            return;
        }
        if (currentSalusDevice.getDeviceDetail() == null
                || !"1".equals(currentSalusDevice.getDeviceDetail().getmDeviceSystemMode())) {
            frostProtectionItem.setVisibility(View.VISIBLE);
        } else {
            frostProtectionItem.setVisibility(View.GONE);
        }
    }

    /**
     * The toggle is shown only when all of these hold: holiday mode is off, the host is not
     * HotWaterActivity, the selected zone's running mode is "Auto" or "Sch_Manual_override", the
     * device type name is not "RT310", and the account is not in demo mode.
     */
    public void updateEnergyToggleVisibility() {
        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
            return;
        }
        boolean isHolidayModeActive = currentSalusDevice.getDeviceDetail().isHolidayModeNow();
        String zoneType = SalusRT310Application.zoneType;
        boolean isZoneInScheduleMode = false;
        HeatZone currentZone;
        // In HotWaterActivity no zone is inspected, so isZoneInScheduleMode stays false and the
        // toggle ends up hidden.
        if (!(activity instanceof HotWaterActivity)) {
            // Any zoneType other than "Zone 2", null included, picks zone 1.
            if ("Zone 2".equals(zoneType)) {
                currentZone = currentSalusDevice.getZone2();
            } else {
                currentZone = currentSalusDevice.getZone1();
            }
            if (currentZone != null) {
                String runningMode = currentZone.getDeviceRunningMode();
                if ("Auto".equals(runningMode) || "Sch_Manual_override".equals(runningMode)) {
                    isZoneInScheduleMode = true;
                }
            }
        }
        if (!isHolidayModeActive && isZoneInScheduleMode) {
            if ((currentSalusDevice.getDeviceDetail() != null
                    && "RT310".equals(currentSalusDevice.getDeviceDetail().getmDeviceTypeName()))
                    || AccountManager.getInstance().isDemoMode()) {
                energySavingItem.setVisibility(View.GONE);
            } else {
                energySavingItem.setVisibility(View.VISIBLE);
            }
        } else {
            energySavingItem.setVisibility(View.GONE);
        }
    }

    /**
     * Checked only when the energy-saving status is the string "1"; null, empty or any other value
     * leaves it unchecked.
     */
    public void updateEnergyToggleState() {
        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
            return;
        }
        String energySavingModeOption = currentSalusDevice.getDeviceDetail().getEnergySavingStatus();
        boolean isChecked = false;
        if (!TextUtils.isEmpty(energySavingModeOption) && "1".equals(energySavingModeOption))
            isChecked = true;
        // The listener is detached around setChecked and restored afterwards, so syncing the
        // toggle to the device state is not reported through energyToggleListener as if the user
        // had flipped it.
        energySavingItem.setItemToggleCheckedChangedListener(null);
        energySavingItem.setChecked(isChecked);
        energySavingItem.setItemToggleCheckedChangedListener(energyToggleListener);
    }

    /**
     * Marks the holiday item active exactly when the device detail reports holiday mode as running
     * now.
     */
    public void updateHolidayModeItemState() {
        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
            return;
        }
        boolean isHolidayModeActive = currentSalusDevice.getDeviceDetail().isHolidayModeNow();
        holidayModeItem.setItemActive(isHolidayModeActive);
    }

    /**
     * The dimension and drawable resources size the shadow and how much content stays visible
     * beside the open drawer. setMenu inflates settings_menu, and initUI finds its views through
     * this menu.
     */
    private void initSlidingMenu() {
        menu = new SlidingMenu(activity);
        menu.setMode(1);
        menu.setTouchModeAbove(2);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.drawer_shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.settings_menu);
    }

    /**
     * Each lookup goes through the menu because these views live in the settings_menu layout, not
     * the activity's own content view.
     */
    private void initUI() {
        currentDeviceView = menu.findViewById(R.id.current_device_view);
        deviceListView = menu.findViewById(R.id.device_list_view);
        manageDevicesItem = menu.findViewById(R.id.manage_devices_item);
        holidayModeItem = menu.findViewById(R.id.holiday_mode_item);
        frostProtectionItem = menu.findViewById(R.id.frost_protection_item);
        distanceAlertsItem = menu.findViewById(R.id.distance_alerts_item);
        manageAccountItem = menu.findViewById(R.id.manage_account_item);
        settingsItem = menu.findViewById(R.id.settings_item);
        energySavingItem = menu.findViewById(R.id.energy_saving_item);
        walkthroughItem = menu.findViewById(R.id.walkthrough_item);
        rememberLoginItem = menu.findViewById(R.id.remember_login_item);
        logoutBtn = menu.findViewById(R.id.logout_btn);
        // Upper-cases whatever text the layout gave the logout button.
        logoutBtn.setText(logoutBtn.getText().toString().toUpperCase());
        tv_appVersion = menu.findViewById(R.id.tv_appVersion);
        tv_appVersion.setText("V" + Utils.getAppVersion(activity));
    }

    /**
     * Also runs again after every device switch, so each step has to tolerate being repeated on
     * the same views.
     */
    private void updateUi() {
        updateCurrentDeviceView();
        updateDeviceListView();
        updateMenuItems();
    }

    private void initListeners() {
        // Collapsing on close means the device list starts folded the next time the drawer opens.
        menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                collapseDeviceListView();
            }
        });
        logoutBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer closes right away; the logout result arrives later on the callbacks
                // in logoutApp.
                logoutApp();
                closeMenu();
            }
        });
    }

    /**
     * Fills the header view from the current device's detail. Tapping the header selects the
     * current device again with position 0.
     */
    public void updateCurrentDeviceView() {
        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
            return;
        }
        DeviceDetail deviceDetail = currentSalusDevice.getDeviceDetail();
        currentDeviceView.updateUi(deviceDetail);
        if (currentDeviceViewOnClickListener == null) {
            currentDeviceViewOnClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeviceViewClick(currentDeviceView, 0, currentSalusDevice.getDeviceDetail());
                }
            };
            currentDeviceView.setOnClickListener(currentDeviceViewOnClickListener);
        }
    }

    /**
     * With zero or one device the list is hidden and no adapter is set, which is why
     * collapseDeviceListView checks for a null adapter.
     */
    private void updateDeviceListView() {
        List<DeviceDetail> deviceDetailList = DeviceManager.getInstance().getDeviceDetailList();
        if (deviceDetailList.size() <= 1) {
            deviceListView.setVisibility(View.GONE);
        } else {
            // An expanded list is fixed at 200 dp converted to pixels and rounded half up: at
            // density 2.0 that is 200 * 2.0 + 0.5 = 400.5, cast to 400 px; at density 1.5 it
            // becomes 300.
            deviceListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    int height = deviceListView.getHeight();
                    int firmListViewHeight = (int) (200 * activity.getResources().getDisplayMetrics().density + 0.5f);
                    deviceListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, firmListViewHeight));
                }
            });
            // Collapsing goes back to wrap-content, so the folded list takes only the height of
            // its group header.
            deviceListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                @Override
                public void onGroupCollapse(int groupPosition) {
                    int height = deviceListView.getHeight();
                    deviceListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            });
            try {
                currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
            } catch (Exception e) {
                ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
                return;
            }
            DeviceDetail currentDeviceDetail = currentSalusDevice.getDeviceDetail();
            // The current device is dropped from the list because it already shows in the header
            // view. With 4 devices this leaves 3 children, and that count goes into the collapsed
            // title.
            deviceDetailList.remove(currentDeviceDetail);
            // The adapter gets exactly one group, both titles and that group as the map key for
            // the remaining devices. That means groupPosition is always 0 for child clicks.
            List<GroupItem> groups = new ArrayList<>();
            MenuDeviceListAdapter.GroupItem groupItem = new MenuDeviceListAdapter.GroupItem();
            groupItem.setCollapsedTitle(activity.getString(R.string.show_all_devices, deviceDetailList.size()));
            groupItem.setExpandedTitle(activity.getString(R.string.show_fewer_devices));
            groups.add(groupItem);
            Map<GroupItem, List<DeviceDetail>> devicesMap = new HashMap<>();
            devicesMap.put(groups.get(0), deviceDetailList);
            deviceListAdapter = new MenuDeviceListAdapter(activity, groups, devicesMap);
            deviceListView.setAdapter(deviceListAdapter);
            // Returning true marks the click as handled by onDeviceListItemClick.
            deviceListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                    onDeviceListItemClick(view, groupPosition, childPosition);
                    return true;
                }
            });
        }
    }

    /**
     * Collapses every group the adapter reports. With no adapter, such as the single-device case,
     * it does nothing.
     */
    private void collapseDeviceListView() {
        if (deviceListView != null && deviceListView.getExpandableListAdapter() != null) {
            int count = deviceListView.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < count; i++) {
                deviceListView.collapseGroup(i);
            }
        }
    }

    /**
     * Only the navigation items share menuItemClickListener. The energy-saving and remember-login
     * items react through their toggle listeners, and the energy listener is attached later in
     * updateEnergyToggleState.
     */
    private void updateMenuItems() {
        manageDevicesItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.manage_devices_text));
        manageDevicesItem.setOnClickListener(menuItemClickListener);
        holidayModeItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.holiday_mode_text));
        holidayModeItem.setOnClickListener(menuItemClickListener);
        frostProtectionItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.frost_protection_text));
        frostProtectionItem.setOnClickListener(menuItemClickListener);
        distanceAlertsItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.distance_alerts_text));
        distanceAlertsItem.setOnClickListener(menuItemClickListener);
        manageAccountItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.manage_acc_text));
        manageAccountItem.setOnClickListener(menuItemClickListener);
        settingsItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.device_settings_text));
        settingsItem.setOnClickListener(menuItemClickListener);
        walkthroughItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.walkthrough_settings_text));
        walkthroughItem.setOnClickListener(menuItemClickListener);
        energySavingItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.status_energy_saving_mode));
        rememberLoginItem.setItemNameTxt(Utils.getFirstLetterUpperCaseString(activity, R.string.remember_login_text));
        try {
            currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
        } catch (Exception e) {
            ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
            return;
        }
        frostProtectionItem.setVisibility("1".equals(currentSalusDevice.getDeviceDetail().getmDeviceSystemMode()) ? View.GONE : View.VISIBLE);
        // The remember-login toggle starts from the stored IS_REMEMBER flag, defaulting to false.
        // It is set before its listener is attached, so loading the stored value does not write it
        // straight back.
        rememberLoginItem.setChecked(fileUtils.getBoolean(Constants.IS_REMEMBER, false));
        rememberLoginItem.setItemToggleCheckedChangedListener(rememberToggleListener);
    }

    /**
     * Shows a progress HUD, then asks the account service to log out. Both callbacks post to the
     * UI thread because they dismiss the dialog and start activities or toasts.
     */
    private void logoutApp() {
        progressDialog = ProgressHUD.dialog(
                activity, null, true, false);
        progressDialog.show();
        SalusModel.getAccountMgmt().logout(new LogoutSuccessCallback() {
            @Override
            public void onResponse(ReturnCodeResponse response) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checking isShowing keeps a dismiss from being attempted on a dialog that
                        // is already gone.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // On success the app goes to LoginActivity first, and the stored user data
                        // is cleared after that.
                        ActivityUtils.newCloseAllActivity(activity, LoginActivity.class);
                        AccountManager.getInstance().clearUserData();
                    }
                });
            }

        }, new WellevelErrorCallback() {
            @Override
            public void onResponse(final WellevelError error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // On failure the user stays signed in and only sees the service's error
                        // message.
                        SalusUtil.showToast(activity, error.getErrorMessage());
                    }
                });
            }
        });

    }

    /**
     * Forwards a user-driven change of the energy-saving toggle to the host through
     * notifyEnergySavingUpdate.
     */
    private CompoundButton.OnCheckedChangeListener energyToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            notifyEnergySavingUpdate(isChecked);
        }
    };

    /**
     * Saves the remember-login choice on every change, so the setting outlasts this drawer.
     */
    private CompoundButton.OnCheckedChangeListener rememberToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            fileUtils.setBoolean(Constants.IS_REMEMBER, isChecked);
        }
    };

    /**
     * Computes display temperatures for both zones and hands them to the host. Nothing happens
     * when the host does not implement SlidingMenuCallback.
     */
    private void notifyEnergySavingUpdate(boolean isEnergySavingActive) {
        if (activity != null && activity instanceof SlidingMenuCallback) {
            String tempZone_1;
            String tempZone_2;
            try {
                currentSalusDevice = DeviceManager.getInstance().getCurrentSalusDevice(false);
            } catch (Exception e) {
                ActivityUtils.newCloseActivity(activity, DeviceListActivity.class);
                return;
            }
            if (isEnergySavingActive) {
                // When energy saving turns on, both zones show the same energy-saving temperature
                // taken from the device.
                tempZone_2 = tempZone_1 = TemperatureUtils.getEnergySavingTemperature(activity, currentSalusDevice);
            } else {
                // When it turns off, each zone shows its own current temperature, worked out from
                // that zone together with the device detail.
                HeatZone zone1 = currentSalusDevice.getZone1();
                HeatZone zone2 = currentSalusDevice.getZone2();
                boolean is12hrFormat = currentSalusDevice.getDeviceDetail().is12hrFormat();
                tempZone_1 = TemperatureUtils.getCurrentHeatZoneTemperature(zone1, activity, currentSalusDevice.getDeviceDetail());
                tempZone_2 = TemperatureUtils.getCurrentHeatZoneTemperature(zone2, activity, currentSalusDevice.getDeviceDetail());
            }
            ((SlidingMenuCallback) activity).onEnergySavingUpdated(isEnergySavingActive, tempZone_1, tempZone_2);
        }
    }

    /**
     * Implemented by host activities that want to redraw temperatures after an energy-saving
     * change, or reload after the user picks another device in the drawer.
     */
    public interface SlidingMenuCallback {
        void onEnergySavingUpdated(boolean isEnergySavingActive, String tempZone_1, String tempZone_2);

        void onSettingsMenuClosed(int deviceId);
    }

    /**
     * Passes the newly chosen device id to the host. Nothing happens when the host does not
     * implement the callback.
     */
    private void notifyMenuClose(int deviceId) {
        if (activity != null && activity instanceof SlidingMenuCallback) {
            ((SlidingMenuCallback) activity).onSettingsMenuClosed(deviceId);
        }
    }

    /**
     * Picks the destination by view id, then folds the device list whatever was tapped, including
     * ids with no case.
     */
    private OnClickListener menuItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Records the drawer's deviceId in deviceListActBackDeviceId, then finishes the
                // current activity.
                case R.id.manage_devices_item:
                    ActivityUtils.newSimpleActivity(activity, DeviceListActivity.class);
                    SalusRT310Application.deviceListActBackDeviceId = deviceId;
                    activity.finish();
                    break;
                case R.id.holiday_mode_item:
                    ActivityUtils.newActivity(activity, HolidayActivity.class);
                    break;
                case R.id.frost_protection_item:
                    // Uses this drawer's deviceId field, which tracks the last device picked in
                    // the drawer.
                    ActivityUtils.newActivityWithDeviceId(activity, FrostSettingActivity.class, deviceId);
                    break;
                case R.id.distance_alerts_item:
                    ActivityUtils.newActivity(activity, DistanceAlertsActivity.class);
                    break;
                case R.id.manage_account_item:
                    ActivityUtils.newActivity(activity, ManageAccountActivity.class);
                    break;
                case R.id.settings_item:
                    ActivityUtils.newActivity(activity, SettingsActivity.class);
                    break;
                case R.id.walkthrough_item:
                    ActivityUtils.newActivity(activity, WalkthroughActivity.class);
                    break;
                default:
                    break;
            }
            collapseDeviceListView();
        }
    };

    /**
     * Children are shifted by one because position 0 belongs to the header's current device. The
     * third child, index 2, is recorded as position 3.
     */
    private void onDeviceListItemClick(View view, int groupPosition, int position) {
        DeviceDetail salusDevice = (DeviceDetail) deviceListAdapter.getChild(groupPosition, position);
        onDeviceViewClick(view, position + 1, salusDevice);
    }

    /**
     * Offline devices are ignored: nothing is selected and the drawer stays open. For an online
     * device the firmware alert is only a notice, and the switch goes ahead either way.
     */
    private void onDeviceViewClick(View view, int position, DeviceDetail deviceDetail) {
        if (deviceDetail.isDeviceOnline()) {
            if (TemperatureUtils.needsUpdateProcessorFirmware(deviceDetail)
                    || TemperatureUtils.needsUpdateRadioFirmware(deviceDetail)) {
                showUpdateFirmwareAlert();
            }
            view.setSelected(true);
            // The application-wide position and id are set before updateUi, so the redraw and the
            // host callback both see the new choice; the local deviceId is kept in step for the
            // menu items.
            SalusRT310Application.devicePosition = position;
            SalusRT310Application.deviceId = deviceDetail.getmDeviceId();
            deviceId = SalusRT310Application.deviceId;
            updateUi();
            notifyMenuClose(SalusRT310Application.deviceId);
            closeMenu();
        }
    }

    /**
     * Never shown in demo mode. The single OK button only dismisses the dialog.
     */
    private void showUpdateFirmwareAlert() {
        if (!AccountManager.getInstance().isDemoMode()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setTitle(activity.getString(R.string.mng_dev_firm_update));
            alertDialog.setMessage(activity.getString(R.string.mng_dev_dialog_update_initial_msg));
            alertDialog.setButton(activity.getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

            alertDialog.show();
        }
    }
}
