/*
 * Wraps the IM SDK's V2TIMManager in one process-wide object that covers setup and login, logout
 * and foreground reconnect, conversations, groups, the blacklist, history paging, and sending of
 * text, sticker, location, media and custom messages. Connection progress is published through
 * mutableConnectStatus. Three AtomicBoolean flags keep setup, logout and foreground reconnect from
 * running twice at once. initIm has to run first, because it stores the message-list view model
 * that conversation loading and the pin callback report to. Most sends go through sendTo, which
 * returns the SDK message ID; completeWith then looks that ID up on an IO coroutine and hands
 * completeFn the converted ChatMessageItem.
 */
package com.zalnelix.repository.im

import com.zalnelix.repository.singleChat.CustomMessage
import com.zalnelix.utils.JsonUtils
import java.io.File
import android.net.Uri
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.BitApplication
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.repository.po.ConversationPo
import com.zalnelix.repository.po.LocationPo
import com.zalnelix.repository.po.toChatMessage
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.viewModel.TransferViewModel
import com.tencent.imsdk.v2.V2TIMGroupApplication
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.LogTag
import logging.Logger
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.AppPrefs
import com.zalnelix.utils.MediaFileHelper
import com.zalnelix.viewModel.MessageListViewModel
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMTopicInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * IM服务
 * 负责IM登出、会话、群组与消息相关的回调
 */
object ImRepository {

    /**
     * Starts as DISCONNECTED. In this object it is set to CONNECTING by ensureImLogin and
     * reconnectFromForeground, and set back to DISCONNECTED only when the foreground wait fails.
     */
    val mutableConnectStatus = MutableStateFlow(ConnectionState.DISCONNECTED)
    /**
     * Claimed by reconnectForeground and released in reconnectFromForeground's finally block, so a
     * failing reconnect still frees it.
     */
    private val foregroundReconnectInProgress = AtomicBoolean(false)
    /**
     * Claimed by logout. It is released by LogoutCallback on either outcome, or by
     * ResetFlagOnError when the logout coroutine ends with an exception.
     */
    private val imLogoutInProgress = AtomicBoolean(false)
    /**
     * Never reset, so the listeners in initIm are registered at most once per process.
     */
    private val imInitialized = AtomicBoolean(false)
    val lastMsgId = MutableStateFlow("")
    /**
     * With extraBufferCapacity 64, emitters can run ahead of slow collectors by up to 64 items.
     * These flows have no replay, so values emitted while nobody collects are lost.
     */
    val mutableNewMessageFlow = MutableSharedFlow<ChatMessageItem>(extraBufferCapacity = 64)
    val mutableMessageRecallFlow = MutableSharedFlow<String>(extraBufferCapacity = 64)
    val mutableRecvMsgFlow = MutableSharedFlow<String>(extraBufferCapacity = 64)
    /**
     * Null until initIm runs. runWithOutChatRoomVMFor silently does nothing while it is null.
     */
    private var outChatRoomVM: MessageListViewModel? = null
    /**
     * A fixed set that is only handed out through getExcludeIds. Nothing in this object filters by
     * it.
     */
    private val excludeIds = setOf("at_system_notice", "at_social_notice", "at_social_at_notice", "at_follow_publish_notice", "at_transfer")

    fun newMessageFlow(): SharedFlow<ChatMessageItem> = mutableNewMessageFlow
    fun recalledMessageFlow(): SharedFlow<String> = mutableMessageRecallFlow
    fun getExcludeIds(): Set<String> = excludeIds

