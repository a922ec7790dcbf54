/*
 * Holds one composable lambda, created once under key -1930444233 and returned by a getter. When
 * executed, it emits one layout node with a modifier chain built from fixed i.l sizes,
 * g_2.d(i.l(8)) and a value from the x2_2 entry, plus a measure policy from r_2.i. Inside that
 * node it calls ImageHelper.SvgIcon with the asset path svg/ic_feedback_add.svg and a 16-unit
 * D1_2.s modifier.
 */
package com.zalnelix.ui.profile;

import G.g_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.foundation.j_2;
import androidx.compose.foundation.layout.D1_2;
import androidx.compose.foundation.layout.x_2;
import androidx.compose.material3.x2_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.E2_2;
import androidx.compose.runtime.P_2;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.draw.h_2;
import androidx.compose.ui.e_2;
import androidx.compose.ui.k_2;
import androidx.compose.ui.layout.W_2;

import com.zalnelix.ui.common.ImageHelper;

import app.unit.i;

import kotlin.Unit;

public final class FeedbackPageSingletons {
    public static final FeedbackPageSingletons INSTANCE = new FeedbackPageSingletons();
    private static Function2 _lambda$_1930444233;

    static {
        _lambda$_1930444233 = ComposableLambdaKt.composableLambdaInstance(
            -1930444233,
            false,
            (Function2) (composer, changed) -> FeedbackPageContent((Composer) composer, (Integer) changed)
        );
    }

    
    public final Function2 getLambda$_1930444233$app_pro_release() {
        return _lambda$_1930444233;
    }

    
    public static final Unit FeedbackPageContent(Composer $composer, int $changed) {
        // For $changed = 2 the composer may skip; for $changed = 0 the node and icon are emitted.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1930444233, $changed, -1, "com.zalnelix.ui.profile.ComposableSingletons$FeedbackPageKt.lambda$-1930444233.<anonymous> (FeedbackPage.kt:278)");
            }
            // The chain is built from the inside out. D1_2.x with i.l(80) is applied first, then
            // D1_2.i with i.l(107), then h_2.a with g_2.d(i.l(8)), and last j_2.d with the U()
            // value. Each call wraps the previous result, so the order matters.
            androidx.compose.ui.m_2 modifier = j_2.d(
                h_2.a(
                    D1_2.i(
                        D1_2.x(androidx.compose.ui.m_2.Companion, i.l(80)),
                        i.l(107)
                    ),
                    g_2.d(i.l(8))
                ),
                x2_2.INSTANCE.a($composer, x2_2.$stable).U(),
                null,
                2,
                null
            );
            
            // The measure policy comes from r_2.i with e_2.Companion.e() and false.
            W_2 maybeCachedBoxMeasurePolicy = androidx.compose.foundation.layout.r_2.i(
                e_2.Companion.e(),
                false
            );
            // Folds the long composite key hash into an int for the node.
            int currentCompositeKeyHash = Long.hashCode(androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0));
            P_2 currentComposition = $composer.getCurrentCompositionLocalMap();
            androidx.compose.ui.m_2 materialized = k_2.e($composer, modifier);
            androidx.compose.ui.node.g_2.a_2 materializerOf = androidx.compose.ui.node.g_2.Companion;
            
            Function0 constructor = materializerOf.b();
            
            // The applier is checked before any node call.
            if ($composer.getApplier() == null) {
                androidx.compose.runtime.ComposablesKt.invalidApplier();
            }
            
            $composer.startReusableNode();
            // A new node is built from materializerOf.b() when inserting; otherwise the existing
            // node is reused.
            if ($composer.getInserting()) {
                $composer.createNode(constructor);
            } else {
                $composer.useNode();
            }
            
            // The four kinds of node values are written through materializerOf setters before any
            // child is emitted.
            Composer composerInner = E2_2.c($composer);
            E2_2.i(composerInner, maybeCachedBoxMeasurePolicy, materializerOf.d());
            E2_2.i(composerInner, currentComposition, materializerOf.f());
            E2_2.e(composerInner, currentCompositeKeyHash, materializerOf.c());
            E2_2.g(composerInner, materializerOf.a());
            E2_2.i(composerInner, materialized, materializerOf.e());
            x_2 boxScopeInstance = x_2.INSTANCE;
            
            // Called after the setters and before endNode, so the SVG icon becomes the child of
            // this node.
            ImageHelper.SvgIcon(
                "svg/ic_feedback_add.svg",
                null,
                D1_2.s(
                    androidx.compose.ui.m_2.Companion,
                    i.l(16)
                ),
                x2_2.INSTANCE.a($composer, x2_2.$stable).D(),
                $composer,
                390,
                2
            );
            // Closes the node opened by startReusableNode. Moving this call above SvgIcon would
            // place the icon outside the node.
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
