/*
 * Holds the largest number of images one blog may carry, which is ten.
 */
package app.message;

public abstract class BlogLimits {
    private static final int BLOG_IMAGE_MAX_COUNT = 10;

    public static final int getBlogImageMaxCount() {
        return BLOG_IMAGE_MAX_COUNT;
    }
}
