/*
 * Draws a round check box: an outer clickable box wraps an inner circle that uses borderColor with
 * 1 dp when unchecked and checkedColor plus a checkmark SVG when checked. CheckBoxContent works
 * out which parameters changed, fills in theme defaults for the modifier and colors, remembers a
 * state seeded from checked and a click callback, then builds both layout nodes. A click runs
 * toggleChecked, which flips the remembered state and hands the new value to onCheckedChange. When
 * the composer asks for a restart, the registered lambda calls restartCheckBoxContent, which
 * re-enters CheckBoxContent with the force bit set.
 */
package com.zalnelix.ui.common;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import androidx.compose.foundation.j_2;
import androidx.compose.foundation.layout.D1_2;
import androidx.compose.foundation.layout.r_2;
import androidx.compose.foundation.layout.x_2;
import androidx.compose.foundation.q_2;
import androidx.compose.material3.x2_2;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.E2_2;
import androidx.compose.runtime.P_2;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.l2_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.draw.h_2;
import androidx.compose.ui.e_2;
import androidx.compose.ui.k_2;
import androidx.compose.ui.layout.W_2;
import androidx.compose.ui.m_2;
import androidx.compose.ui.node.g_2;

import app.ui.shape.CornerShapes;
import app.ui.theme.ExtendedTheme;
import app.unit.Dimension;
import app.util.ModifierExtKt;
import kotlin.Unit;

