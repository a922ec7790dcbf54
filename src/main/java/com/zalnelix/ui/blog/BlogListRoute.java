/*
 * Defines a singleton navigation key for the blog list whose serializer is created lazily and
 * reused. Equality is by type and the hash is fixed, so every instance identifies the same
 * destination.
 */
package com.zalnelix.ui.blog;

import androidx.navigation3.runtime.NavKey;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class BlogListRoute implements NavKey {
    public final static BlogListRoute INSTANCE;
    private final static Lazy cachedSerializer;

    private static final KSerializer createSerializer() {
        return new ObjectSerializer("com.zalnelix.ui.blog.BlogListRoute", INSTANCE, new Annotation[0]);
    }

    private final KSerializer getCachedSerializer() {
        return (KSerializer) cachedSerializer.getValue();
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        // instanceof also rejects null, so equals(null) returns false without a separate check.
        return other instanceof BlogListRoute;
    }

    @Override
    public int hashCode() {
        return 1805282972;
    }

    public final KSerializer serializer() {
        return getCachedSerializer();
    }

    public String toString() {
        return "BlogListRoute";
    }

    static {
        INSTANCE = new BlogListRoute();
        // The lazy is created after INSTANCE in the same static block. The factory reads INSTANCE
        // only when first invoked, and PUBLICATION mode keeps one stored result.
        cachedSerializer = LazyKt.lazy(
                LazyThreadSafetyMode.PUBLICATION,
                BlogListRoute::createSerializer
        );
    }
}
