/*
 * Holds one shared composable lambda, built at class load around renderPublishAdd, that lays out a
 * clipped Box containing a small add icon. renderPublishAdd builds the Box node by hand. It
 * prepares the modifier, measure policy, key hash and composition locals, opens a reusable node,
 * pushes those values into it, emits the icon as its content and closes the node. A skipped
 * composition jumps to the group end instead.
 */
package com.zalnelix.ui.creator;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.Dp;

import app.ui.theme.ExtendedTheme;

import com.zalnelix.ui.common.ImageHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CreatorWidgetComposables {
    public static final CreatorWidgetComposables INSTANCE = new CreatorWidgetComposables();
    private static Function2 publishAddLambda = ComposableLambdaKt.composableLambdaInstance(-1684143615, false, new Function2() {
        @Override
        public final Object invoke(Object composer, Object changed) {
            Unit renderPublishAdd;
            renderPublishAdd = CreatorWidgetComposables.renderPublishAdd((Composer) composer, ((Integer) changed).intValue());
            return renderPublishAdd;
        }
    });

    public static final Unit renderPublishAdd(Composer composer, int changed) {
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1684143615, changed, -1, "com.zalnelix.ui.creator.ComposableSingletons$Creator_widgetKt.lambda$-1684143615.<anonymous> (creator_widget.kt:248)");
            }
            Modifier.Companion modifierCompanion = Modifier.Companion;
            // The modifier is built inside out from the companion: two SizeKt calls with Dp.l(80)
            // and Dp.l(107), a clip to a shape derived from Dp.l(8), and then an outer call given
            // the color scheme's color. Reordering these changes what each later modifier acts on.
            Modifier boxModifier = BackgroundKt.d(ClipKt.clip(SizeKt.i(SizeKt.x(modifierCompanion, Dp.l(80)), Dp.l(107)), G.g_2.d(Dp.l(8))), MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).U(), null, 2, null);
            // Inline expansion of a Box layout node holding the add icon
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.e(), false);
            // Long.hashCode folds the 64-bit value into an int by XOR-ing its two halves, the type
            // the key-hash setter below takes.
            int compositeKeyHash = Long.hashCode(ComposablesKt.b(composer, 0));
            // Captures the surrounding composition locals so the node resolves the same values as
            // its parent.
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            // Resolves composed elements in the chain against this composer before the result is
            // set on the node.
            Modifier materialized = ComposedModifierKt.materializeModifier(composer, boxModifier);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            Function0 nodeFactory = nodeCompanion.getConstructor();
            // Emitting a node needs an applier, so invalidApplier fails fast here instead of
            // building a detached node.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            // Opens the node group that endNode closes, and the icon emitted in between becomes
            // this node's content.
            composer.startReusableNode();
            // On first composition a new node is built from the factory; on recomposition the
            // existing node is reused and only updated.
            if (composer.getInserting()) {
                composer.createNode(nodeFactory);
            } else {
                composer.useNode();
            }
            Composer updaterComposer = Updater.c(composer);
            // Each value is paired with its setter from the node companion: the measure policy
            // first, then the locals and key hash, and the modifier last.
            Updater.i(updaterComposer, measurePolicy, nodeCompanion.getSetMeasurePolicy());
            Updater.i(updaterComposer, localMap, nodeCompanion.getSetResolvedCompositionLocals());
            Updater.e(updaterComposer, compositeKeyHash, nodeCompanion.getSetCompositeKeyHash());
            Updater.g(updaterComposer, nodeCompanion.a());
            Updater.i(updaterComposer, materialized, nodeCompanion.getSetModifier());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // Draws the icon with a Dp.l(16) size, a null description and the extended theme's add
            // icon tint.
            ImageHelper.showSvgIcon("svg/publish_add.svg", null, SizeKt.s(modifierCompanion, Dp.l(16)), ExtendedTheme.INSTANCE.getColors(composer, 6).getAddIconTint(), composer, 390, 2);
            // This call must come after the icon; closing the node earlier would put the icon
            // outside the Box.
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    public final Function2 getPublishAddLambda() {
        return publishAddLambda;
    }
}
