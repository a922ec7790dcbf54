/*
 * Gives one shared object three getters for the image-only, video-only and image-and-video
 * PickVisualMedia filters.
 */
package com.zalnelix.ui.common;

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;

/**
 * Exposes three PickVisualMedia singletons under readable names. Each getter always returns the same instance.
 */
public final class MediaFilter {
    public static final MediaFilter INSTANCE = new MediaFilter();

    public static final int $stable = 8;
    private static final PickVisualMedia.ImageOnly ImageOnly;
    private static final PickVisualMedia.VideoOnly VideoOnly;
    private static final PickVisualMedia.ImageAndVideo ImageAndVideo;

    static {
        // The static block fills the fields once from each type's own INSTANCE. Class
        // initialization finishes before any outside caller can reach a getter, so no getter sees
        // these fields unset.
        ImageOnly = PickVisualMedia.ImageOnly.INSTANCE;
        VideoOnly = PickVisualMedia.VideoOnly.INSTANCE;
        ImageAndVideo = PickVisualMedia.ImageAndVideo.INSTANCE;
    }

    public final PickVisualMedia.ImageAndVideo getImageAndVideo() {
        return ImageAndVideo;
    }

    public final PickVisualMedia.ImageOnly getImageOnly() {
        return ImageOnly;
    }

    public final PickVisualMedia.VideoOnly getVideoOnly() {
        return VideoOnly;
    }
}
