/*
 * Drives groups, notices, mail, AI chat, contacts and transfers through their view models,
 * repositories and Compose pages, against a fresh Backend in which me and friend are friends and
 * me is signed in. The IM is a separate step: a test calls SignManager.login before using it, and
 * switches to another user with backend.signIn or an IM login. Pages get their view models from a
 * ViewModelProvider over a new ViewModelStore, so state written into the provider before
 * setContent is what a page shows. Navigation goes through AppRouteActions over a
 * BackStackNavigator that starts at Home, and a test can inspect that stack. Each test sets
 * content once and switches pages through a mutableStateOf the content reads.
 */
package com.zalnelix

import androidx.test.core.app.ApplicationProvider
import android.graphics.Bitmap
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.repository.im.SystemBusTransferMsg
import com.zalnelix.repository.im.transferConfirmCoroutine
import com.zalnelix.ui.chat.AiChat
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import com.zalnelix.ui.component.SystemMsgList
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.click
import androidx.compose.ui.geometry.Offset
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import androidx.compose.runtime.mutableStateListOf
import androidx.navigation3.runtime.NavKey
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.chat.MoneyDetailPage
import com.zalnelix.viewModel.TransferViewModel
import org.junit.Rule
import androidx.compose.runtime.CompositionLocalProvider
import com.zalnelix.repository.im.SystemNotice
import com.zalnelix.router.LocalRouteActions
import com.zalnelix.ui.chat.ContactPage
import com.zalnelix.ui.chat.SystemMsgDetailPage
import com.zalnelix.utils.JsonUtils
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.zalnelix.backend.media
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.po.ConversationPo
import com.zalnelix.ui.chat.GroupCreateCoroutine
import com.zalnelix.viewModel.GroupSettingViewModel
import com.zalnelix.viewModel.MessageListViewModel
import com.zalnelix.ui.chat.ChatGroupSettingsPage
import com.zalnelix.ui.chat.ChatGroupUserSettingsPage
import com.zalnelix.ui.chat.ChatGroupManagerPage
import androidx.compose.ui.test.onAllNodesWithText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.zalnelix.backend.Backend
import com.zalnelix.backend.User
import com.zalnelix.backend.addFriends
import com.zalnelix.backend.imSend
import com.zalnelix.repository.im.SignManager
import com.zalnelix.viewModel.FriendListViewModel
import com.zalnelix.viewModel.MailViewModel
import app.json.adapters.MailBoxApi
import app.dto.request.CreateMailDto
import com.zalnelix.viewModel.NoticeViewModel
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.utils.AgreeManager
import com.zalnelix.backend.addPost
import app.dto.request.BlogAgreeDto
import app.dto.request.CommentOperationDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Groups, notices, mailbox, AI chat, contacts and money, for users logged in at the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class P12Test {
    /**
     * Only one setContent is allowed per test, so tests that show two pages switch between them
     * with state instead of setting content again.
     */
    @get:Rule
    val compose = createComposeRule()

    private lateinit var backend: Backend
    private lateinit var app: BitApplication
    private lateinit var me: User
    private lateinit var friend: User

    @Before
    fun logIn() {
        backend = Backend.start()
        app = ApplicationProvider.getApplicationContext()
        me = backend.newUser("13800000121")
        friend = backend.newUser("13800000122")
        // The friendship backs the mail friend list in j38 and the contact list in j40.
        backend.addFriends(me.id, friend.id)
        // This signs in at the backend only. Tests that use the IM also call SignManager.login.
        backend.signIn(me)
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun j36_aGroupWithAnAvatarIsCreatedManagedAndLeft() {
        // SignManager.login suspends, so these non-coroutine tests wrap it in runBlocking.
        assertTrue(runBlocking { SignManager.login(me.id) })
        V2TIMManager.getInstance().setSelfInfo(V2TIMUserFullInfo().apply { faceUrl = "me.png" }, null)
        val third = backend.newUser("13800000123")
        val avatar = File(app.cacheDir, "group.png")
        avatar.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        var closed = false
        val creating = mutableStateOf(true)
        CoroutineScope(Dispatchers.IO).launch {
            // The group is named " 周末爬山 " with surrounding spaces, and it is looked up below as
            // "周末爬山", so the name is trimmed on the way in. The trailing () invokes what
            // GroupCreateCoroutine returns, and the last lambda reports that the creation closed.
            GroupCreateCoroutine(this, creating, app, mutableStateOf(Uri.fromFile(avatar).toString()), mutableStateOf(" 周末爬山 ")) { closed = true }()
        }
        // The label carries the upload count and the creating flag, so a timeout shows how far
        // creation got.
        until("created ${backend.media.files.size} ${creating.value}") { closed }
        // Creation uploads exactly one file, the avatar, to the media host.
        assertEquals(1, backend.media.files.size)
        var group: ConversationPo? = null
        ImRepository.getJoinedGroupList { groups -> group = groups.firstOrNull { it.nickname == "周末爬山" } }
        until("listed") { group != null }
        val g = group!!
        // For a group row, otherId holds the IM group id used by every call below.
        val groupId = g.otherId
        // its avatar is addressed on the media host, which serves the uploaded picture
        assertTrue(g.profile, java.net.URL(g.profile).readBytes().contentEquals(backend.media.files.values.first()))

        // Inviting two users gives the group three members, including me.
        V2TIMManager.getGroupManager().inviteUserToGroup(groupId, listOf(friend.id.toString(), third.id.toString()), null)
        val vm = GroupSettingViewModel()
        var named = false
        vm.updateNickname(groupId, me.id.toString(), "领队", { named = true }, {})
        vm.setAdmin(groupId, friend.id.toString())
        vm.removeMember(groupId, third.id.toString())
        var members = emptyList<V2TIMGroupMemberFullInfo>()
        vm.loadGroupMembers(groupId, { members = it }) { _, _ -> }
        // Three members less the removed third leaves me and friend, hence size 2. named confirms
        // the name card update finished.
        until("managed") { named && members.size == 2 }
        assertEquals("领队", members.first { it.userID == me.id.toString() }.nameCard)
        assertEquals(V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_ADMIN, members.first { it.userID == friend.id.toString() }.role)
        // the group's settings page, opened from its chat room
        val provider = ViewModelProvider(object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() })
        // currentRoom is written into the provider's MessageListViewModel, which the settings
        // pages read to know which group they show.
        provider[MessageListViewModel::class.java].state.value = provider[MessageListViewModel::class.java].state.value.copy(currentRoom = g)
        val nav = AppRouteActions(BackStackNavigator(mutableStateListOf<NavKey>(NavigationItem.Home), NavigationItem.Home))
        val membersPage = mutableStateOf(false)
        // Switching membersPage swaps the page without a second setContent.
        compose.setContent { if (membersPage.value) ChatGroupUserSettingsPage(nav, provider) else ChatGroupSettingsPage(nav, provider) }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("领队").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("周末爬山").assertExists()
        // the members page searches over a member whose IM profile has no nickname
        V2TIMManager.getGroupManager().inviteUserToGroup(groupId, listOf("999999"), null)
        membersPage.value = true
        // Three members means me, friend and the profile-less 999999 are now listed.
        compose.waitUntil(10_000) { provider[GroupSettingViewModel::class.java].memberList.value.size == 3 }
        // "领" matches me's name card "领队". The search has to get through the member with no
        // nickname, and waitForIdle lets it run.
        compose.onNode(hasSetTextAction()).performTextInput("领")
        compose.waitForIdle()
        vm.setMemberRole(groupId, friend.id.toString())
        var quit = false
        // The quit callback's first argument reports success.
        ImRepository.quitGroup2(groupId) { ok, _ -> quit = ok }
        until("quit") { quit }
    }

    /** 加群方式 on the manager page: 允许任何人加入 lets another user in at once and shows as set; 禁止任何人加入 refuses one. */
    @Test
    fun j36_aGroupsJoinOptionIsTheOnePicked() {
        assertTrue(runBlocking { SignManager.login(me.id) })
        var groupId = ""
        // The create callback's second argument is the new group id. An empty id means it is still
        // pending.
        ImRepository.createGroup2("开放", "") { _, id -> groupId = id }
        until("created") { groupId.isNotEmpty() }
        val provider = ViewModelProvider(object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() })
        // The manager page needs only the group id from the current room, so the ConversationPo
        // carries just otherId.
        provider[MessageListViewModel::class.java].state.value = provider[MessageListViewModel::class.java].state.value.copy(currentRoom = ConversationPo().apply { otherId = groupId })
        val nav = AppRouteActions(BackStackNavigator(mutableStateListOf<NavKey>(NavigationItem.Home), NavigationItem.Home))
        compose.setContent { ChatGroupManagerPage(nav, provider) }
        // pick opens the join-option dialog and taps the option. It then waits until the option's
        // text is on one node only, meaning the dialog has closed and the row shows what was set.
        fun pick(option: String) {
            compose.waitUntil(10_000) { compose.onAllNodesWithText("加群方式").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("加群方式").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText(option).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText(option).performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText(option).fetchSemanticsNodes().size == 1 }
        }
        // joins logs the IM in as the user, asks to join, and logs back in as me to read the
        // members. It relies on the IM replacement answering before getGroupMembers returns.
        fun joins(user: User): Boolean {
            V2TIMManager.getInstance().login(user.id.toString(), "sign", null)
            var members = emptyList<V2TIMGroupMemberFullInfo>()
            ImRepository.joinGroup(groupId)
            V2TIMManager.getInstance().login(me.id.toString(), "sign", null)
            ImRepository.getGroupMembers(groupId, { members = it }) { _, _ -> }
            return members.any { it.userID == user.id.toString() }
        }
        pick("允许任何人加入")
        assertTrue(joins(friend))
        pick("禁止任何人加入")
        // After 禁止任何人加入, a fresh user 13800000124 is not among the members.
        assertTrue(!joins(backend.newUser("13800000124")))
    }

    @Test
    fun j37_aLikeShowsInTheNoticesWithTheSendersNameAndTheRedDotClears() = runBlocking<Unit> {
        assertTrue(SignManager.login(me.id))
        // A like (kind 5) from friend on source 7, sent from the at_social_notice account as the
        // notice's JSON body.
        val like = """{"toId":${me.id},"fromId":${friend.id},"time":1,"sourceId":7,"targetId":0,"kind":5}"""
        backend.imSend("at_social_notice", me.id.toString(), like)
        val vm = NoticeViewModel()
        // Loading the notices is also what marks the at_social_notice conversation read, which is
        // checked below.
        vm.updateLoadState(false, null)
        until("like rendered") { vm.state.value.interactiveMsg.any { it.nickname == friend.nickname && it.kind == 5 } }
        assertEquals("svg/notice_like.svg", vm.getNoticeIcon(5))
        var unread = -1
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess(r: V2TIMConversationResult) {
                unread = r.conversationList.first { it.conversationID == "c2c_at_social_notice" }.unreadCount
            }
        })
        // Zero unread: reading the interactive notices cleared the red dot.
        assertEquals(0, unread)
        // a system message (a letter's notice) opens its detail
        val mail = JsonUtils.json.encodeToString(SystemNotice.serializer(), SystemNotice(me.id, 2, 144, "", "{\"sourceId\":1,\"content\":\"见信好\"}"))
        backend.imSend("at_system_notice", me.id.toString(), mail)
        vm.updateLatestMessage(null)
        until("system notice") { vm.state.value.systemMsg.any { it.kind == 144 } }
        val nav = AppRouteActions(BackStackNavigator(mutableStateListOf<NavKey>(NavigationItem.Home), NavigationItem.Home))
        val provider = ViewModelProvider(object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() })
        val listed = mutableStateOf(false)
        compose.setContent {
            // The list deletes through removeMessage, which the check at the end of the test
            // watches.
            if (listed.value) SystemMsgList(vm.state.value.systemMsg, { vm.removeMessage(it) }, {}, false, false, {})
            else SystemMsgDetailPage(nav, provider, vm.state.value.systemMsg.first { it.kind == 144 })
        }
        // The detail page titles a kind 144 notice 新信件 and shows the content from its JSON.
        compose.onNodeWithText("新信件", useUnmergedTree = true).assertExists()
        compose.onNodeWithText("见信好", useUnmergedTree = true).assertExists()
        // in the list, a long-pressed system message goes once 删除 is confirmed
        listed.value = true
        // A long press offers 删除, and tapping it confirms the deletion.
        compose.onNodeWithText("新信件").performTouchInput { longClick() }
        compose.onNodeWithText("删除").performClick()
        until("deleted") { vm.state.value.systemMsg.none { it.kind == 144 } }
    }

    @Test
    fun j37_anotherUsersLikeAndCommentOnMyPostAreInMyNoticesWhenISignInAgain() {
        // The post belongs to me. Signing in as friend next makes the like and the comment come
        // from friend.
        val post = backend.addPost(me.id, 1, "我的作品").id
        backend.signIn(friend)
        runBlocking { AgreeManager.submitAgree(BlogAgreeDto(post, emptyList(), 1), CommentOperationDto(post, 0, 0, 0), 1).await() }
        val comments = CommentViewModel()
        // Comments load before sending, with 20 as the page size.
        runBlocking { comments.loadComments(post, true, 20) }
        comments.setContent("拍得真好")
        var count = 0
        // The callback receives the comment count, so reaching 1 means the comment went out.
        comments.sendComment(false, emptyList()) { count = it }
        until("commented") { count == 1 }
        backend.signIn(me)
        assertTrue(runBlocking { SignManager.login(me.id) })
        // the Chat tab's notice row tells of them
        until("counted") { MessageListViewModel().apply { refreshRoomList() }.state.value.conversationList.first { it.roomType == 2 }.content == "有未读通知，点击查看~" }
        val vm = NoticeViewModel()
        vm.updateLoadState(false, null)
        // The like arrives as kind 5 and the comment as kind 8, both under friend's nickname.
        until("liked and commented") { vm.state.value.interactiveMsg.filter { it.nickname == friend.nickname }.map { it.kind }.toSet() == setOf(5, 8) }
    }

    @Test
    fun j38_aLetterToAFriendIsInMyOutboxAndTheirInboxAndPublicLettersAreListed() {
        val mine = MailViewModel()
        mine.loadFriends()
        until("friends") { mine.state.value.friends.any { it.id == friend.id } }
        var sent = false
        // The arguments are receiver id and name, title, content, type 1 and 0L.
        mine.sendMail(friend.id, friend.nickname, "你好", "见信好", 1, 0L) { sent = true }
        until("outbox") { sent && mine.state.value.sent.any { it.title == "你好" && it.receiverId == friend.id } }
        // Receiver 0 with type 2 makes a public letter, listed after switchBox(3).
        mine.sendMail(0L, "", "公开信", "大家好", 2, 0L) {}
        mine.switchBox(3)
        until("public") { mine.state.value.publicMails.any { it.title == "公开信" } }

        backend.signIn(friend)
        val theirs = MailViewModel()
        theirs.loadAllBoxes()
        until("inbox") { theirs.state.value.inbox.any { it.title == "你好" && it.content == "见信好" } }
        // users maps a sender id to its profile, so the inbox can name me.
        until("sender named") { theirs.state.value.users[me.id]?.nickname == me.nickname }
        // and was told of it by a system notice
        assertTrue(runBlocking { SignManager.login(friend.id) })
        val notices = NoticeViewModel().apply { updateLatestMessage(null) }
        until("told") { notices.state.value.systemMsg.any { it.kind == 144 } }
    }

    /** Loading more of the inbox brings the letters older than its first 20. */
    @Test
    fun j38_moreOfTheInboxBringsTheOlderLetters() {
        backend.signIn(friend)
        // Acting as friend, the test writes 25 letters to me titled 信0 through 信24.
        runBlocking { repeat(25) { MailBoxApi.createMailBox(CreateMailDto(me.id, me.nickname, "信$it", "见信好")).await() } }
        backend.signIn(me)
        val vm = MailViewModel()
        vm.loadAllBoxes()
        // The first page holds 20 letters.
        until("first page") { vm.state.value.inbox.size == 20 }
        vm.loadMoreSelected()
        // Newest first: the first page is 信24 down to 信5, and loading more adds 信4 down to 信0, for
        // 25 in order.
        until("older letters") { vm.state.value.inbox.map { it.title } == (24 downTo 0).map { "信$it" } }
    }

    @Test
    fun j39_aQuestionGetsAStreamedAnswerKeptInTheRoomHistory() {
        val nav = AppRouteActions(BackStackNavigator(mutableStateListOf<NavKey>(NavigationItem.Home), NavigationItem.Home))
        // Each owner has a new ViewModelStore, so a reopened room starts with no answers held.
        fun owner() = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
        // the AI room; leaving drops it, reopening brings a new ViewModel (no answers held)
        val room = mutableStateOf<ViewModelStoreOwner?>(owner())
        compose.setContent { room.value?.let { CompositionLocalProvider(LocalViewModelStoreOwner provides it) { AiChat(nav) } } }
        compose.onNode(hasSetTextAction()).performTextInput("请算 12*3等于几")
        compose.onNodeWithText("发送").performClick()
        // frames run while the answer streams in; the room shows it as markdown: bold without its asterisks, a list item
        fun texts() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { n -> n.config[SemanticsProperties.Text].map { it.text } }
        // Each check advances the main clock 50 ms. It passes once some node starts with 计算结果： and
        // a node's whole text is exactly 请算.
        fun rendered() = until("rendered") { compose.mainClock.advanceTimeBy(50); texts().let { t -> t.any { it.startsWith("计算结果：") } && "请算" in t } }
        rendered()
        until("saved") { runBlocking { app.database.chatAiDao().getLatestChats(me.id) }.orEmpty().isNotEmpty() }
        // Exactly one room is saved for me, and its id is kept to check the follow-up question.
        val roomId = runBlocking { app.database.chatAiDao().getLatestChats(me.id) }.orEmpty().single().room_id
        // Nulling the owner removes AiChat. waitForIdle lets it leave before the new owner brings
        // it back.
        room.value = null
        compose.waitForIdle()
        room.value = owner()
        // the history panel (the top bar's second icon) lists the room; a tap loads its answers from the database
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Image))[1].performClick()
        until("listed") { compose.mainClock.advanceTimeBy(50); texts().any { it.trim() == "请算 12*3等于几" } }
        // The extra 500 ms lets the panel settle before the row is tapped.
        compose.mainClock.advanceTimeBy(500)
        compose.onNodeWithText("请算 12*3等于几", substring = true, useUnmergedTree = true).performClick()
        rendered()
        // a question asked then (the panel closed by a tap beside it) is kept in that room
        compose.onRoot().performTouchInput { click(centerLeft + Offset(10f, 0f)) }
        compose.onNode(hasSetTextAction()).performTextInput("请算 1+1等于几")
        compose.onNodeWithText("发送").performClick()
        // With Long.MAX_VALUE as the bound, every message of the room counts, so two means the new
        // question joined the reopened room.
        until("kept in the room") { compose.mainClock.advanceTimeBy(50); runBlocking { app.database.chatAiDao().findHistoryByRoomId(roomId, me.id, Long.MAX_VALUE) }.orEmpty().size == 2 }
    }

    @Test
    fun j40_theContactListShowsFriends() {
        val vm = FriendListViewModel()
        vm.loadFriends(true)
        until("friend listed") { vm.state.value.list.any { it.id == friend.id && it.nickname == friend.nickname } }
        val nav = AppRouteActions(BackStackNavigator(mutableStateListOf<NavKey>(NavigationItem.Home), NavigationItem.Home))
        val provider = ViewModelProvider(object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() })
        // ContactPage gets the route actions both as an argument and through LocalRouteActions.
        compose.setContent { CompositionLocalProvider(LocalRouteActions provides nav) { ContactPage(nav, provider) } }
        compose.waitUntil(10_000) { compose.onAllNodesWithText(friend.nickname, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun j41_aTransferInChatShowsItsAmountAndStateInItsDetail() {
        assertTrue(runBlocking { SignManager.login(me.id) })
        val provider = ViewModelProvider(object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() })
        val stack = mutableStateListOf<NavKey>(NavigationItem.Home)
        val nav = AppRouteActions(BackStackNavigator(stack, NavigationItem.Home))
        // what the app's IM listener (NewMessageListener) runs for an at_transfer message: the transfer's detail opens
        runBlocking { transferConfirmCoroutine(provider[TransferViewModel::class.java], SystemBusTransferMsg(1234, "pkg-1", true, 1L, "t1", "转账给你"), nav) }
        assertEquals(NavigationItem.MoneyDetails, stack.last())
        val refund = mutableStateOf<SystemNotice?>(null)
        compose.setContent {
            // A null refund shows the money detail page. It needs a shared-transition scope and an
            // animated-content scope, which SharedTransitionLayout and AnimatedContent supply.
            refund.value?.let { SystemMsgDetailPage(nav, provider, it) }
                ?: SharedTransitionLayout { AnimatedContent(Unit, label = "") { _ -> MoneyDetailPage(this@SharedTransitionLayout, this, nav, provider) } }
        }
        compose.onNodeWithText("转账给你").assertExists()
        compose.onNodeWithText("\uffe512.34").assertExists()
        compose.onNodeWithText("待收款").assertExists()
        // 待收款 asks WeChat to take the money in (launchMerchantTransfer): with no WeChat on the device nothing opens, the transfer stays waiting
        compose.onNodeWithText("待收款").performClick()
        // No activity was started, so nothing left the app.
        assertNull(shadowOf(app).nextStartedActivity)
        compose.onNodeWithText("待收款").assertExists()
        // a refund's system message shows its text
        refund.value = SystemNotice(me.id, 2, 139, "", "{\"sourceId\":0,\"content\":\"退款已原路退回\"}")
        compose.onNodeWithText("退款已原路退回", useUnmergedTree = true).assertExists()
        // a reward notice whose content id is empty shows its amount
        refund.value = SystemNotice(me.id, 3, 143, "", "{\"price\":500,\"id\":\"\",\"content\":\"打赏\"}")
        compose.onNodeWithText("奖励金额", useUnmergedTree = true).assertExists()
    }
}
