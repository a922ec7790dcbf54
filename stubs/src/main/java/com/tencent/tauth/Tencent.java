// Stand-in for the QQ open SDK: QQ is not available here, so every share request is answered with an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Records the user's permission consent; nothing to record here. */
    public static void j(boolean granted) {
    }

    /** Share to QQ. */
    public void l(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available", ""));
    }

    /** Share to QZone. */
    public void m(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available", ""));
    }
}
