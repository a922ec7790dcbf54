// Stand-in for ffmpeg-kit (one log line of a session).
package com.arthenica.ffmpegkit;

public class Log {
    public final long sessionId;
    public final String message;

    public Log(long sessionId, String message) {
        this.sessionId = sessionId;
        this.message = message;
    }
}
