// Stand-in for the mPaaS real-person verification SDK (setup).
package com.alipay.mobile.android.verify.sdk;

import android.app.Application;
import android.content.Context;

public class MPVerifyService {
    public static void setup(Application application) {
    }

    public static void markUserAgreedPrivacyPolicy(Context context) {
    }
}
