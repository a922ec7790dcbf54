/*
 * Holds two composable lambdas, each created once in the static block under its own key and
 * returned by its own getter. EmptyContent emits nothing: when executed it only opens and closes a
 * trace event. ShareIconContent passes the share_icons resource through h_2.a, the bare
 * m_2.Companion modifier, L_2.Companion.k() and 20 to b_2.b. Both use the same low-two-bit test to
 * decide whether to run or skip.
 */
package com.zalnelix.ui.party.UserPartyDetail;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import X3.b_2;

import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.L_2;

import com.zalnelix.StringResourceIds;

import q0.h_2;

import kotlin.Unit;

public final class UserPartyDetailSingletons {
    public static final UserPartyDetailSingletons INSTANCE = new UserPartyDetailSingletons();
    private static Function2 _lambda$_804750685;
    private static Function2 lambda$1944306845;

    static {
        // Key -804750685 matches the key that EmptyContent passes to traceEventStart.
        _lambda$_804750685 = ComposableLambdaKt.composableLambdaInstance(
            -804750685,
            false,
            (Function2) (composer, changed) -> EmptyContent((Composer) composer, (Integer) changed)
        );
        
        // Key 1944306845 matches the key that ShareIconContent passes to traceEventStart.
        lambda$1944306845 = ComposableLambdaKt.composableLambdaInstance(
            1944306845,
            false,
            (Function2) (composer, changed) -> ShareIconContent((Composer) composer, (Integer) changed)
        );
    }

    
    public final Function2 getLambda$_804750685$app_pro_release() {
        return _lambda$_804750685;
    }
    
    public final Function2 getLambda$1944306845$app_pro_release() {
        return lambda$1944306845;
    }

    
    public static final Unit EmptyContent(Composer $composer, int $changed) {
        // Even when this runs, no node is emitted; only the trace start and end calls happen.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-804750685, $changed, -1, "com.zalnelix.ui.party.UserPartyDetail.ComposableSingletons$UserPartyDetailKt.lambda$-804750685.<anonymous> (UserPartyDetail.kt:230)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    
    public static final Unit ShareIconContent(Composer $composer, int $changed) {
        // For $changed = 2, (2 & 3) == 2 and the composer may skip. For $changed = 1, (1 & 3) == 1
        // and the b_2.b call runs.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1944306845, $changed, -1, "com.zalnelix.ui.party.UserPartyDetail.ComposableSingletons$UserPartyDetailKt.lambda$1944306845.<anonymous> (UserPartyDetail.kt:256)");
            }
            // The modifier is the bare Companion, so no size or padding step is added before
            // b_2.b.
            b_2.b(
                h_2.a(StringResourceIds.share_icons, $composer, 0),
                androidx.compose.ui.m_2.Companion,
                L_2.Companion.k(),
                20,
                $composer,
                3504,
                0
            );
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
