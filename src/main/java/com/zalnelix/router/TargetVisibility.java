/*
 * Keeps one process-wide snapshot boolean, initially false, that show and hide flip. Composables
 * reading getTargetVisible recompose when it changes.
 */
package com.zalnelix.router;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

// 目标页面的可见状态
public final class TargetVisibility {
    private static final MutableState targetVisible;
    public final static TargetVisibility INSTANCE;
    static {
        INSTANCE = new TargetVisibility();
        // Structural equality means that setting the value already held, such as calling hide on a
        // hidden target, triggers no recomposition.
        targetVisible = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.structuralEqualityPolicy());
    }


    public final boolean getTargetVisible() {
        return ((Boolean) targetVisible.getValue()).booleanValue();
    }

    public final void setTargetVisible(boolean value) {
        targetVisible.setValue(value);
    }

    public final void hide() {
        setTargetVisible(false);
    }

    public final void show() {
        setTargetVisible(true);
    }
    final public static int $stable = 0;
}
