/*
 * Supplies one shared composable lambda that shows the ic_wallet_dashang_admin drawable through
 * PainterIcon inside a single layout node. The Function2 is created once when the class loads
 * under key -140091339, which the content also passes to traceEventStart. Unlike the publish
 * tiles, the node's modifier is the bare Modifier.Companion, so it adds no size, clipping or
 * background of its own. The icon tint comes from ExtendedTheme. Each run either skips or opens a
 * reusable node, fills it, emits the icon and closes it.
 */
package com.zalnelix.ui.wallet;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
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
import androidx.compose.ui.res.PainterResources_androidKt;

import com.zalnelix.StringResourceIds;

import icon.PainterIcon;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.ui.theme.ExtendedTheme;

public final class PaidCommunityIncomeSingletons {
    public static final PaidCommunityIncomeSingletons INSTANCE = new PaidCommunityIncomeSingletons();
    /**
     * The second lambda argument is unboxed from Integer to int, so passing null throws
     * NullPointerException.
     */
    private static Function2 paidCommunityIncomeLambda = ComposableLambdaKt.c(-140091339, false, (Function2) (given0, given1) -> PaidCommunityIncomeContent((Composer) given0, (Integer) given1));

    public static final Unit PaidCommunityIncomeContent(Composer composer, int changed) {
        // The first argument is false only when the low two bits of changed equal 2, for example
        // changed = 2. Then composer.skipToGroupEnd() runs instead of the body.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            // ComposerKt.q and the closing ComposerKt.p are both guarded by ComposerKt.isTraceInProgress(), so
            // they change together.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-140091339, changed, -1, "com.zalnelix.ui.wallet.ComposableSingletons$PaidCommunityIncomeDetailsPageKt.lambda$-140091339.<anonymous> (PaidCommunityIncomeDetailsPage.kt:123)");
            }
            Alignment alignment = Alignment.Companion.e();
            Modifier.Companion companion = Modifier.Companion;
            // Box layout node that holds the wallet icon
            MeasurePolicy measurePolicy = BoxKt.i(alignment, false);
            // Long.hashCode XORs the high and low halves of the long from ComposablesKt.b. For
            // example, 0x3_00000001 gives 3 ^ 1 = 2.
            int compositeKeyHash = Long.hashCode(ComposablesKt.b(composer, 0));
            CompositionLocalMap compositionLocalMap = composer.getCurrentCompositionLocalMap();
            // Only Modifier.Companion is materialised here, so the node's layout comes entirely
            // from the measure policy and its child.
            Modifier materialized = ComposedModifierKt.e(composer, companion);
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            Function0 factory = nodeCompanion.b();
            // ComposablesKt.d is called when there is no applier to receive the node.
            if (composer.getApplier() == null) {
                ComposablesKt.d();
            }
            // This opens the node that composer.endNode() closes after the icon. Keep PainterIcon.show
            // between them.
            composer.startReusableNode();
            // A fresh node is built from factory only while inserting. Otherwise the existing node
            // at this position is reused.
            if (composer.getInserting()) {
                composer.createNode(factory);
            } else {
                composer.useNode();
            }
            Composer $composer = Updater.c(composer);
            // The measure policy, the composition locals, the key hash, the nodeCompanion.a()
            // entry and the materialised modifier go into the node in this order, each with its
            // own setter.
            Updater.i($composer, measurePolicy, nodeCompanion.d());
            Updater.i($composer, compositionLocalMap, nodeCompanion.f());
            Updater.e($composer, compositeKeyHash, nodeCompanion.c());
            Updater.g($composer, nodeCompanion.a());
            Updater.i($composer, materialized, nodeCompanion.e());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // The painter is loaded with StringResourceIds.ic_wallet_dashang_admin as its
            // identifier. ExtendedTheme.INSTANCE.current(composer, 6) supplies the tint, so the
            // icon follows that theme, while the value 32 is passed as a fixed argument.
            PainterIcon.show(PainterResources_androidKt.a(StringResourceIds.ic_wallet_dashang_admin, composer, 0), null, ExtendedTheme.INSTANCE.current(composer, 6).iconTint(), 32, composer, 3072, 2);
            composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // On skip, the node and icon from the last executed run stay in place untouched.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * This returns the single Function2 created at class initialisation, so callers always share
     * one instance.
     */
    public final Function2 getLambda() {
        return paidCommunityIncomeLambda;
    }
}
