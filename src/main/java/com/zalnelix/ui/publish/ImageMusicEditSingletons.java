/*
 * Supplies one shared composable lambda that draws a tile holding the publish_add SVG icon inside
 * a single layout node. The static Function2 is created once when the class loads and wraps
 * ImageMusicEditContent. Its key, -1231655486, is the same one the content passes to
 * traceEventStart. getLambda hands that same object to every caller. On each call the content
 * either skips its group or builds a modifier, opens a reusable node, writes the measure policy,
 * locals, key hash and modifier into it, emits the icon and closes the node.
 */
package com.zalnelix.ui.publish;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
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

import com.zalnelix.ui.common.ImageHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ImageMusicEditSingletons {
    public static final ImageMusicEditSingletons INSTANCE = new ImageMusicEditSingletons();
    /**
     * The lambda casts its second argument to Integer and unboxes it to int, so a null there
     * throws NullPointerException.
     */
    private static Function2 imageMusicEditLambda = ComposableLambdaKt.c(-1231655486, false, (Function2) (given0, given1) -> ImageMusicEditContent((Composer) given0, (Integer) given1));

    public static final Unit ImageMusicEditContent(Composer composer, int changed) {
        // The first argument is false only when changed & 3 equals 2, for example changed = 2 or
        // 6. Then composer.skipToGroupEnd() runs instead.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // ComposerKt.q and the closing ComposerKt.p share the ComposerKt.isTraceInProgress() guard and must
            // stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1231655486, changed, -1, "com.zalnelix.ui.publish.ComposableSingletons$ImageMusicEditWidgetKt.lambda$-1231655486.<anonymous> (ImageMusicEditWidget.kt:252)");
            }
            Modifier.Companion companion = Modifier.Companion;
            Modifier clippedModifier = ClipKt.a(SizeKt.s(companion, Dp.l(52)), RoundedCornerShapeKt.d(Dp.l(8)));
            MaterialTheme materialTheme = MaterialTheme.INSTANCE;
            // The same flags value is used for both materialTheme.a lookups in this method, the
            // one for the background and the one for the icon tint.
            int themeChanged = MaterialTheme.$stable;
            Modifier modifier = BackgroundKt.d(clippedModifier, materialTheme.a(composer, themeChanged).U(), null, 2, null);
            // Box layout node that holds the add icon
            MeasurePolicy measurePolicy = BoxKt.i(Alignment.Companion.e(), false);
            // ComposablesKt.b returns a long, and Long.hashCode folds it to an int by XOR-ing its
            // high and low 32 bits. For example, 0x1_00000002 gives 1 ^ 2 = 3. This int is written
            // into the node below.
            int compositeKeyHash = Long.hashCode(ComposablesKt.b(composer, 0));
            CompositionLocalMap compositionLocalMap = composer.getCurrentCompositionLocalMap();
            Modifier materialized = ComposedModifierKt.e(composer, modifier);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            Function0 factory = nodeCompanion.b();
            // A null applier means there is nothing to attach nodes to, so ComposablesKt.d runs
            // before any node work is attempted.
            if (composer.getApplier() == null) {
                ComposablesKt.d();
            }
            // This is paired with composer.endNode() after the icon. Keep showSvgIcon between them so it
            // stays inside this node.
            composer.startReusableNode();
            // The node is built from factory only while new content is being inserted. On
            // recomposition the existing node is reused, so its identity survives.
            if (composer.getInserting()) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Composer $composer = Updater.c(composer);
            // These five Updater calls write into the open node, in order: the measure policy, the
            // composition locals, the key hash, the nodeCompanion.a() entry and the materialised
            // modifier. Each is paired with its own nodeCompanion setter.
            Updater.i($composer, measurePolicy, nodeCompanion.d());
            Updater.i($composer, compositionLocalMap, nodeCompanion.f());
            Updater.e($composer, compositeKeyHash, nodeCompanion.c());
            Updater.g($composer, nodeCompanion.a());
            Updater.i($composer, materialized, nodeCompanion.e());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            ImageHelper.showSvgIcon("svg/publish_add.svg", null, SizeKt.s(companion, Dp.l(16)), materialTheme.a(composer, themeChanged).D(), composer, 390, 2);
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping leaves the node and its contents exactly as the last executed run left
            // them.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * This returns the instance built at class initialisation, so every call yields the identical
     * object.
     */
    public final Function2 getLambda() {
        return imageMusicEditLambda;
    }
}
