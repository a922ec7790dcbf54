package com.zalnelix;

import kotlinx.coroutines.CoroutineScopeKt;

public abstract class MainScopeHolder {
    /**
     * One scope for the whole process, created at class load and shared.
     */
    private static final kotlinx.coroutines.CoroutineScope MainCo = CoroutineScopeKt.MainScope();

    /** The same scope as a field, read from Kotlin as MainScopeHolder.mainScope. */
    public static final kotlinx.coroutines.CoroutineScope mainScope = MainCo;

    public static final kotlinx.coroutines.CoroutineScope getMainScope() {
        return MainCo;
    }
}
