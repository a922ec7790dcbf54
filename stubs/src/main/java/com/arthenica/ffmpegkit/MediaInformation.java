// Stand-in for ffmpeg-kit (format and streams of a media file, from ffprobe's JSON).
package com.arthenica.ffmpegkit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MediaInformation {
    private final JSONObject json;

    MediaInformation(JSONObject json) {
        this.json = json;
    }

    /** Duration in seconds, as printed by ffprobe. */
    public String getDuration() {
        JSONObject format = json.optJSONObject("format");
        return format == null || !format.has("duration") ? null : format.optString("duration");
    }

    /** Streams. */
    public List<StreamInformation> c() {
        List<StreamInformation> streams = new ArrayList<>();
        JSONArray array = json.optJSONArray("streams");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject stream = array.optJSONObject(i);
            if (stream != null) streams.add(new StreamInformation(stream));
        }
        return streams;
    }
}
