/*
 * Sends an image given by a Uri through ChatViewModel2.sendImageSuspend. The path depends on type
 * and, for type 1, on the value checkRelationStatus returns. Statuses 2 and 3 wrap the success
 * callback so that a kind 1 or kind 4 status row is also saved; these are the same rows
 * MarkChatReadOne and MarkChatReadFour write. Types other than 1 and 2, and statuses outside 1 to
 * 4, send nothing.
 */
package com.zalnelix.viewModel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.geo.SigMsgStatusEntity
import com.zalnelix.BitApplication
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.UserStore
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MediaSendCoroutine(
    private val type: Int,
    private val viewModel: ChatViewModel2,
    private val toId: String,
    private val bitApplication: BitApplication,
    private val uri: Uri,
    private val completeFn: (V2TIMMessage) -> Unit,
    private val sendSuccessFn: (V2TIMMessage) -> Unit
) {
    suspend operator fun invoke() {
        if (type == 1) {
            // The status is looked up once per send, before any image call starts.
            when (val status = viewModel.checkRelationStatus(toId, bitApplication)) {
                1 -> viewModel.sendImageSuspend(
                    uri,
                    toId,
                    "",
                    completeFn,
                    sendSuccessFn
                )

                2 -> viewModel.sendImageSuspend(
                    uri, toId, "",
                    completeFn = completeFn,
                    sendSuccessFn = { m: V2TIMMessage ->
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            bitApplication.database.syncDao.saveStatus(
                                SigMsgStatusEntity().apply {
                                    selfId = UserStore.userId; otherId = toId.toLong(); kind = 1
                                }
                            )
                        }
                        sendSuccessFn(m)
                    }
                )

                3 -> viewModel.sendImageSuspend(
                    uri, toId, "",
                    completeFn = completeFn,
                    sendSuccessFn = { m: V2TIMMessage ->
                        viewModel.viewModelScope.launch(Dispatchers.IO) {
                            bitApplication.database.syncDao.saveStatus(
                                SigMsgStatusEntity().apply {
                                    selfId = UserStore.userId; otherId = toId.toLong(); kind = 4
                                }
                            )
                        }
                        sendSuccessFn(m)
                    }
                )

                // Status 4 only shows the room's toast and uses neither uri nor the callbacks.
                4 -> viewModel.toastOps.sendGroupMessage()
            }
        } else if (type == 2) {
            // Here toId goes in the third argument and the second is empty, the reverse of the
            // type 1 calls. No status row is saved on this path.
            viewModel.sendImageSuspend(uri, "", toId, completeFn, sendSuccessFn)
        }
    }
}
