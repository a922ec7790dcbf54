package com.zalnelix.ui.common;

import c.f_2;

/**
 * Exposes three f_2 singletons under readable names. Each getter always returns the same instance.
 */
public final class MediaFilter {
    public static final MediaFilter INSTANCE = new MediaFilter();

    public static final int $stable = 8;
    private static final f_2.d_2 ImageOnly;
    private static final f_2.f_3 VideoOnly;
    private static final f_2.c_2 ImageAndVideo;

    static {
        ImageOnly = f_2.d_2.INSTANCE;
        VideoOnly = f_2.f_3.INSTANCE;
        ImageAndVideo = f_2.c_2.INSTANCE;
    }

    public final f_2.c_2 getImageAndVideo() {
        return ImageAndVideo;
    }

    public final f_2.d_2 getImageOnly() {
        return ImageOnly;
    }

    public final f_2.f_3 getVideoOnly() {
        return VideoOnly;
    }
}
