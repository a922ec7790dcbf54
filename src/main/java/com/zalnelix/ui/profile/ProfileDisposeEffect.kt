/*
 * Tears down shared state when the enclosing DisposableEffect leaves composition. dispose calls
 * isItemSelectedUpdate, clears the selection, releases videoManager with a fixed label, clears
 * videoTimeLineVm and lastly passes observer to lifecycle.d.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.t_2

import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.ProfileViewModel
import com.zalnelix.viewModel.VideoTimeLineViewModel

class ProfileDisposeEffect(
    private val profileVm: ProfileViewModel,
    private val videoManager: VideoManager,
    private val videoTimeLineVm: VideoTimeLineViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val observer: t_2,
    private val listState: LazyListState,
    private val othersStateDelegate: State<*>
) : DisposableEffectResult {
    override fun dispose(): Unit {
        // Runs before setSelected(null), so it is called while profileVm still holds the earlier
        // selection.
        isItemSelectedUpdate(profileVm, listState, othersStateDelegate)
        profileVm.setSelected(null)
        videoManager.release("NewOthersPageDispose")
        videoTimeLineVm.clear()
        lifecycleOwner.lifecycle.d(observer)
    }
}
