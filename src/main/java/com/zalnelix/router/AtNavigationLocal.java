/*
 * Provides a static composition local for the navigation actions object; its default factory
 * throws, so a read without an enclosing provider fails.
 */
package com.zalnelix.router;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

public abstract class AtNavigationLocal {
    /**
     * Being static, a change to the provided value recomposes the whole provided subtree instead
     * of tracking individual readers.
     */
    private static final ProvidableCompositionLocal LocalAtNavigation = CompositionLocalKt.staticCompositionLocalOf(
            AtNavigationLocal::defaultAtNavigation
    );
    
    public static final AppRouteActions defaultAtNavigation() {
        throw new IllegalStateException("LocalAtNavigation is not provided");
    }

    public static final ProvidableCompositionLocal getLocalAtNavigation() {
        return LocalAtNavigation;
    }

}
