/*
 * Declares a stateless navigation key used through one shared instance: any two instances are
 * equal, hashCode and toString return fixed values, and serializer() returns a kotlinx
 * ObjectSerializer that is built on first request and then reused.
 */
package com.zalnelix.ui.chat;

import androidx.navigation3.runtime.NavKey;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

// 聊天详情为空时的导航键（单例）。
public final class ChatDetailEmptyRoute implements NavKey {
  public static final ChatDetailEmptyRoute INSTANCE = new ChatDetailEmptyRoute();

  @Override
  public String toString() {
    return "ChatDetailEmptyRoute";
  }

  @Override
  public int hashCode() {
    return -1199656324;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // Equality is by type alone because the class has no state and its implicit public constructor
    // can still create further instances.
    if (!(other instanceof ChatDetailEmptyRoute)) return false;
    return true;
  }

  private static final Lazy cachedSerializerDelegate =
      LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> $cachedSerializer$delegate());

  public final KSerializer serializer() {
    return getCachedSerializer();
  }

  private static final KSerializer $cachedSerializer$delegate() {
    return new ObjectSerializer("com.zalnelix.ui.chat.ChatDetailEmptyRoute", INSTANCE,
        new Annotation[0]);
  }

  private final KSerializer getCachedSerializer() {
    return (KSerializer) cachedSerializerDelegate.getValue();
  }
}
