/*
 * Passes a modifier, a 0.5 value from y0.i.l and a color-scheme color to material3's DividerKt.h,
 * and re-registers itself for restart. WeDivider opens a restart group, works out whether its
 * input changed, runs or skips the body, and closes the group. WeDividerRecomposed is what the
 * restart scope calls to run WeDivider again with the same arguments.
 */
package com.zalnelix.ui.common;

import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import kotlin.Unit;

public abstract class DividerKt {
    public static final void WeDivider(Modifier modifier, Composer composer, int $changed, int $default) {
        Composer $composer = composer.startRestartGroup(1483706821);
        int $dirty = $changed;
        // Bit 0 of $default means modifier was omitted. It is then marked with 6 in its flag slot
        // and replaced by Modifier.Companion inside the body.
        int i = $default & 1;
        if (i != 0) {
            $dirty |= 6;
        } else if (($changed & 6) == 0) {
            $dirty |= $composer.changed(modifier) ? 4 : 2;
        }

        if ($composer.shouldExecute(($dirty & 3) != 2, $dirty & 1)) {
            if (i != 0) {
                modifier = Modifier.Companion;
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1483706821, $dirty, -1, "com.zalnelix.ui.common.WeDivider (Divider.kt:9)");
            }

            // $dirty & 14 forwards the modifier's own flags. 48 is 6 shifted left by three, which
            // marks the constant second argument the same way an omitted parameter is marked.
            androidx.compose.material3.DividerKt.h(modifier, y0.i.l(0.5F), MaterialTheme.INSTANCE.getColorScheme($composer, MaterialTheme.$stable).J(), $composer, $dirty & 14 | 48, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }

        ScopeUpdateScope scope = $composer.endRestartGroup();
        if (scope != null) {
            Modifier finalModifier = modifier;
            scope.updateScope((scopeComposer, force) -> WeDividerRecomposed(finalModifier, $changed, $default, (Composer) scopeComposer, (Integer) force));
        }
    }

    public static final Unit WeDividerRecomposed(Modifier modifier, int $changed, int $default, Composer composer, int force) {
        WeDivider(modifier, composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }
}
