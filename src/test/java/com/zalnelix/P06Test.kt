package com.zalnelix

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.click
import com.zalnelix.ui.component.BlogVideo
import com.zalnelix.ui.video.PlayerConfig
import com.zalnelix.utils.ImageSize
import com.zalnelix.viewModel.VideoPlayerController
import com.zalnelix.viewModel.VideoPlayerViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import app.dto.resp.UserItem
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onLast
import com.zalnelix.backend.graph
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import app.state.AtState
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.zalnelix.repository.im.SignManager
import com.zalnelix.ui.reel.ShareToFriendJob
import api.BlogApi
import app.dto.request.RecommendIdsDto
import com.zalnelix.viewModel.BlogViewModel3
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ChatViewModel2
import org.junit.Assert.assertFalse
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.zalnelix.router.BlogDetailParam
import com.zalnelix.state.BlogDetailsType
import app.dto.request.BlogAgreeDto
import app.dto.request.CommentOperationDto
import app.dto.request.GetBlogDto
import app.dto.resp.Blog
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.viewModel.BlogDetailsViewModel
import com.zalnelix.backend.Backend
import com.zalnelix.backend.addPost
import com.zalnelix.backend.media
import com.zalnelix.backend.ops
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.AgreeManager
import com.zalnelix.viewModel.CommentViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** A post's detail, its likes and comments, from a reader logged in at the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class P06Test {
    @get:Rule(order = 0)
    val startup = AppStartup()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private lateinit var backend: Backend
    private var blogId = 0L
    private var readerId = 0L

    @Before
    fun start() {
        backend = Backend.start()
        val author = backend.newUser("13800000001")
        val reader = backend.newUser("13800000002")
        blogId = backend.addPost(author.id, 1, "第一篇").id
        readerId = backend.signIn(reader)
    }

    @After
    fun stop() = backend.stop()

    private fun openBlog(): Blog = runBlocking {
        MediaHttp.postJson<GetBlogDto, Blog>(MediaHttp.host + "/service/blog/getBlog", GetBlogDto(blogId)).getOrThrow()
    }

    /** a node the feed's pager has placed on the screen (the pages it keeps beside it lie off the screen) */
    private val onScreen = SemanticsMatcher("on screen") { n ->
        n.boundsInRoot.let { it.left >= 0 && it.width > 0 && it.right <= generateSequence(n) { p -> p.parent }.last().boundsInRoot.right }
    }

    private fun like(ops: Byte) = runBlocking {
        AgreeManager.submitAgree(BlogAgreeDto(blogId, emptyList(), ops), CommentOperationDto(blogId, 0, 0, 0), 1).await()
    }

    private fun Job?.finish() {
        while (this != null && !isCompleted) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** A post opens its detail (its text); a post whose author closed the account shows that page. */
    @Test
    fun j12_detailShowsThePostAndADeletedAuthorsPostTheAccountDeletedPage() {
        val gone = backend.newUser("13800000003")
        val goneBlog = backend.addPost(gone.id, 1, "再见").id
        backend.dropUser(gone.id)
        launchApp().use {
            CacheCleaner.post(UiEvent.PageRouterOps(BlogDetailParam(blogId, "", 0, "", BlogDetailsType.Default)))
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("第一篇")).fetchSemanticsNodes().isNotEmpty() }
            CacheCleaner.post(UiEvent.PageRouterOps(BlogDetailParam(goneBlog, "", 0, "", BlogDetailsType.Default)))
            val text = ApplicationProvider.getApplicationContext<Application>().getString(R.string.no_data_content)
            rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /** One's own post, opened from the Latest feed, deleted from its detail's 更多: the detail closes. */
    @Test
    fun j12_deletingOnesPostFromItsDetailLeavesTheDetail() {
        backend.addPost(readerId, 1, "我的动态", listOf(MediaHttp.host + "/a.jpg"))
        launchApp().use {
            for (tap in listOf("Latest", "我的动态", "更多", "删除博文")) {
                rule.waitUntil(10_000) { rule.onAllNodes(hasText(tap)).fetchSemanticsNodes().isNotEmpty() }
                rule.onAllNodes(hasText(tap))[0].performClick()
            }
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("删除博文")).fetchSemanticsNodes().isEmpty() && rule.onAllNodes(hasText("说点什么", substring = true)).fetchSemanticsNodes().isEmpty() }
            rule.onAllNodes(hasText("Latest"))[0].assertExists()
        }
    }

    /** Another's post reported from its 更多 in the feed: the report names the post, and 举报成功！ shows; then
     * another post reported from its detail's 更多 names that post, not the one the feed's 更多 opened. */
    @Test
    fun reportingAPostNamesItAndSaysSo() {
        CacheCleaner.clear()
        launchApp().use {
            fun report(vararg taps: String) {
                for (tap in taps) {
                    rule.waitUntil(10_000) { rule.onAllNodes(hasText(tap) or hasContentDescription(tap)).fetchSemanticsNodes().isNotEmpty() }
                    rule.onAllNodes(hasText(tap) or hasContentDescription(tap))[0].performClick()
                }
                rule.onAllNodes(hasText("Report") and hasClickAction()).onLast().performClick()
                rule.waitUntil(10_000) { rule.onAllNodes(hasText("举报成功！")).fetchSemanticsNodes().isNotEmpty() }
            }
            report("Latest", "更多", "Report", "诈骗信息")
            assertTrue(backend.graph.reports.single()["body"].toString().contains("\"sourceId\":$blogId"))
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("举报成功！")).fetchSemanticsNodes().isEmpty() } // until the next one's toast
            val other = backend.addPost(backend.newUser("13800000003").id, 1, "第二篇").id
            CacheCleaner.post(UiEvent.PageRouterOps(BlogDetailParam(other, "", 0, "", BlogDetailsType.Default)))
            report("第二篇", "更多", "Report", "诈骗信息")
            assertTrue(backend.graph.reports.last()["body"].toString().contains("\"sourceId\":$other"))
        }
    }

    /** The heart on the detail likes and unlikes the post, and its count on the page follows at once. */
    @Test
    fun j13_theDetailsHeartRedrawsItsCount() {
        launchApp().use {
            CacheCleaner.post(UiEvent.PageRouterOps(BlogDetailParam(blogId, "", 0, "", BlogDetailsType.Default)))
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("第一篇")).fetchSemanticsNodes().isNotEmpty() }
            val heart = hasClickAction() and hasContentDescriptionExactly("") and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)
            rule.onNode(heart).performClick()
            rule.waitUntil(10_000) { backend.ops.liked(blogId, readerId) && rule.onAllNodes(hasText("1")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(heart).performClick()
            rule.waitUntil(10_000) { !backend.ops.liked(blogId, readerId) && rule.onAllNodes(hasText("1")).fetchSemanticsNodes().isEmpty() }
        }
    }

    /** From the feed, back from a post's reel (a page over the home, as its picture preview) returns to its
     * detail, and back from the detail to the feed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the feed's rows fit above the tabs
    fun j12_backFromThePostsReelReturnsToItsDetail() {
        backend.addPost(backend.newUser("13800000006").also { it.nickname = "Ann" }.id, 2, "图和视频",
            listOf(MediaHttp.host + "/a.jpg"), video = "http://127.0.0.1:9/v.mp4")
        launchApp().use { app ->
            fun tap(text: String) {
                rule.waitUntil(10_000) { rule.onAllNodes(hasText(text) and onScreen).fetchSemanticsNodes().isNotEmpty() }
                rule.onAllNodes(hasText(text) and onScreen)[0].performClick()
            }
            fun backTo(text: String, from: String) {
                app.onActivity { a -> (a as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed() }
                rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() && rule.onAllNodes(hasText(from)).fetchSemanticsNodes().isEmpty() }
            }
            tap("图和视频"); tap("播放视频")
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("@Ann")).fetchSemanticsNodes().isNotEmpty() }
            backTo("播放视频", "@Ann")
            backTo("第一篇", "播放视频")
        }
    }

    /** A user picked for an @ reaches the comment input, which watches the list of the state it was first handed
     * (CommentTextField's derivedStateOf), and the sent comment's @ list. */
    @Test
    fun j13_aUserPickedForAnAtReachesTheInputAndTheComment() {
        val ann = backend.newUser("13800000006").also { it.nickname = "Ann" }
        val vm = CommentViewModel()
        runBlocking { vm.loadComments(blogId, true, 20) }
        val shown = vm.state.value
        val picked = derivedStateOf { shown.selectedAtUsers.size }
        vm.addAtUser(UserItem(id = ann.id, nickname = "Ann"))
        assertEquals(1, picked.value)
        vm.clearAtUsers()
        assertEquals(0, picked.value)
        vm.setContent("hello@Ann ")
        vm.sendComment(false, emptyList()).finish()
        assertEquals(listOf(ann.id), backend.ops.comments.values.single().atUsers)
    }

    /** Like and unlike change the count, also when the post is opened again; an unlike within 500 ms of the
     * like goes with the batch sent after it. */
    @Test
    fun likeAndUnlikeChangeTheCount() {
        like(1)
        openBlog().let { assertEquals(1, it.likeCount); assertTrue(it.liked) }
        like(-1)
        val end = System.currentTimeMillis() + 5_000
        while (openBlog().likeCount != 0 && System.currentTimeMillis() < end) Thread.sleep(100)
        openBlog().let { assertEquals(0, it.likeCount); assertEquals(false, it.liked) }
    }

    /** A written comment is added to the list (and counted), a reply under its comment; an empty one is not sent. */
    @Test
    fun commentIsAddedAndEmptyOneIsNotSent() {
        val vm = CommentViewModel()
        runBlocking { vm.loadComments(blogId, true, 20) }
        vm.setContent("   ")
        assertNull(vm.sendComment(false, emptyList()))
        vm.setContent("写得好")
        var count = -1
        vm.sendComment(false, emptyList()) { count = it }.finish()
        assertEquals(1, count)
        assertEquals("", vm.state.value.content)
        runBlocking { vm.loadComments(blogId, true, 20) }
        assertEquals(listOf("写得好"), vm.state.value.comments.map { it.content })
        assertEquals(1, openBlog().commentCount)
        // a reply appears under its comment
        val comment = vm.state.value.comments.single()
        vm.replyComment(comment)
        vm.setContent("谢谢")
        vm.sendReply(false).finish()
        val fresh = CommentViewModel()
        runBlocking { fresh.loadSubComments(comment.id, 0) }
        assertEquals(listOf("谢谢"), fresh.state.value.subComments[comment.id]?.map { it.content })
    }

    /** Sharing the post to a friend sends its card into their chat through the IM and counts the share; "not
     * interested" and deleting act on the feed. */
    @Test
    fun j14_shareToAFriendSendsTheCardAndCountsTheShare() = runBlocking {
        val friend = backend.newUser("13800000004").id
        assertTrue(SignManager.login(readerId))
        val sheet = mutableStateOf(true)
        ShareToFriendJob(ChatViewModel2(), listOf(friend), sheet, mutableStateOf(AtState(currentBlog = openBlog())), "", BlogViewModel4())
            .runScoped(this)
        assertEquals(1, openBlog().shareCount)
        assertFalse(sheet.value)
        V2TIMManager.getInstance().login(friend.toString(), "sign", null)
        var card = ""
        while (card.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            V2TIMManager.getConversationManager().getConversationList(0, 10, object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onError(code: Int, desc: String?) {}
                override fun onSuccess(r: V2TIMConversationResult) {
                    card = r.conversationList.firstOrNull { it.conversationID == "c2c_$readerId" }?.lastMessage?.customElem?.data?.decodeToString().orEmpty()
                }
            })
        }
        assertTrue(card, card.contains(blogId.toString()))
        // Not interested: the post leaves the reader's recommendations; the reader deletes a post of their own.
        val more = BlogViewModel3()
        var done = 0
        more.notInterested(blogId) { done++ }
        val mine = backend.addPost(readerId, 1, "我的").id
        more.deleteBlog(mine, 1) { done++ }
        while (done < 2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }
        val feed = BlogApi.recommendBlog(RecommendIdsDto(1, 20)).await().getOrThrow().map { it.id }
        assertFalse(blogId in feed || mine in feed)
    }

    /** The post shared twice shows two shares on its detail. */
    @Test
    fun sharingThePostTwiceShowsTwoSharesOnItsDetail() = runBlocking {
        val blog = openBlog()
        val detail = BlogDetailsViewModel().apply { updateBlogState(blog) }
        repeat(2) { ShareStore.emitShareUpdate(blog); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(2, detail.state.value.blog?.shareCount)
    }

    /** A video post opens full screen in the reel; a long press on its side plays it at 2x until released; moving the pager
     * on brings the next video. The media is a short silent WAV (no video decoders run here). */
    @Test
    fun j15_videoPostPlaysInTheReelAndSwipingShowsTheNext() {
        val author = backend.newUser("13800000005").id
        val next = backend.addPost(author, 4, "下一个视频", video = MediaHttp.host + "/v/2.mp4").id
        val wav = java.io.File.createTempFile("p06-reel", ".wav").apply {
            writeBytes(java.nio.ByteBuffer.allocate(44 + 64000).order(java.nio.ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray())
                .putInt(36 + 64000).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(16000).putInt(32000)
                .putShort(2).putShort(16).put("data".toByteArray()).putInt(64000).array())
        }
        val video = backend.addPost(author, 4, "第一个视频", video = android.net.Uri.fromFile(wav).toString()).id
        assertTrue(next < video)
        launchApp().use {
            CacheCleaner.post(UiEvent.PageRouterOps(BlogDetailParam(video, "", 0, "", BlogDetailsType.Default)))
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("播放视频")).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasText("播放视频")).performClick()
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("第一个视频")).fetchSemanticsNodes().isNotEmpty() }
            val players = mutableListOf<androidx.media3.common.Player>()
            fun android.view.View.find() { (this as? androidx.media3.ui.PlayerView)?.player?.let(players::add); (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).forEach { g.getChildAt(it).find() } } }
            rule.waitUntil(10_000) { players.clear(); it.onActivity { a -> a.window.decorView.find() }; players.any { p -> p.isPlaying } }
            rule.onNode(hasScrollToIndexAction()).performTouchInput { down(Offset(5f, centerY)) }
            rule.mainClock.advanceTimeBy(500)
            assertEquals(2f, players.first { p -> p.isPlaying }.playbackParameters.speed)
            rule.onNode(hasScrollToIndexAction()).performTouchInput { up() }
            assertTrue(players.all { p -> p.playbackParameters.speed == 1f })
            // The related video below it comes from the backend; the pager then moves on to it.
            rule.waitUntil(10_000) { rule.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().any { it.config.getOrNull(SemanticsProperties.CollectionInfo)?.rowCount == 2 } }
            rule.onNode(hasScrollToIndexAction()).performScrollToIndex(1)
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("下一个视频")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /** A batch with a failed download ends as failed (the progress dialog closes with 下载失败), even when a later one succeeds. */
    @Test
    fun aFailedDownloadEndsItsBatchAsFailed() {
        val vm = com.zalnelix.viewModel.BlogViewModel2()
        vm.setPage(2)
        backend.media.files["kept.jpg"] = ByteArray(64)
        var done: Boolean? = null
        vm.downloadFile(MediaHttp.host + "/v/gone.mp4", userName = "a", fileType = "video/mp4", onComplete = { done = it })
        until("the download ends") { done != null }
        done = null
        vm.downloadFile(MediaHttp.host + "/censor/file?key=kept.jpg", false, fileType = "image/jpeg", onComplete = { done = it })
        until("the second download ends") { done == true }
        assertEquals(app.state.AtResult.Fail, vm.state.value.result)
    }

    /** A comment deleted while only the first page of its replies is open takes all its replies off the count. */
    @Test
    fun deletingACommentTakesAllItsRepliesOffTheCount() {
        val vm = CommentViewModel()
        runBlocking { vm.loadComments(blogId, true, 20) }
        vm.setContent("写得好")
        vm.sendComment(false, emptyList()).finish()
        val comment = vm.state.value.comments.single()
        repeat(11) {
            vm.replyComment(comment)
            vm.setContent("谢谢")
            vm.sendReply(false).finish()
        }
        val fresh = CommentViewModel()
        fresh.setCommentCount(openBlog().commentCount)
        runBlocking { fresh.loadComments(blogId, true, 20); fresh.loadSubComments(comment.id, 0) }
        var count = -1
        fresh.deleteComment(fresh.state.value.comments.single()) { count = it }.finish()
        assertEquals(0, count)
    }

    /** A post's video recomposed in its place with another post's callbacks (a list refreshed without item keys): a tap calls the new one. */
    @Test
    @OptIn(ExperimentalSharedTransitionApi::class)
    fun videoTapCallsTheCallbackOfThePostNowShown() {
        val tapped = mutableListOf<String>()
        var post by mutableStateOf("a")
        val controller = VideoPlayerController(ApplicationProvider.getApplicationContext(), false) {}
        val playerVm = VideoPlayerViewModel()
        ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                activity.setContent {
                    SharedTransitionLayout {
                        AnimatedVisibility(true) {
                            val shown = post
                            BlogVideo(ImageSize(0, 0), "", shown, controller, false, "", shown, shown, MutableStateFlow(false),
                                this@SharedTransitionLayout, this, PlayerConfig(), playerVm, click = { tapped += shown })
                        }
                    }
                }
            }
            rule.waitForIdle()
            rule.onRoot().performTouchInput { click(Offset(5f, 5f)) }
            rule.waitForIdle()
            post = "b"
            rule.waitForIdle()
            rule.onRoot().performTouchInput { click(Offset(5f, 5f)) }
            rule.waitForIdle()
        }
        assertEquals(listOf("a", "b"), tapped)
    }
}
