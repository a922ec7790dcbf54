/*
 * Bridges a two-argument Kotlin callback to PublishDetailPageKt.updateKeyboardHeight. invoke
 * unboxes two Dp values to floats, and setKeyboardHeight forwards the first of them together with
 * the held MutableState.
 */
package com.zalnelix.ui.publish;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Adapts a two-Dp callback so it writes into the held MutableState.
 */
public final class KeyboardHeightSetter implements Function2 {
    final MutableState keyboardHeightDelegate;

    public KeyboardHeightSetter(MutableState mutableState) {
        this.keyboardHeightDelegate = mutableState;
    }

    public final void setKeyboardHeight(float keyboardHeightCurrent, float keyboardHeightAnimatable) {
        PublishDetailPageKt.updateKeyboardHeight(this.keyboardHeightDelegate, keyboardHeightCurrent);
    }

    @Override
    public Object invoke(Object current, Object animatable) {
        setKeyboardHeight(((Dp) current).getValue(), ((Dp) animatable).getValue());
        return Unit.INSTANCE;
    }
}
