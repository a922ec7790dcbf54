// Stand-in for ffmpeg-kit (callback).
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void a(FFmpegSession session);
}
