// Stand-in for the mPaaS ZOLOZ face SDK (device token): no device security service here, so there is no token.
package com.alipay.face.device;

import android.content.Context;

public class DeviceTokenManager {
    public DeviceTokenManager(Context context) {
    }

    public String getApdidToken() {
        return "";
    }
}
