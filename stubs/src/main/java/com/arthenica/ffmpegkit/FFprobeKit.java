// Stand-in for ffmpeg-kit (ffprobe runs): the command goes to Debian's ffprobe binary.
package com.arthenica.ffmpegkit;

public class FFprobeKit {
    /** Runs a command line and waits for it. */
    public static FFprobeSession b(String command) {
        FFprobeSession session = new FFprobeSession();
        session.run("ffprobe", AbstractSession.parseArguments(command), null, null);
        return session;
    }

    /** Reads the format and streams of a file. */
    public static MediaInformationSession d(String path) {
        MediaInformationSession session = new MediaInformationSession();
        session.run("ffprobe", new String[]{"-v", "error", "-hide_banner", "-print_format", "json", "-show_format", "-show_streams", "-i", path}, null, null);
        return session;
    }
}