    /**
     * Registers the IM listeners once per process and starts the sign refresh that logs the user in.
     */
    fun initIm(context: Context, vmProvider: ViewModelProvider, routeActions: AppRouteActions) {
        // The view model is stored before the once-only guard. A later call with another provider
        // therefore replaces this reference, while the listeners below stay registered from the
        // first call.
        outChatRoomVM = vmProvider[MessageListViewModel::class.java]
        // Only the first caller flips false to true. Every later call returns here.
        if (!imInitialized.compareAndSet(false, true)) return
        // Throws ClassCastException if the application context is not a BitApplication.
        val application = context.applicationContext as BitApplication
        val manager = V2TIMManager.getInstance()
        // The view models passed here come from the first call's provider. Later initIm calls do
        // not replace them.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(
            NewMessageListener(vmProvider[FollowsViewModel::class.java], application, vmProvider[TransferViewModel::class.java], routeActions)
        )
        V2TIMManager.getConversationManager().addConversationListener(ConversationListener())
        manager.addGroupListener(GroupListener())
        manager.addIMSDKListener(SelfInfoListener())
        V2TIMManager.getFriendshipManager().addFriendListener(FriendshipListener())
        V2TIMManager.getFriendshipManager().addFriendListener(BlackListDeletedListener())
        // Runs after every listener is attached, so events from the login that the sign refresh
        // starts reach these listeners.
        SignManager.startRefresh()
    }

    /**
     * The block runs only when initIm has stored a view model. Otherwise the call is dropped.
     */
    fun runWithOutChatRoomVMFor(block: (MessageListViewModel) -> Unit) {
        outChatRoomVM?.let(block)
    }

    fun isLoggedIn(): Boolean = V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED

    /**
     * Compares the SDK's login user string with the numeric ID as text: userId 42 matches only
     * "42".
     */
    fun isImLoggedIn(userId: Long): Boolean = isLoggedIn() && V2TIMManager.getInstance().loginUser == userId.toString()

    /** Logs in to IM with the sign, unless this user is logged in already and no relogin is asked for. */
    suspend fun ensureImLogin(userId: Long, sign: String, forceRelogin: Boolean): Boolean {
        // Without forceRelogin, an already logged-in user returns true at once and the connection
        // state is left untouched.
        if (!forceRelogin && isImLoggedIn(userId)) return true
        mutableConnectStatus.value = ConnectionState.CONNECTING
        // Suspends until one of the two SDK callbacks resumes it, with false on error and true on
        // success. If the coroutine is cancelled first, the SDK login still runs, and the later
        // resume is ignored by the cancelled continuation.
        return suspendCancellableCoroutine { continuation ->
            val callback = LoginCallback(userId.toString())
            V2TIMManager.getInstance().login(userId.toString(), sign, object : V2TIMCallback {
                override fun onError(code: Int, desc: String?) {
                    callback.onError(code, desc)
                    continuation.resume(false)
                }

                override fun onSuccess() {
                    callback.onSuccess()
                    // Requests the conversation list before resuming, so the caller continues with
                    // the refresh already asked for.
                    loadConversations()
                    continuation.resume(true)
                }
            })
        }
    }

    fun switchImAccount(userId: Long, sign: String) {
        // An empty sign means no login is attempted at all.
        if (sign.isEmpty()) return
        MainScopeHolder.mainScope.launch(Dispatchers.IO) {
            // forceRelogin is true exactly when this user is not logged in. A logged-in user
            // returns true without a new login; anyone else goes through a fresh SDK login.
            ensureImLogin(userId, sign, !isImLoggedIn(userId))
        }
    }

    /** Logs the IM out, one logout at a time. */
    fun logout() {
        // A second call while a logout is pending returns here without doing anything.
        if (!imLogoutInProgress.compareAndSet(false, true)) return
        // The SDK call runs on IO. In the normal case, LogoutCallback clears the flag.
        MainScopeHolder.mainScope.launch(Dispatchers.IO) {
            V2TIMManager.getInstance().logout(LogoutCallback())
        }.invokeOnCompletion { e -> if (e != null) ResetFlagOnError(e) }
    }

    /**
     * Returns true at once when the current user is logged in. Otherwise it defers to waitOnline
     * with 8_000L, the same value the foreground reconnect uses.
     */
    suspend fun checkImReady(): Boolean = isImLoggedIn(UserStore.currentUserId()) || waitOnline(UserStore.currentUserId(), 8_000L)

    /** Called with the time the app spent in the background; reconnects once at a time. */
    fun reconnectForeground(duration: Long) {
        // The user check comes first, and || short-circuits, so the in-progress flag is only
        // claimed when there is a user (ID above 0) to reconnect.
        if (UserStore.currentUserId() <= 0L || !foregroundReconnectInProgress.compareAndSet(false, true)) return
        MainScopeHolder.mainScope.launch(Dispatchers.IO) {
            reconnectFromForeground(duration)
        }
    }

    /** Hands the whole conversation list to the chat tab. */
    fun loadConversations() {
        // Asks for one page from offset 0 with a count of 100. On success the list goes to the
        // stored view model; on failure nothing happens.
        V2TIMManager.getConversationManager().getConversationList(0, 100, NoticeConversationListCallback { success, list ->
            if (success) runWithOutChatRoomVMFor { vm -> vm.loadConversations(true, list) }
        })
    }

    fun clearConversationUnread(conversationId: String) {
        // Passes 0 for both the timestamp and the sequence argument of the SDK call.
        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount(conversationId, 0, 0, ClearUnreadCallback())
    }

    /**
     * Alias of clearConversationUnread.
     */
    fun ClearConversationUnread(conversationId: String) = clearConversationUnread(conversationId)

    /**
     * Alias of clearConversationUnread.
     */
    fun clearUnread(conversationId: String) = clearConversationUnread(conversationId)

    fun deleteConversation2(conversationId: String) {
        // The result goes only to DeleteConversationCallback; the caller is not told.
        V2TIMManager.getConversationManager().deleteConversation(conversationId, DeleteConversationCallback())
    }

    fun pinConversation2(conversationId: String, isPinned: Boolean) {
        // PinConversationCallback updates the view model only after the SDK reports success.
        V2TIMManager.getConversationManager().pinConversation(conversationId, isPinned, PinConversationCallback(conversationId, isPinned))
    }

    /**
     * ClearHistoryCallback receives the continuation and is the one that resumes it.
     */
    suspend fun clearC2CHistory(userId: String): Boolean = suspendCancellableCoroutine { continuation ->
        V2TIMManager.getMessageManager().clearC2CHistoryMessage(userId, ClearHistoryCallback(continuation))
    }

    fun clearGroupHistory(groupId: String) {
        V2TIMManager.getMessageManager().clearGroupHistoryMessage(groupId, ClearGroupHistoryCallback())
    }

    fun getC2CReceiveMessageOpt2(userId: String, onSuccess: (Int) -> Unit, onError: (Int, String) -> Unit) {
        // Asks for one user's option. A null error description reaches onError as "".
        V2TIMManager.getMessageManager().getC2CReceiveMessageOpt(listOf(userId), ReceiveMessageOptCallback(onSuccess) { code, desc -> onError(code, desc ?: "") })
    }

    /** enabled mutes the user: messages are kept but not notified. */
    fun setC2CReceiveMessageOpt2(userId: String, enabled: Boolean, onSuccess: () -> Unit, onError: (Int, String) -> Unit) {
        // false restores normal receiving with V2TIM_RECEIVE_MESSAGE.
        val opt = if (enabled) V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE_EXCEPT_AT else V2TIMMessage.V2TIM_RECEIVE_MESSAGE
        V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(listOf(userId), opt, SetC2CMuteCallback(onSuccess) { code, desc -> onError(code, desc ?: "") })
    }

    /**
     * Looks up a single ID. QueryMessageCallback is cast to the SDK's callback type through
     * typed().
     */
    suspend fun findMessageById(msgId: String): V2TIMMessage? = suspendCancellableCoroutine { continuation ->
        V2TIMManager.getMessageManager().findMessages(listOf(msgId), QueryMessageCallback(continuation).typed())
    }

    suspend fun findMessage(msgId: String): V2TIMMessage? = findMessageById(msgId)

    fun sendGroupMessage(
        groupId: String,
        content: String,
        completeFn: (ChatMessageItem) -> Unit,
        sendResultFn: (String, Int, V2TIMMessage?) -> Unit,
        atUserIds: List<String>,
    ) {
        // The group send itself runs in sendGroupTextCoroutine on an IO coroutine of the main
        // scope.
        MainScopeHolder.mainScope.launch(Dispatchers.IO) {
            sendGroupTextCoroutine(groupId, sendResultFn, content, atUserIds, completeFn)
        }
    }

    /**
     * A distinct JVM name is needed because this overload differs only in its lambda parameter
     * type. Both lambdas erase to the same Function1 signature.
     */
    @JvmName("sendGroupMessageRaw")
    fun sendGroupMessage(groupId: String, content: String, completeFn: (V2TIMMessage?) -> Unit, sendResultFn: (String, Int, V2TIMMessage?) -> Unit, atUserIds: List<String>) =
        sendGroupMessage(groupId, content, raw(completeFn), sendResultFn, atUserIds)

    /**
     * A welcome message is a plain group text with no mentions.
     */
    fun sendWelcomeMessage(
        groupId: String,
        content: String,
        completeFn: (ChatMessageItem) -> Unit,
        sendResultFn: (String, Int, V2TIMMessage?) -> Unit,
    ) = sendGroupMessage(groupId, content, completeFn, sendResultFn, emptyList())

    /** Sends a text to a user; completeFn gets the message as the chat shows it. */
    fun sendC2CTextMessage2(
        userId: String,
        content: String,
        completeFn: (ChatMessageItem) -> Unit,
        sendResultFn: (String, Int, V2TIMMessage?) -> Unit,
    ) {
        // The Ref lets SendTextCallback, which is built before sendMessage returns, read the ID
        // that sendMessage hands back. Until that assignment it reads "".
        val msgId = Ref.ObjectRef<String>()
        msgId.element = ""
        val message = V2TIMManager.getMessageManager().createTextMessage(content)
        // The SDK arguments are: receiver userId, no group ID, priority argument 2, not
        // online-only, no offline push info.
        msgId.element = V2TIMManager.getMessageManager().sendMessage(message, userId, null, 2, false, null, SendTextCallback(sendResultFn, msgId).typed())
        MainScopeHolder.mainScope.launch(Dispatchers.IO) {
            // If the stored copy cannot be found, completeFn is never called.
            findMessageById(msgId.element)?.let { completeFn(it.toChatMessage()) }
        }
    }

    /**
     * Lets callers that want the SDK message use a lambda of V2TIMMessage. raw unwraps the
     * ChatMessageItem before calling them.
     */
    @JvmName("sendC2CTextMessage2Raw")
    fun sendC2CTextMessage2(toId: String, content: String, callback: (V2TIMMessage?) -> Unit, sendResultCb: (String, Int, V2TIMMessage?) -> Unit) =
        sendC2CTextMessage2(toId, content, raw(callback), sendResultCb)

    fun getGroupApplicationList2(onResult: (List<V2TIMGroupApplication>) -> Unit) {
        V2TIMManager.getGroupManager().getGroupApplicationList(object : V2TIMValueCallback<V2TIMGroupApplicationResult> {
            // On error the failure is only logged, and onResult is not called.
            override fun onError(code: Int, desc: String) {
                Logger.debug(LogTag.TXChat, "获取加群申请失败，code:$code,desc:$desc")
            }

            override fun onSuccess(result: V2TIMGroupApplicationResult?) {
                // A null result reaches onResult as an empty list.
                onResult(result?.groupApplicationList ?: emptyList())
            }
        })
    }

    fun getGroupsInfo(groupId: String, completeFn: (Boolean, List<V2TIMGroupInfoResult?>) -> Unit) {
        // Queries a single group. On error completeFn gets (false, empty list); a null success
        // result gets (true, empty list).
        V2TIMManager.getGroupManager().getGroupsInfo(listOf(groupId), object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
            override fun onError(code: Int, desc: String) {
                Logger.debug(LogTag.TXChat, "获取群资料失败，code:$code,desc:$desc")
                completeFn(false, emptyList())
            }

            override fun onSuccess(result: List<V2TIMGroupInfoResult>?) {
                completeFn(true, result ?: emptyList())
            }
        })
    }

    /**
     * Alias of getGroupsInfo.
     */
    fun getGroupInfo(groupId: String, completeFn: (Boolean, List<V2TIMGroupInfoResult?>) -> Unit) = getGroupsInfo(groupId, completeFn)

    /**
     * Alias of getGroupsInfo.
     */
    fun getGroupProfile(groupId: String, completeFn: (Boolean, List<V2TIMGroupInfoResult?>) -> Unit) = getGroupsInfo(groupId, completeFn)

    fun setGroupInfo(groupId: String, info: V2TIMGroupInfo) {
        // Writes groupID into the caller's own info object before sending it.
        info.groupID = groupId
        V2TIMManager.getGroupManager().setGroupInfo(info, ModifyProfileCallback())
    }

    fun setGroupName(groupId: String, name: String, onSuccess: () -> Unit, onError: () -> Unit) {
        // A fresh info object carries only the group ID and the new name.
        val info = V2TIMGroupInfo()
        info.groupID = groupId
        info.groupName = name
        V2TIMManager.getGroupManager().setGroupInfo(info, ModifyGroupNameCallback(onSuccess, onError))
    }

    fun setGroupAddOption(groupId: String, option: Int) {
        // A fresh info object carries only the group ID and the add option. The option value is
        // passed through as given.
        val info = V2TIMGroupInfo()
        info.groupID = groupId
        info.groupAddOpt = option
        V2TIMManager.getGroupManager().setGroupInfo(info, ModifyGroupAddOptionCallback())
    }

    fun getJoinedGroupList(onResult: (List<ConversationPo>) -> Unit) {
        V2TIMManager.getGroupManager().getJoinedGroupList(JoinedGroupListCallback(onResult))
    }

    /**
     * Reuses ModifyProfileCallback for the join result. The message defaults to empty.
     */
    fun joinGroup(groupId: String, message: String = "") {
        V2TIMManager.getInstance().joinGroup(groupId, message, ModifyProfileCallback())
    }

    fun quitGroup2(groupId: String, onResult: (Boolean, String) -> Unit) {
        // On success, DeleteGroupConversationCallback also deletes the "group_<id>" conversation
        // before reporting (true, "").
        V2TIMManager.getInstance().quitGroup(groupId, DeleteGroupConversationCallback(groupId, onResult))
    }

    /**
     * The outcome is ignored.
     */
    fun quitGroup(groupId: String) = quitGroup2(groupId) { _, _ -> }

    /**
     * onSuccess runs only when quitting succeeded; failures are dropped.
     */
    fun exitGroup(groupId: String, onSuccess: () -> Unit) = quitGroup2(groupId) { success, _ -> if (success) onSuccess() }

    fun dismissGroup2(groupId: String) {
        V2TIMManager.getInstance().dismissGroup(groupId, DissolveGroupCallback(groupId))
    }

    fun setGroupAdmin(groupId: String, userId: String) {
        // Sets the member's role to the SDK's admin role. SetAdminCallback receives the result.
        V2TIMManager.getGroupManager().setGroupMemberRole(groupId, userId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN, SetAdminCallback())
    }

    fun setGroupMemberRoleMember(groupId: String, userId: String) {
        // Sets the member's role back to plain member. RevokePermissionCallback sends a toast
        // either way.
        V2TIMManager.getGroupManager().setGroupMemberRole(groupId, userId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_MEMBER, RevokePermissionCallback())
    }

    fun transferGroupOwner2(groupId: String, userId: String) {
        V2TIMManager.getGroupManager().transferGroupOwner(groupId, userId, TransferGroupOwnerCallback())
    }

    /**
     * Resumes with true or false through BlockUserCallback.
     */
    suspend fun addToBlackList2(userId: String): Boolean = suspendCancellableCoroutine { continuation ->
        V2TIMManager.getFriendshipManager().addToBlackList(listOf(userId), BlockUserCallback(continuation))
    }

    /**
     * UnblockCallback receives the continuation and is cast to the SDK's callback type through
     * typed().
     */
    suspend fun removeFromBlackList(userId: String): Boolean = suspendCancellableCoroutine { continuation ->
        V2TIMManager.getFriendshipManager().deleteFromBlackList(listOf(userId), UnblockCallback(continuation).typed())
    }

    /** Sends to a user (kind 1) or a group (kind 2); answers the message ID. */
    private fun sendTo(kind: Int, toId: String, message: V2TIMMessage, callback: V2TIMValueCallback<V2TIMMessage>): String =
        V2TIMManager.getMessageManager().sendMessage(message, if (kind == 2) null else toId, if (kind == 2) toId else null, 2, false, null, callback)

    /** Hands the stored copy of a sent message to completeFn as the chat shows it. */
    private fun completeWith(msgId: String, completeFn: (ChatMessageItem) -> Unit) {
        // Runs the lookup on IO so the caller does not wait. A message that cannot be found yields
        // no call.
        MainScopeHolder.mainScope.launch(Dispatchers.IO) {
            findMessageById(msgId)?.let { completeFn(it.toChatMessage()) }
        }
    }

    /** The callbacks that take the SDK's message hear the message kept in the chat's copy. */
    private fun raw(fn: (V2TIMMessage) -> Unit): (ChatMessageItem) -> Unit = { item -> item.v2TIMMessage?.let(fn) }

    /**
     * Converts on an IO coroutine, so fn runs there and not on the SDK's callback thread.
     */
    private fun toChat(fn: (ChatMessageItem) -> Unit): (V2TIMMessage) -> Unit = { message ->
        MainScopeHolder.mainScope.launch(Dispatchers.IO) { fn(message.toChatMessage()) }
    }

    fun sendTextMessage(
        kind: Int,
        toId: String,
        content: String,
        atUserIds: List<String>,
        completeFn: (ChatMessageItem) -> Unit,
        sendResultFn: (Boolean, Int, String) -> Unit,
    ) {
        val text = V2TIMManager.getMessageManager().createTextMessage(content)
        // Mentions apply only to group sends with a non-empty list. For user sends, atUserIds is
        // ignored.
        val message = if (kind == 2 && atUserIds.isNotEmpty()) V2TIMManager.getMessageManager().createAtSignedGroupMessage(text, atUserIds) else text
        val msgId = Ref.ObjectRef<String>()
        msgId.element = ""
        // The adapter turns status 2 into true and any other status into false, then passes the
        // status and the Ref's current ID on.
        msgId.element = sendTo(kind, toId, message, SendTextCallback({ id, status, _ -> sendResultFn(status == 2, status, id) }, msgId).typed())
        // Reads the ID right after sendTo has returned and stored it.
        completeWith(msgId.element, completeFn)
    }

    /**
     * Same as sendC2CTextMessage2 with the send result discarded.
     */
    fun sendTextToUser(toId: String, content: String, completeFn: (ChatMessageItem) -> Unit) =
        sendC2CTextMessage2(toId, content, completeFn) { _, _, _ -> }

    fun sendStickerMessage(kind: Int, toId: String, sticker: String, completeFn: (ChatMessageItem) -> Unit, sendSuccessFn: (ChatMessageItem) -> Unit) {
        // Face index 0. The data is the sticker string's UTF-8 bytes.
        val message = V2TIMManager.getMessageManager().createFaceMessage(0, sticker.toByteArray())
        completeWith(sendTo(kind, toId, message, SendEmojiCallback(toChat(sendSuccessFn))), completeFn)
    }

    /** A face to a user, or to a group when groupId is given. */
    fun sendFaceMessage(userId: String, groupId: String, sticker: String, completeFn: (ChatMessageItem) -> Unit, sendSuccessFn: (V2TIMMessage?) -> Unit) {
        // Face index 0. The data is the sticker string's UTF-8 bytes.
        val message = V2TIMManager.getMessageManager().createFaceMessage(0, sticker.toByteArray())
        // A non-empty groupId wins. For example, groupId "" with userId "42" sends to user 42,
        // while groupId "g1" sends to group g1 whatever userId is.
        val kind = if (groupId.isNotEmpty()) 2 else 1
        completeWith(sendTo(kind, groupId.ifEmpty { userId }, message, SendEmojiCallback { sendSuccessFn(it) }), completeFn)
    }

    /**
     * Same JvmName reason as the other raw overloads: the lambda types erase to one JVM signature.
     */
    @JvmName("sendFaceMessageRaw")
    fun sendFaceMessage(userId: String, groupId: String, sticker: String, completeFn: (V2TIMMessage?) -> Unit, sendSuccessFn: (V2TIMMessage?) -> Unit) =
        sendFaceMessage(userId, groupId, sticker, raw(completeFn), sendSuccessFn)

    fun sendLocationMessage(isGroup: Boolean, toId: String, location: LocationPo, completeFn: (ChatMessageItem) -> Unit, sendSuccessFn: (ChatMessageItem) -> Unit) {
        // The description is the place name and address joined by a newline. Longitude comes
        // before latitude in the SDK call.
        val message = V2TIMManager.getMessageManager().createLocationMessage(location.name + "\n" + location.address, location.longitude, location.latitude)
        completeWith(sendTo(if (isGroup) 2 else 1, toId, message, LocationSendCallback(toChat(sendSuccessFn), toId)), completeFn)
    }

    fun sendImageMessage(uri: Uri, toId: String, conversationId: String, completeFn: (ChatMessageItem) -> Unit, sendSuccessFn: (ChatMessageItem) -> Unit) {
        // Uses the URI's path, falling back to the whole URI string when the path is null.
        val message = V2TIMManager.getMessageManager().createImageMessage(uri.path ?: uri.toString())
        // Group or user is decided from the conversation ID's "group_" prefix, not from toId.
        val kind = if (conversationId.startsWith("group_")) 2 else 1
        completeWith(sendTo(kind, toId, message, ImageSendCallback(uri, toChat(sendSuccessFn))), completeFn)
    }

    fun sendCustomC2CMessage(userId: String, json: String, completeFn: (V2TIMMessage) -> Unit) {
        // SendCustomMessageCallback passes the converted ChatMessageItem as Any?. It is cast back
        // here and unwrapped to the SDK message; an item without one yields no call.
        V2TIMManager.getInstance().sendC2CCustomMessage(json.toByteArray(), userId, SendCustomMessageCallback { (it as ChatMessageItem).v2TIMMessage?.let(completeFn) })
    }

    fun sendCustomMessage(isGroup: Boolean, toId: String, json: String, completeFn: (ChatMessageItem) -> Unit, sendResultFn: (String, Int, V2TIMMessage?) -> Unit, atUserIds: List<String> = emptyList()) {
        val custom = V2TIMManager.getMessageManager().createCustomMessage(json.toByteArray())
        // As with text, mentions apply only to group sends with a non-empty list.
        val message = if (isGroup && atUserIds.isNotEmpty()) V2TIMManager.getMessageManager().createAtSignedGroupMessage(custom, atUserIds) else custom
        val msgId = Ref.ObjectRef<String>()
        msgId.element = ""
        // SendCustomMessageResultCallback reports failures with the ID held in msgId, so msgId
        // must be filled from sendTo's return value.
        msgId.element = sendTo(if (isGroup) 2 else 1, toId, message, SendCustomMessageResultCallback(sendResultFn, msgId))
        completeWith(msgId.element, completeFn)
    }

    /**
     * Same JvmName reason as the other raw overloads.
     */
    @JvmName("sendCustomMessageRaw")
    fun sendCustomMessage(isGroup: Boolean, toId: String, json: String, completeFn: (V2TIMMessage?) -> Unit, sendResultFn: (String, Int, V2TIMMessage?) -> Unit, atUserIds: List<String>) =
        sendCustomMessage(isGroup, toId, json, raw(completeFn), sendResultFn, atUserIds)

    /** Shares a blog with a user: a custom message of kind -1 that holds the blog's ID. */
    fun shareToUser(toId: Long, contentId: Long, completeFn: (ChatMessageItem) -> Unit) =
        sendCustomMessage(false, toId.toString(), JsonUtils.toJson(CustomMessage(-1, contentId.toString())), completeFn, { _, _, _ -> })

    fun revokeMessage2(message: V2TIMMessage, completeFn: (Boolean) -> Unit) {
        // completeFn hears true on success and false on error.
        V2TIMManager.getMessageManager().revokeMessage(message, RevokeMessageCallback(completeFn))
    }

    fun getC2CHistoryMessages(userId: String, lastMessage: V2TIMMessage?, completeFn: (List<V2TIMMessage>?) -> Unit) {
        // Pages of 20. A null lastMessage asks for the newest page.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId, 20, lastMessage, MessageHistoryCallback(completeFn))
    }

    fun getC2CHistoryMessagesPage(userId: String, lastMessage: V2TIMMessage?, completeFn: (List<V2TIMMessage>?) -> Unit) {
        // Same request as getC2CHistoryMessages, but the result goes through MessageListCallback.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId, 20, lastMessage, MessageListCallback(completeFn))
    }

    fun getGroupHistoryMessages(groupId: String, lastMessage: V2TIMMessage?, completeFn: (List<V2TIMMessage>?) -> Unit) {
        // Group pages of 20, with the same lastMessage rule as the user version.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 20, lastMessage, MessageHistoryCallback(completeFn))
    }

    /** The page of a user's (kind 1) or a group's (kind 2) messages before message. */
    suspend fun getMessages(kind: Int, toId: String, message: V2TIMMessage?): List<V2TIMMessage> = suspendCancellableCoroutine { continuation ->
        val done: (List<V2TIMMessage>?) -> Unit = { continuation.resume(it.orEmpty()) }
        // A null list from either callback resumes with an empty list, so the caller never sees
        // null.
        if (kind == 2) getGroupHistoryMessages(toId, message, done) else getC2CHistoryMessages(toId, message, done)
    }

    /**
     * Alias of getMessages.
     */
    suspend fun getHistoryMessages(kind: Int, toId: String, message: V2TIMMessage?): List<V2TIMMessage> = getMessages(kind, toId, message)

    /** The page before lastMsg of a conversation ("c2c_<user>" or "group_<group>"). */
    fun loadMessages(conversationId: String, lastMsg: V2TIMMessage?, completeFn: (List<V2TIMMessage>?) -> Unit) {
        // removePrefix leaves an ID unchanged when the prefix is absent. For example, "group_g1"
        // pages group g1, "c2c_42" pages user 42, and a bare "42" also pages user 42.
        if (conversationId.startsWith("group_")) getGroupHistoryMessages(conversationId.removePrefix("group_"), lastMsg, completeFn)
        else getC2CHistoryMessagesPage(conversationId.removePrefix("c2c_"), lastMsg, completeFn)
    }

    /** A page of the messages of a notice account, before pageNo. */
    fun queryMessages(userId: String, pageNo: V2TIMMessage?, completeFn: (List<V2TIMMessage>?) -> Unit) =
        getC2CHistoryMessagesPage(userId, pageNo, completeFn)

    fun markC2CMessageAsRead(userId: String, application: BitApplication) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userId, ClearUnreadCallback())
    }

    fun markGroupMessageAsRead(groupId: String) {
        // The result goes only to ClearUnreadCallback.
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupId, ClearUnreadCallback())
    }

    fun createGroup2(name: String, faceUrl: String, completeFn: (Boolean, String) -> Unit) {
        val created = CreateGroupCallback(completeFn)
        // Creates a "Public" group with no group ID given, leaving the ID to the SDK.
        V2TIMManager.getInstance().createGroup("Public", null, name, object : V2TIMValueCallback<String> {
            override fun onError(code: Int, desc: String) = created.onError(code, desc)

            override fun onSuccess(groupId: String?) {
                // The face URL is set only after creation and only when it is non-empty. Its
                // result is ignored, and created.onSuccess runs without waiting for it.
                if (groupId != null && faceUrl.isNotEmpty()) setGroupFaceUrl(groupId, faceUrl, {}, { _, _ -> })
                created.onSuccess(groupId)
            }
        })
    }

    fun kickGroupMember2(groupId: String, userId: String) {
        // Kicks one member with an empty reason. The list result is dropped by an empty lambda.
        V2TIMManager.getGroupManager().kickGroupMember(groupId, listOf(userId), "", ListResultCallback { }.typed())
    }

    fun getGroupMembers(groupId: String, success: (List<V2TIMGroupMemberFullInfo>) -> Unit, errorFn: (Int, String) -> Unit) {
        // Reads every member role from sequence 0 and returns only that one page. The result's
        // next-page marker is not followed. A null list becomes empty.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0, object : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
            override fun onError(code: Int, desc: String) = errorFn(code, desc)

            override fun onSuccess(result: V2TIMGroupMemberInfoResult?) = success(result?.memberInfoList.orEmpty())
        })
    }

    fun getGroupMembersInfo2(groupId: String, userIds: List<String>, onSuccess: (List<V2TIMGroupMemberFullInfo>) -> Unit, onError: (Int, String) -> Unit) {
        V2TIMManager.getGroupManager().getGroupMembersInfo(groupId, userIds, object : V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> {
            override fun onError(code: Int, desc: String) = onError(code, desc)

            override fun onSuccess(result: List<V2TIMGroupMemberFullInfo>?) = onSuccess(result.orEmpty())
        })
    }

    /**
     * groupID is set before the block runs, so the block adds fields on top of it and could
     * overwrite it.
     */
    private fun groupInfo(groupId: String, set: V2TIMGroupInfo.() -> Unit) = V2TIMGroupInfo().apply { groupID = groupId; set() }

    /**
     * onErr defaults to a no-op for callers that do not care about failures.
     */
    fun modifyGroupNotice(groupId: String, notice: String, onSucc: () -> Unit, onErr: (Int, String?) -> Unit = { _, _ -> }) {
        V2TIMManager.getGroupManager().setGroupInfo(groupInfo(groupId) { notification = notice }, ModifyGroupNoticeCallback(onSucc, onErr))
    }

    fun setGroupIntroduction(groupId: String, introduction: String, onSuccess: () -> Unit, onError: () -> Unit) {
        // this.introduction names the info field. The bare name would be the read-only parameter
        // of the same name.
        V2TIMManager.getGroupManager().setGroupInfo(groupInfo(groupId) { this.introduction = introduction }, ModifyGroupIntroCallback(onSuccess, onError))
    }

    fun setGroupFaceUrl(groupId: String, faceUrl: String, onSuccess: () -> Unit, onError: (Int, String?) -> Unit) {
        V2TIMManager.getGroupManager().setGroupInfo(groupInfo(groupId) { this.faceUrl = faceUrl }, ModifyGroupFaceCallback(onSuccess, onError))
    }

    fun setGroupMemberNameCard(groupId: String, userId: String, nameCard: String, onSuccess: () -> Unit, onError: (Int, String?) -> Unit) {
        // The member info carries only the user ID and the new name card.
        val info = V2TIMGroupMemberFullInfo()
        info.userID = userId
        info.nameCard = nameCard
        V2TIMManager.getGroupManager().setGroupMemberInfo(groupId, info, ModifyGroupNameCardCallback(onSuccess, onError))
    }

    fun setSelfInfo2(nickname: String, faceUrl: String) {
        val info = V2TIMUserFullInfo()
        info.setNickname(nickname)
        info.setFaceUrl(faceUrl)
        // The result goes only to ModifyProfileCallback.
        V2TIMManager.getInstance().setSelfInfo(info, ModifyProfileCallback())
    }

    fun deleteMessage(message: V2TIMMessage, completeFn: (Boolean) -> Unit) {
        // Deletes a single message. completeFn hears the outcome through DeleteMessageCallback.
        V2TIMManager.getMessageManager().deleteMessages(listOf(message), DeleteMessageCallback(completeFn))
    }

    fun deleteMessage(msg: ChatMessageItem) {
        // Items that carry no SDK message are skipped, and the result is ignored.
        msg.v2TIMMessage?.let { deleteMessage(it) { } }
    }

    fun revokeMessage(msg: ChatMessageItem) {
        // Items that carry no SDK message are skipped, and the result is ignored.
        msg.v2TIMMessage?.let { revokeMessage2(it) { } }
    }

    /** The group's receive option (0 receive, 3 muted here). */
    fun fetchGroupOps(groupId: String, onOps: (Int) -> Unit) = getGroupsInfo(groupId) { success, list ->
        list.firstOrNull()?.groupInfo?.let { if (success) onOps(it.recvOpt) }
    }

    /** Switches the group's mute and reports the new receive option. */
    fun getGroupInfo(groupId: String, onOps: (Int) -> Unit) {
        // GroupMessageOptCallback gets the group's info together with a lambda. When that lambda
        // runs, it re-reads the option through fetchGroupOps, so onOps hears the value fetched
        // afresh.
        V2TIMManager.getGroupManager().getGroupsInfo(listOf(groupId), GroupMessageOptCallback(groupId) { fetchGroupOps(groupId, onOps) })
    }

    fun sendSoundMessage(uri: Uri, duration: Int, userId: String, groupId: String, completeFn: (ChatMessageItem) -> Unit, sendSuccessFn: (ChatMessageItem) -> Unit) {
        // The duration is divided by 1000 with integer division. For example, 2500 becomes 2 and
        // 999 becomes 0.
        val message = V2TIMManager.getMessageManager().createSoundMessage(uri.path ?: uri.toString(), duration / 1000)
        // A non-empty groupId sends to the group. Otherwise the sound goes to userId.
        val kind = if (groupId.isNotEmpty()) 2 else 1
        completeWith(sendTo(kind, groupId.ifEmpty { userId }, message, SendMessageWithUriCallback(uri, toChat(sendSuccessFn))), completeFn)
    }

    /**
     * Both lambdas are wrapped by raw. On success, the SDK message is converted by toChat and then
     * unwrapped again by raw before sendSuccessFn runs.
     */
    @JvmName("sendSoundMessageRaw")
    fun sendSoundMessage(uri: Uri, duration: Int, userId: String, groupId: String, completeFn: (V2TIMMessage) -> Unit, sendSuccessFn: (V2TIMMessage) -> Unit) =
        sendSoundMessage(uri, duration, userId, groupId, raw(completeFn), raw(sendSuccessFn))

    /** A file to a user (kind 1) or a group (kind 2). */
    fun sendFileMessage(kind: Int, toId: String, uri: Uri, completeFn: (ChatMessageItem) -> Unit, sendSuccessFn: (ChatMessageItem) -> Unit) {
        // Uses the URI's path, or the whole URI string when the path is null.
        val path = uri.path ?: uri.toString()
        // The display name is the last path segment. For example, "/a/b/doc.pdf" gives "doc.pdf".
        val message = V2TIMManager.getMessageManager().createFileMessage(path, File(path).name)
        completeWith(sendTo(kind, toId, message, SendMessageWithUriCallback(uri, toChat(sendSuccessFn))), completeFn)
    }

    /** A video to a user, or to a group when groupId is given; completeFn hears whether it went out. */
    fun sendVideoMessage(uri: Uri, userId: String, groupId: String, completeFn: (Boolean) -> Unit, sendSuccessFn: (V2TIMMessage) -> Unit) {
        // Video type "mp4", duration 0 and an empty snapshot path.
        val message = V2TIMManager.getMessageManager().createVideoMessage(uri.path ?: uri.toString(), "mp4", 0, "")
        val kind = if (groupId.isNotEmpty()) 2 else 1
        // completeWith is not used here, so completeFn only hears a Boolean about the send.
        sendTo(kind, groupId.ifEmpty { userId }, message, object : V2TIMValueCallback<V2TIMMessage> {
            // completeFn(true) and sendSuccessFn run only when SendVideoCallback invokes this
            // lambda.
            private val video = SendVideoCallback(uri, Uri.EMPTY) { sent ->
                completeFn(true)
                sendSuccessFn(sent)
            }

            override fun onError(code: Int, desc: String) {
                video.onError(code, desc)
                // Runs after SendVideoCallback has handled the error.
                completeFn(false)
            }

            override fun onSuccess(result: V2TIMMessage?) = video.onSuccess(result)
        })
    }

    fun sendVideoMessage(kind: Int, toId: String, uri: Uri, completeFn: (ChatMessageItem) -> Unit, sendSuccessFn: (ChatMessageItem) -> Unit, onError: () -> Unit) {
        val message = V2TIMManager.getMessageManager().createVideoMessage(uri.path ?: uri.toString(), "mp4", 0, "")
        // The same wrapper as above. The extra onError runs after SendVideoCallback's own
        // handling.
        val sent = sendTo(kind, toId, message, object : V2TIMValueCallback<V2TIMMessage> {
            private val video = SendVideoCallback(uri, Uri.EMPTY, toChat(sendSuccessFn))

            override fun onError(code: Int, desc: String) {
                video.onError(code, desc)
                onError()
            }

            override fun onSuccess(result: V2TIMMessage?) = video.onSuccess(result)
        })
        // Unlike the overload above, completeFn gets the stored message as a ChatMessageItem.
        completeWith(sent, completeFn)
    }

    /** The callbacks that take any value stand for the typed callback the SDK calls. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> V2TIMValueCallback<Any?>.typed(): V2TIMValueCallback<T> = this as V2TIMValueCallback<T>

    fun getBlackList(onResult: (List<Long>) -> Unit) {
        V2TIMManager.getFriendshipManager().getBlackList(object : V2TIMValueCallback<List<V2TIMFriendInfo>> {
            // On error onResult gets an empty list, the same as an empty blacklist.
            override fun onError(code: Int, desc: String) {
                onResult(emptyList())
            }

            override fun onSuccess(result: List<V2TIMFriendInfo>?) {
                // Entries whose user ID is null or not a number are dropped.
                onResult(result.orEmpty().mapNotNull { it.userID?.toLongOrNull() })
            }
        })
    }

    /**
     * 从后台切换到前台时调用：检查IM连接并在必要时重连。
     */
    suspend fun reconnectFromForeground(backgroundDurationMillis: Long) {
        try {
            // Marked CONNECTING before waiting, so observers see the attempt.
            mutableConnectStatus.value = ConnectionState.CONNECTING
            Logger.info(LogTag.TXChat, "应用从后台恢复，检查并重连IM,backgroundDurationMillis:" + backgroundDurationMillis)

            // Waits through waitOnline with the same 8_000L that checkImReady uses.
            val ok = waitOnline(UserStore.currentUserId(), 8_000L)
            // Only failure is written back. On success the state is left as it is at this point.
            if (!ok) {
                mutableConnectStatus.value = ConnectionState.DISCONNECTED
            }

            Logger.info(LogTag.TXChat, "应用从后台恢复IM重连结果:" + ok)
        } finally {
            // Runs even on exception or cancellation, so a failed reconnect does not block the
            // next one.
            foregroundReconnectInProgress.set(false)
        }
    }

    /**
     * 登出流程结束时重置登出中标志
     */
    object ResetFlagOnError : (Throwable?) -> Unit {
        /**
         * Clears the flag whatever e is. logout installs this only for a non-null completion
         * cause.
         */
        override fun invoke(e: Throwable?) {
            imLogoutInProgress.set(false)
        }
    }

    /**
     * Clears the in-progress flag on both outcomes, so the next logout can start.
     */
    class LogoutCallback : V2TIMCallback {
        override fun onError(code: Int, desc: String?) {
            imLogoutInProgress.set(false)
            Logger.info(LogTag.TXChat, "登出失败")
        }

        override fun onSuccess() {
            imLogoutInProgress.set(false)
            Logger.info(LogTag.TXChat, "登出成功")
        }
    }

    /**
     * 置顶会话回执
     *
     * @param conversationID 会话ID
     * @param isPinned       是否置顶
     */
    class PinConversationCallback(
        private val conversationID: String?,
        private val isPinned: Boolean
    ) : V2TIMCallback {
        override fun onError(code: Int, desc: String) {
            Logger.debug(LogTag.TXChat, "置顶会话失败，code：$code,msg:$desc")
        }

        override fun onSuccess() {
            Logger.debug(LogTag.TXChat, "置顶会话成功，")
            // Skipped when there is no view model. The list changes only after the SDK has
            // confirmed the pin.
            runWithOutChatRoomVMFor { vm ->
                pinConversation(conversationID, isPinned, vm)
            }
        }
        companion object {
            /**
             * The view model's pinned state is updated directly, with a nullable conversation ID.
             */
            fun pinConversation(
                conversationID: String?,
                isPinned: Boolean,
                viewModel: MessageListViewModel
            ): Unit {
                viewModel.setPinned(conversationID, isPinned)
                return Unit
            }
        }
    }

    /**
     * 删除群聊会话回调
     */
    class DeleteGroupConversationCallback(
        private val groupId: String,
        private val onResult: (Boolean, String) -> Unit
    ) : V2TIMCallback {
        override fun onError(code: Int, desc: String?) {
            // A null description is reported as "".
            onResult.invoke(false, desc ?: "")
        }

        override fun onSuccess() {
            // The conversation delete is started but not awaited before onResult(true, "") runs.
            ImRepository.deleteConversation2("group_$groupId")
            onResult.invoke(true, "")
        }
    }

    /**
     * 拒绝群聊申请回执
     */
    class RejectGroupApplyCallback(
        private val onSuccessCallback: () -> Unit
    ) : V2TIMCallback {
        override fun onError(code: Int, desc: String?) {
            Logger.debug(LogTag.TXChat, "同意加群申请失败，code:$code,desc:$desc")
        }

        override fun onSuccess() {
            // This is the one-argument sendGroupMessage imported from the po package with a
            // ToastOps, not this object's message-sending overloads. The toast is sent before
            // onSuccessCallback runs.
            sendGroupMessage(ToastOps("拒绝加群申请成功"),)
            onSuccessCallback.invoke()
            Logger.info(LogTag.TXChat, "拒绝加群申请成功")
        }
    }

    /**
     * 取消管理员权限回调
     */
    class RevokePermissionCallback : V2TIMCallback {
        override fun onError(code: Int, desc: String?) {
            // Sends a toast through the po package's sendGroupMessage on both outcomes.
            sendGroupMessage(ToastOps("取消权限失败"),)
        }

        override fun onSuccess() {
            sendGroupMessage(ToastOps("取消权限成功"),)
        }
    }

    /**
     * 撤回消息回调
     */
    class RevokeMessageCallback(
        private val completeFn: (Boolean) -> Unit
    ) : V2TIMCallback {
        override fun onError(code: Int, desc: String) {
            Logger.debug(LogTag.TXChat, "消息撤回失败 code:$code,msg:$desc")
            completeFn.invoke(false)
        }

        override fun onSuccess() {
            Logger.debug(LogTag.TXChat, "消息撤回成功")
            completeFn.invoke(true)
        }
    }

    /**
     * 发送消息（带 Uri）回调，成功后删除 Uri 对应的文件
     */
    class SendMessageWithUriCallback(
        private val uri: Uri,
        private val onSuccessCallback: (V2TIMMessage) -> Unit
    ) : V2TIMSendCallback<V2TIMMessage> {
        /**
         * Errors are only logged, and the file behind the URI is kept.
         */
        override fun onError(code: Int, desc: String) {
            Logger.debug(LogTag.TXChat, "发送消息失败，code:$code,msg:$desc")
        }

        override fun onProgress(progress: Int) {
        }

        override fun onSuccess(message: V2TIMMessage?) {
            // The file is deleted on every success, even when the message is null and no callback
            // follows.
            MediaFileHelper.deleteFile(uri)
            message?.let { onSuccessCallback.invoke(it) }
        }
    }

    /**
     * 发送自定义消息回调
     */
    class SendCustomMessageCallback(
        private val completeFn: (Any?) -> Unit
    ) : V2TIMValueCallback<V2TIMMessage> {
        /**
         * Errors are only logged; completeFn is not called.
         */
        override fun onError(code: Int, desc: String) {
            Logger.debug(LogTag.TXChat, "发送自定义消息失败，code:$code,msg:$desc")
        }

        override fun onSuccess(message: V2TIMMessage?) {
            Logger.debug(LogTag.TXChat, "发送自定义消息成功")
            // Converts on the Default dispatcher and passes the ChatMessageItem as Any?.
            // sendCustomC2CMessage casts it back.
            MainScopeHolder.mainScope.launch(Dispatchers.Default) {
                message?.let {
                    val chatMessage = it.toChatMessage()
                    completeFn.invoke(chatMessage)
                }
            }
        }
    }

    /**
     * 群组监听器
     */
    class GroupListener : V2TIMGroupListener() {
        /**
         * Almost every override just forwards to the base class. Only group creation logs and a
         * join application updates preferences.
         */
        override fun onAllGroupMembersMuted(groupID: String?, isMute: Boolean) { super.onAllGroupMembersMuted(groupID, isMute) }
        override fun onApplicationProcessed(groupID: String?, opUser: V2TIMGroupMemberInfo?, isAgreeJoin: Boolean, opReason: String?) { super.onApplicationProcessed(groupID, opUser, isAgreeJoin, opReason) }
        override fun onGrantAdministrator(
            groupID: String,
            opUser: V2TIMGroupMemberInfo?,
            memberList: List<V2TIMGroupMemberInfo>?
        ) {
            super.onGrantAdministrator(groupID, opUser, memberList,)
        }
        override fun onGroupAttributeChanged(groupID: String?, groupAttributeMap: Map<String?, String?>?) { super.onGroupAttributeChanged(groupID, groupAttributeMap) }
        override fun onGroupCounterChanged(groupID: String?, key: String?, value: Long) { super.onGroupCounterChanged(groupID, key, value) }
        /**
         * Logs the new group and does not call the base implementation.
         */
        override fun onGroupCreated(groupID: String) { Logger.info(LogTag.TXChat, "监听到群聊创建，groupID：$groupID") }
        override fun onGroupDismissed(groupID: String?, opUser: V2TIMGroupMemberInfo?) { super.onGroupDismissed(groupID, opUser) }
        override fun onGroupInfoChanged(groupID: String?, changeInfoList: List<V2TIMGroupChangeInfo?>?) { super.onGroupInfoChanged(groupID, changeInfoList) }
        override fun onGroupRecycled(groupID: String?, opUser: V2TIMGroupMemberInfo?) { super.onGroupRecycled(groupID, opUser) }
        override fun onMemberEnter(groupID: String?, memberList: MutableList<V2TIMGroupMemberInfo?>?) { super.onMemberEnter(groupID, memberList) }
        override fun onMemberInfoChanged(groupID: String?, v2TIMGroupMemberChangeInfoList: List<V2TIMGroupMemberChangeInfo?>?) { super.onMemberInfoChanged(groupID, v2TIMGroupMemberChangeInfoList) }
        override fun onMemberInvited(groupID: String?, opUser: V2TIMGroupMemberInfo?, memberList: MutableList<V2TIMGroupMemberInfo?>?) { super.onMemberInvited(groupID, opUser, memberList) }
        override fun onMemberKicked(groupID: String?, opUser: V2TIMGroupMemberInfo?, memberList: MutableList<V2TIMGroupMemberInfo?>?) { super.onMemberKicked(groupID, opUser, memberList) }
        override fun onMemberLeave(groupID: String?, member: V2TIMGroupMemberInfo?) { super.onMemberLeave(groupID, member) }
        override fun onMemberMarkChanged(groupID: String?, memberList: MutableList<String?>?, markType: Int, enableMark: Boolean) { super.onMemberMarkChanged(groupID, memberList, markType, enableMark,) }
        override fun onQuitFromGroup(groupID: String?) { super.onQuitFromGroup(groupID) }
        override fun onReceiveJoinApplication(groupID: String?, member: V2TIMGroupMemberInfo?, opReason: String?) {
            super.onReceiveJoinApplication(groupID, member, opReason)
            // After the base handling, sets the chat-notice flag to true for every incoming join
            // application.
            AppPrefs.setChatNoticeShown(true,)
        }
        override fun onReceiveRESTCustomData(groupID: String?, customData: ByteArray?) { super.onReceiveRESTCustomData(groupID, customData) }
        override fun onRevokeAdministrator(groupID: String?, opUser: V2TIMGroupMemberInfo?, memberList: MutableList<V2TIMGroupMemberInfo?>?) { super.onRevokeAdministrator(groupID, opUser, memberList) }
        override fun onTopicCreated(groupID: String?, topicID: String?) { super.onTopicCreated(groupID, topicID) }
        override fun onTopicDeleted(groupID: String?, topicIDList: MutableList<String?>?) { super.onTopicDeleted(groupID, topicIDList) }
        override fun onTopicInfoChanged(groupID: String?, topicInfo: V2TIMTopicInfo?) { super.onTopicInfoChanged(groupID, topicInfo) }
    }

    /**
     * 好友关系监听器
     */
    class FriendshipListener : V2TIMFriendshipListener() {
        /**
         * Blacklist additions are ignored by this listener.
         */
        override fun onBlackListAdd(infoList: List<V2TIMFriendInfo>) {
        }
    }

    /**
     * 发送表情消息回调
     */
    class SendEmojiCallback(
        private val onSuccessCallback: (V2TIMMessage) -> Unit
    ) : V2TIMSendCallback<V2TIMMessage> {
        override fun onError(code: Int, desc: String) {
            Logger.debug(LogTag.TXChat, "发送表情消息失败，code:$code,msg:$desc")
        }

        override fun onProgress(progress: Int) {
            // progress: noop
        }

        override fun onSuccess(message: V2TIMMessage?) {
            Logger.info(LogTag.TXChat, "发送表情消息成功")
            // A null message on success yields no callback.
            message?.let { onSuccessCallback.invoke(it) }
        }
    }

    /**
     * 同意群聊申请回执
     */
    class AgreeGroupApplyCallback(
        private val onSuccessCallback: () -> Unit
    ) : V2TIMCallback {
        override fun onError(code: Int, desc: String?) {
            Logger.debug(LogTag.TXChat, "同意加群申请失败，code:$code,desc:$desc")
        }

        override fun onSuccess() {
            // Order on success: toast, then log, then onSuccessCallback.
            sendGroupMessage(ToastOps("同意加群申请成功"),)
            Logger.info(LogTag.TXChat, "同意加群申请成功")
            onSuccessCallback.invoke()
        }
    }

    /**
     * 拉黑用户回调
     */
    class BlockUserCallback(
        private val continuation: CancellableContinuation<Boolean>
    ) : V2TIMValueCallback<MutableList<V2TIMFriendOperationResult?>?> {
        /**
         * Resumes with false first, then logs.
         */
        override fun onError(code: Int, desc: String) {
            continuation.resume(false)
            Logger.debug(LogTag.TXChat, "拉黑失败，code：$code , desc:$desc")
        }

        /**
         * Any success resumes with true. The per-user results in the list are not inspected.
         */
        override fun onSuccess(result: MutableList<V2TIMFriendOperationResult?>?) {
            continuation.resume(true)
            Logger.info(LogTag.TXChat, "拉黑成功")
        }
    }

    /**
     * 发送消息回调，回传消息ID、发送状态（2 成功，3 失败）与消息
     */
    class SendCustomMessageResultCallback(
        private val sendResultCallback: (String, Int, V2TIMMessage?) -> Unit,
        private val msgId: Ref.ObjectRef<String>
    ) : V2TIMSendCallback<V2TIMMessage> {
        override fun onError(code: Int, desc: String) {
            Logger.debug(LogTag.TXChat, "发送自定义消息失败，code:$code,msg:$desc")
            // On failure, reports the ID from the shared Ref (the one sendTo returned), status 3
            // and no message.
            sendResultCallback.invoke(
                msgId.element,
                3,
                null
            )
        }

        override fun onProgress(progress: Int) {
            // progress: noop
        }

        override fun onSuccess(message: V2TIMMessage?) {
            Logger.info(LogTag.TXChat, "发送自定义消息成功，${message?.msgID}")
            // On success, reports the message's own ID (or "" when it has none), status 2 and the
            // message. A null message yields no report.
            message?.let {
                sendResultCallback.invoke(
                    it.msgID ?: "",
                    2,
                    it
                )
            }
        }
    }

}
