/*
 * Supplies the dispose action for the member page's DisposableEffect: when the page leaves
 * composition, it turns edit mode off and empties the removal selection.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.zalnelix.viewModel.GroupSettingViewModel
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo

class DisposeReset(
    val groupVm: GroupSettingViewModel,
    val selectList: SnapshotStateList<V2TIMGroupMemberFullInfo>
) : DisposableEffectResult {
    override fun dispose() {
        groupVm.editState.value = false
        selectList.clear()
    }
}
