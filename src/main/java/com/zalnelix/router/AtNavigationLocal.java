package com.zalnelix.router;

import androidx.compose.runtime.q1_2;

public abstract class AtNavigationLocal {
    private static final q1_2 LocalAtNavigation = androidx.compose.runtime.O_2.j(
            AtNavigationLocal::defaultAtNavigation
    );
    
    /**
     * Fallback for LocalAtNavigation. It always throws, so a value must be provided above any
     * reader.
     */
    public static final AppRouteActions defaultAtNavigation() {
        throw new IllegalStateException("LocalAtNavigation is not provided");
    }

    public static final q1_2 getLocalAtNavigation() {
        return LocalAtNavigation;
    }

}
