/*
 * Declares the navigation operations a router offers, plus two static helpers. The helpers fill in
 * defaulted arguments from a bitmask before delegating to the interface methods on the given
 * navigator.
 */
package com.zalnelix.router;

import androidx.navigation3.runtime.NavKey;

public interface Navigator {
    boolean canGoBack();
    RouteEntryState getBackStack();
    RouteEntryState getBackStackState();
    void navigate(NavKey route, boolean isLogin);

    static void navigateDefault(Navigator that, NavKey route, boolean isLogin, int _default, Object handler) {
        // Bit 2 marks isLogin as defaulted, so a mask of 2 forces false whatever was passed. A
        // non-null handler throws before any navigation happens.
        if ((_default & 2) != 0) {
            isLogin = false;
        }
        if(handler!=null)throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigate");
        that.navigate(route, isLogin);
    }

    void navigateAndPopUpTo(NavKey route, NavKey popUpToRoute, boolean inclusive, boolean saveState);

    static void navigateAndPopUpToDefault(Navigator that, NavKey route, NavKey popUpToRoute, boolean inclusive, boolean saveState, int _default, Object handler) {
        // Bits 4 and 8 default inclusive and saveState to false. A mask of 12 clears both, while a
        // mask of 4 leaves saveState as passed.
        if ((_default & 4) != 0) {
            inclusive = false;
        }

        if ((_default & 8) != 0) {
            saveState = false;
        }
        if(handler!=null)throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: navigateAndPopUpTo");
        that.navigateAndPopUpTo(route, popUpToRoute,inclusive,saveState);
    }

    void popUpTo(NavKey route);

    void navigate(NavKey route, NavKey popUpToRoute, boolean inclusive, boolean singleTop);

    void push(NavKey route, boolean singleTop);
}
