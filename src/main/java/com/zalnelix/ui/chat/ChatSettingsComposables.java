/*
 * Provides one shared composable lambda that lays out a single row holding the label 设置聊天背景
 * followed by an svg/arrow_r.svg icon. Content builds the row node by hand rather than through a
 * Row helper. It computes the measure policy, key hash, locals and modifier, creates or reuses the
 * node and writes those values into it. It then emits the two children and closes the node. The
 * lambda is made once at class load and returned by getLambda.
 */
package com.zalnelix.ui.chat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.z1_2;
import androidx.compose.material.TextKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.TextStyle;

import com.zalnelix.ui.common.ImageHelper;

import kotlin.Unit;

public final class ChatSettingsComposables {
    public static final ChatSettingsComposables INSTANCE = new ChatSettingsComposables();
    private static Function2 lambda = ComposableLambdaKt.composableLambdaInstance(1377028890, false, (Function2) (composer, changed) -> Content((Composer) composer, (Integer) changed));

    public static Unit Content(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1377028890, changed, -1, "com.zalnelix.ui.chat.ComposableSingletons$ChatSettingsPageKt.lambda$1377028890.<anonymous> (ChatSettingsPage.kt:406)");
            }

            Modifier.Companion modifier = Modifier.Companion;
            // The measure policy is computed before the node is opened because the updater writes
            // it into the node right after creation or reuse.
            MeasurePolicy measurePolicy$iv = RowKt.rowMeasurePolicy(Arrangement.INSTANCE.i(), Alignment.Companion.l(), composer, 0);
            int compositeKeyHash$iv = Long.hashCode(ComposablesKt.b(composer, 0));
            CompositionLocalMap localMap$iv = composer.getCurrentCompositionLocalMap();
            Modifier modifier$iv$iv = ComposedModifierKt.e(composer, modifier);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            Function0 factory$iv$iv = nodeCompanion.getConstructor();
            // A null applier means this composer cannot build UI nodes, so invalidApplier is
            // called before any node work starts.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }

            // startReusableNode must be matched by endNode once both children are emitted. In
            // between, the first composition creates a fresh node from the ComposeUiNode
            // constructor, and later passes reuse the existing one through useNode.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(factory$iv$iv);
            } else {
                composer.useNode();
            }

            // Row node setup: measure policy, locals, key hash and modifier
            Composer updater = Updater.c(composer);
            Updater.i(updater, measurePolicy$iv, nodeCompanion.getSetMeasurePolicy());
            Updater.i(updater, localMap$iv, nodeCompanion.getSetResolvedCompositionLocals());
            Updater.e(updater, compositeKeyHash$iv, nodeCompanion.getSetCompositeKeyHash());
            Updater.g(updater, nodeCompanion.a());
            Updater.i(updater, modifier$iv$iv, nodeCompanion.getSetModifier());
            RowScopeInstance rowScope = RowScopeInstance.INSTANCE;
            TextStyle textStyle = MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getBodyMedium();
            // The text and the icon below are emitted after the node's values are set and before
            // endNode, which makes them children of this row. The label uses the theme's
            // bodyMedium style.
            TextKt.g("设置聊天背景", z1_2.c(rowScope, SizeKt.h(modifier, 0.0F, 1, null), 1.0F, false, 2, null), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 6, 0, 65532);
            ImageHelper.showSvgIcon("svg/arrow_r.svg", "", SizeKt.s(modifier, y0.i.l(12)), Z3.i.INSTANCE.a(composer, 6).i(), composer, 438, 0);
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }

        return Unit.INSTANCE;
    }

    public final Function2 getLambda() {
        return lambda;
    }
}
