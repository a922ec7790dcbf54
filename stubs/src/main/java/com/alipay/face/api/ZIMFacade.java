// Stand-in for the mPaaS ZOLOZ face SDK (meta info): reports only what the device tells about itself.
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

public class ZIMFacade {
    public static String getMetaInfos(Context context, String deviceToken) {
        return getMetaInfos(context, deviceToken, true);
    }

    public static String getMetaInfos(Context context, String deviceToken, boolean withToken) {
        try {
            JSONObject o = new JSONObject().put("deviceType", "android").put("osVersion", Build.VERSION.RELEASE)
                    .put("model", Build.MODEL);
            if (withToken) o.put("deviceToken", deviceToken);
            return o.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