public abstract class CircleCheckBox {
    /**
     * Restart entry point: sets bit 0 of the original change flags so the re-run is forced, and
     * passes the defaults mask through unchanged.
     */
    public static final Unit restartCheckBoxContent(m_2 modifier, long checkmarkColor, long checkedColor, long borderColor, boolean checked, Function1 onCheckedChange, int changed, int defaults, Composer composer, int recomposeChanged) {
        CheckBoxContent(modifier, checkmarkColor, checkedColor, borderColor, checked, onCheckedChange, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    // Flips the remembered state and reports it; does nothing without a listener.
    public static final Unit toggleChecked(Function1 onCheckedChange, MutableState checkedState) {
        if (onCheckedChange != null) {
            checkedState.setValue(!(Boolean) checkedState.getValue());
            onCheckedChange.invoke(checkedState.getValue());
        }
        return Unit.INSTANCE;
    }

    /**
     * Change flags hold three bits per parameter: modifier 2/4, checkmarkColor 16/32, checkedColor
     * 128/256, borderColor 1024/2048, checked 8192/16384 and onCheckedChange 65536/131072, the
     * higher value meaning changed and the lower meaning same. Bits 1, 2, 4 and 8 of defaults mark
     * the modifier and the three colors as not supplied.
     */
    public static final void CheckBoxContent(m_2 modifier, long checkmarkColor, long checkedColor, long borderColor, boolean checked, Function1 onCheckedChange, Composer composer, int changed, int defaults) {
        int dirty = changed;
        Composer restartComposer = composer.startRestartGroup(-826478265);
        int modifierDefault = defaults & 1;
        // A defaulted modifier is not compared; both of its bits (6) are set directly.
        if (modifierDefault != 0) {
            dirty = changed | 6;
        } else if ((changed & 6) == 0) {
            dirty = (restartComposer.changed(modifier) ? 4 : 2) | changed;
        }
        // Each slot is filled only when the caller left it zero; for a defaulted color the &&
        // short-circuits and the slot takes the lower value without comparing.
        if ((changed & 48) == 0) {
            dirty |= (defaults & 2) == 0 && restartComposer.d(checkmarkColor) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= (defaults & 4) == 0 && restartComposer.d(checkedColor) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= (defaults & 8) == 0 && restartComposer.d(borderColor) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= restartComposer.a(checked) ? 16384 : 8192;
        }
        if ((changed & 196608) == 0) {
            dirty |= restartComposer.changedInstance(onCheckedChange) ? 131072 : 65536;
        }
        m_2 contentModifier;
        // 74899 keeps bit 0 and the low bit of each pair; the masked value equals 74898 only when
        // the force bit is clear and all six parameters hold their "same" value
        // (2+16+128+1024+8192+65536), the one case where skipping is offered.
        if (restartComposer.shouldExecute((74899 & dirty) != 74898, dirty & 1)) {
            restartComposer.H();
            // When bit 0 of changed is set and O() is false, the modifier and colors passed in are
            // kept as they are and only the change bits of defaulted colors are cleared.
            if ((changed & 1) != 0 && !restartComposer.O()) {
                restartComposer.skipToGroupEnd();
                if ((defaults & 2) != 0) {
                    // -113 is ~112 and clears checkmarkColor's bits 16, 32 and 64; -897 and -7169
                    // do the same for checkedColor (128 to 512) and borderColor (1024 to 4096).
                    dirty &= -113;
                }
                if ((defaults & 4) != 0) {
                    dirty &= -897;
                }
                if ((defaults & 8) != 0) {
                    dirty &= -7169;
                }
                contentModifier = modifier;
            } else {
                // Without a caller modifier the circle gets one built from 16 dp on the plain
                // Modifier companion.
                contentModifier = modifierDefault != 0 ? D1_2.s(m_2.Companion, Dimension.dp(16)) : modifier;
                if ((defaults & 2) != 0) {
                    // Defaulted colors are read from the theme: checkmark and fill from two
                    // members of the x2_2 color set, border from the extended theme accent color.
                    checkmarkColor = x2_2.INSTANCE.a(restartComposer, x2_2.$stable).v();
                    dirty &= -113;
                }
                if ((defaults & 4) != 0) {
                    checkedColor = x2_2.INSTANCE.a(restartComposer, x2_2.$stable).L();
                    dirty &= -897;
                }
                if ((defaults & 8) != 0) {
                    borderColor = ExtendedTheme.INSTANCE.getColors(restartComposer, 6).getAccentColor();
                    dirty &= -7169;
                }
            }
            restartComposer.x();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-826478265, dirty, -1, "com.zalnelix.ui.common.CircleCheckBox (CircleCheckBox.kt:32)");
            }
            // Seeded from checked when nothing is stored yet, and again whenever checked changes.
            // The drawing below reads the checked parameter, not this state, so the
            // caller must pass the new value back for the look to change.
            boolean checkedKeyChanged = restartComposer.a(checked);
            // rememberedValue reads slots in call order, so this read is the state slot and the
            // read at onClick the callback slot; both reads must run on every pass and keep this
            // sequence.
            Object rememberedState = restartComposer.rememberedValue();
            if (checkedKeyChanged || rememberedState == Composer.Companion.getEmpty()) {
                rememberedState = l2_2.j(Boolean.valueOf(checked), null, 2, null);
                restartComposer.updateRememberedValue(rememberedState);
            }
            MutableState checkedState = (MutableState) rememberedState;
            m_2.a_2 modifierCompanion = m_2.Companion;
            // 458752 masks the three onCheckedChange bits; a result of 131072 means the callback
            // was reported changed, so a new click lambda is remembered rather than one bound to
            // the old listener.
            boolean callbackChanged = (dirty & 458752) == 131072;
            Object onClick = restartComposer.rememberedValue();
            if (callbackChanged || onClick == Composer.Companion.getEmpty()) {
                onClick = (Function0) () -> toggleChecked(onCheckedChange, checkedState);
                restartComposer.updateRememberedValue(onClick);
            }
            // The click handler sits on the outer box built from the bare Modifier companion; the
            // caller's modifier is applied only to the inner circle.
            m_2 clickableModifier = ModifierExtKt.clickable(modifierCompanion, false, (Function0) onClick, 1, null);
            e_2.a_2 alignmentCompanion = e_2.Companion;
            W_2 measurePolicy = r_2.i(alignmentCompanion.o(), false);
            // Outer node setup follows the usual sequence: fail without an applier, create or
            // reuse the node, then push measure policy, locals, key hash and modifier.
            int hashCode = Long.hashCode(androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode(restartComposer, 0));
            P_2 compositionLocalMap = restartComposer.getCurrentCompositionLocalMap();
            m_2 composedModifier = k_2.e(restartComposer, clickableModifier);
            g_2.a_2 nodeCompanion = g_2.Companion;
            Function0 constructorLambda = nodeCompanion.b();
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
            m_2 boxModifier;
            // Both branches start from the caller's modifier and the circle shape; unchecked adds
            // 1 dp with borderColor, checked adds checkedColor.
            if (!checked) {
                boxModifier = q_2.h(h_2.a(contentModifier, CornerShapes.circleShape()), Dimension.dp(1), borderColor, CornerShapes.circleShape());
            } else {
                boxModifier = j_2.d(h_2.a(contentModifier, CornerShapes.circleShape()), checkedColor, null, 2, null);
            }
            // The inner node is built the same way around boxModifier, with the key hash and
            // locals read again for this position.
            W_2 measurePolicy2 = r_2.i(alignmentCompanion.e(), false);
            int hashCode2 = Long.hashCode(androidx.compose.runtime.ComposablesKt.getCurrentCompositeKeyHashCode(restartComposer, 0));
            P_2 compositionLocalMap2 = restartComposer.getCurrentCompositionLocalMap();
            m_2 composedModifier2 = k_2.e(restartComposer, boxModifier);
            Function0 constructorLambda2 = nodeCompanion.b();
            if (restartComposer.getApplier() == null) {
                androidx.compose.runtime.ComposablesKt.invalidApplier();
            }
            restartComposer.startReusableNode();
            if (restartComposer.getInserting()) {
                restartComposer.createNode(constructorLambda2);
            } else {
                restartComposer.useNode();
            }
            Composer updaterComposer2 = E2_2.c(restartComposer);
            E2_2.i(updaterComposer2, measurePolicy2, nodeCompanion.d());
            E2_2.i(updaterComposer2, compositionLocalMap2, nodeCompanion.f());
            E2_2.e(updaterComposer2, hashCode2, nodeCompanion.c());
            E2_2.g(updaterComposer2, nodeCompanion.a());
            E2_2.i(updaterComposer2, composedModifier2, nodeCompanion.e());
            // Distinct replace-group keys for the two branches keep the slot table aligned when
            // checked flips; the empty else group still has to be opened and closed.
            if (checked) {
                restartComposer.startReplaceGroup(-1874767011);
                // Shifting dirty left by 6 moves checkmarkColor's bits 16-64 to 1024-4096, the
                // fourth argument's slot, so dirty holding 32 passes 2048; 438 is 6+48+384,
                // setting both bits of the first three argument slots.
                ImageHelper.showSvgIcon("svg/true_icon.svg", "", D1_2.i(D1_2.x(modifierCompanion, Dimension.dp(16)), Dimension.dp(10)), checkmarkColor, restartComposer, ((dirty << 6) & 7168) | 438, 0);
                restartComposer.endReplaceGroup();
            } else {
                restartComposer.startReplaceGroup(-1874565201);
                restartComposer.endReplaceGroup();
            }
            // Two endNode calls close the inner node and then the outer one, matching the two
            // startReusableNode calls.
            restartComposer.endNode();
            restartComposer.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartComposer.skipToGroupEnd();
            // When skipped, the incoming modifier is kept so the restart lambda still has a value
            // to capture.
            contentModifier = modifier;
        }
        // endRestartGroup returns null when nothing in this group can invalidate it; otherwise the
        // lambda re-runs with the resolved modifier and colors and the original checked, callback,
        // changed and defaults.
        ScopeUpdateScope scopeUpdate = restartComposer.endRestartGroup();
        if (scopeUpdate != null) {
            final m_2 finalModifier = contentModifier;
            final long finalCheckmarkColor = checkmarkColor;
            final long finalCheckedColor = checkedColor;
            final long finalBorderColor = borderColor;
            scopeUpdate.updateScope(new Function2() {
                @Override
                public final Object invoke(Object recomposer, Object recomposeChanged) {
                    return CircleCheckBox.restartCheckBoxContent(finalModifier, finalCheckmarkColor, finalCheckedColor, finalBorderColor, checked, onCheckedChange, changed, defaults, (Composer) recomposer, ((Integer) recomposeChanged).intValue());
                }
            });
        }
    }
}
