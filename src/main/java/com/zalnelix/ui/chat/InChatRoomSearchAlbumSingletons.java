/*
 * Holds two composable slot bodies, each wrapped once into a static composable lambda and handed
 * out by a getter. One emits a fixed text label; the other builds three nested layout nodes, an
 * outer column holding a box that holds an inner column with an SVG icon, then adds a
 * resource-based label to the outer column below the box. Both bodies run only when the composer
 * requires it, emit trace events only while tracing is active, and otherwise skip to the end of
 * their group.
 */
package com.zalnelix.ui.chat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TextKt;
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
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import com.zalnelix.StringResourceIds;
import com.zalnelix.ui.common.ImageHelper;

import app.ui.theme.ExtendedTheme;

public final class InChatRoomSearchAlbumSingletons {
  public static final InChatRoomSearchAlbumSingletons INSTANCE = new InChatRoomSearchAlbumSingletons();

  // 缓存 lambda：搜索成员标签
  private static Function2 searchMembersLambda =
      ComposableLambdaKt.composableLambdaInstance(1882727722, false,
          (Function2<Composer, Integer, Unit>) InChatRoomSearchAlbumSingletons::composeSearchMembersLabel);

  // 缓存 lambda：相册入口图标
  private static Function2 photoAlbumLambda =
      ComposableLambdaKt.composableLambdaInstance(948770551, false,
          (Function2<Composer, Integer, Unit>) InChatRoomSearchAlbumSingletons::composePhotoAlbumEntry);

  /**
   * Returns the lambda registered under key 1882727722; the static field is set once at class
   * initialization and never reassigned in this class, so every call yields the same object.
   */
  public final Function2 getSearchMembersLambda() {
    return searchMembersLambda;
  }

  /**
   * Same pattern for the album entry, registered under key 948770551.
   */
  public final Function2 getPhotoAlbumLambda() {
    return photoAlbumLambda;
  }

