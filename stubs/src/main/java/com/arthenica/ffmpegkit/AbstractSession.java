// Stand-in for ffmpeg-kit (a session): runs Debian's ffmpeg/ffprobe binaries as child processes.
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each run starts ffmpeg or ffprobe as a child process, whereas ffmpeg-kit runs them in-process
 * through native code. The only record kept is the raw text in output, with no session state or
 * timing.
 */
public abstract class AbstractSession {
    private static final AtomicLong IDS = new AtomicLong();
    static final Map<Long, AbstractSession> RUNNING = new ConcurrentHashMap<>();
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final long sessionId = IDS.incrementAndGet();
    private final StringBuilder output = new StringBuilder();
    private volatile Process process;
    private volatile boolean cancelled;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;

    public long getSessionId() {
        return sessionId;
    }

    public String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** Return code. */
    public ReturnCode o() {
        return returnCode;
    }

    /** Output (the log of ffmpeg, the printed result of ffprobe). */
    public String n() {
        return getOutput();
    }

    /** Output, used as the failure text. */
    public String h() {
        return getOutput();
    }

    void cancel() {
        cancelled = true;
        Process p = process;
        if (p != null) p.destroy();
    }

    /** Runs binary with args; ffmpeg's stderr is the output, ffprobe's stdout is. */
    void run(String binary, String[] args, LogCallback logCallback, StatisticsCallback statisticsCallback) {
        List<String> command = new ArrayList<>();
        command.add(binary);
        command.addAll(Arrays.asList(args));
        boolean ffmpeg = binary.equals("ffmpeg");
        RUNNING.put(sessionId, this);
        try {
            ProcessBuilder builder = new ProcessBuilder(command).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
            // ffprobe's stderr is dropped, so its error messages reach neither the output nor the
            // log callback, while ffmpeg-kit gathers them in the session's logs.
            if (ffmpeg) builder.redirectErrorStream(true);
            else builder.redirectError(ProcessBuilder.Redirect.DISCARD);
            process = builder.start();
            if (cancelled) process.destroy();
            try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = in.read()) != -1) {
                    synchronized (output) {
                        output.append((char) c);
                    }
                    if (c != '\n' && c != '\r') {
                        line.append((char) c);
                    } else if (line.length() > 0) {
                        onLine(line.toString(), logCallback, statisticsCallback);
                        line.setLength(0);
                    }
                }
                if (line.length() > 0) onLine(line.toString(), logCallback, statisticsCallback);
            }
            int exit = process.waitFor();
            returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : exit);
        } catch (Exception e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            failStackTrace = trace.toString();
            returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : 1);
        } finally {
            RUNNING.remove(sessionId);
        }
    }

    private void onLine(String line, LogCallback logCallback, StatisticsCallback statisticsCallback) {
        if (logCallback != null) logCallback.a(new Log(sessionId, line));
        Matcher m = TIME.matcher(line);
        if (statisticsCallback != null && m.find()) {
            // Statistics carry only the time= position of a line, so time=00:01:02.50 gives 62500
            // ms; ffmpeg-kit's also report frame, size, bitrate and speed.
            double seconds = Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
            statisticsCallback.a(new Statistics(seconds * 1000));
        }
    }

    /** Splits a command line at spaces outside single or double quotes; the quotes are dropped. */
    static String[] parseArguments(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        boolean inToken = false;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) quote = 0;
                else current.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                inToken = true;
            } else if (Character.isWhitespace(c)) {
                if (inToken) args.add(current.toString());
                current.setLength(0);
                inToken = false;
            } else {
                current.append(c);
                inToken = true;
            }
        }
        if (inToken) args.add(current.toString());
        return args.toArray(new String[0]);
    }
}
