// Stand-in for ffmpeg-kit (progress of a session).
package com.arthenica.ffmpegkit;

public class Statistics {
    private final double timeMs;

    public Statistics(double timeMs) {
        this.timeMs = timeMs;
    }

    /** Position reached in the output, in milliseconds. */
    public double a() {
        return timeMs;
    }
}
