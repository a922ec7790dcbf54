/*
 * Checks that a user signed in at the backend replacement gets into the IM with that sign,
 * receives messages and socket notices, and sees the chat tab's rows, pins, reads, groups and
 * mute. Each test starts a fresh Backend and a new signed-in user in logIn, and stop releases
 * ChatManager before stopping that backend. The IM conversation list is read through a callback
 * whose result the next line uses, so these tests rely on the IM replacement answering before
 * getConversationList returns.
 */
package com.zalnelix

import androidx.test.core.app.ApplicationProvider
import com.tencent.imsdk.v2.V2TIMManager
import com.zalnelix.backend.Backend
import com.zalnelix.backend.im
import com.zalnelix.backend.imSend
import com.zalnelix.backend.pushNotice
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.im.SignManager
import com.zalnelix.repository.singleChat.ChatDatabaseHolder
import com.zalnelix.repository.singleChat.ChatManager
import com.zalnelix.viewModel.MessageListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The IM core and the chat tab, from a user logged in at the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class P10Test {
    /**
     * Order 0 makes AppStartup the outermost rule, so it is in place before each test's logIn
     * runs.
     */
    @get:Rule(order = 0)
    val startup = AppStartup()

    private lateinit var backend: Backend
    private lateinit var app: BitApplication
    /**
     * The signed-in user's id, 0 until logIn sets it; the IM sees it as a decimal string and the
     * notice database sees it as a Long.
     */
    private var me = 0L

    @Before
    fun logIn() {
        backend = Backend.start()
        app = ApplicationProvider.getApplicationContext()
        me = backend.signIn(backend.newUser("13800000033"))
    }

    @After
    fun stop() {
        // ChatManager is released before the backend stops, because j33 connects it to this
        // backend's socket.
        ChatManager.release()
        backend.stop()
    }

    @Test
    fun j33_imLogsInWithTheBackendSignAndMessagesAndNoticesArrive() = runBlocking {
        assertTrue(SignManager.login(me))
        assertTrue(ImRepository.isImLoggedIn(me))
        // The IM login user is the decimal form of the backend id, e.g. 42L becomes "42".
        assertEquals(me.toString(), V2TIMManager.getInstance().loginUser)

        val other = backend.newUser("13800000034").id.toString()
        backend.imSend(other, me.toString(), "hello")
        var unread = 0
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : com.tencent.imsdk.v2.V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMConversationResult> {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess(r: com.tencent.imsdk.v2.V2TIMConversationResult) {
                // Conversation ids are "c2c_" followed by the peer's id; first throws if the
                // sender's conversation is missing.
                unread = r.conversationList.first { it.conversationID == "c2c_$other" }.unreadCount
            }
        })
        assertEquals(1, unread)

        // a notice on the socket is stored and acked
        ChatDatabaseHolder.bitApp = app
        ChatManager.connect()
        // The returned notice's time is part of the key the storage check matches on.
        val sent = backend.pushNotice(me, other.toLong(), kind = 1, sourceId = 7)
        until("notice acked") { backend.im.notices.isEmpty() }
        // The lookup is keyed by receiver, sender, kind 1, source 7 and the sent time, so the
        // stored row must carry the same values the backend pushed.
        until("notice stored") { runBlocking(Dispatchers.IO) { app.database.noticeMsgDao().findExisting(me, other.toLong(), 1, 7, sent.time) } != null }
    }

    @Test
    fun j34_chatTabListsPinsAndOpensConversations() = runBlocking {
        assertTrue(SignManager.login(me))
        val vm = MessageListViewModel()
        val a = backend.newUser("13800000035").id.toString()
        val b = backend.newUser("13800000036").id.toString()
        backend.imSend(a, me.toString(), "from a")
        backend.imSend(b, me.toString(), "from b")
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : com.tencent.imsdk.v2.V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMConversationResult> {
            override fun onError(code: Int, desc: String?) {}
            // Each fetched list goes straight into loadConversations(true, ...), which the state
            // checks below then read.
            override fun onSuccess(r: com.tencent.imsdk.v2.V2TIMConversationResult) = vm.loadConversations(true, r.conversationList)
        })
        // Rows with roomType 0 are the one-to-one conversations, so two senders give a count of
        // two.
        until("both listed") { vm.state.value.conversationList.count { it.roomType == 0 } == 2 }
        // a row shows the peer's nickname, which the backend gave the IM when it made the user
        assertEquals("用户0035", vm.state.value.conversationList.first { it.conversation == "c2c_$a" }.nickname)
        vm.setPinned("c2c_$a", true)
        until("pinned") { vm.state.value.conversationList.first { it.conversation == "c2c_$a" }.top == 1 }
        vm.selectRoom(vm.state.value.conversationList.first { it.conversation == "c2c_$b" })
        // Selecting b's row is what brings its unread count from 1 to 0.
        until("read") { vm.state.value.conversationList.first { it.conversation == "c2c_$b" }.unreads == 0 }
        // two groups made: their entry counts them once the group list loads, as the tab loads it
        repeat(2) { ImRepository.createGroup2("group $it", "") { _, _ -> } }
        // The joined groups are passed into setGroupList just as the tab would load them.
        ImRepository.getJoinedGroupList { vm.setGroupList(true, it) }
        until("groups counted") { vm.state.value.conversationList.any { it.content == "共有2 个群组" } }
        // 免打扰 on a 1:1: the list reads the IM's receive option back as muted
        vm.addFriend(a, true) {}
        // The list is fetched again so that loadConversations reads a's new receive option.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : com.tencent.imsdk.v2.V2TIMValueCallback<com.tencent.imsdk.v2.V2TIMConversationResult> {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess(r: com.tencent.imsdk.v2.V2TIMConversationResult) = vm.loadConversations(true, r.conversationList)
        })
        until("muted") { vm.state.value.conversationList.first { it.conversation == "c2c_$a" }.isMute }
    }

    /** The group-notice entry (shown once a join request came) counts no request when none is pending, and keeps
     * that when the tab loads the groups. */
    @Test
    fun j34_theGroupNoticeCountsNoRequestWhenTheGroupsLoad() = runBlocking {
        assertTrue(SignManager.login(me))
        // Turns on the roomType 4 notice row for this test. It is turned off again at the end.
        com.zalnelix.repository.store.AppPrefs.setChatNoticeShown(true)
        val vm = MessageListViewModel()
        fun notice() = vm.state.value.conversationList.first { it.roomType == 4 }
        // An empty list still makes the notice row appear, with no pending request counted.
        vm.loadConversations(true, emptyList())
        until("none pending") { vm.state.value.conversationList.any { it.roomType == 4 && it.unreads == 0 } }
        ImRepository.createGroup2("group", "") { _, _ -> }
        ImRepository.getJoinedGroupList { vm.setGroupList(true, it) }
        until("groups counted") { vm.state.value.conversationList.any { it.content == "共有1 个群组" } }
        // After setGroupList has rebuilt the rows, the notice row's unread count is still 0.
        assertEquals(0, notice().unreads)
        com.zalnelix.repository.store.AppPrefs.setChatNoticeShown(false)
    }
}
