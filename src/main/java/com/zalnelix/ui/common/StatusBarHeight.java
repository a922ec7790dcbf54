package com.zalnelix.ui.common;

import app.unit.i;

public abstract class StatusBarHeight {
    /**
     * A single shared value starting from i.l(0). It holds that value until setStatusBarHeight
     * replaces it.
     */
    private static float statusBarHeight = i.l(0);

    public static final float getStatusBarHeight() {
        return statusBarHeight;
    }

    public static final void setStatusBarHeight(float statusBarHeight) {
        StatusBarHeight.statusBarHeight = statusBarHeight;
    }
}
