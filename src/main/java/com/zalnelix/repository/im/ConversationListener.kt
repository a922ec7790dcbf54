/*
 * Reacts to IM SDK conversation callbacks by pushing changes into a view model reached through
 * ImRepository.runWithOutChatRoomVMFor. Each callback that changes state first calls the SDK super
 * method, then returns early unless ImRepository.isLoggedIn() is true, so events arriving while
 * logged out are dropped. New and changed conversations are checked against
 * ImRepository.getExcludeIds(). Deleted ones are removed by ID. A change in the total unread count
 * toggles a single boolean unread flag. Sync start, finish and failure are only logged.
 */
package com.zalnelix.repository.im

import com.zalnelix.repository.po.fromConversation
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import logging.LogTag
import logging.Logger

class ConversationListener : V2TIMConversationListener() {
    // 会话未读总数变更通知。
    override fun onTotalUnreadMessageCountChanged(count: Long) {
        super.onTotalUnreadMessageCountChanged(count)
        if (!ImRepository.isLoggedIn()) return
        Logger.error(LogTag.TXChat, "会话未读总数变更 $count")
        // A fixed conversation ID has its unread count cleared on every total-count change, before
        // the flag is updated.
        ImRepository.clearConversationUnread("c2c_at_follow_publish_notice")
        ImRepository.runWithOutChatRoomVMFor {
            // Any positive count passes true, for example 3 gives true, while 0 passes false.
            it.setUnreadFlag(count > 0L)
        }
    }

    // 会话新增通知。
    override fun onNewConversation(conversationList: List<V2TIMConversation>?) {
        super.onNewConversation(conversationList)
        if (!ImRepository.isLoggedIn()) return
        Logger.error(LogTag.TXChat, "新增会话 ${conversationList?.size}")
        conversationList?.let {
            ImRepository.runWithOutChatRoomVMFor { viewModel ->
                var unreadFlag = false
                viewModel.loadConversations(conversationList = it)
                // The flag becomes true as soon as one new conversation's userID is outside the
                // exclude list. If every one is excluded, or the list is empty, false is passed
                // instead.
                for (e in it) {
                    if (!ImRepository.getExcludeIds().contains(e.userID)) {
                        unreadFlag = true
                        break
                    }
                }
                viewModel.setUnreadFlag(unreadFlag)
            }
        }
    }

    //会话删除通知
    override fun onConversationDeleted(conversationIDList: MutableList<String?>?) {
        super.onConversationDeleted(conversationIDList)
        if (!ImRepository.isLoggedIn()) return
        Logger.info(LogTag.TXChat, "会话删除 ${conversationIDList?.size}")
        conversationIDList?.let {
            for (e in it) {
                // A null ID becomes an empty string through orEmpty, and each ID gets its own
                // runWithOutChatRoomVMFor call.
                ImRepository.runWithOutChatRoomVMFor { vm -> vm.removeConversation(e.orEmpty()) }
            }
        }
    }

    // 同步服务器会话开始。
    override fun onSyncServerStart() {
        super.onSyncServerStart()
        Logger.info(LogTag.TXChat, "同步会话中")
    }

    // 同步服务器会话完成。
    override fun onSyncServerFinish() {
        super.onSyncServerFinish()
        Logger.info(LogTag.TXChat, "同步会话完成")
    }

    // 同步服务器会话失败。
    override fun onSyncServerFailed() {
        super.onSyncServerFailed()
        Logger.info(LogTag.TXChat, "同步会话失败")
    }

    // 会话变更通知。
    override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
        super.onConversationChanged(conversationList)
        if (!ImRepository.isLoggedIn()) return
        Logger.info(LogTag.TXChat, "会话变更 ${conversationList?.size}")
        conversationList?.let {
            // Conversations with excluded userIDs are skipped before any view model work.
            for (e in it.filter { !ImRepository.getExcludeIds().contains(it.userID) }) {
                ImRepository.runWithOutChatRoomVMFor {vm->
                    when (e.type) {
                        V2TIMConversation.V2TIM_C2C -> vm.upsertRoom(
                            e.fromConversation()
                        )

                        V2TIMConversation.V2TIM_GROUP -> vm.upsertRoom(
                            e.fromConversation()
                        )
                    }
                }
            }
        }
    }
}
