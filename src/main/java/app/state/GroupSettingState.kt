/*
 * Holds group-setting state in one immutable data class: scalar fields change only by copy, while
 * its two Compose snapshot lists are changed in place.
 */
package app.state

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Data class copy is shallow, so every copy shares the same adminList and memberList instances,
 * and edits to either list show through all copies.
 */
data class GroupSettingState(
    val currentPerMission: Int = 0,
    val currentManager: Int = 100,
    val groupReceiveOpt: Int = 0,
    val adminList: SnapshotStateList<V2TIMGroupMemberFullInfo> = mutableStateListOf(),
    val selfGroupNickname: String = "",
    val selfGroupNicknameGroupId: String = "",
    val selfGroupNicknameLoaded: Boolean = false,
    val selfGroupNicknameLoading: Boolean = false,
    val selfGroupNicknameSubmitting: Boolean = false,
    val memberCount: Int = 0,
    val groupType: Int = 0,
    val memberList: SnapshotStateList<V2TIMGroupMemberFullInfo> = mutableStateListOf(),
    val ops: Int = 0
)
