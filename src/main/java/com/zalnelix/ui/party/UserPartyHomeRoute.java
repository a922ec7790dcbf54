/*
 * A singleton navigation key whose equals treats any UserPartyHomeRoute as equal, whose hashCode
 * is one constant and whose toString is the class name. Its kotlinx ObjectSerializer is created
 * lazily on the first serializer() call and reused after that.
 */
package com.zalnelix.ui.party;

import androidx.navigation3.runtime.NavKey;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class UserPartyHomeRoute implements NavKey {
    
    public static final UserPartyHomeRoute INSTANCE = new UserPartyHomeRoute();

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The test is by type, not by identity, so a second instance made through the default
        // constructor still compares equal to INSTANCE.
        if (!(other instanceof UserPartyHomeRoute)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 1879813942;
    }

    @Override
    public String toString() {
        return "UserPartyHomeRoute";
    }

    
    /**
     * In PUBLICATION mode, concurrent first calls may each run createSerializer, but all callers
     * then see the single stored value.
     */
    private static final Lazy cachedSerializer = LazyKt.lazy(
        LazyThreadSafetyMode.PUBLICATION,
        () -> { return createSerializer(); }
    );

    
    private static final KSerializer createSerializer() {
        // The ObjectSerializer is bound to INSTANCE, so decoding yields INSTANCE and not a new
        // object.
        return new ObjectSerializer("com.zalnelix.ui.party.UserPartyHomeRoute", UserPartyHomeRoute.INSTANCE, new Annotation[0]);
    }

    
    private final KSerializer getCachedSerializer() {
        return (KSerializer) cachedSerializer.getValue();
    }

    
    public final KSerializer serializer() {
        return getCachedSerializer();
    }
}
