package com.zalnelix.ui.component

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputScope
import api.UserApi
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.po.MsgPo
import com.zalnelix.ui.publish.CheckableItem
import com.zalnelix.viewModel.AtViewModel
import com.zalnelix.viewModel.InChatViewModel
import kotlinx.coroutines.delay
import request.FindRelationReq
import response.UserRelation

class AtPopup {

    private suspend fun atUserTipsTimer(atUserTips: MutableState<Boolean>) {
        delay(1000)
        atUserTips.value = false
    }

    private suspend fun resetSelectionTimer(
        checkedState: MutableState<Boolean>,
        selectedList: SnapshotStateList<Int>
    ) {
        // After 5 seconds the checkbox state and every selected index are reset together.
        delay(5000)
        checkedState.value = false
        selectedList.clear()
    }

    // Invokes onCancel on every tap
    private suspend fun PointerInputScope.cancelOnTap(onCancel: () -> Unit) {
        detectTapGestures(onTap = { onCancel() })
    }

    // Each item toggles its index in selectedList
    private fun LazyListScope.selectableItems(
        items: List<String>,
        selectedList: SnapshotStateList<Int>
    ) {
        itemsIndexed(items) { index, item ->
            CheckableItem(item, selectedList.contains(index)) { checked ->
                if (checked) selectedList.add(index) else selectedList.remove(index)
            }
        }
    }

    private suspend fun sendAtMessageTask(
        userArr: List<Long>,
        vm: AtViewModel,
        inChatVm: InChatViewModel,
        atComplete: () -> Unit,
        tapAtSendMsg: (BlogItem) -> Unit,
        stateDelegate: State<UiState>,
        msgContent: String
    ) {

        val atResp = UserApi.findRelation(
            FindRelationReq(userArr)
        ).await()

        val data = atResp.data()
        // Only the first relation entry is read, and both rel and revRel must equal 1, so the link
        // has to go both ways.
        val isRel = data !is ApiError &&
            (data as List<UserRelation>)[0].rel == 1 && data[0].revRel == 1
        // Both branches record the mention via sendBlogAt. Only the two-way case also sends a chat
        // message and defers atComplete to its callback.
        if (isRel) {
            vm.sendBlogAt(
                userArr,
                stateDelegate.value.currentBlog.authorId,
                stateDelegate.value.currentBlog.id
            )
            inChatVm.sendBlogMsg(
                userArr,
                stateDelegate.value.currentBlog.id,
                stateDelegate.value.currentBlog.kind,
                if (stateDelegate.value.currentBlog.kind == 1) {
                    stateDelegate.value.currentBlog.cover
                } else {
                    stateDelegate.value.currentBlog.resource
                },
                isRel,
            ) { atMsgResp ->
                sendAtMessages(msgContent, inChatVm, userArr, atComplete, atMsgResp)
            }
        } else {
            vm.sendBlogAt(
                userArr,
                stateDelegate.value.currentBlog.authorId,
                stateDelegate.value.currentBlog.id
            )
            atComplete()
        }
        // Runs on both paths after the requests are started.
        tapAtSendMsg(stateDelegate.value.currentBlog)
    }

    private fun sendAtMessages(
        msgContent: String, inChatVm: InChatViewModel, userArr: List<Long>,
        atComplete: () -> Unit, atMsgResp: MsgPo
    ) {
        // With empty text no second message is sent, but atComplete still runs exactly once.
        if (msgContent.isNotEmpty()) {
            inChatVm.sendMsg(
                userArr,
                1,
                msgContent,
                {}
            ) {
                atComplete()
            }
        } else {
            atComplete()
        }
    }

}
