/*
 * Keeps six composable slot bodies as static lambdas, each wrapped once under its own key and
 * returned by a getter. Two bodies emit a Spacer; the other four emit a childless box, one through
 * BoxKt.Box and three by opening, configuring and closing a layout node inline. Every body runs
 * only when shouldExecute allows, brackets its work with trace events while tracing is active, and
 * otherwise skips to the end of its group, keeping what was emitted before.
 */
package com.zalnelix.ui.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

public final class OutChatRoomPageSingletons {
  public static final OutChatRoomPageSingletons INSTANCE = new OutChatRoomPageSingletons();

  /**
   * The getters can precede the fields they read because all static fields are assigned during
   * class initialization, which completes before outside code obtains INSTANCE.
   */
  public final Function2 getPlaceholderBoxLambda() {
    return placeholderBoxLambda;
  }

  public final Function2 getTopSpacerLambda() {
    return topSpacerLambda;
  }

  public final Function2 getColumnBoxLambda() {
    return columnBoxLambda;
  }

  public final Function2 getSpacerLambda() {
    return spacerLambda;
  }

  public final Function2 getBoxLambda() {
    return boxLambda;
  }

  public final Function2 getFillBoxLambda() {
    return fillBoxLambda;
  }

  /**
   * Each key passed to composableLambdaInstance reappears in the matching body's traceEventStart
   * call, so the two must be changed together to keep traces matching the lambda.
   */
  private static Function2 placeholderBoxLambda =
      ComposableLambdaKt.composableLambdaInstance(-1705574512, false,
          (Function2<Composer, Integer, Unit>) OutChatRoomPageSingletons::composeOutChatPlaceholderBox);

  private static Function2 columnBoxLambda =
      ComposableLambdaKt.composableLambdaInstance(-312499529, false,
          (Function2<Composer, Integer, Unit>) OutChatRoomPageSingletons::composeOutChatColumnBox);

  private static Function2 fillBoxLambda =
      ComposableLambdaKt.composableLambdaInstance(1641404504, false,
          (Function2<Composer, Integer, Unit>) OutChatRoomPageSingletons::composeOutChatFillBox);

  private static Function2 boxLambda =
      ComposableLambdaKt.composableLambdaInstance(-699658759, false,
          (Function2<Composer, Integer, Unit>) OutChatRoomPageSingletons::composeOutChatBox);

  private static Function2 spacerLambda =
      ComposableLambdaKt.composableLambdaInstance(-679326633, false,
          (Function2<Composer, Integer, Unit>) OutChatRoomPageSingletons::composeOutChatSpacer);

  private static Function2 topSpacerLambda =
      ComposableLambdaKt.composableLambdaInstance(-2074275954, false,
          (Function2<Composer, Integer, Unit>) OutChatRoomPageSingletons::composeOutChatTopSpacer);

