/*
 * Provides a field-less navigation key whose shared INSTANCE, fixed hash and fixed name make every
 * instance interchangeable; its serializer is created lazily once and shared by all callers.
 */
package com.zalnelix.ui.chat;

import androidx.navigation3.runtime.NavKey;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class ChatListRoute implements NavKey {
  public static final ChatListRoute INSTANCE = new ChatListRoute();

  @Override
  public String toString() {
    return "ChatListRoute";
  }

  @Override
  public int hashCode() {
    return 983860444;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ChatListRoute)) return false;
    return true;
  }

  private static final Lazy cachedSerializerDelegate =
      LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> $cachedSerializer$delegate());

  public final KSerializer serializer() {
    return getCachedSerializer();
  }

  private static final KSerializer $cachedSerializer$delegate() {
    // Decoding with this serializer yields INSTANCE itself, and the serial name is this literal,
    // so it stays the same even if the class is renamed or moved.
    return new ObjectSerializer("com.zalnelix.ui.chat.ChatListRoute", INSTANCE,
        new Annotation[0]);
  }

  private final KSerializer getCachedSerializer() {
    return (KSerializer) cachedSerializerDelegate.getValue();
  }
}
