// Stand-in for the Tencent IM SDK (V2TIM): voice of a message; the URL is the local file.
package com.tencent.imsdk.v2;

public class V2TIMSoundElem {
    final String path;
    final int duration;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public void getUrl(V2TIMValueCallback<String> callback) {
        callback.onSuccess(path);
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
