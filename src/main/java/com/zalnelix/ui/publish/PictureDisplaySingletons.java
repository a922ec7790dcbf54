/*
 * Supplies one shared composable lambda that draws a tile holding the publish_add SVG icon inside
 * a single layout node. The Function2 is created once when the class loads and wraps
 * PictureDisplayContent under key -1849289121, which the content also passes to traceEventStart.
 * Unlike the image-and-music tile, its dimensions go through DimenUtils.dp and its colours are
 * fixed long literals, not theme lookups. Each run either skips or opens a reusable node, writes
 * layout data into it, emits the icon and closes it.
 */
package com.zalnelix.ui.publish;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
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
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import com.zalnelix.ui.common.ImageHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.util.DimenUtils;

public final class PictureDisplaySingletons {
    public static final PictureDisplaySingletons INSTANCE = new PictureDisplaySingletons();
    /**
     * The cast of the second argument to Integer is unboxed to int, so a null there throws
     * NullPointerException.
     */
    private static Function2 pictureDisplayLambda = ComposableLambdaKt.c(-1849289121, false, (Function2) (given0, given1) -> PictureDisplayContent((Composer) given0, (Integer) given1));

    public static final Unit PictureDisplayContent(Composer composer, int changed) {
        // The first argument is false only when the low two bits of changed equal 2. For example,
        // changed = 6 gives 6 & 3 = 2. In that case composer.skipToGroupEnd() runs instead of the body.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // ComposerKt.q here and ComposerKt.p at the end sit behind the same ComposerKt.isTraceInProgress()
            // check, so change them together.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1849289121, changed, -1, "com.zalnelix.ui.publish.ComposableSingletons$PictureDisplayKt.lambda$-1849289121.<anonymous> (PictureDisplay.kt:110)");
            }
            Modifier.Companion companion = Modifier.Companion;
            // The whole modifier chain is built from Modifier.Companion using the values 95, 133
            // and 9 through DimenUtils.dp and one fixed colour literal, so it reads no theme
            // state.
            Modifier modifier = BackgroundKt.d(ClipKt.a(SizeKt.i(SizeKt.x(companion, DimenUtils.dp(95)), DimenUtils.dp(133)), RoundedCornerShapeKt.d(DimenUtils.dp(9))), ColorKt.d(4294309365L), null, 2, null);
            // Box layout node that holds the add icon
            MeasurePolicy measurePolicy = BoxKt.i(Alignment.Companion.e(), false);
            // Long.hashCode folds the long from ComposablesKt.b into an int by XOR-ing its two
            // 32-bit halves. For example, 0x2_00000005 gives 2 ^ 5 = 7.
            int compositeKeyHash = Long.hashCode(ComposablesKt.b(composer, 0));
            CompositionLocalMap compositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.e(composer, modifier);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            Function0 factory = nodeCompanion.b();
            // With no applier there is nothing to attach nodes to, so ComposablesKt.d is called
            // before the node is started.
            if (composer.getApplier() == null) {
                ComposablesKt.d();
            }
            // This is matched by composer.endNode() after the icon. The icon call must stay between the
            // two calls to belong to this node.
            composer.startReusableNode();
            // A new node is created from factory only while inserting. On recomposition the node
            // already present at this position is reused.
            if (composer.getInserting()) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Composer $composer2 = Updater.c(composer);
            // The measure policy, the locals, the key hash, the nodeCompanion.a() entry and the
            // materialised modifier are written in this order, each with its matching
            // nodeCompanion setter.
            Updater.i($composer2, measurePolicy, nodeCompanion.d());
            Updater.i($composer2, compositionLocalMap, nodeCompanion.f());
            Updater.e($composer2, compositeKeyHash, nodeCompanion.c());
            Updater.g($composer2, nodeCompanion.a());
            Updater.i($composer2, materialized, nodeCompanion.e());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // The icon is emitted with an empty string as its second argument and a fixed tint
            // literal, so it does not follow theme changes.
            ImageHelper.showSvgIcon("svg/publish_add.svg", "", SizeKt.s(companion, DimenUtils.dp(38)), ColorKt.d(4286808963L), composer, 3126, 0);
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * The same Function2 object from class initialisation is returned on every call.
     */
    public final Function2 getLambda() {
        return pictureDisplayLambda;
    }
}
