/*
 * Collects a boolean stream about a shared enter transition and writes the results into cover and
 * finish flags held by the caller. The finish flag is reached through a Ref holder, so each emit
 * writes into whatever state the caller has placed in it at that moment.
 */
package com.zalnelix.ui.reel

import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class SharedTransitionCollector(
    private val transitionCoverStarted: MutableState<Boolean>,
    private val transitionCoverVisible: MutableState<Boolean>,
    private val sharedTransitionFinish: Ref.ObjectRef<MutableState<Boolean>>,
    private val transition: Transition<EnterExitState>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // True means the transition is running: the cover is marked started and the finish flag is
        // cleared, with no check on the transition's state.
        if (value) {
            transitionCoverStarted.value = true
            sharedTransitionFinish.element.value = false
            return
        }

        // On false, the transition counts as finished only when currentState is Visible. The cover is
        // hidden only if it had started.
        if (transition.currentState == EnterExitState.Visible) {
            sharedTransitionFinish.element.value = true
            if (transitionCoverStarted.value) {
                transitionCoverVisible.value = false
            }
        } else {
            sharedTransitionFinish.element.value = false
        }
    }
}
