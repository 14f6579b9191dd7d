/*
 * Static entry points that forward account, device and periodic-update calls to the manager
 * objects handed out by ObjectFactory's singleton. Each method looks up its manager afresh through
 * a getter and passes its arguments and callbacks straight through, so results arrive only through
 * the success or error callback supplied. No state is kept here. Login goes through the V2 account
 * manager, while getAccountMgmt exposes the first account manager, whose activateUser and
 * updateAccount ArrReqResolver calls directly.
 */
package com.telletia.rt310i.framework;

import com.wellevel.appengine.account.IAccountMgmt;
import com.wellevel.appengine.account.IAccountMgmtV2;
import com.wellevel.appengine.account.callback.UserLoginSuccessCallback;
import com.wellevel.appengine.alert.IAlertMgmt;
import com.wellevel.appengine.callback.WellevelErrorCallback;
import com.wellevel.appengine.device.IDeviceMgmt;
import com.wellevel.appengine.device.callback.AddDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.GetDeviceTypesSuccessCallback;
import com.wellevel.appengine.device.callback.GetDevicesDetailSuccessCallback;
import com.wellevel.appengine.device.callback.RemoveDeviceSuccessCallback;
import com.wellevel.appengine.device.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.factory.ObjectFactory;
import com.wellevel.appengine.periodicupdate.APIType;
import com.wellevel.appengine.periodicupdate.IPeriodicUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

@SuppressWarnings("unused")
public class WellevelAPI {

    /**
     * Casts the factory's periodic-update object to IPeriodicUpdate, so a different object type
     * from the factory would throw ClassCastException here.
     */
    private static IPeriodicUpdate getPeriodicUpdater() {
        return ((IPeriodicUpdate) ObjectFactory.getInstance().getPeriodicUpdateInstance());
    }

    /**
     * Public so request code such as ArrReqResolver can reach activateUser and updateAccount,
     * which have no wrapper in this class.
     */
    public static IAccountMgmt getAccountMgmt() {
        return ObjectFactory.getInstance().getAccountMgmtInstance();
    }

    private static IAlertMgmt getAlertMgmt() {
        return ObjectFactory.getInstance().getAlertMgmtInstance();
    }

    private static IDeviceMgmt getDeviceMgmt() {
        return ObjectFactory.getInstance().getDeviceMgmtInstance();
    }
    
    public static IAccountMgmtV2 getAccountMgmtV2() {
        return ObjectFactory.getInstance().getAccountMgmtV2Instance();
    }

    /**
     * The password is passed as given; ArrReqResolver's silent re-login hands in a value already
     * run through AlgorithmHelper.encrypted.
     */
    public static void login(String emailOrPhone, String password, UserLoginSuccessCallback userLoginSuccessCallback,
                             WellevelErrorCallback errorCallback) {
        getAccountMgmtV2().login(emailOrPhone, password, userLoginSuccessCallback, errorCallback);
    }

    public static void fetchDeviceTypes(GetDeviceTypesSuccessCallback deviceTypesSuccessCallback,
                                        WellevelErrorCallback errorCallback) {
        getDeviceMgmt().getDeviceTypes(deviceTypesSuccessCallback, errorCallback);
    }

    public static void fetchUserDeviceListDetails(GetDevicesDetailSuccessCallback success,
                                           WellevelErrorCallback failHandler) {
        getDeviceMgmt().getDevicesDetails(success, failHandler);
    }

    /**
     * Needs both the numeric id and the type name; ArrReqResolver's DEVICE_UPDATER case takes both
     * from a DeviceUpdaterRequest.
     */
    public static void fetchUserDeviceDetails(int deviceId, String typeName, GetDeviceSuccessCallback success,
                                           WellevelErrorCallback failHandler) {
        getDeviceMgmt().getDevice(deviceId, typeName, success, failHandler);
    }

    /**
     * ArrReqResolver posts its own device updates through RequestAPIService instead of this
     * method.
     */
    public static void updateDevice(int deviceId, HashMap<String, String> attributesMap,
                                    UpdateDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        getDeviceMgmt().updateDevice(deviceId, attributesMap, successCallback, errorCallback);
    }

    public static void removeDevice(Integer deviceID, RemoveDeviceSuccessCallback success,
                                    WellevelErrorCallback failHandler) {
        getDeviceMgmt().removeDevice(deviceID, success, failHandler);
    }

    public static void addDeviceToAccount(java.lang.String deviceCode, java.lang.String devicePin, java.lang.String deviceType,
                                            AddDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback) {
        getDeviceMgmt().addDeviceToAccount(deviceCode, devicePin, deviceType, successCallback, errorCallback);
    }

    /**
     * Passes the two millisecond values and the udids list unchanged to the periodic updater and
     * returns the java.util.Timer it gives back. Each poll result arrives through
     * deviceSuccessCallback or errorCallback.
     */
    public static Timer startTimerForDeviceUpdates(APIType apiTypeName, Integer defaultPauseInMillis,
                       Integer poolIntervalInMillis, ArrayList<Object> udids,
                       GetDeviceSuccessCallback deviceSuccessCallback,
                       WellevelErrorCallback errorCallback) {

        return getPeriodicUpdater().startTimerForUpdates(apiTypeName, defaultPauseInMillis, poolIntervalInMillis, udids, deviceSuccessCallback,
                                        errorCallback);
    }

}
