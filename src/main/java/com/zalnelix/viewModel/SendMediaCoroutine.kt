/*
 * Sends a video from a Uri with ImRepository.sendVideoMessage, choosing the path by type. For type
 * 1 it first gets the relation status with the recipient. Statuses 2 and 3 also launch a follow-up
 * routine on IO after a successful send. Any other status only shows a toast, and any type other
 * than 1 or 2 does nothing.
 */
package com.zalnelix.viewModel

import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.zalnelix.BitApplication
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.viewModel.ChatViewModel2.AltConvTypeFourRoutine
import com.zalnelix.viewModel.ChatViewModel2.AltConvTypeOneRoutine
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun ChatViewModel2.sendMediaCoroutine(
    type: Int,
    toId: String,
    bitApplication: BitApplication,
    uri: Uri,
    completeFn: (Boolean) -> Unit,
    sendSuccessFn: (V2TIMMessage) -> Unit
) {
    when (type) {
        1 -> {
            when (this.checkRelationStatus(toId, bitApplication)) {
                1 -> {
                    // Status 1 passes the callbacks straight through with no follow-up routine.
                    ImRepository.sendVideoMessage(uri, toId, "", completeFn, sendSuccessFn)
                }

                2 -> {
                    ImRepository.sendVideoMessage(uri, toId, "", completeFn) { msg ->
                        viewModelScope.launch(Dispatchers.IO) {
                            AltConvTypeOneRoutine(bitApplication, toId)()
                        }
                        sendSuccessFn.invoke(msg)
                    }
                }

                3 -> {
                    ImRepository.sendVideoMessage(uri, toId, "", completeFn) { msg ->
                        viewModelScope.launch(Dispatchers.IO) {
                            AltConvTypeFourRoutine(bitApplication, toId)()
                        }
                        sendSuccessFn.invoke(msg)
                    }
                }

                else -> showToast(this.toastOps)
            }
        }

        2 -> {
            // This branch skips the relation check. It passes toId as the fourth argument and an
            // empty string as the third, the reverse of the type 1 calls.
            ImRepository.sendVideoMessage(uri, "", toId, completeFn, sendSuccessFn)
        }
    }
}
