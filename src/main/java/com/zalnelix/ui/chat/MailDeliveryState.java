/*
 * Immutable value holding a float progress and a delivered flag, with equality and hashing over
 * both fields.
 */
package com.zalnelix.ui.chat;

// 邮件投递状态：进度与是否已投递。
public final class MailDeliveryState {
  private final float progress;
  private final boolean delivered;

  /**
   * No range check: any float, including NaN or values outside 0 to 1, is stored as given.
   */
  public MailDeliveryState(float progress, boolean delivered) {
    this.progress = progress;
    this.delivered = delivered;
  }

  public final float getProgress() {
    return progress;
  }

  public final boolean isDelivered() {
    return delivered;
  }

  @Override
  public String toString() {
    return "MailDeliveryState(progress=" + progress + ", delivered=" + delivered + ")";
  }

  @Override
  public int hashCode() {
    return Float.hashCode(progress) * 31 + Boolean.hashCode(delivered);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof MailDeliveryState)) return false;
    MailDeliveryState that = (MailDeliveryState) other;
    // Float.compare makes NaN equal to NaN and 0.0f unequal to -0.0f, agreeing with
    // Float.hashCode.
    return Float.compare(progress, that.progress) == 0 && delivered == that.delivered;
  }
}
