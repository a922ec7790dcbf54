/*
 * Turns incoming social and system notice messages into in-app notification events and sets the
 * shared AppConfig flags that drive the notice badges. On both paths the notice red dot is updated
 * immediately only while the current page is the out-of-chat-room route.
 */
package com.zalnelix.repository.im

import android.util.Log
import app.dto.resp.NoticeMsgDto
import app.dto.resp.RecordMapper
import app.ui.event.UiEvent
import com.zalnelix.AppConfig
import com.zalnelix.repository.po.sendMessage
import com.zalnelix.repository.singleChat.ChatDatabaseHolder
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.NotificationOpsSocial
import com.zalnelix.ui.common.NotificationOpsSystem

object TxNoticeHandler {

    fun onNoticeMessage(msg:NoticeMsgDto,userId:String){
        Log.d("TxHandler", "newNoticeMsg: $msg")
        val msgItem = RecordMapper.toMessageItem(msg)
        // Kinds 2, 3 and 4 raise no banner and leave the interactive flag unset; every other kind
        // raises both.
        if(msgItem.kind != 2 && msgItem.kind != 3 && msgItem.kind != 4){
            // The title depends only on whether userId equals the at-notice marker, not on the
            // message kind.
            val action=if(userId != "at_social_at_notice") "社交通知" else "艾特通知"
            sendMessage(
                UiEvent.NotificationOps(
                    "$action",
                    "",
                    true,
                    UserStore.currentUser().profile,
                    "",
                    msgItem.kind.toShort(),
                    type = NotificationOpsSocial,
                )
            )
            AppConfig.isInteractiveNotice.set(true)
            // Other pages rely on the flag set above instead of an immediate red-dot update.
            if(AppConfig.appCurrentPage.get() == NavigationItem.OutChatRoom.route) {
                ChatDatabaseHolder.updateNoticeRedDot(true)
            }
        }
        //标记有新的艾特通知
        when(msgItem.kind){
            // This runs for every kind regardless of the branch above, so a kind such as 11 gets
            // both the banner and the at-count flag.
            11,100, 103, 101, 102 ->AppConfig.isAtCountNotice.set(true)
        }
    }

    fun onSystemNotice(msg: SystemNotice) {
        AppConfig.isSystemCountNotice.set(true)
        if(AppConfig.appCurrentPage.get() == NavigationItem.OutChatRoom.route) {
            ChatDatabaseHolder.updateNoticeRedDot(true)
        }
        // Kind 144, titled as a new letter, also refreshes the out-chat red dot.
        if (msg.kind == 144) {
            ChatDatabaseHolder.refreshOutChatRedDot()
        }

        // The body text is fixed and the title comes from describeNotice, so unknown kinds show
        // the generic title.
        sendMessage(
            UiEvent.NotificationOps(
                msg.describeNotice(),
                "有新的系统通知，点击立即查看",
                true,
                UserStore.currentUser().profile,
                "",
                0,
                type = NotificationOpsSystem
            )
        )
    }
}
