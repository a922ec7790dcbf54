/*
 * Builds a new MediaRecorder tied to the given context on every call.
 */
package com.zalnelix.ui.common;

import android.content.Context;
import android.media.MediaRecorder;

public abstract class MediaRecorderFactory {
    public static MediaRecorder createMediaRecorder(Context context) {
        return new MediaRecorder(context);
    }
}
