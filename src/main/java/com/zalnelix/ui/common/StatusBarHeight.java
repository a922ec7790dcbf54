package com.zalnelix.ui.common;

import app.unit.Dimension;

public abstract class StatusBarHeight {
    /**
     * A single shared value starting from Dimension.of(0). It holds that value until setStatusBarHeight
     * replaces it.
     */
    private static float statusBarHeight = Dimension.of(0);

    public static final float getStatusBarHeight() {
        return statusBarHeight;
    }

    public static final void setStatusBarHeight(float statusBarHeight) {
        StatusBarHeight.statusBarHeight = statusBarHeight;
    }
}