  /**
   * 搜索群成员标签槽。
   */
  public static Unit composeSearchMembersLabel(Composer $composer, int $changed) {
    // For $changed = 0 the test ($changed & 3) != 2 is true, signalling that the label must be
    // composed; for $changed = 2 it is false, letting the composer skip into the skipToGroupEnd
    // branch. The low bit is passed as the second argument.
    if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
      // The trace key matches the registration key, and both trace calls are guarded so nothing is
      // recorded when tracing is off.
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            1882727722,
            $changed,
            -1,
            "com.zalnelix.ui.chat.ComposableSingletons$InChatRoomWidgetKt.lambda$1882727722.<anonymous> (InChatRoomWidget.kt:345)");
      }
      // The label is a literal string rather than a string resource, so it does not change with
      // the locale.
      TextKt.j(
          "搜索群成员",
          null,
          0L,
          null,
          0L,
          null,
          null,
          null,
          0L,
          null,
          null,
          0L,
          0,
          false,
          0,
          0,
          null,
          null,
          $composer,
          6,
          0,
          262142);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      // Skipping leaves the text from the previous composition in place.
      $composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }

  /**
   * 相册入口图标槽。
   * 48dp×48dp、8dp圆角容器内的 24dp svg 图标，下方"相册"小字（12sp，4dp顶部留白）。
   */
  public static Unit composePhotoAlbumEntry(Composer $composer, int $changed) {
    // Same skip test as the search label: $changed = 2 lets the composer skip the whole node tree.
    if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(
            948770551,
            $changed,
            -1,
            "com.zalnelix.ui.chat.ComposableSingletons$InChatRoomWidgetKt.lambda$948770551.<anonymous> (InChatRoomWidget.kt:885)");
      }
      // 整体用列容器承载：上方图标、下方"相册"文字
      Alignment.Companion alignments = Alignment.Companion;
      Alignment.Horizontal columnAlignment = alignments.g();
      Modifier.Companion modifierCompanion = Modifier.Companion;
      Arrangement arrangement = Arrangement.INSTANCE;
      MeasurePolicy columnPolicy =
          ColumnKt.columnMeasurePolicy(arrangement.j(), columnAlignment, $composer, 48);
      // The key hash, composition locals and materialized modifier are read before
      // startReusableNode, so they describe the position of the column about to be opened.
      int columnKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0));
      CompositionLocalMap columnLocals = $composer.getCurrentCompositionLocalMap();
      Modifier columnMaterialized = ComposedModifierKt.e($composer, modifierCompanion);
      ComposeUiNode.Companion node = ComposeUiNode.Companion;
      Function0 columnCtor = node.getConstructor();
      // invalidApplier throws when no applier exists, since nodes cannot be attached without one.
      if ($composer.getApplier() == null) {
        ComposablesKt.invalidApplier();
      }
      // On first composition getInserting is true and a new node comes from the constructor; on
      // recomposition useNode reuses the node already in the tree.
      $composer.startReusableNode();
      if ($composer.getInserting()) {
        $composer.createNode(columnCtor);
      } else {
        $composer.useNode();
      }
      // The updater hands the node its measure policy, resolved locals, key hash and modifier via
      // the node's setter functions; children emitted from here until the matching endNode belong
      // to this column.
      Composer columnUpdater = Updater.c($composer);
      Updater.i(columnUpdater, columnPolicy, node.getSetMeasurePolicy());
      Updater.i(columnUpdater, columnLocals, node.getSetResolvedCompositionLocals());
      Updater.e(columnUpdater, columnKeyHash, node.getSetCompositeKeyHash());
      Updater.g(columnUpdater, node.a());
      Updater.i(columnUpdater, columnMaterialized, node.getSetModifier());
      ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
      // 图标容器：48dp×48dp，8dp圆角，主题背景色
      Modifier boxModifier = BackgroundKt.c(
          SizeKt.s(modifierCompanion, Dp.l(48)),
          MaterialTheme.INSTANCE.getColorScheme($composer, MaterialTheme.$stable).a(),
          G.g_2.d(Dp.l(8)));
      // The box passes false for propagateMinConstraints, so its child is not forced up to the
      // box's minimum size.
      MeasurePolicy boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignments.e(), false);
      int boxKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0));
      CompositionLocalMap boxLocals = $composer.getCurrentCompositionLocalMap();
      // Unlike the two columns, the box materializes its own modifier chain instead of the bare
      // Modifier.Companion.
      Modifier boxMaterialized = ComposedModifierKt.e($composer, boxModifier);
      Function0 boxCtor = node.getConstructor();
      if ($composer.getApplier() == null) {
        ComposablesKt.invalidApplier();
      }
      $composer.startReusableNode();
      if ($composer.getInserting()) {
        $composer.createNode(boxCtor);
      } else {
        $composer.useNode();
      }
      Composer boxUpdater = Updater.c($composer);
      Updater.i(boxUpdater, boxPolicy, node.getSetMeasurePolicy());
      Updater.i(boxUpdater, boxLocals, node.getSetResolvedCompositionLocals());
      Updater.e(boxUpdater, boxKeyHash, node.getSetCompositeKeyHash());
      Updater.g(boxUpdater, node.a());
      Updater.i(boxUpdater, boxMaterialized, node.getSetModifier());
      BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
      // 容器内的列
      MeasurePolicy innerPolicy =
          ColumnKt.columnMeasurePolicy(arrangement.j(), alignments.k(), $composer, 0);
      int innerKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0));
      CompositionLocalMap innerLocals = $composer.getCurrentCompositionLocalMap();
      Modifier innerMaterialized = ComposedModifierKt.e($composer, modifierCompanion);
      Function0 innerCtor = node.getConstructor();
      if ($composer.getApplier() == null) {
        ComposablesKt.invalidApplier();
      }
      $composer.startReusableNode();
      if ($composer.getInserting()) {
        $composer.createNode(innerCtor);
      } else {
        $composer.useNode();
      }
      Composer innerUpdater = Updater.c($composer);
      Updater.i(innerUpdater, innerPolicy, node.getSetMeasurePolicy());
      Updater.i(innerUpdater, innerLocals, node.getSetResolvedCompositionLocals());
      Updater.e(innerUpdater, innerKeyHash, node.getSetCompositeKeyHash());
      Updater.g(innerUpdater, node.a());
      Updater.i(innerUpdater, innerMaterialized, node.getSetModifier());
      // 相册 svg 图标：24dp×24dp
      ExtendedTheme extendedTheme = ExtendedTheme.INSTANCE;
      // The icon is the inner column's single child, drawn from the fixed path with the extended
      // theme's icon color.
      ImageHelper.showSvgIcon(
          "svg/chat_photo_icon.svg",
          "",
          SizeKt.s(modifierCompanion, Dp.l(24)),
          extendedTheme.getColors($composer, 6).getIconColor(),
          $composer,
          438,
          0);
      // These two endNode calls close the inner column and then the box, so the text below becomes
      // the outer column's second child, stacked under the box.
      $composer.endNode();
      $composer.endNode();
      // 下方小字"相册"：12sp，textColor，4dp顶部留白
      String albumLabel =
          StringResources_androidKt.stringResource(StringResourceIds.chat_photo_album, $composer, 0);
      long fontSize = TextUnitKt.getSp(12);
      long textColor = extendedTheme.getColors($composer, 6).getTextColor();
      TextKt.j(
          albumLabel,
          PaddingKt.r(modifierCompanion, 0.0F, Dp.l(4), 0.0F, 0.0F, 13, null),
          textColor,
          null,
          fontSize,
          null,
          null,
          null,
          0L,
          null,
          null,
          0L,
          0,
          false,
          0,
          0,
          null,
          null,
          $composer,
          24624,
          0,
          262120);
      // Closes the outer column; this body has three startReusableNode and three endNode calls,
      // and they must stay paired in this nesting order when nodes are added or removed.
      $composer.endNode();
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    } else {
      $composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
