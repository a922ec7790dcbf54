/*
 * Immutable width, height and duration triple compared by value; equals, hashCode and toString all
 * cover the three fields.
 */
package com.zalnelix.utils;

public final class VideoParams {
    private final int width;

    private final int height;

    private final int duration;


    public VideoParams(final int width, final int height, final int duration) {
        super();
        this.width = width;
        this.height = height;
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }


    public int getHeight() {
        return this.height;
    }


    public int getWidth() {
        return this.width;
    }


    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof VideoParams)) return false;
        final VideoParams otherVideoParams = (VideoParams) other;
        if (this.width != otherVideoParams.width) return false;
        if (this.height != otherVideoParams.height) return false;
        if (this.duration != otherVideoParams.duration) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in declaration order, multiplying by 31 at each step: for width 1,
        // height 2, duration 3 the hash is (1*31 + 2)*31 + 3 = 1026.
        var result = Integer.hashCode(this.width);
        result = 31 * result + Integer.hashCode(this.height);
        result = 31 * result + Integer.hashCode(this.duration);
        return result;
    }

    @Override
    public String toString() {
        return "VideoParams(width=" + this.width + ", height=" + this.height + ", duration=" + this.duration + ")";
    }

}
