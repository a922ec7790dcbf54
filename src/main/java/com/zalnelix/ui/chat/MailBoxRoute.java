/*
 * Defines a navigation key with one shared instance and no fields, so every instance compares
 * equal, shares one constant hash code and prints as MailBoxRoute. Its kotlinx serializer is an
 * ObjectSerializer, built on first use and cached.
 */
package com.zalnelix.ui.chat;

import androidx.navigation3.runtime.NavKey;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class MailBoxRoute implements NavKey {
    public static final MailBoxRoute INSTANCE = new MailBoxRoute();
    /**
     * PUBLICATION mode lets concurrent first calls each run createSerializer, but all callers then
     * see the single value that was stored first.
     */
    private static final Lazy cachedSerializerDelegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> createSerializer());

    private static final KSerializer createSerializer() {
        return new ObjectSerializer("com.zalnelix.ui.chat.MailBoxRoute", INSTANCE, new Annotation[0]);
    }

    private final KSerializer getCachedSerializer() {
        return (KSerializer) cachedSerializerDelegate.getValue();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            return !(other instanceof MailBoxRoute) ? false : true;
        }
    }

    @Override
    public int hashCode() {
        return 389363692;
    }

    public final KSerializer serializer() {
        return this.getCachedSerializer();
    }

    @Override
    public String toString() {
        return "MailBoxRoute";
    }
}
