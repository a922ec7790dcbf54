/*
 * Holds a single process-wide snapshot flag, starting false, and hands out the MutableState
 * itself. Any caller can therefore both read and set it, and composables observing it recompose on
 * change.
 */
package com.zalnelix.router;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class TimeoutState {
    private static final MutableState<Boolean> timeoutTriggered;
    public final static TimeoutState INSTANCE;
    static {
        INSTANCE = new TimeoutState();
        timeoutTriggered = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
    }


    public final MutableState<Boolean> getTimeoutTriggered() {
        return timeoutTriggered;
    }
    final public static int $stable = 0;
}
