// Stand-in for the JPush SDK: no push service here; once started, the device has a local registration id and
// never receives a push.
package cn.jpush.android.api;

import android.content.Context;
import java.util.UUID;

public class JPushInterface {
    private static String registrationId = "";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        if (registrationId.isEmpty()) registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
    }

    /** Empty until the SDK is started. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
