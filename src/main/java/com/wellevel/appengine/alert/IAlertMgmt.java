/*
 * Declares the SDK's alert operations in two groups. The first is push registration of the phone:
 * register, unregister, update, check the registration and list the user's phones. The second is
 * trigger management. Every method returns void and takes a typed success callback plus a
 * WellevelErrorCallback. Triggers go in as TriggerConfig for add and update, and come back as
 * AlertsInfo rows inside a GetTriggersListResponse. Removing and enabling each come in three
 * scopes: one trigger by id, all triggers of one device, or all of the user's triggers.
 */
package com.wellevel.appengine.alert;

import com.wellevel.appengine.alert.callback.AddTriggerSuccessCallback;
import com.wellevel.appengine.alert.callback.EnableTriggerByDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.EnableTriggerSuccessCallback;
import com.wellevel.appengine.alert.callback.EnableTriggersSuccessCallback;
import com.wellevel.appengine.alert.callback.GetMobilePhonesByUserIdSuccessCallback;
import com.wellevel.appengine.alert.callback.GetTriggersByDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.GetTriggersSuccessCallback;
import com.wellevel.appengine.alert.callback.IsMobilePhoneRegisteredSuccessCallback;
import com.wellevel.appengine.alert.callback.RegisterDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.RemoveTriggerByDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.RemoveTriggerSuccessCallback;
import com.wellevel.appengine.alert.callback.RemoveTriggersSuccessCallback;
import com.wellevel.appengine.alert.callback.UnregisterDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.UpdateApplicationConfigurationSuccessCallback;
import com.wellevel.appengine.alert.callback.UpdateDeviceSuccessCallback;
import com.wellevel.appengine.alert.callback.UpdateTriggerSuccessCallback;
import com.wellevel.appengine.callback.WellevelErrorCallback;

/**
 * Push registration of this phone and triggers (alerts) on device attributes. Results arrive
 * through the callbacks.
 */
public interface IAlertMgmt {

    /**
     * @deprecated Use {@link #registerDevice(RegisterDeviceSuccessCallback, WellevelErrorCallback, String)}
     */
    @Deprecated
    void registerDevice(RegisterDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Adds the mobile app name that the deprecated form lacks; the success callback gets a
     * RegisterDeviceResponse with a return code and a message.
     */
    void registerDevice(RegisterDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback,
            String mobileAppName);

    /**
     * Takes no phone details; the success callback gets an UnregisterDeviceResponse with a return
     * code and a message.
     */
    void unRegisterDevice(UnregisterDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    void updateDevice(UpdateDeviceSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    void isMobilePhoneRegistered(IsMobilePhoneRegisteredSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    void getMobilePhonesByUserId(GetMobilePhonesByUserIdSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    /**
     * @deprecated Use {@link #updateApplicationConfiguration(String, UpdateApplicationConfigurationSuccessCallback, WellevelErrorCallback, String)}
     */
    @Deprecated
    void updateApplicationConfiguration(String apiKey, UpdateApplicationConfigurationSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    /**
     * Same as the deprecated form plus the mobile app name; the callback's response carries only
     * an int return code.
     */
    void updateApplicationConfiguration(String apiKey, UpdateApplicationConfigurationSuccessCallback successCallback,
            WellevelErrorCallback errorCallback, String mobileAppName);

    /**
     * A config built by the constructor has no triggerId; the new id comes back in the
     * AddTriggerResponse.
     */
    void addTrigger(TriggerConfig triggerConfig, AddTriggerSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    /**
     * The constructor leaves triggerId null, so call setTriggerId before passing the config here;
     * success yields only a ReturnCodeResponse.
     */
    void updateTrigger(TriggerConfig triggerConfig, UpdateTriggerSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    void getTriggers(GetTriggersSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    /**
     * Gives the same response type as getTriggers, whose list is never null, so a device without
     * triggers gives an empty list.
     */
    void getTriggersByDeviceId(int deviceId, GetTriggersByDeviceSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    void removeTrigger(int triggerId, RemoveTriggerSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    void removeTriggers(RemoveTriggersSuccessCallback successCallback, WellevelErrorCallback errorCallback);

    void removeTriggersByDeviceId(int deviceId, RemoveTriggerByDeviceSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    void enableTrigger(int triggerId, boolean enable, EnableTriggerSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    void enableTriggers(boolean enable, EnableTriggersSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);

    void enableTriggersByDeviceId(int deviceId, boolean enable, EnableTriggerByDeviceSuccessCallback successCallback,
            WellevelErrorCallback errorCallback);
}
