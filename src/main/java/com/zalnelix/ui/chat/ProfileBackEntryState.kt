/*
 * Stores nineteen values at construction and acts as an (Any) -> Any function value, so it can be
 * handed wherever such a callback is expected. Each call passes all of the stored values plus the
 * call's one argument to InChatRoomPage and returns that result. The stored values are read-only
 * properties, so only the call argument changes from one call to the next.
 */
package com.zalnelix.ui.chat


import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.Q_2
import androidx.compose.runtime.L0_2
import androidx.compose.runtime.N0_2
import androidx.compose.runtime.y2_2
import androidx.compose.ui.focus.n_2

import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.InChatRoom
import com.zalnelix.viewModel.ChatViewModel2

import kotlin.jvm.internal.Ref

// Holds the captured state and hands it with the given scope to InChatRoomPage.
class ProfileBackEntryState(
    val items: List<*>, val backStack: InChatRoom,
    val snackbarHostState: y2_2,
    val focusRequester: n_2, val selectedState: N0_2,
    val indexState: L0_2, val scrollState: N0_2,
    val navigator: AppRouteActions, val entryProvider: (Any) -> Any,
    val contentTransform: SharedTransitionScope, val sizeTransform: AnimatedContentScope,
    val lifecycleOwner: androidx.lifecycle.ViewModelProvider, val viewModel: ChatViewModel2,
    val lazyListState: Ref.ObjectRef<*>,
    val visibleState: L0_2,
    val pendingState: N0_2, val expandedState: N0_2,
    val hoverState: N0_2, val dismissState: N0_2
) :(Any) -> Any {
    override fun invoke(p0: Any): Any {
        // The arguments go in positionally, in constructor order. Casting p0 to Q_2 throws
        // ClassCastException if a caller passes a value of any other type.
        return InChatRoomPage(
            items, backStack, snackbarHostState, focusRequester, selectedState,
            indexState, scrollState, navigator, entryProvider, contentTransform,
            sizeTransform, lifecycleOwner, viewModel, lazyListState, visibleState,
            pendingState, expandedState, hoverState, dismissState,p0 as Q_2
        )
    }
}
