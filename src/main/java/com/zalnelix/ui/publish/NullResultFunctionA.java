/*
 * Function1 that ignores its argument and returns null for any input, shared through the single
 * INSTANCE field.
 */
package com.zalnelix.ui.publish;

import kotlin.jvm.functions.Function1;

public final class NullResultFunctionA implements Function1 {
    public static final NullResultFunctionA INSTANCE = new NullResultFunctionA();

    @Override
    public final Void invoke(Object item) {
        return null;
    }
}
