// Stand-in for ffmpeg-kit (exit code of a session).
package com.arthenica.ffmpegkit;

public class ReturnCode {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 255;
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    /** Whether the code is a success. */
    public static boolean b(ReturnCode code) {
        return code != null && code.d();
    }

    /** Whether the value is a success. */
    public boolean d() {
        return value == SUCCESS;
    }

    public boolean isValueError() {
        return value != SUCCESS && value != CANCEL;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
