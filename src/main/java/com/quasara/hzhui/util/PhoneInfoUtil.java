package com.quasara.hzhui.util;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device identity sent with every request (the "device" form field).
 */
public class PhoneInfoUtil {

    /**
     * Returns the stored device id, creating and storing it on first use: ANDROID_ID when the
     * system has one, else a random UUID without dashes.
     */
    public static String getDeviceID(Context context) {
        String deviceId = HzhuiSp.getDeviceID(context);
        if (StringUtil.isEmpty(deviceId)) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtil.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            HzhuiSp.setDeviceID(context, deviceId);
        }
        return deviceId;
    }
}
