package com.zalnelix.router;

import androidx.compose.animation.A_2;
import androidx.compose.animation.ContentTransform;
import androidx.compose.animation.core.l_2;
import androidx.compose.animation.e_2;

public abstract class NavTransitions {

    // 统一的过渡动画时长（单位：毫秒）
    private static final int AtNavTransitionMillis = 300;
    private static final int AtSharedElementTransitionMillis = 350;
    /**
     * Reel pop and reel push both use this 350 ms duration. Forward and backward use the 300 ms
     * one.
     */
    private static final int AtReelPopTransitionMillis = 350;

    /**
     * Incoming content gets the negated offset and outgoing content gets it unchanged.
     * backwardTransition swaps the two so the directions mirror each other.
     */
    public static final ContentTransform forwardTransition() {
        return e_2.f(
                A_2.C(
                        l_2.n(AtNavTransitionMillis, 0, null, 6, null),
                        offset -> NavTransitions.negatedOffsetIn((Integer)offset)
                ),
                A_2.G(
                        l_2.n(AtNavTransitionMillis, 0, null, 6, null),
                        offset -> NavTransitions.identityOffsetIn((Integer)offset)
                )
        );
    }


    /**
     * Used by forwardTransition for the incoming side. For example, an offset of 1080 becomes
     * -1080.
     */
    public static final int negatedOffsetIn(int it) {
        return -it;
    }

    public static final int identityOffsetIn(int it) {
        return it;
    }

    /**
     * Incoming content keeps the offset and outgoing content gets it negated, the reverse of
     * forwardTransition.
     */
    public static final ContentTransform backwardTransition() {
        return e_2.f(
                A_2.C(
                        l_2.n(AtNavTransitionMillis, 0, null, 6, null),
                        offset -> NavTransitions.identityOffsetOut((Integer)offset)
                ),
                 A_2.G(
                        l_2.n(AtNavTransitionMillis, 0, null, 6, null),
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

    public static final ContentTransform reelPopTransition() {
        ContentTransform legacyTransition = e_2.f(
                A_2.n(
                        l_2.n(AtReelPopTransitionMillis, 0, androidx.compose.animation.core.N_2.d(), 2, null),
                        1.0f
                ),
                A_2.p(
                        l_2.n(AtReelPopTransitionMillis, 0, androidx.compose.animation.core.N_2.d(), 2, null),
                        0.0f
                )
        );

        // targetContentZIndex of -1 draws the incoming screen under the outgoing one, so the reel
        // being popped stays on top while it leaves.
        return new ContentTransform(
                legacyTransition.c(),
                legacyTransition.a(),
                -1.0f,
                e_2.d(false, null, 2, null)
        );
    }

    public static final ContentTransform reelPushTransition() {
        ContentTransform legacyTransition = e_2.f(
                A_2.n(
                        l_2.n(AtReelPopTransitionMillis, 0, androidx.compose.animation.core.N_2.d(), 2, null),
                        0.99f
                ),
                A_2.p(
                        l_2.n(AtReelPopTransitionMillis, 0, androidx.compose.animation.core.N_2.d(), 2, null),
                        0.99f
                )
        );

        // Unlike reelPopTransition, push keeps the z-index from legacyTransition rather than
        // forcing one.
        return new ContentTransform(
                legacyTransition.c(),
                legacyTransition.a(),
                legacyTransition.d(),
                e_2.d(false, null, 2, null)
        );
    }
}
