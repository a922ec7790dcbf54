/*
 * Defines a single stateless navigation key whose serializer is built lazily on first request and
 * then reused. All instances compare equal and share one fixed hash, so a back stack treats any
 * copy, such as one produced by deserialization, as the same destination.
 */
package com.zalnelix.router;

import androidx.navigation3.runtime.NavKey;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class Nav3PilotHome implements NavKey {
    public static final Nav3PilotHome INSTANCE;
    private static final Lazy cachedSerializer;
    public static final KSerializer createSerializer() {
        return new ObjectSerializer("com.zalnelix.router.Nav3PilotHome", INSTANCE, new Annotation[0]);
    }

    public final KSerializer getCachedSerializer() {
        return (KSerializer) cachedSerializer.getValue();
    }

    static {
        INSTANCE = new Nav3PilotHome();
        // PUBLICATION mode lets concurrent first callers each build a serializer, but only the
        // first stored value is returned from then on.
        cachedSerializer = LazyKt.lazy(
                LazyThreadSafetyMode.PUBLICATION,
                Nav3PilotHome::createSerializer
        );
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof Nav3PilotHome)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return -1420165155;
    }

    public final KSerializer serializer() {
        return getCachedSerializer();
    }

    @Override
    public String toString() {
        return "Nav3PilotHome";
    }
}
