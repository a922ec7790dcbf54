/*
 * Shows a progress element from A4_2.l, built from 24 dp and the extended theme accent color
 * inside a box, only while the shared CircularToggle flag is true; otherwise it emits nothing.
 * Because the flag is read inside the restart group, toggling it recomposes this function through
 * the lambda registered at the end. That lambda calls restartCircularProgress, which re-enters
 * CircularProgressContent with the force bit set.
 */
package com.zalnelix.ui.common;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

import androidx.compose.foundation.layout.D1_2;
import androidx.compose.foundation.layout.r_2;
import androidx.compose.foundation.layout.x_2;
import androidx.compose.material3.A4_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.E2_2;
import androidx.compose.runtime.P_2;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.e_2;
import androidx.compose.ui.k_2;
import androidx.compose.ui.layout.W_2;
import androidx.compose.ui.m_2;
import androidx.compose.ui.node.g_2;

import app.ui.theme.ExtendedTheme;
import app.unit.Dimension;
import kotlin.Unit;

public abstract class CircularProgress {
    /**
     * Sets bit 0 of the original flags so the re-run is forced.
     */
    public static final Unit restartCircularProgress(int changed, Composer composer, int recomposeChanged) {
        CircularProgressContent(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    public static final void CircularProgressContent(Composer composer, int changed) {
        Composer restartComposer = composer.startRestartGroup(-821679587);
        // The function takes no parameters, so any nonzero changed asks to run; changed = 0 leaves
        // the choice to shouldExecute.
        if (restartComposer.shouldExecute(changed != 0, changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-821679587, changed, -1, "com.zalnelix.ui.common.CircularProgress (Circular.kt:27)");
            }
            // Reading the snapshot state here subscribes this restart group, so a later
            // setCircular call triggers recomposition.
            if (CircularToggle.INSTANCE.isCircular()) {
                // Separate replace-group keys keep the two branches' slots apart; the false branch
                // is an empty group that must still open and close.
                restartComposer.startReplaceGroup(-1637888924);
                m_2.a_2 companion = m_2.Companion;
                m_2 modifier = D1_2.f(companion, 0.0f, 1, null);
                e_2.a_2 alignmentCompanion = e_2.Companion;
                W_2 measurePolicy = r_2.i(alignmentCompanion.e(), false);
                int hashCode = Long.hashCode(androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode(restartComposer, 0));
                P_2 compositionLocalMap = restartComposer.getCurrentCompositionLocalMap();
                m_2 composedModifier = k_2.e(restartComposer, modifier);
                g_2.a_2 nodeCompanion = g_2.Companion;
                Function0 constructorLambda = nodeCompanion.b();
                // Box node setup: fail without an applier, create or reuse the node, then push
                // measure policy, locals, key hash and modifier before the child is added.
                if (restartComposer.getApplier() == null) {
                    androidx.compose.runtime.ComposablesKt.invalidApplier();
                }
                restartComposer.startReusableNode();
                if (restartComposer.getInserting()) {
                    restartComposer.createNode(constructorLambda);
                } else {
                    restartComposer.useNode();
                }
                Composer updaterComposer = E2_2.c(restartComposer);
                E2_2.i(updaterComposer, measurePolicy, nodeCompanion.d());
                E2_2.i(updaterComposer, compositionLocalMap, nodeCompanion.f());
                E2_2.e(updaterComposer, hashCode, nodeCompanion.c());
                E2_2.g(updaterComposer, nodeCompanion.a());
                E2_2.i(updaterComposer, composedModifier, nodeCompanion.e());
                x_2 boxScope = x_2.INSTANCE;
                // The accent color is read during composition, so a theme change recomposes the
                // element; 6 and 60 are passed as they stand.
                A4_2.l(D1_2.s(companion, Dimension.dp(24)), ExtendedTheme.INSTANCE.getColors(restartComposer, 6).getAccentColor(), 0.0f, 0L, 0, 0.0f, restartComposer, 6, 60);
                restartComposer.endNode();
                restartComposer.endReplaceGroup();
            } else {
                restartComposer.startReplaceGroup(-1637611195);
                restartComposer.endReplaceGroup();
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
        }
        // A non-null scope means this group can be invalidated; the lambda re-enters with the same
        // changed value.
        ScopeUpdateScope scopeUpdate = restartComposer.endRestartGroup();
        if (scopeUpdate != null) {
            scopeUpdate.updateScope(new Function2() {
                @Override
                public final Object invoke(Object recomposer, Object recomposeChanged) {
                    return CircularProgress.restartCircularProgress(changed, (Composer) recomposer, ((Integer) recomposeChanged).intValue());
                }
            });
        }
    }
}
