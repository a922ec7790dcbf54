// Stand-in for the JPush SDK (UPS switch): there is no push service, so every request reports failure.
package cn.jpush.android.ups;

import android.content.Context;

public class JPushUPSManager {
    public interface Callback {
        void onResult(TokenResult result);
    }

    public static void turnOnPush(Context context, Callback callback) {
        callback.onResult(new TokenResult(-1));
    }

    public static void turnOffPush(Context context, Callback callback) {
        callback.onResult(new TokenResult(-1));
    }
}
