/*
 * Forwards a fetched page of message history to completeFn and logs its size.
 */
package com.zalnelix.repository.im

import com.zalnelix.MainScopeHolder
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger

class MessageHistoryCallback(
    private val completeFn: (List<V2TIMMessage>?) -> Unit
) : V2TIMValueCallback<List<V2TIMMessage>> {
    private fun handleHistoryList(list: List<V2TIMMessage>?) {
        Logger.info(LogTag.TXChat, "获取消息列表成功，获取到 " + list?.size + " 条数据")
        // On success, completeFn runs in a coroutine on the IO dispatcher of the shared main
        // scope, so it must not touch views directly. onError instead calls it at once on the
        // SDK's callback thread, with an empty list.
        MainScopeHolder.mainScope.launch(Dispatchers.IO) {
            completeFn.invoke(list)
        }
    }

    override fun onError(code: Int, desc: String?) {
        Logger.error(LogTag.TXChat, "获取消息列表失败，code：$code , desc:$desc")
        completeFn.invoke(mutableListOf())
    }

    override fun onSuccess(data: List<V2TIMMessage>?) {
        handleHistoryList(data)
    }
}
