package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.state.OthersState
import com.zalnelix.viewModel.ProfileViewModel

/** The profile page's state reads and writes that its pieces share. */
internal fun <T> getCurrentItem(state: State<T>): T = state.value

internal fun isItemSelected(state: State<Boolean>): Boolean = state.value

internal fun shouldShowEmpty(state: State<Boolean>): Boolean = state.value

internal fun setMenuVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

internal fun <T> setUserInfo(state: MutableState<T>, value: T) {
    state.value = value
}

internal fun isFollowing(state: State<Boolean>): Boolean = state.value

internal fun setPageIndex(state: MutableIntState, value: Int) {
    state.intValue = value
}

internal fun updateFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Keeps the list's scroll position under the tab shown, so each tab comes back where it was left. */
internal fun handleVideoSelectionEvent(profileVm: ProfileViewModel, listState: LazyListState, othersState: State<OthersState>) {
    profileVm.setTabIndex(othersState.value.currentPage, listState.firstVisibleItemIndex)
    profileVm.setTabOffset(othersState.value.currentPage, listState.firstVisibleItemScrollOffset)
}
