/*
 * Holds one composable lambda, created once under key 743056731 and returned by a getter. When
 * executed, it emits one layout node whose measure policy comes from w1_2.b with i.INSTANCE.i()
 * and e_2.Companion.l(). It writes that policy, the composition locals, the key hash and the bare
 * Companion modifier onto the node, then ends the node with no children.
 */
package com.zalnelix.ui.profile;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.foundation.layout.A1_2;
import androidx.compose.foundation.layout.i;
import androidx.compose.foundation.layout.w1_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.E2_2;
import androidx.compose.runtime.P_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.e_2;
import androidx.compose.ui.k_2;
import androidx.compose.ui.layout.W_2;
import androidx.compose.ui.node.g_2;

import kotlin.Unit;

public final class FansPageSingletons {
    public static final FansPageSingletons INSTANCE = new FansPageSingletons();
    private static Function2 lambda$743056731;

    static {
        lambda$743056731 = ComposableLambdaKt.composableLambdaInstance(
            743056731,
            false,
            (Function2) (composer, changed) -> FansPageContent((Composer) composer, (Integer) changed)
        );
    }

    
    public final Function2 getLambda$743056731$app_pro_release() {
        return lambda$743056731;
    }

    
    public static final Unit FansPageContent(Composer $composer, int $changed) {
        // For $changed = 2 the composer may skip; for $changed = 1 the node code runs.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(743056731, $changed, -1, "com.zalnelix.ui.profile.ComposableSingletons$FansPageKt.lambda$743056731.<anonymous> (FansPage.kt:79)");
            }
            // The modifier is the empty Companion chain, passed unchanged to k_2.e below.
            androidx.compose.ui.m_2.a_2 modifier = androidx.compose.ui.m_2.Companion;
            
            // Unlike r_2.i in the sibling files, w1_2.b also takes the composer and a trailing 0.
            W_2 maybeCachedBoxMeasurePolicy = w1_2.b(
                i.INSTANCE.i(),
                e_2.Companion.l(),
                $composer,
                0
            );
            // Folds the long composite key hash into an int for the node.
            int currentCompositeKeyHash = Long.hashCode(androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0));
            P_2 currentComposition = $composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.m_2 materialized = k_2.e($composer, modifier);
            g_2.a_2 materializerOf = g_2.Companion;
            
            Function0 constructor = materializerOf.b();
            
            // The applier is checked before the node is started.
            if ($composer.getApplier() == null) {
                androidx.compose.runtime.ComposablesKt.invalidApplier();
            }
            
            $composer.startReusableNode();
            // A new node is built from materializerOf.b() only while inserting; on later runs the
            // existing node is reused.
            if ($composer.getInserting()) {
                $composer.createNode(constructor);
            } else {
                $composer.useNode();
            }
            
            // The setters write the measure policy, locals, key hash and modifier onto the node,
            // in that order, before it is closed.
            Composer composerInner = E2_2.c($composer);
            E2_2.i(composerInner, maybeCachedBoxMeasurePolicy, materializerOf.d());
            E2_2.i(composerInner, currentComposition, materializerOf.f());
            E2_2.e(composerInner, currentCompositeKeyHash, materializerOf.c());
            E2_2.g(composerInner, materializerOf.a());
            E2_2.i(composerInner, materialized, materializerOf.e());
            A1_2 columnScopeInstance = A1_2.INSTANCE;
            // Nothing is emitted between the setters and endNode, so the node has no children.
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
