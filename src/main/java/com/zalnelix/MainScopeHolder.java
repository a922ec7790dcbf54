package com.zalnelix;

import kotlinx.coroutines.CoroutineScopeKt;

public abstract class MainScopeHolder {
    /**
     * One scope for the whole process, created at class load and shared.
     */
    private static final kotlinx.coroutines.CoroutineScope MainCo = CoroutineScopeKt.MainScope();

    public static final kotlinx.coroutines.CoroutineScope getMainScope() {
        return MainCo;
    }
}
