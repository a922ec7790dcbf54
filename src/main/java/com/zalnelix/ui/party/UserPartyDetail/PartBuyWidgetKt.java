/*
 * CheckOkLab emits one layout node inside a restart group. It builds a modifier chain, then
 * creates or reuses the node and writes onto it a measure policy, the composition locals, the key
 * hash and the modifier. Inside the node it calls b_2.b with the ic_check_ok resource. After the
 * group closes, it registers CheckOkLabelWrapper as the restart callback so the composer can rerun
 * CheckOkLab later with the flags it first received.
 */
package com.zalnelix.ui.party.UserPartyDetail;

import kotlin.jvm.functions.Function0;

import X3.b_2;

import androidx.compose.foundation.j_2;
import androidx.compose.foundation.layout.D1_2;
import androidx.compose.foundation.layout.x_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.E2_2;
import androidx.compose.runtime.P_2;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.draw.h_2;
import androidx.compose.ui.e_2;
import androidx.compose.ui.graphics.L_2;
import androidx.compose.ui.k_2;
import androidx.compose.ui.layout.W_2;
import androidx.compose.ui.m_2;

import com.zalnelix.StringResourceIds;

import kotlin.Unit;

public abstract class PartBuyWidgetKt {
    
    public static final void CheckOkLab(Composer composer, int $changed) {
        // Opens the restart group that endRestartGroup closes below. Both the run path and the
        // skip path reach that call, so the group is closed either way.
        Composer $composer = composer.startRestartGroup(-33316325);
        // This test differs from the lambdas in the other files: any nonzero $changed makes the
        // first argument true. For $changed = 0 the composer may skip; for $changed = 1 the body
        // runs.
        if ($composer.shouldExecute($changed != 0, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-33316325, $changed, -1, "com.zalnelix.ui.party.UserPartyDetail.CheckOkLab (PartBuyWidget.kt:119)");
            }
            // The chain is built from the inside out. D1_2.s with y0.i.l(14) is applied to
            // Companion first, then h_2.a with G.g_2.g(), then j_2.d with Z3.g_2.h(). Each step
            // wraps the previous result, so reordering the calls changes the chain.
            m_2 modifier = j_2.d(
                h_2.a(
                    D1_2.s(
                        m_2.Companion,
                        y0.i.l(14)
                    ),
                    G.g_2.g()
                ),
                Z3.g_2.h(),
                null,
                2,
                null
            );
            
            W_2 maybeCachedBoxMeasurePolicy = androidx.compose.foundation.layout.r_2.i(
                e_2.Companion.e(),
                false
            );
            // Folds the composer's long composite key hash into an int, which is later written
            // onto the node.
            int currentCompositeKeyHash = Long.hashCode(androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode($composer, 0));
            P_2 currentComposition = $composer.getCurrentCompositionLocalMap();
            m_2 materialized = k_2.e($composer, modifier);
            androidx.compose.ui.node.g_2.a_2 materializerOf = androidx.compose.ui.node.g_2.Companion;
            
            Function0 constructor = materializerOf.b();
            
            // The applier is checked before any node call, so no node is started without one.
            if ($composer.getApplier() == null) {
                androidx.compose.runtime.ComposablesKt.invalidApplier();
            }
            
            // On first insertion the node is built with the constructor from materializerOf.b().
            // On later runs the existing node is reused. Either way it stays open until endNode.
            $composer.startReusableNode();
            if ($composer.getInserting()) {
                $composer.createNode(constructor);
            } else {
                $composer.useNode();
            }
            
            // Each E2_2 call writes one value onto the node through a setter taken from
            // materializerOf. The measure policy, locals, key hash and modifier are all written
            // before any child content.
            Composer composerInner = E2_2.c($composer);
            E2_2.i(composerInner, maybeCachedBoxMeasurePolicy, materializerOf.d());
            E2_2.i(composerInner, currentComposition, materializerOf.f());
            E2_2.e(composerInner, currentCompositeKeyHash, materializerOf.c());
            E2_2.g(composerInner, materializerOf.a());
            E2_2.i(composerInner, materialized, materializerOf.e());
            x_2 boxScopeInstance = x_2.INSTANCE;
            
            // Called between the node setters and endNode, so whatever b_2.b emits is placed
            // inside this node.
            b_2.b(
                q0.h_2.a(StringResourceIds.ic_check_ok, $composer, 0),
                null,
                L_2.Companion.k(),
                8,
                $composer,
                3456,
                2
            );
            $composer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }

        // endRestartGroup may return null. In that case no restart callback is registered.
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The lambda captures the original $changed, so a restart rebuilds the flags from the
            // value CheckOkLab first received.
            endRestartGroup.updateScope(
                (restartComposer, restartChanged) -> CheckOkLabelWrapper($changed, (Composer) restartComposer, (Integer) restartChanged)
            );
        }
    }

    
    /**
     * changedInstance2 is ignored. Bit 0 is forced on with $dirty | 1 before updateChangedFlags, so a rerun
     * passes a nonzero value.
     */
    public static final Unit CheckOkLabelWrapper(int $changed, Composer composer, int changedInstance2) {
        int $dirty = $changed;
        CheckOkLab(composer, RecomposeScopeImplKt.updateChangedFlags($dirty | 1));
        return Unit.INSTANCE;
    }
}
