/*
 * Width and height pair compared by value: equals and hashCode use both fields, and the Alt
 * getters return the same fields as the plain ones.
 */
package com.zalnelix.utils;

public final class ImageParams {
    private int width;

    private int height;


    public ImageParams(final int width, final int height) {
        super();
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Same value as getHeight; both read the one height field.
     */
    public int getHeightAlt() {
        return this.height;
    }


    public int getWidthAlt() {
        return this.width;
    }


    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof ImageParams)) return false;
        final ImageParams otherImageParams = (ImageParams) other;
        if (this.width != otherImageParams.width) return false;
        if (this.height != otherImageParams.height) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // With width 2 and height 3 the hash is 31*2 + 3 = 65; swapping them gives 31*3 + 2 = 95,
        // so field order matters.
        var result = Integer.hashCode(this.width);
        result = 31 * result + Integer.hashCode(this.height);
        return result;
    }

    @Override
    public String toString() {
        return "ImageParams(width=" + this.width + ", height=" + this.height + ")";
    }


    public static final int $stable = 8;
}
