/*
 * Holds constants for the letter dialog: a false ENABLED flag, default dialog texts, and intro and
 * open durations in milliseconds.
 */
package com.zalnelix.ui.letter;

public final class LetterConfig {
    /**
     * As a compile-time constant, its value is inlined into Java callers, so those callers must be
     * recompiled after a change.
     */
    public static final boolean ENABLED = false;
    public static final LetterConfig INSTANCE = new LetterConfig();
    private static final LetterDialogContent defaultDialogContent = new LetterDialogContent("新信件", "一封来自艾特的信", "有一封写给你的信，正在安静地等待被打开。", "拆开信件", "稍后再读");
    public static final long INTRO_DURATION_MS = 5120L;
    public static final long OPEN_DURATION_MS = 3360L;
    public static final int $stable = 0;

    public final LetterDialogContent getDefaultDialogContent() {
        return defaultDialogContent;
    }
}
