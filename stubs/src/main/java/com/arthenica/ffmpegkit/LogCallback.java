// Stand-in for ffmpeg-kit (callback).
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void a(Log log);
}
