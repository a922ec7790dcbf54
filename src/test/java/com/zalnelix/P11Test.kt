package com.zalnelix

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.longClick
import androidx.test.core.app.ApplicationProvider
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.zalnelix.backend.Backend
import com.zalnelix.backend.graph
import com.zalnelix.backend.imSend
import com.zalnelix.repository.im.SignManager
import com.zalnelix.repository.store.ChatDraftStore
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.MessageListViewModel
import kotlinx.coroutines.runBlocking
import java.util.concurrent.ConcurrentHashMap
import com.zalnelix.repository.im.ImRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.media.MediaMetadataRetriever

/** The chat room: a text reaches the other user through the IM, a user who blocked you refuses it, a draft stays;
 * a stranger gets one message. */
@RunWith(RobolectricTestRunner::class)
class P11Test {
    @get:Rule(order = 0)
    val startup = AppStartup()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private val backend = Backend.start()

    @After
    fun stop() = backend.stop()

    @Test
    fun j35_sendTextBlockedAndDraft() = runBlocking {
        val app: BitApplication = ApplicationProvider.getApplicationContext()
        val me = backend.signIn(backend.newUser("13800000351"))
        val other = backend.newUser("13800000352").id.toString()
        // Friends (both follow): the relation lets every message go, so the IM's blacklist decides below.
        backend.graph.follows.getOrPut(me) { ConcurrentHashMap() }[other.toLong()] = 1L
        backend.graph.follows.getOrPut(other.toLong()) { ConcurrentHashMap() }[me] = 1L
        assertTrue(SignManager.login(me))

        val vm = ChatViewModel2()
        vm.setOtherId(other)
        // a picture goes out at an address that serves its bytes (the local copy may go once sent)
        val picture = java.io.File(app.cacheDir, "p.jpg").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val bytes = picture.readBytes()
        ImRepository.sendImageMessage(android.net.Uri.fromFile(picture), other, "c2c_$other", {}, {})
        until("picture sent") { history(other, null).firstOrNull()?.imageElem != null }
        val address = history(other, null).first().imageElem.imageList[1].url
        assertTrue(address, java.net.URL(address).readBytes().contentEquals(bytes))
        // a picture whose width the message lacks (0) shows as a square, not infinitely tall
        val shown = com.zalnelix.ui.chat.calcImageSize(androidx.compose.ui.unit.Dp(360f), 0, 100)
        assertEquals(shown.width, shown.height)
        // a voice of 3930 ms (the media reader's length) goes out as 3 s, the IM's unit
        val voice = java.io.File(app.cacheDir, "v.m4a").apply { writeBytes(ByteArray(1)) }
        ShadowMediaMetadataRetriever.addMetadata(voice.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3930")
        vm.sendAudio(1, other, android.net.Uri.fromFile(voice), app, {}, {}, {})
        until("voice sent") { history(other, null).firstOrNull()?.soundElem != null }
        assertEquals(3, history(other, null).first().soundElem.duration)
        var result: Pair<Boolean, Int>? = null
        vm.sendTextMessage(1, other, "hi there", app, {}, { ok, status, _ -> result = ok to status }, emptyList())
        until("sent") { result != null }
        assertEquals(true to 2, result)

        // The other user sees it, unread, and then blocks the sender.
        val im = V2TIMManager.getInstance()
        im.login(other, "sign", null)
        var text = ""
        V2TIMManager.getConversationManager().getConversationList(0, 10, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess(r: V2TIMConversationResult) {
                val c = r.conversationList.first { it.conversationID == "c2c_$me" }
                text = c.lastMessage.textElem.text + "/" + c.unreadCount
            }
        })
        assertEquals("hi there/3", text)
        V2TIMManager.getFriendshipManager().addToBlackList(listOf(me.toString()), null)

        assertTrue(SignManager.login(me))
        result = null
        vm.sendTextMessage(1, other, "again", app, {}, { ok, status, _ -> result = ok to status }, emptyList())
        until("refused") { result != null }
        assertEquals(false to 3, result)

        // Leaving the room with text in the input keeps it as the conversation's draft.
        MessageListViewModel().setLastMessage("c2c_$other", other, "", "", 1, "half typed")
        assertEquals("half typed", ChatDraftStore.getDraft("c2c_$other"))
    }

    /** A stranger (no mutual follow) gets one message; the next is refused before the IM, with the room's toast. */
    @Test
    fun strangerGetsOneMessage() = runBlocking {
        val app: BitApplication = ApplicationProvider.getApplicationContext()
        val user = backend.newUser("13800000353")
        backend.signIn(user)
        val other = backend.newUser("13800000354").id.toString()
        assertTrue(SignManager.login(user.id))
        val vm = ChatViewModel2()
        var result: Pair<Boolean, Int>? = null
        vm.sendTextMessage(1, other, "hello", app, {}, { ok, status, _ -> result = ok to status }, emptyList())
        until("sent") { result != null }
        assertEquals(true to 2, result)
        result = null
        CacheCleaner.events()
        vm.sendTextMessage(1, other, "hello again", app, {}, { ok, status, _ -> result = ok to status }, emptyList())
        var toast = false
        until("toast") { toast = toast || CacheCleaner.events().any { it is UiEvent.ShowToast }; toast }
        assertEquals(null, result)
    }

