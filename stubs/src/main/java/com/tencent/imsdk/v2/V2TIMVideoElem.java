// Stand-in for the Tencent IM SDK (V2TIM): video of a message; the URLs are the local files.
package com.tencent.imsdk.v2;

public class V2TIMVideoElem {
    final String videoPath;
    final String snapshotPath;
    final int duration;
    final int snapshotWidth;
    final int snapshotHeight;

    V2TIMVideoElem(String videoPath, int duration, String snapshotPath) {
        this.videoPath = videoPath;
        this.duration = duration;
        this.snapshotPath = snapshotPath;
        int[] size = V2TIMImageElem.bounds(snapshotPath);
        snapshotWidth = size[0];
        snapshotHeight = size[1];
    }

    /**
     * Both URL getters answer at once with local paths, where the SDK fetches server download
     * URLs.
     */
    public void getVideoUrl(V2TIMValueCallback<String> callback) {
        callback.onSuccess(videoPath);
    }

    public void getSnapshotUrl(V2TIMValueCallback<String> callback) {
        callback.onSuccess(snapshotPath);
    }

    public int getSnapshotWidth() { return snapshotWidth; }
    public int getSnapshotHeight() { return snapshotHeight; }
    public int getDuration() { return duration; }
}
