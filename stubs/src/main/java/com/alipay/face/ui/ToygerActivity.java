// Stand-in for the mPaaS ZOLOZ face SDK (face capture screen): nothing is captured, the result hooks only log.
package com.alipay.face.ui;

import android.app.Activity;
import android.util.Log;

import com.alipay.face.log.RecordService;

public class ToygerActivity extends Activity {
    public final RecordService k = RecordService.getInstance();

    /** Upload progress of one file. */
    public static void a(ToygerActivity activity, Object uploadResult) {
        Log.d("ToygerActivity", "upload: " + uploadResult);
    }

    /** All uploads were handed over. */
    public void a(boolean finished, Object uploadUrls, Object verifyMedia, Object chameleonInfo) {
        Log.d("ToygerActivity", "uploads finished: " + finished);
    }

    /** Ends the verification with an error code. */
    public void a(String code, Object extra) {
        Log.d("ToygerActivity", "verification ended: " + code);
        finish();
    }

    /** The verification result reported back to the capture screen. */
    public static class b {
        public final ToygerActivity this$0;

        public b(ToygerActivity activity) {
            this$0 = activity;
        }

        public void a() {
            this$0.a("Z5120", null);
        }

        public void a(int code, String phoneNo) {
            this$0.a(String.valueOf(code), phoneNo);
        }

        public void a(String retCodeSub, String retMessageSub, String payload) {
            this$0.a(retCodeSub, retMessageSub);
        }

        public void a(String message) {
            this$0.a(message, null);
        }
    }
}
