/*
 * Keeps one process-wide boolean in snapshot state, starting false; composables read it through
 * isCircular and recompose when setCircular changes it.
 */
package com.zalnelix.ui.common;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public final class CircularToggle {
    public static final int $stable = 0;
    public static final CircularToggle INSTANCE = new CircularToggle();
    /**
     * Structural equality means setting the value it already holds does not invalidate readers.
     */
    private static final MutableState<Boolean> isCircularState = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());

    public final void setCircular(boolean circular) {
        isCircularState.setValue(Boolean.valueOf(circular));
    }

    public final boolean isCircular() {
        return isCircularState.getValue().booleanValue();
    }
}
