// Stand-in for ffmpeg-kit (callback).
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {
    void a(Statistics statistics);
}
