/*
 * Shares one snapshot-backed map from string keys to bitmaps for the whole process; composables
 * that read an entry recompose when it is added, replaced or removed.
 */
package com.zalnelix.ui.common;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.graphics.ImageBitmap;

public final class ImageCacheHolder {
    public static final ImageCacheHolder INSTANCE = new ImageCacheHolder();
    private static final SnapshotStateMap<String, ImageBitmap> images = SnapshotStateKt.mutableStateMapOf();

    public final SnapshotStateMap<String, ImageBitmap> getImages() {
        return images;
    }
}
