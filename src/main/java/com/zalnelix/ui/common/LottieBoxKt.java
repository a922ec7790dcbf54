/*
 * Plays a Lottie animation loaded from a raw resource id, looping without end when repeat is set
 * and playing once otherwise. LottieBox resolves defaults, loads the composition with
 * rememberLottieComposition and drives it with animateLottieCompositionAsState. It then hands
 * LottieAnimation a remembered lambda that reads the current progress. Finally it registers
 * LottieBoxRecomposed as its restart callback.
 */
package com.zalnelix.ui.common;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.compose.AnimateLottieCompositionAsStateKt;
import com.airbnb.lottie.compose.LottieAnimationKt;
import com.airbnb.lottie.compose.LottieAnimationState;
import com.airbnb.lottie.compose.LottieCompositionResult;
import com.airbnb.lottie.compose.LottieCompositionSpec;
import com.airbnb.lottie.compose.RememberLottieCompositionKt;

import kotlin.Unit;

public abstract class LottieBoxKt {

    /**
     * Called by the restart scope. It sets bit 0 of the saved $changed flags before re-entering
     * LottieBox, and the force argument is not used.
     */
    public static Unit LottieBoxRecomposed(int id, boolean repeat, boolean playing, Modifier modifier, int $changed, int $default, Composer composer, int force) {
        LottieBoxKt.LottieBox(id, repeat, playing, modifier, composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
        return Unit.INSTANCE;
    }

    public static final void LottieBox(int id, boolean repeat, boolean playing, Modifier modifier, Composer composer, int $changed, int $default) {
        Composer $composer = composer.startRestartGroup(-1070261330);
        int $dirty = $changed;
        // Each parameter owns a three-bit slot in $dirty after bit 0, with id in the first. A
        // change sets the upper bit of the pair (4, 32, 256, 2048) and no change sets the lower
        // bit (2, 16, 128, 1024), while an omitted parameter gets both.
        if (($changed & 6) == 0) {
            $dirty |= $composer.changed(id) ? 4 : 2;
        }

        if (($default & 2) != 0) {
            $dirty |= 48;
        } else if (($changed & 48) == 0) {
            $dirty |= $composer.changed(repeat) ? 32 : 16;
        }

        if (($default & 4) != 0) {
            $dirty |= 384;
        } else if (($changed & 384) == 0) {
            $dirty |= $composer.changed(playing) ? 256 : 128;
        }

        if (($default & 8) != 0) {
            $dirty |= 3072;
        } else if (($changed & 3072) == 0) {
            $dirty |= $composer.changed(modifier) ? 2048 : 1024;
        }

        // 1171 keeps bit 0 plus the lower bit of each slot. The test is therefore false only when
        // all four slots read unchanged or omitted and bit 0 is clear.
        if ($composer.shouldExecute(($dirty & 1171) != 1170, $dirty & 1)) {
            if (($default & 2) != 0) {
                repeat = false;
            }

            if (($default & 4) != 0) {
                playing = true;
            }

            if (($default & 8) != 0) {
                modifier = Modifier.Companion;
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1070261330, $dirty, -1, "com.zalnelix.ui.common.LottieBox (LottieBox.kt:25)");
            }

            LottieCompositionResult composition = RememberLottieCompositionKt.rememberLottieComposition(LottieCompositionSpec.RawRes.a(LottieCompositionSpec.RawRes.b(id)), null, null, null, null, null, $composer, 0, 62);
            // $dirty >> 3 & 112 moves playing's flags into the second slot, matching its argument
            // position; for example, 256 >> 3 is 32.
            LottieAnimationState lottieAnim = AnimateLottieCompositionAsStateKt.animateLottieCompositionAsState(LottieBoxKt.unwrapComposition(composition), playing, false, false, null, 0.0F, repeat ? Integer.MAX_VALUE : 1, null, false, false, $composer, $dirty >> 3 & 112, 956);
            LottieComposition lottieComposition = LottieBoxKt.unwrapComposition(composition);
            boolean animChanged = $composer.changed(lottieAnim);
            Object progress = $composer.rememberedValue();
            // The progress lambda is rebuilt only when the animation state object differs or
            // nothing is stored yet, so other recompositions reuse the same lambda instance.
            if (animChanged || progress == Composer.Companion.getEmpty()) {
                progress = (Function0) () -> LottieBoxKt.readProgressValue(lottieAnim);
                $composer.updateRememberedValue(progress);
            }

            // Likewise, $dirty >> 3 & 896 moves modifier's flags into the third slot, where
            // LottieAnimation takes its modifier; for example, 2048 becomes 256.
            LottieAnimationKt.LottieAnimation(lottieComposition, (Function0) progress, modifier, false, false, false, null, false, null, null, null, false, false, null, null, false, $composer, $dirty >> 3 & 896, 0, 65528);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }

        ScopeUpdateScope scope = $composer.endRestartGroup();
        if (scope != null) {
            boolean finalRepeat = repeat;
            boolean finalPlaying = playing;
            Modifier finalModifier = modifier;
            scope.updateScope((scopeComposer, force) -> LottieBoxRecomposed(id, finalRepeat, finalPlaying, finalModifier, $changed, $default, (Composer) scopeComposer, (Integer) force));
        }
    }

    public static final LottieComposition unwrapComposition(LottieCompositionResult result) {
        return (LottieComposition) result.getValue();
    }

    public static final float readProgress(LottieAnimationState state) {
        return ((Number) state.getValue()).floatValue();
    }

    public static final float readProgressValue(LottieAnimationState state) {
        return readProgress(state);
    }

}
