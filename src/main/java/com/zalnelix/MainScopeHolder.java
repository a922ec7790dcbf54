/*
 * Creates one coroutine scope when the class loads; mainScope and getMainScope return that same
 * scope.
 */
package com.zalnelix;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public abstract class MainScopeHolder {
    public static final CoroutineScope mainScope = CoroutineScopeKt.MainScope();

    public static final CoroutineScope getMainScope() {
        return mainScope;
    }
}
