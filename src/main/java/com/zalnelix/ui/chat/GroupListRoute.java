/*
 * Supplies a navigation key with no fields, compared by type, so every instance equals INSTANCE
 * and shares its constant hash code and text.
 */
package com.zalnelix.ui.chat;

import androidx.navigation3.runtime.NavKey;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class GroupListRoute implements NavKey {
  public static final GroupListRoute INSTANCE = new GroupListRoute();

  @Override
  public String toString() {
    return "GroupListRoute";
  }

  @Override
  public int hashCode() {
    return 1986526371;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof GroupListRoute)) return false;
    // Reached only for another instance of this type, which counts as equal.
    return true;
  }

  /**
   * PUBLICATION mode lets several threads run the initializer at once but keeps only the first
   * result, so all callers see one serializer.
   */
  private static final Lazy cachedSerializerDelegate =
      LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> $cachedSerializer$delegate());

  public final KSerializer serializer() {
    return getCachedSerializer();
  }

  private static final KSerializer $cachedSerializer$delegate() {
    return new ObjectSerializer("com.zalnelix.ui.chat.GroupListRoute", INSTANCE,
        new Annotation[0]);
  }

  private final KSerializer getCachedSerializer() {
    return (KSerializer) cachedSerializerDelegate.getValue();
  }
}
