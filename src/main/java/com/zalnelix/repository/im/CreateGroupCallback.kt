/*
 * Turns the SDK's group-creation result into a welcome message and a (success, groupId) report
 * through completeFn. onSuccess casts the untyped result to a nullable String for
 * handleGroupCreated, and onError reports false with an empty id.
 */
package com.zalnelix.repository.im

import logging.LogTag
import logging.Logger
import com.tencent.imsdk.v2.V2TIMValueCallback

class CreateGroupCallback(private val completeFn: (Boolean, String) -> Unit) : V2TIMValueCallback<Any?> {
    fun handleGroupCreated(groupId: String?) {
        // A null id returns without calling completeFn, so the caller gets no report in that case.
        groupId?.let {
            /* 发送欢迎消息 */
            ImRepository.sendWelcomeMessage(it, "🎉 群聊创建成功啦！\n快邀请好友一起加入，开启你们的精彩对话吧～", {
            }, { msgId, index, message ->
            })
            // Runs right after the welcome send starts, without waiting for its callbacks, which
            // are empty.
            completeFn.invoke(true, it)
        }
    }

    override fun onError(code: Int, desc: String) {
        Logger.debug(LogTag.TXChat, "群聊创建失败，code:${code},msg:${desc}")
        completeFn.invoke(false, "")

    }

    override fun onSuccess(result: Any?) {
        handleGroupCreated(result as String?)
    }

}
