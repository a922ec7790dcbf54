// Stand-in for ffmpeg-kit (an ffprobe run that reads a file's format and streams).
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

public class MediaInformationSession extends FFprobeSession {
    /** The media information, or null when ffprobe failed or printed no JSON. */
    public MediaInformation u() {
        try {
            return new MediaInformation(new JSONObject(getOutput()));
        } catch (Exception e) {
            return null;
        }
    }
}
