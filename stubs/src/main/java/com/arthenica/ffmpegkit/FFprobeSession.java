// Stand-in for ffmpeg-kit (an ffprobe run).
package com.arthenica.ffmpegkit;

public class FFprobeSession extends AbstractSession {
}
