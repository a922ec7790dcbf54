/*
 * Builds the content transforms used when switching screens: horizontal slides for forward and
 * back navigation, and fades for the reel screens. Each method returns a fresh ContentTransform
 * that pairs an enter animation with an exit animation. The small offset helpers map the full
 * width passed to the slide lambdas to a start or end position.
 */
package com.zalnelix.router;

import androidx.compose.animation.AnimatedContentKt;
import androidx.compose.animation.ContentTransform;
import androidx.compose.animation.EnterExitTransitionKt;
import androidx.compose.animation.core.AnimationSpecKt;
import androidx.compose.animation.core.EasingKt;

public abstract class NavTransitions {

    // 统一的过渡动画时长（单位：毫秒）
    private static final int AtNavTransitionMillis = 300;
    private static final int AtSharedElementTransitionMillis = 350;
    /**
     * Used by both reel transitions, for the fade-in and the fade-out alike.
     */
    private static final int AtReelPopTransitionMillis = 350;

    /**
     * The entering screen starts one full width to the left and the leaving one ends one width to
     * the right. With a 1080 pixel container, the new content moves from -1080 to 0 while the old
     * moves from 0 to 1080, both over 300 ms with fast-out-slow-in easing.
     */
    public static final ContentTransform forwardTransition() {
        return AnimatedContentKt.togetherWith(
                EnterExitTransitionKt.slideInHorizontally(
                        AnimationSpecKt.tween(AtNavTransitionMillis, 0, EasingKt.getFastOutSlowInEasing()),
                        offset -> NavTransitions.negatedOffsetIn((Integer)offset)
                ),
                EnterExitTransitionKt.slideOutHorizontally(
                        AnimationSpecKt.tween(AtNavTransitionMillis, 0, EasingKt.getFastOutSlowInEasing()),
                        offset -> NavTransitions.identityOffsetIn((Integer)offset)
                )
        );
    }


    public static final int negatedOffsetIn(int it) {
        return -it;
    }

    public static final int identityOffsetIn(int it) {
        return it;
    }

    /**
     * Mirror of forwardTransition: the entering screen starts one width to the right and the
     * leaving one exits one width to the left, so the two directions read as opposites.
     */
    public static final ContentTransform backwardTransition() {
        return AnimatedContentKt.togetherWith(
                EnterExitTransitionKt.slideInHorizontally(
                        AnimationSpecKt.tween(AtNavTransitionMillis, 0, EasingKt.getFastOutSlowInEasing()),
                        offset -> NavTransitions.identityOffsetOut((Integer)offset)
                ),
                 EnterExitTransitionKt.slideOutHorizontally(
                        AnimationSpecKt.tween(AtNavTransitionMillis, 0, EasingKt.getFastOutSlowInEasing()),
                        offset -> NavTransitions.negatedOffsetOut((Integer)offset)
                )
        );
    }


    public static final int identityOffsetOut(int it) {
        return it;
    }

    public static final int negatedOffsetOut(int it) {
        return -it;
    }

    /**
     * Entering content is fully opaque from the start while the old content fades to transparent.
     * togetherWith only supplies the enter and exit pair, which is rebuilt with a z-index of -1 so
     * the new screen draws beneath the fading one. The rebuilt transform also gets a non-clipping
     * size change on a critically damped spring with stiffness 400.
     */
    public static final ContentTransform reelPopTransition() {
        ContentTransform legacyTransition = AnimatedContentKt.togetherWith(
                EnterExitTransitionKt.fadeIn(
                        AnimationSpecKt.tween(AtReelPopTransitionMillis, 0, EasingKt.getLinearEasing()),
                        1.0f
                ),
                EnterExitTransitionKt.fadeOut(
                        AnimationSpecKt.tween(AtReelPopTransitionMillis, 0, EasingKt.getLinearEasing()),
                        0.0f
                )
        );

        return new ContentTransform(
                legacyTransition.getTargetContentEnter(),
                legacyTransition.getInitialContentExit(),
                -1.0f,
                AnimatedContentKt.SizeTransform(false, (initial, target) -> AnimationSpecKt.spring(1.0f, 400.0f, null))
        );
    }

    /**
     * Both alphas are 0.99, so neither side visibly fades. The pair keeps the z-index from
     * togetherWith and gets the same non-clipping spring size change as the pop transition.
     */
    public static final ContentTransform reelPushTransition() {
        ContentTransform legacyTransition = AnimatedContentKt.togetherWith(
                EnterExitTransitionKt.fadeIn(
                        AnimationSpecKt.tween(AtReelPopTransitionMillis, 0, EasingKt.getLinearEasing()),
                        0.99f
                ),
                EnterExitTransitionKt.fadeOut(
                        AnimationSpecKt.tween(AtReelPopTransitionMillis, 0, EasingKt.getLinearEasing()),
                        0.99f
                )
        );

        return new ContentTransform(
                legacyTransition.getTargetContentEnter(),
                legacyTransition.getInitialContentExit(),
                legacyTransition.getTargetContentZIndex(),
                AnimatedContentKt.SizeTransform(false, (initial, target) -> AnimationSpecKt.spring(1.0f, 400.0f, null))
        );
    }
}
