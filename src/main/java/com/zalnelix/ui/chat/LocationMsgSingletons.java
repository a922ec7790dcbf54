/*
 * Exposes one composable lambda, created once under key 1433156693 and returned by
 * getLocationMsgLambda, whose body emits no UI at all: when it runs it only opens and closes a
 * trace event if tracing is active, and otherwise skips its group.
 */
package com.zalnelix.ui.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Composer;

// LocationMsg 中复用的可组合 lambda 单例
public final class LocationMsgSingletons {
  public static final LocationMsgSingletons INSTANCE = new LocationMsgSingletons();

  // 缓存 lambda：空内容槽
  private static Function2 locationMsgLambda =
      ComposableLambdaKt.composableLambdaInstance(1433156693, false,
          (Function2<Composer, Integer, Unit>) LocationMsgSingletons::composeLocationMsgContent);

  public final Function2 getLocationMsgLambda() {
    return locationMsgLambda;
  }

  /**
   * 空内容槽：不渲染任何内容，只记录跟踪事件。
   */
  public static Unit composeLocationMsgContent(Composer $composer, int $changed) {
    // For $changed = 2 the test (2 & 3) != 2 is false and the composer may skip; either way no
    // node is emitted.
    if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            1433156693,
            $changed,
            -1,
            "com.zalnelix.ui.chat.ComposableSingletons$LocationMsgKt.lambda$1433156693.<anonymous> (LocationMsg.kt:245)");
      }
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      $composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
