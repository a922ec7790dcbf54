/*
 * Two chat trigger kinds, in declaration order; getEntries returns an EnumEntries list built once
 * from values().
 */
package com.zalnelix.ui.chat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChatTriggerType {
  Interact, // 交互后触发
  AtMsg; // At消息后触发

  private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries getEntries() {
    return $ENTRIES;
  }
}