  public static Unit composeOutChatTopSpacer(Composer $composer, int $changed) {
    // For $changed = 2, (2 & 3) != 2 is false and the composer may skip; for $changed = 0 the
    // first argument is true and the spacer is composed again.
    if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -2074275954, $changed, -1, "com.zalnelix.ui.chat.ComposableSingletons$OutChatRoomPageKt.lambda$-2074275954.<anonymous> (OutChatRoomPage.kt:739)");
      }
      // The only node in this slot is the Spacer; its modifier is rebuilt from Modifier.Companion
      // on every run.
      SpacerKt.Spacer(SizeKt.s(Modifier.Companion, Dp.l(6)), $composer, 6);
      // The end call repeats the tracing check, matching the guarded start above.
      if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
    } else {
      $composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }

  /**
   * Emits the same Spacer as composeOutChatTopSpacer; only the registration key and trace label
   * differ.
   */
  public static Unit composeOutChatSpacer(Composer $composer, int $changed) {
    if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -679326633, $changed, -1, "com.zalnelix.ui.chat.ComposableSingletons$OutChatRoomPageKt.lambda$-679326633.<anonymous> (OutChatRoomPage.kt:764)");
      }
      // Same Spacer call and the same modifier construction as the top spacer.
      SpacerKt.Spacer(SizeKt.s(Modifier.Companion, Dp.l(6)), $composer, 6);
      if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
    } else {
      $composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }

  /**
   * Emits its box through BoxKt.Box, the library composable, instead of spelling out node creation
   * like the three box bodies below.
   */
  public static Unit composeOutChatColumnBox(Composer $composer, int $changed) {
    if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -312499529, $changed, -1, "com.zalnelix.ui.chat.ComposableSingletons$OutChatRoomPageKt.lambda$-312499529.<anonymous> (OutChatRoomPage.kt:1060)");
      }
      // Box receives only a modifier and no content, so the emitted box has no children.
      BoxKt.Box(SizeKt.f(Modifier.Companion, 0.0F, 1, null), $composer, 6);
      if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
    } else {
      $composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }

  /**
   * Builds the same empty box as composeOutChatPlaceholderBox and composeOutChatFillBox; the three
   * differ only in key and trace label.
   */
  public static Unit composeOutChatBox(Composer $composer, int $changed) {
    if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -699658759, $changed, -1, "com.zalnelix.ui.chat.ComposableSingletons$OutChatRoomPageKt.lambda$-699658759.<anonymous> (OutChatRoomPage.kt:1033)");
      }
      Modifier modifier =
          SizeKt.f(Modifier.Companion, 0.0F, 1, null);
      // The measure policy comes from maybeCachedBoxMeasurePolicy with propagateMinConstraints
      // false; the alignment argument is the same in all three hand-built boxes.
      MeasurePolicy measurePolicy =
          BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.e(), false);
      // Key hash, locals and the materialized modifier are captured before startReusableNode so
      // they belong to the node about to open.
      int compositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0));
      CompositionLocalMap locals = $composer.getCurrentCompositionLocalMap();
      Modifier materialized = ComposedModifierKt.e($composer, modifier);
      Function0 ctor = ComposeUiNode.Companion.getConstructor();
      // invalidApplier throws when the composer has no applier to attach the node to.
      if ($composer.getApplier() == null) ComposablesKt.invalidApplier();
      $composer.startReusableNode();
      // When inserting, a new node is created from the constructor; during recomposition useNode
      // takes the existing node instead.
      if ($composer.getInserting()) $composer.createNode(ctor);
      else $composer.useNode();
      // Updater calls pass the policy, locals, key hash and modifier together with the node's
      // setter functions, applying them to the current node.
      Composer $composer2 = Updater.c($composer);
      Updater.i($composer2, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
      Updater.i($composer2, locals, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
      Updater.e($composer2, compositeKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
      Updater.g($composer2, ComposeUiNode.Companion.a());
      Updater.i($composer2, materialized, ComposeUiNode.Companion.getSetModifier());
      BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
      // endNode follows right after configuration, so nothing is emitted inside the box; it must
      // pair with the startReusableNode above.
      $composer.endNode();
      if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
    } else {
      // Skipping keeps the previously emitted box unchanged.
      $composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }

  /**
   * Identical node sequence to composeOutChatBox under its own key.
   */
  public static Unit composeOutChatPlaceholderBox(Composer $composer, int $changed) {
    if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            -1705574512, $changed, -1, "com.zalnelix.ui.chat.ComposableSingletons$OutChatRoomPageKt.lambda$-1705574512.<anonymous> (OutChatRoomPage.kt:1020)");
      }
      Modifier modifier =
          SizeKt.f(Modifier.Companion, 0.0F, 1, null);
      MeasurePolicy measurePolicy =
          BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.e(), false);
      int compositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0));
      CompositionLocalMap locals = $composer.getCurrentCompositionLocalMap();
      Modifier materialized = ComposedModifierKt.e($composer, modifier);
      Function0 ctor = ComposeUiNode.Companion.getConstructor();
      if ($composer.getApplier() == null) ComposablesKt.invalidApplier();
      $composer.startReusableNode();
      if ($composer.getInserting()) $composer.createNode(ctor);
      else $composer.useNode();
      Composer $composer2 = Updater.c($composer);
      Updater.i($composer2, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
      Updater.i($composer2, locals, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
      Updater.e($composer2, compositeKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
      Updater.g($composer2, ComposeUiNode.Companion.a());
      // The same four properties are applied in the same order as in composeOutChatBox.
      Updater.i($composer2, materialized, ComposeUiNode.Companion.getSetModifier());
      BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
      // Closes the node with no children, exactly as in composeOutChatBox.
      $composer.endNode();
      if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
    } else {
      $composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }

  /**
   * Third copy of the empty box body, registered under key 1641404504.
   */
  public static Unit composeOutChatFillBox(Composer $composer, int $changed) {
    if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            1641404504, $changed, -1, "com.zalnelix.ui.chat.ComposableSingletons$OutChatRoomPageKt.lambda$1641404504.<anonymous> (OutChatRoomPage.kt:1047)");
      }
      Modifier modifier =
          SizeKt.f(Modifier.Companion, 0.0F, 1, null);
      MeasurePolicy measurePolicy =
          BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.e(), false);
      int compositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0));
      CompositionLocalMap locals = $composer.getCurrentCompositionLocalMap();
      Modifier materialized = ComposedModifierKt.e($composer, modifier);
      Function0 ctor = ComposeUiNode.Companion.getConstructor();
      if ($composer.getApplier() == null) ComposablesKt.invalidApplier();
      $composer.startReusableNode();
      if ($composer.getInserting()) $composer.createNode(ctor);
      else $composer.useNode();
      Composer $composer2 = Updater.c($composer);
      Updater.i($composer2, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
      Updater.i($composer2, locals, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
      Updater.e($composer2, compositeKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
      Updater.g($composer2, ComposeUiNode.Companion.a());
      Updater.i($composer2, materialized, ComposeUiNode.Companion.getSetModifier());
      BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
      // As in the other two hand-built boxes, the node closes with no children.
      $composer.endNode();
      if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd();
    } else {
      $composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
