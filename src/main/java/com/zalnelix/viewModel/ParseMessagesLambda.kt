/*
 * Rebuilds moneyList by decoding each message's text as JSON into a transfer record, then signals
 * completion.
 */
package com.zalnelix.viewModel

import androidx.compose.runtime.mutableStateListOf
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.im.SystemBusTransferMsg
import com.zalnelix.utils.JsonUtils
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.coroutines.flow.update
import kotlinx.serialization.decodeFromString
import logging.LogTag
import logging.Logger

suspend fun ChatViewModel2.parseMessagesLambda(msgs: List<V2TIMMessage>, completeFn: () -> Unit) {
    // Empties the current list in place before the rebuild starts.
    this.state.value.moneyList.clear()
    val mutableListOf = mutableStateListOf<SystemBusTransferMsg>()
    // A message that fails to decode is logged and skipped, so the loop goes on with the rest.
    for (msg in msgs) {
        val text = msg.textElem.text
        val parseResult = try {
            ApiResult.success(JsonUtils.json.decodeFromString<SystemBusTransferMsg>(text))
        } catch (e: Exception) {
            Logger.d(LogTag.Base, "Bad json: " + text + " ," + SystemBusTransferMsg::class.java)
            e.printStackTrace()
            ApiResult.failure(-1, "Bad json", text)
        }
        parseResult.onSuccess { parsed ->
            if (!mutableListOf.contains(parsed)) {
                mutableListOf.add(parsed)
            }
        }
    }

    // The state is replaced with the new list before completeFn runs, so the callback sees the
    // rebuilt moneyList.
    this.state.update { it.copy(moneyList = mutableListOf) }
    completeFn.invoke()
}
