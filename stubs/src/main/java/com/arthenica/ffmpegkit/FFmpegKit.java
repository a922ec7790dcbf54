// Stand-in for ffmpeg-kit (ffmpeg runs): the command goes to Debian's ffmpeg binary.
package com.arthenica.ffmpegkit;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKit {
    /**
     * A cached pool gives every waiting async run its own thread with no cap, whereas ffmpeg-kit
     * by default runs at most ten async sessions at a time.
     */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = new FFmpegSession();
        session.run("ffmpeg", arguments, null, null);
        return session;
    }

    /** Runs a command line and waits for it. */
    public static FFmpegSession b(String command) {
        return executeWithArguments(AbstractSession.parseArguments(command));
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession();
        String[] arguments = AbstractSession.parseArguments(command);
        EXECUTOR.execute(() -> {
            session.run("ffmpeg", arguments, logCallback, statisticsCallback);
            if (completeCallback != null) completeCallback.a(session);
        });
        return session;
    }

    public static void cancel(long sessionId) {
        AbstractSession session = AbstractSession.RUNNING.get(sessionId);
        if (session != null) session.cancel();
    }
}
