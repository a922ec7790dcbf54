// Stand-in for ffmpeg-kit (an ffmpeg run).
package com.arthenica.ffmpegkit;

public class FFmpegSession extends AbstractSession {
}
