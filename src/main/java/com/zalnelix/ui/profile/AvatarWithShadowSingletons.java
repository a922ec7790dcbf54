/*
 * Holds one composable lambda, created once under key 1616813228 and returned by a getter. When
 * executed, it emits a single layout node and writes onto it a measure policy from r_2.i, the
 * composition locals, the key hash and a modifier from D1_2.f. It ends the node right after these
 * writes, so the node has no children. When the composer allows skipping, nothing new is emitted.
 */
package com.zalnelix.ui.profile;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.foundation.layout.D1_2;
import androidx.compose.foundation.layout.x_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.E2_2;
import androidx.compose.runtime.P_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.e_2;
import androidx.compose.ui.k_2;
import androidx.compose.ui.layout.W_2;
import androidx.compose.ui.node.g_2;

import kotlin.Unit;

public final class AvatarWithShadowSingletons {
    public static final AvatarWithShadowSingletons INSTANCE = new AvatarWithShadowSingletons();
    private static Function2 lambda$1616813228;

    static {
        lambda$1616813228 = ComposableLambdaKt.composableLambdaInstance(
            1616813228,
            false,
            (Function2) (composer, changed) -> AvatarWithShadowContent((Composer) composer, (Integer) changed)
        );
    }

    
    public final Function2 getLambda$1616813228$app_pro_release() {
        return lambda$1616813228;
    }

    
    public static final Unit AvatarWithShadowContent(Composer $composer, int $changed) {
        // For $changed = 2 the composer may skip. For $changed = 0, (0 & 3) == 0, which is not 2,
        // so the node code runs.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1616813228, $changed, -1, "com.zalnelix.ui.profile.ComposableSingletons$AvatarWithShadowKt.lambda$1616813228.<anonymous> (AvatarWithShadow.kt:151)");
            }
            // D1_2.f is applied to the empty Companion chain. This modifier is the only one
            // materialized for the node.
            androidx.compose.ui.m_2 modifier = D1_2.f(
                androidx.compose.ui.m_2.Companion,
                0.0F,
                1,
                null
            );
            
            // The measure policy comes from r_2.i with e_2.Companion.e() and false, and is written
            // onto the node below.
            W_2 maybeCachedBoxMeasurePolicy = androidx.compose.foundation.layout.r_2.i(
                e_2.Companion.e(),
                false
            );
            // Folds the long composite key hash into an int for the node.
            int currentCompositeKeyHash = Long.hashCode(androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0));
            P_2 currentComposition = $composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.m_2 materialized = k_2.e($composer, modifier);
            g_2.a_2 materializerOf = g_2.Companion;
            
            Function0 constructor = materializerOf.b();
            
            // The applier is checked before startReusableNode, so no node call runs without one.
            if ($composer.getApplier() == null) {
                androidx.compose.runtime.ComposablesKt.invalidApplier();
            }
            
            $composer.startReusableNode();
            // When inserting, a new node is built from materializerOf.b(); otherwise the existing
            // node is reused.
            if ($composer.getInserting()) {
                $composer.createNode(constructor);
            } else {
                $composer.useNode();
            }
            
            // Each setter taken from materializerOf writes one value onto the open node, and all
            // of them run before endNode.
            Composer composerInner = E2_2.c($composer);
            E2_2.i(composerInner, maybeCachedBoxMeasurePolicy, materializerOf.d());
            E2_2.i(composerInner, currentComposition, materializerOf.f());
            E2_2.e(composerInner, currentCompositeKeyHash, materializerOf.c());
            E2_2.g(composerInner, materializerOf.a());
            E2_2.i(composerInner, materialized, materializerOf.e());
            x_2 boxScopeInstance = x_2.INSTANCE;
            // No content is emitted between the setters and endNode, so the node stays empty.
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
