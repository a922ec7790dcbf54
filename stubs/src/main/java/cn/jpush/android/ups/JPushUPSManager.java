// Stand-in for the JPush SDK (UPS switch): there is no push service, so no push is sent or received; the switch's
// state is kept here and every request reports success (return code 0).
package cn.jpush.android.ups;

import android.content.Context;

public class JPushUPSManager {
    private static boolean pushOn = true;

    public interface Callback {
        void onResult(TokenResult result);
    }

    public static void turnOnPush(Context context, Callback callback) {
        pushOn = true;
        callback.onResult(new TokenResult(0));
    }

    public static void turnOffPush(Context context, Callback callback) {
        pushOn = false;
        callback.onResult(new TokenResult(0));
    }
}
