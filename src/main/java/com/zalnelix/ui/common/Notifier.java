/*
 * Shows a message with a LoadState, a duration and a modal flag. show$default fills in omitted
 * arguments and forwards them to show.
 */
package com.zalnelix.ui.common;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public interface Notifier {
    void show(String message, LoadState state, long duration, boolean modal);

    static void show$default(Notifier notifier, String message, LoadState state, long duration, boolean modal, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: show-exY8QGI");
        } else {
            // Bits 2, 4 and 8 default state to NONE, duration to a 1500 ms Kotlin Duration and
            // modal to false. Message has no default.
            if ((mask & 2) != 0) {
                state = LoadState.NONE;
            }

            if ((mask & 4) != 0) {
                duration = DurationKt.toDuration(1500, DurationUnit.MILLISECONDS);
            }

            if ((mask & 8) != 0) {
                modal = false;
            }

            notifier.show(message, state, duration, modal);
        }
    }
}
