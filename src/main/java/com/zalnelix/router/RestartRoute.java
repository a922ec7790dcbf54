/*
 * Defines a singleton navigation key with no fields whose serializer is created on first use and
 * cached for the life of the class. equals accepts any RestartRoute and hashCode is a fixed
 * constant, which keeps the two consistent.
 */
package com.zalnelix.router;

import androidx.navigation3.runtime.NavKey;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class RestartRoute implements NavKey {
    public final static RestartRoute INSTANCE;

    static {
        INSTANCE = new RestartRoute();
    }
    /**
     * The factory only runs at the first serializer() call, after class initialisation, so the
     * INSTANCE it captures is already set. Under contention, PUBLICATION mode may build the
     * serializer more than once but always returns one stored value.
     */
    private static final Lazy cachedSerializer = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION,
            RestartRoute::cachedSerializer$lambda$1
    );

    private static final KSerializer cachedSerializer$lambda$1() {
        return new ObjectSerializer(
                "com.zalnelix.router.RestartRoute",
                RestartRoute.INSTANCE,
                new Annotation[0]
        );
    }

    private final KSerializer getCachedSerializer() {
        return (KSerializer) (cachedSerializer).getValue();
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) return true;
        if (!(other instanceof RestartRoute)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return -1558053628;
    }

    public final KSerializer serializer() {
        return this.getCachedSerializer();
    }

    @Override
    public String toString() {
        return "RestartRoute";
    }
    final public static int $stable = 0;
}