    /** On screen: a conversation opened from the Chat tab shows its message; a typed text is sent and shows (no send
     * is offered for an empty input); it is quoted in a reply, then recalled; an emoji and a sticker follow; in a
     * group, a member picked after "@" is mentioned. */
    @Test
    @Config(qualifiers = "w360dp-h1280dp")
    fun j35_roomOnScreenOpensFromTheListAndSends() {
        val app: BitApplication = ApplicationProvider.getApplicationContext()
        val user = backend.newUser("13800000355")
        backend.signIn(user)
        val other = backend.newUser("13800000356").id
        backend.graph.follows.getOrPut(user.id) { ConcurrentHashMap() }[other] = 1L
        backend.graph.follows.getOrPut(other) { ConcurrentHashMap() }[user.id] = 1L
        backend.imSend(other.toString(), user.id.toString(), "hi from the other side")
        CacheCleaner.clear() // no UI event left over from another test in this process
        ChatDraftStore.saveDraft("c2c_$other", "") // nor a draft (the store is process-wide; user ids repeat)
        launchApp().use { scenario ->
            rule.onNodeWithText("Chat").performClick()
            runBlocking { assertTrue(SignManager.login(user.id)) }
            until("listed") { rule.onAllNodesWithText("hi from the other side").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("hi from the other side").performClick()
            until("room open") { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasSetTextAction()).performTextInput("hello back")
            rule.onNodeWithText("发送").performClick()
            // the bubble shows and the input is empty again
            until("sent") { rule.onAllNodesWithText("hello back").fetchSemanticsNodes().size == 1 && rule.onAllNodesWithText("发送").fetchSemanticsNodes().isEmpty() }
            // quote-reply, then recall (own message, within the code's 180 s)
            rule.onNodeWithText("hello back", useUnmergedTree = true).performTouchInput { longClick() }
            rule.onNodeWithText("引用", useUnmergedTree = true).performClick()
            rule.onNode(hasSetTextAction()).performTextInput("quoted")
            rule.onNodeWithText("发送").performClick()
            until("quoted") { rule.onAllNodesWithText(": hello back", substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("hello back", useUnmergedTree = true).performTouchInput { longClick() }
            rule.onNodeWithText("撤回", useUnmergedTree = true).performClick()
            until("recalled") { rule.onAllNodesWithText("recalled a message", substring = true, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            // an emoji, then a sticker from the sticker table: both go out, in that order
            rule.onNode(hasSetTextAction()).performTextInput("😀")
            rule.onNodeWithText("发送").performClick()
            rule.onNodeWithContentDescription("表情", useUnmergedTree = true).performClick()
            rule.onNodeWithContentDescription("sticker42", useUnmergedTree = true).performClick()
            until("sticker sent") { history(other.toString(), null).firstOrNull()?.faceElem != null }
            val (sticker, emoji) = history(other.toString(), null)
            assertEquals("sticker42" to "😀", String(sticker.faceElem.data) to emoji.textElem.text)

            // A group with two members: "@" lists them, one is picked, and the sent text carries the @.
            val im = V2TIMManager.getInstance()
            var groupId = ""
            im.createGroup("Work", null, "trip", object : V2TIMValueCallback<String> {
                override fun onError(code: Int, desc: String?) {}
                override fun onSuccess(id: String) { groupId = id }
            })
            val thirdUser = backend.newUser("13800000357")
            val third = thirdUser.id.toString()
            V2TIMManager.getGroupManager().inviteUserToGroup(groupId, listOf(other.toString(), third), null)
            im.sendGroupTextMessage("welcome", groupId, 0, null)
            scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            until("group listed") { rule.onAllNodesWithText("trip").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("trip").performClick()
            until("group open") { rule.onAllNodesWithText("welcome").fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasSetTextAction()).performTextInput("@")
            // the members by the nicknames the backend gave the IM
            until("members") { rule.onAllNodesWithText(thirdUser.nickname).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText(thirdUser.nickname).performClick()
            rule.onNode(hasSetTextAction()).performTextInput("see you")
            rule.onNodeWithText("发送").performClick()
            until("at sent") { history(null, groupId).firstOrNull()?.textElem?.text == "@${thirdUser.nickname} see you" }
            assertEquals(listOf(third), history(null, groupId).first().groupAtUserList)
            // 免打扰 on the group's row mutes the group with its own option, which its settings read
            scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            until("list again") { rule.onAllNodesWithText("trip").fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("trip").performTouchInput { longClick() }
            rule.onNodeWithText("免打扰").performClick()
            var opt = 0
            until("group muted") { ImRepository.fetchGroupOps(groupId) { opt = it }; opt == 3 }
        }
    }

    /** the newest messages with a user or in a group, newest first (the IM replacement answers at once) */
    private fun history(userId: String?, groupId: String?): List<V2TIMMessage> {
        var list = emptyList<V2TIMMessage>()
        val answer = object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onError(code: Int, desc: String?) {}
            override fun onSuccess(r: List<V2TIMMessage>) { list = r }
        }
        if (userId != null) V2TIMManager.getMessageManager().getC2CHistoryMessageList(userId, 5, null, answer)
        else V2TIMManager.getMessageManager().getGroupHistoryMessageList(groupId, 5, null, answer)
        return list
    }
}
