package com.wellevel.appengine.utils;

import com.wellevel.appengine.constants.WellevelConstants;

/**
 * Push notification registration. The app has no push client, so the id is whatever was stored
 * under WellevelConstants.PUSH_NOTIFICATION, "" if none.
 */
public final class PushNotificationUtil {

    private PushNotificationUtil() {
    }

    public static String getRegistrationId() {
        return ConfigurationUtils.getInstance().getString(WellevelConstants.PUSH_NOTIFICATION, "");
    }
}
