package com.zalnelix.ui.chat

import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.router.AppRouteActions

/**
 * 消息项点击事件的回调处理器。
 *
 * 该类实现 `(Boolean) -> Unit`，被调用时将导航控制器、传入的布尔值、
 * 当前消息项 [ChatMessageItem] 与 [openOtherProfile] 一并交给 [openMessageSenderProfile] 处理。
 *
 * @property navHostController 导航控制器 [AppRouteActions]。
 * @property po 当前关联的聊天消息项数据 [ChatMessageItem]。
 * @property openOtherProfile 外部传入的回调函数，随调用一并传递给 [openMessageSenderProfile]。
 */
class ProfileNavigationHandler(
    private val navHostController: AppRouteActions,
    private val po: ChatMessageItem,
    private val openOtherProfile: (Long) -> Unit
) : (Boolean) -> Unit {
    /**
     * The flag is forwarded as isSelf. The message and openOtherProfile stay fixed when the
     * handler is built.
     */
    override fun invoke(isSelf: Boolean) {
        openMessageSenderProfile(navHostController, isSelf, po,openOtherProfile)
    }
}
