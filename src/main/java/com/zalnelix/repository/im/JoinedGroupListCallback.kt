/*
 * Turns the SDK's joined-group list into ConversationPo items and hands them to onResult.
 */
package com.zalnelix.repository.im

import com.zalnelix.repository.po.fromGroupInfo
import com.zalnelix.repository.po.ConversationPo
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import logging.LogTag
import logging.Logger

class JoinedGroupListCallback(private val onResult: (List<ConversationPo>) -> Unit) :
    V2TIMValueCallback<List<V2TIMGroupInfo?>?> {
    private fun handleGroupInfoList(list: List<V2TIMGroupInfo?>?) {
        // Null entries become a default ConversationPo rather than being dropped, so the output
        // keeps the input's size and order. A null list skips onResult entirely, and so does
        // onError, which only logs.
        list?.map { info ->
            info?.let { it.fromGroupInfo() } ?: ConversationPo()
        }?.let { onResult(it) }
    }

    override fun onError(code: Int, desc: String) {
        Logger.error(LogTag.TXChat, "获取已经加入的群聊失败，code:$code,msg:$desc")
    }

    override fun onSuccess(data: List<V2TIMGroupInfo?>?) {
        handleGroupInfoList(data)
    }
}
