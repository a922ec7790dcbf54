// Stand-in for ffmpeg-kit (one stream of a media file).
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

public class StreamInformation {
    private final JSONObject json;

    StreamInformation(JSONObject json) {
        this.json = json;
    }

    /** Type: video, audio… */
    public String e() {
        return json.has("codec_type") ? json.optString("codec_type") : null;
    }

    /** Width. */
    public Long f() {
        return json.has("width") ? json.optLong("width") : null;
    }

    /** Height. */
    public Long b() {
        return json.has("height") ? json.optLong("height") : null;
    }

    /** A property as JSON text, or null. */
    public String d(String key) {
        Object value = json.opt(key);
        return value == null ? null : value.toString();
    }
}
