package com.zalnelix.ui.common;

import androidx.compose.runtime.l2_2;
import androidx.compose.runtime.snapshots.H_2;

/**
 * One collection shared by the whole process. It is created when the class loads and is never
 * replaced.
 */
public final class ImageCacheHolder {
    public static final ImageCacheHolder INSTANCE = new ImageCacheHolder();
    private static final H_2 images = l2_2.h();

    public final H_2 getImages() {
        return images;
    }
}
