package com.zalnelix;

import kotlinx.coroutines.P_2;

public abstract class MainScopeHolder {
    /**
     * One scope for the whole process, created at class load and shared.
     */
    private static final kotlinx.coroutines.O_2 MainCo = P_2.b();

    public static final kotlinx.coroutines.O_2 getMainScope() {
        return MainCo;
    }
}
