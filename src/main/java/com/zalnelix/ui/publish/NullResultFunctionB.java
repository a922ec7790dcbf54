/*
 * Function1 that returns null whatever it receives, null included. Callers share the one INSTANCE
 * instead of creating new objects.
 */
package com.zalnelix.ui.publish;

import kotlin.jvm.functions.Function1;

public final class NullResultFunctionB implements Function1 {
    public static final NullResultFunctionB INSTANCE = new NullResultFunctionB();

    @Override
    public final Void invoke(Object item) {
        return null;
    }
}
