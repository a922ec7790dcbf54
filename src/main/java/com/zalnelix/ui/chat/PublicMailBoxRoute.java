/*
 * Defines a singleton-style navigation key with no data: instances are equal by type, hashCode and
 * toString are constants, and its ObjectSerializer is created lazily on the first serializer()
 * call.
 */
package com.zalnelix.ui.chat;

import androidx.navigation3.runtime.NavKey;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class PublicMailBoxRoute implements NavKey {
  public static final PublicMailBoxRoute INSTANCE = new PublicMailBoxRoute();

  @Override
  public String toString() {
    return "PublicMailBoxRoute";
  }

  @Override
  public int hashCode() {
    return 402779061;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof PublicMailBoxRoute)) return false;
    return true;
  }

  private static final Lazy cachedSerializerDelegate =
      LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> $cachedSerializer$delegate());

  public final KSerializer serializer() {
    return getCachedSerializer();
  }

  private static final KSerializer $cachedSerializer$delegate() {
    return new ObjectSerializer("com.zalnelix.ui.chat.PublicMailBoxRoute", INSTANCE,
        new Annotation[0]);
  }

  private final KSerializer getCachedSerializer() {
    // getValue runs the initializer on first access only; later calls return the stored
    // serializer, and an initializer that throws is tried again on the next access.
    return (KSerializer) cachedSerializerDelegate.getValue();
  }
}
