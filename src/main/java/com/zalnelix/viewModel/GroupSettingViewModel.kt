/*
 * Keeps the state for a group settings screen: a GroupSettingState flow updated through copy, plus
 * Compose states for the fetched member list and edit flags. Member, admin and owner actions are
 * forwarded to ImRepository. The self nickname flow is keyed by selfGroupNicknameGroupId:
 * inviteMember sets that id and starts loading, and each reply writes only while the stored id
 * still matches, so a late reply for another group is dropped. updateNickname uses
 * selfGroupNicknameSubmitting so that only one submit runs at a time.
 */
package com.zalnelix.viewModel

import app.state.GroupSettingState
import app.state.OutChatRoomState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.im.ImRepository
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class GroupSettingViewModel : ViewModel() {
    private val state = MutableStateFlow(OutChatRoomState())


    /**
     * Setters replace the value through update and copy, except the member and admin lists, which
     * are changed inside the current value.
     */
    val groupSettingState = MutableStateFlow(GroupSettingState())


    /**
     * Set by setMemberList from each getGroupMembers reply; a null reply becomes an empty list.
     */
    private val _memberList = mutableStateOf(emptyList<V2TIMGroupMemberFullInfo>())
    val memberList: State<List<V2TIMGroupMemberFullInfo>> = _memberList

    /** The member page's removal mode. */
    val editState = mutableStateOf(false)

    fun setMemberCount(count: Int) {
        groupSettingState.update {
            it.copy(
                memberCount = count
            )
        }

    }

    /** The user's role in the group (1 owner, 2 administrator, 0 ordinary member). */
    fun setRole(role: Int) {
        groupSettingState.update { it.copy(currentManager = role) }
    }

    /** The member page's mode: 100 members, 200 choose an administrator, 300 choose a new owner. */
    fun setSelectType(type: Int) {
        groupSettingState.update { it.copy(currentPerMission = type) }
    }

    /** Clears the role before the group's owner and admins are read again. */
    fun reset() = setRole(0)

    /** The admin list is changed in place, so every copied state sees it. */
    fun setAdminList(admins: List<V2TIMGroupMemberFullInfo>) {
        // Clearing before addAll makes a repeated call replace the admins instead of appending to
        // them.
        groupSettingState.value.adminList.apply { clear(); addAll(admins) }
    }

    /** Loads the members into the state's list and count; clear drops the previous ones first. */
    fun refreshMembers(clear: Boolean, groupId: String) {
        // Runs only on success; the error callback is empty, so a failed load keeps the old
        // members. memberCount comes from this reply's size alone.
        loadGroupMembers(groupId, { members ->
            if (clear) clearMembers()
            addMembers(members)
            setMemberCount(members.size)
        }, { _, _ -> })
    }

    fun setGroupType(type: Int) {
        groupSettingState.update {
            it.copy(
                groupType = type
            )
        }
    }

    fun setAdmin(groupId: String, userId: String) {
        ImRepository.setGroupAdmin(groupId, userId)
    }

    fun cancelAdmin(groupId: String, userId: String) {
        ImRepository.setGroupMemberRoleMember(groupId, userId)
        // The repository call is not awaited; every local admin entry with this userID is removed
        // right away.
        groupSettingState.value.adminList.removeAll { it.userID == userId }
    }

    fun setMemberRole(groupId: String, userId: String) {
        ImRepository.transferGroupOwner2(groupId, userId)

    }

    fun updateNickname(
        groupId: String,
        userId: String,
        nickname: String,
        onSuccess: () -> Unit,
        onError: () -> Unit,
    ) {
        // Blank ids return without touching the state or calling either callback.
        if (groupId.isBlank() || userId.isBlank()) return

        val current = groupSettingState.value
        // While a submit is in progress, further calls return silently and never reach the
        // repository.
        if (current.selfGroupNicknameSubmitting) return

        groupSettingState.update {
            it.copy(
                selfGroupNicknameSubmitting = true
            )
        }

        ImRepository.setGroupMemberNameCard(
            groupId = groupId,
            userId = userId,
            nameCard = nickname,
            onSuccess = {
                groupSettingState.update {
                    // If the stored group id has changed since the call started, only the
                    // submitting flag is cleared, so the other group's nickname is left alone.
                    if (it.selfGroupNicknameGroupId != groupId) it.copy(selfGroupNicknameSubmitting = false)
                    else it.copy(
                        selfGroupNickname = nickname,
                        selfGroupNicknameLoaded = true,
                        selfGroupNicknameSubmitting = false
                    )
                }
                onSuccess()
            },
            onError = { _, _ ->
                groupSettingState.update { it.copy(selfGroupNicknameSubmitting = false) }
                onError()
            }
        )
    }


    /**
     * 添加群成员
     */
    fun addMembers(memberList: List<V2TIMGroupMemberFullInfo>) {
        groupSettingState.value.memberList.addAll(memberList)
    }

    /**
     * 清空原来的群成员数据
     */
    fun clearMembers() {
        groupSettingState.value.memberList.clear()
    }


    val isEdit = mutableStateOf(false)

    fun toggleMute(mute: Boolean, id: String) {
        if (mute) {
            // With mute true, ops is read through getGroupInfo, and with false through
            // fetchGroupOps; both paths write it into the state's ops.
            ImRepository.getGroupInfo(id) {
                applyOps(it)
            }
        } else {
            ImRepository.fetchGroupOps(id) {
                applyOpsFromListener(it)
            }
        }
    }

    fun removeMember(groupId: String, userId: String) {
        ImRepository.kickGroupMember2(groupId, userId)
    }

    fun loadGroupMembers(
        groupId: String,
        success: (List<V2TIMGroupMemberFullInfo>) -> Unit,
        errorFn: (Int, String) -> Unit
    ) {
        ImRepository.getGroupMembers(groupId, {
            // setMemberList stores the members in memberList before success receives them.
            setMemberList(success, it)
        }, errorFn)
    }

    fun inviteMember(
        groupId: String,
        userId: String,
        onError: () -> Unit = {},
    ) {
        if (groupId.isBlank() || userId.isBlank()) return

        // The target group id is set and the old nickname cleared before the request, so a reply
        // for an earlier group fails the id check in updateNameCard and onGroupSettingApplied.
        groupSettingState.update {
            it.copy(
                selfGroupNickname = "",
                selfGroupNicknameGroupId = groupId,
                selfGroupNicknameLoaded = false,
                selfGroupNicknameLoading = true
            )
        }

        ImRepository.getGroupMembersInfo2(
            groupId, listOf(userId),
            onSuccess = { updateNameCard(groupId, it) },
            onError = { _, _ ->
                onGroupSettingApplied(onError, groupId)
            }
        )
    }

    private fun applyOps(ops: Int) {
        Logger.d(LogTag.TXChat, "获取到ops：" + ops)
        groupSettingState.update { state ->
            state.copy(
                ops = ops
            )
        }
    }

    private fun applyOpsFromListener(ops: Int) {
        Logger.d(LogTag.TXChat, "获取到ops：" + ops)
        groupSettingState.update { state ->
            state.copy(
                ops = ops
            )
        }
    }

    private fun setMemberList(
        success: (List<V2TIMGroupMemberFullInfo>) -> Unit,
        members: List<V2TIMGroupMemberFullInfo>?
    ) {
        // toList takes a copy, so later changes to the list the repository passed don't reach this
        // state.
        _memberList.value = members?.toList() ?: emptyList()
        success(_memberList.value)
    }

    private fun updateNameCard(groupId: String, members: List<V2TIMGroupMemberFullInfo>) {
        // Only the first returned member is read, since one user was requested; no entry or a null
        // nameCard gives an empty nickname.
        val nickname = members.firstOrNull()?.nameCard ?: ""
        groupSettingState.update { state ->
            if (state.selfGroupNicknameGroupId != groupId) return@update state
            state.copy(
                selfGroupNickname = nickname,
                selfGroupNicknameLoaded = true,
                selfGroupNicknameLoading = false
            )
        }
    }

    private fun onGroupSettingApplied(
        onError: () -> Unit,
        groupId: String
    ) {
        groupSettingState.update { state ->
            if (state.selfGroupNicknameGroupId != groupId) return@update state
            // The nickname stays empty but is marked loaded, so the screen stops waiting. onError
            // runs even when the group id no longer matches.
            state.copy(
                selfGroupNicknameLoaded = true,
                selfGroupNicknameLoading = false
            )
        }
        onError()
    }

}
