// Stand-in for the mPaaS ZOLOZ face SDK (event log): events go to the Android log.
package com.alipay.face.log;

import android.util.Log;

import java.util.Arrays;

public class RecordService {
    private static final RecordService INSTANCE = new RecordService();

    public static RecordService getInstance() {
        return INSTANCE;
    }

    public void recordEvent(RecordLevel level, String event, String... keyValues) {
        String text = event + " " + Arrays.toString(keyValues);
        if (level == RecordLevel.LOG_ERROR) Log.e("RecordService", text);
        else Log.d("RecordService", text);
    }
}
