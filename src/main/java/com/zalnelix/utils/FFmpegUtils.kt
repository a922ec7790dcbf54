package com.zalnelix.utils

import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.ReturnCode
import org.json.JSONObject

object FFmpegUtils {
    /** Width and height of the first video stream of an image file; (0, 0) when ffprobe can't read it. */
    fun getImageSize(path: String): ImageParams {
        val session = FFprobeKit.b("-v error -select_streams v:0 -show_entries stream=width,height -of json \"$path\"")
        if (!ReturnCode.b(session.o())) return ImageParams(0, 0)
        val streams = JSONObject(session.n() ?: return ImageParams(0, 0)).optJSONArray("streams")
        if (streams == null || streams.length() == 0) return ImageParams(0, 0)
        val stream = streams.getJSONObject(0)
        return ImageParams(stream.optInt("width", 0), stream.optInt("height", 0))
    }
}
