/*
 * Robolectric tests drive the app against an in-process Backend, through its screens and through
 * view models called directly. They cover the My tab and its settings, follows and fans, blocking,
 * reports, feedback uploads, profile editing, the comment panel and a PDF reader. Each test seeds
 * backend state first, either directly or through view models. It then signs in with signIn, which
 * fills UserStore and TokenManager, and, for UI tests, launches the app and finds nodes by their
 * text. Asynchronous results reach the main looper, so waitFor idles it and polls. AppStartup is
 * ordered before the empty Compose rule.
 */
package com.zalnelix

import app.ui.event.CacheCleaner
import app.dto.TokenDto
import app.dto.resp.UserDto
import com.zalnelix.backend.Backend
import com.zalnelix.backend.Session
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.backend.addPost
import com.zalnelix.backend.graph
import com.zalnelix.backend.ERROR
import com.zalnelix.backend.fail
import com.zalnelix.backend.ops
import com.zalnelix.backend.community
import com.zalnelix.backend.Community
import com.zalnelix.viewModel.BlogViewModel
import app.dto.resp.Blog
import com.zalnelix.viewModel.BlockListViewModel
import com.zalnelix.viewModel.ProfileViewModel
import com.zalnelix.viewModel.TimelineViewModel
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.ui.profile.BlogCommentAction
import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.UploadViewModel
import android.graphics.Bitmap
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.io.File
import com.zalnelix.viewModel.RelationViewModel
import com.zalnelix.utils.AgreeManager
import com.zalnelix.repository.store.PushSettings
import app.dto.request.BlogAgreeDto
import app.dto.request.CommentOperationDto
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import com.zalnelix.viewModel.ReportViewModel
import app.message.ResultStatus
import app.dto.request.SocialDto
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.runBlocking
import android.os.Looper
import org.junit.After
import org.junit.Rule
import org.robolectric.annotation.Config
import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performScrollToIndex
import androidx.activity.compose.setContent
import com.fenrimex.bouquet.ResourceType
import com.fenrimex.bouquet.VerticalPdfReader
import com.fenrimex.bouquet.VerticalPdfReaderState
import com.fenrimex.bouquet.rememberVerticalPdfReaderState
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performTextReplacement
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.robolectric.annotation.GraphicsMode
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.graphics.asAndroidBitmap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the Android framework, so view models, files, bitmaps and Compose run in
 * the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class P09Test {
    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * started backend, which stop shuts down afterwards.
     */
    private val backend = Backend.start()
    /**
     * The two users most tests use; a is usually the signed-in user and b the other party.
     */
    private val a = backend.newUser("13800000001")
    private val b = backend.newUser("13800000002")

    /**
     * Order 0 makes this the outer rule, so AppStartup's setup runs before the Compose rule starts
     * and its teardown runs after the Compose rule ends.
     */
    @get:Rule(order = 0)
    val startup = AppStartup()

    /**
     * The empty rule launches no activity itself; launchApp starts the app, and this rule only
     * finds and drives its nodes.
     */
    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    @After fun stop() = backend.stop()

    /** Signs in as [id] the way a login does: the user, then the token pair. */
    private fun signIn(id: Long) {
        // The session's access and refresh tokens are real ones issued by the backend, so the
        // app's requests pass its checks.
        val s: Session = backend.issue(id)
        UserStore.saveUser(UserDto(id = id))
        // The token lifetime is the backend's own access TTL, so the app and the backend agree on
        // when the access token lapses.
        TokenManager.saveToken(TokenDto(s.access, s.refresh, backend.accessTtlMs))
    }

    /**
     * Polls up to 100 times: each round idles the main looper, reads, and returns want as soon as
     * they are equal, otherwise sleeps 50 ms. That is about five seconds plus the idling time.
     * After that it returns the last read, so the caller's assertEquals reports the actual value.
     * For example, a callback that sets done on the third round returns true after about 100 ms.
     */
    private fun <T> waitFor(read: () -> T, want: T): T {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (read() == want) return want; Thread.sleep(50) }
        return read()
    }

    /** The My tab shows the signed-in user, their works and saved posts; its menu's settings clear the cache, check for updates and open About, the user agreement and the profile editor from the info-collected list; logging out there leads to Login. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun myTabOpensSettingsAndLogOutLeadsToLogin() {
        val work = backend.addPost(a.id, 1, "my work")
        signIn(a.id)
        // Collecting the post through the view model, as the app does, puts it in the saved list
        // that the saved tab shows later.
        BlogViewModel().run { selectItem(Blog(id = work.id)); collect() }
        // Waits until the backend has recorded the collection, so the saved tab has something to
        // list.
        waitFor({ backend.ops.collected(work.id, a.id) }, true)
        // signIn saved a user with only an id; this adds the nickname and account that the header
        // shows as "Alice".
        UserStore.saveUser(UserDto(id = a.id, nickname = "Alice", account = "acc1"))
        CacheCleaner.clear() // no UI event left over from another test in this process
        // A file in the cache dir that the clear-space setting must delete; the test checks for it
        // after tapping that row.
        val junk = File(ApplicationProvider.getApplicationContext<BitApplication>().cacheDir, "junk").apply { writeText("x") }
        launchApp().use { scenario ->
            rule.onNodeWithText("My ").performClick()
            rule.waitForIdle()
            rule.onNodeWithText("Alice").assertExists()
            rule.waitUntil(10_000) { shown("my work") }
            rule.onNodeWithText("收藏").performClick() // the saved tab lists the collection; opened, it shows the post
            rule.waitUntil(10_000) { shown("默认收藏夹") }
            rule.onNodeWithText("默认收藏夹").performClick()
            rule.waitUntil(10_000) { shown("创建者：Alice") && shown("my work") }
            // Back leaves the opened collection for the My tab, whose menu icon is awaited next.
            scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("菜单").fetchSemanticsNodes().isNotEmpty() }
            menu("设置")
            rule.waitForIdle()
            settingRow("清除占用空间").performClick()
            // Deletion happens off the UI thread, so the test polls until the file is gone rather
            // than checking once.
            assertEquals(false, waitFor({ junk.exists() }, false))
            settingRow("检查更新").performClick() // the backend's current release, told in a toast
            rule.waitUntil(10_000) { shown("最新版本 2.1.9.0") }
            settingRow("关于艾特").performClick()
            rule.waitUntil(10_000) { shown("访问艾特官网") }
            scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            settingRow("用户协议").performClick()
            // Seeing the agreement title while the settings rows are gone shows that the agreement
            // page replaced settings, not just a row of the same name.
            rule.waitUntil(10_000) { shown("用户协议") && !shown("清除占用空间") }
            scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            settingRow("个人信息收集清单").performClick()
            // The info-collected list links to the profile editor, recognised by its Save button.
            rule.onNodeWithText("个人资料").performClick()
            rule.waitUntil(10_000) { shown("Save") }
            // Two backs, with the UI idled after each, leave the editor and then the list,
            // returning to settings for the logout row.
            repeat(2) { scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }; rule.waitForIdle() }
            settingRow("退出登录").performClick()
            rule.waitForIdle()
            // Polls about five seconds for Login's "Get code" button; the assertion after the loop
            // fails if Login never appears.
            repeat(100) {
                if (rule.onAllNodesWithText("Get code").fetchSemanticsNodes().isNotEmpty()) return@repeat
                rule.waitForIdle(); Thread.sleep(50)
            }
            rule.onNodeWithText("Get code").assertExists()
        }
    }

    /** My's counts are read again as it shows: another user's likes of my two posts (获赞), a follow made on another page. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun myCountsShowLikesOfMyPostsAndNewFollows() {
        val posts = listOf(backend.addPost(a.id, 1, "one"), backend.addPost(a.id, 1, "two"))
        signIn(b.id)
        // b likes both of a's posts through AgreeManager, awaiting each submission in turn.
        runBlocking { posts.forEach { AgreeManager.submitAgree(BlogAgreeDto(it.id, emptyList(), 1), CommentOperationDto(it.id, 0, 0, 0), 1).await() } }
        // the second like, within 500 ms of the first, goes with the batch sent after it
        posts.forEach { waitFor({ backend.ops.liked(it.id, b.id) }, true) }
        signIn(a.id)
        // a follows b from outside the My tab, so the My tab must read the count afresh to show
        // it.
        RelationViewModel().toggleRelation(0, 0, b.id, {}, {})
        // b's fans field reaching 1 confirms the follow landed.
        waitFor({ b.fields["fans"] }, 1)
        CacheCleaner.clear()
        launchApp().use {
            rule.onNodeWithText("My ").performClick()
            // counted needs both the number and the title in one node, so "2" must be the 获赞 cell,
            // not some other 2.
            rule.waitUntil(10_000) { counted(2, "获赞") && counted(1, "Following") }
        }
    }

    /**
     * Finds any node holding both texts; hasText matches substrings by default, so counted(2,
     * "获赞") would also accept a cell reading "12".
     */
    private fun counted(n: Int, title: String) = rule.onAllNodes(hasText(n.toString()) and hasText(title)).fetchSemanticsNodes().isNotEmpty()

    /** Settings' 第三方SDK lists the SDKs; the notice switch turns push off and on. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun thirdPartySdkListAndNoticeSwitch() {
        signIn(a.id)
        CacheCleaner.clear()
        launchApp().use { scenario ->
            rule.onNodeWithText("My ").performClick()
            menu("设置")
            settingRow("第三方SDK").performClick()
            // A substring match, because the SDK list names JPush inside a longer line.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("JPush", substring = true).fetchSemanticsNodes().isNotEmpty() }
            scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            settingRow("通知设置").performClick()
            // The first click is expected to turn push off and the second to turn it back on, so
            // the switch starts enabled and each click toggles PushSettings.
            for (on in listOf(false, true)) {
                rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch)).performClick()
                assertEquals(on, waitFor({ PushSettings.isPushEnabled() }, on))
            }
        }
    }

    /** The My tab's fans count opens the fans list; a search there filters it, a follow back counts; on the follows tab an unfollow takes the user out. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun fansAndFollowsPagesSearchFollowAndUnfollow() {
        val c = backend.newUser("13800000003")
        b.nickname = "Bob"; c.nickname = "Carl"
        // b and c each follow a, so both are a's fans; each follow is awaited before the next
        // sign-in replaces the session.
        for (fan in listOf(b, c)) { signIn(fan.id); RelationViewModel().toggleRelation(0, 0, a.id, {}, {}); waitFor({ fan.fields["follows"] }, 1) }
        signIn(a.id)
        // a follows b back, making Bob mutual while Carl stays only a fan.
        RelationViewModel().toggleRelation(0, 0, b.id, {}, {})
        assertEquals(1, waitFor({ b.fields["fans"] }, 1))
        // Restores the nickname and account that signIn's id-only user cleared.
        UserStore.saveUser(UserDto(id = a.id, nickname = "Alice", account = "acc1"))
        CacheCleaner.clear()
        launchApp().use {
            rule.onNodeWithText("My ").performClick()
            rule.onNodeWithText("Fans").performClick()
            rule.waitUntil(10_000) { shown("Bob") && shown("Carl") }
            rule.onNodeWithContentDescription("搜索").performClick()
            // The search field is the one node accepting text input once the search icon is
            // tapped.
            rule.onNode(hasSetTextAction()).performTextReplacement("Carl")
            rule.onNodeWithText("搜索").performClick()
            rule.waitUntil(10_000) { !shown("Bob") && shown("Carl") }
            // After the search only Carl's row is left, so the one 回关 button follows Carl back and
            // c's fans rise to 1.
            rule.onNodeWithText("回关").performClick()
            assertEquals(1, waitFor({ c.fields["fans"] }, 1))
            rule.onNodeWithText("Following").performClick()
            // Both are now mutual, so the follows tab shows 互相关注 on each row.
            rule.waitUntil(10_000) { shown("互相关注") && shown("Bob") }
            // The test expects the first 互相关注 row to be Bob's; tapping it unfollows him, so b's
            // fans drop to 0 and his row leaves the list.
            rule.onAllNodesWithText("互相关注").onFirst().performClick()
            assertEquals(0, waitFor({ b.fields["fans"] }, 0))
            rule.waitUntil(10_000) { !shown("Bob") }
        }
    }

    /** The follows tab, switched to from the fans tab, pages on past its first 20 rows. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp-xhdpi") // tall enough to show the first 20 rows, so their end is reached
    fun followsTabPagesPastTwenty() {
        // Twenty-two users named U1 to U22, with phone numbers padded to two digits so each one is
        // distinct.
        val others = (1..22).map { backend.newUser("139000000%02d".format(it)).apply { nickname = "U$it" } }
        signIn(a.id)
        // Each follow is awaited on the followed user's fans count, so all 22 exist before the app
        // opens.
        others.forEach { RelationViewModel().toggleRelation(0, 0, it.id, {}, {}); waitFor({ it.fields["fans"] }, 1) }
        UserStore.saveUser(UserDto(id = a.id, nickname = "Alice", account = "acc1"))
        CacheCleaner.clear()
        launchApp().use {
            rule.onNodeWithText("My ").performClick()
            rule.onNodeWithText("Fans").performClick()
            rule.onNodeWithText("Following").performClick()
            // Both ends must show. With 22 rows, at least one lies past the first 20, so it
            // appears only after the next page loads. The exact text match keeps "U1" from
            // matching "U12".
            rule.waitUntil(10_000) { shown("U22") }
            rule.waitUntil(10_000) { shown("U1") }
        }
    }

    /** A blocked user is listed; unblocking removes them. */
    @Test
    fun blockListsAndUnblockRemoves() {
        signIn(a.id)
        // the block itself is sent from a post's menu: the same request here
        runBlocking { MediaHttp.requestJson<SocialDto, Int>(MediaHttp.host + "/service/social/block", "POST", SocialDto(1, b.id)).await() }
        val vm = BlockListViewModel()
        vm.loadBlackList()
        // The blacklist loads asynchronously; the test waits until it lists exactly b.
        assertEquals(listOf(b.id), waitFor({ vm.state.value.users.map { it.id } }, listOf(b.id)))
        var done = false
        // blockUser on a user who is already blocked is expected here to lift the block; its
        // callback's ok flag marks completion.
        vm.blockUser(b.id.toString()) { ok, _ -> done = ok }
        waitFor({ done }, true)
        vm.loadBlackList()
        // After a reload the list is expected to be empty.
        assertEquals(emptyList<Long>(), waitFor({ vm.state.value.users.map { it.id } }, emptyList()))
    }

    /** A report with a reason is accepted, one without is refused. */
    @Test
    fun reportNeedsReason() {
        signIn(a.id)
        val vm = ReportViewModel()
        // An empty reason string is expected to be refused with Fail before the reason 广告
        // succeeds.
        vm.report(listOf(""), 5L)
        assertEquals(ResultStatus.Fail, waitFor({ vm.status.value }, ResultStatus.Fail))
        vm.report(listOf("广告"), 5L)
        assertEquals(ResultStatus.Success, waitFor({ vm.status.value }, ResultStatus.Success))
    }

    /** The My tab's works tab is my timeline, newest first; the suggested community opens that community. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun profileListsMyPostsNewestFirst() {
        backend.addPost(a.id, 1, "first")
        // The pause gives the two posts different creation times, so "second" is strictly the
        // newer one.
        Thread.sleep(5)
        backend.addPost(a.id, 1, "second")
        // Another user's post, which must not appear on a's works tab.
        backend.addPost(b.id, 1, "not mine")
        // The community is put straight into the backend's map under a fresh id, owned by b, so
        // the suggestion under the works tab has one to name.
        backend.community.nextId().let { backend.community.communities[it] = Community(it, b.id, System.currentTimeMillis()).apply { name = "Cats" } }
        signIn(a.id)
        UserStore.saveUser(UserDto(id = a.id, nickname = "Alice"))
        CacheCleaner.clear()
        launchApp().use {
            rule.onNodeWithText("My ").performClick()
            rule.waitUntil(10_000) { shown("first") && shown("second") }
            // Reads a node's top edge in root coordinates; a smaller value is higher on screen.
            val top = { text: String -> rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top }
            // Newest first means "second" sits above "first".
            assertTrue(top("second") < top("first") && !shown("not mine"))
            rule.waitUntil(10_000) { shown("可能感兴趣的社区 · Cats") }
            rule.onNodeWithText("可能感兴趣的社区 · Cats").performClick()
            rule.waitUntil(10_000) { shown("Cats") }
        }
    }

    /** A post seen in the feed and an author's page opened show in the history (My > menu > 观看历史). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun openedPostsAndUsersShowInHistory() {
        b.nickname = "Bob"
        backend.addPost(b.id, 1, "seen")
        signIn(a.id)
        CacheCleaner.clear()
        launchApp().use {
            // The feed shows Bob's post, and tapping his name opens his page, which 私信 identifies.
            rule.waitUntil(10_000) { shown("Bob") }
            rule.onAllNodesWithText("Bob").onFirst().performClick()
            rule.waitUntil(10_000) { shown("私信") }
            rule.onNodeWithText("返回").performClick()
            rule.onNodeWithText("My ").performClick()
            menu("观看历史")
            rule.waitUntil(10_000) { shown("seen") }
            // The history keeps posts and users on separate tabs; the user tab must list Bob.
            rule.onNodeWithText("用户").performClick()
            rule.waitUntil(10_000) { shown("Bob") }
        }
    }

    /** Feedback with two images is accepted, with no text it is refused. */
    @Test
    fun feedbackNeedsText() {
        signIn(a.id)
        val app = ApplicationProvider.getApplicationContext<BitApplication>()
        // Two 4×4 PNG files written to the cache dir and passed as file Uris, as a picker would
        // return them.
        val images = (1..2).map { i ->
            File(app.cacheDir, "fb$i.png").apply {
                outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }.let { Uri.fromFile(it) }
        }
        val vm = UploadViewModel()
        var result: Boolean? = null
        // Submitting empty text with no images is expected to be refused.
        vm.submitFeedback("", 1) { result = it }
        assertEquals(false, waitFor({ result }, false))
        vm.addImageUrls(images)
        result = null
        vm.submitFeedback("the list does not scroll", 1) { result = it }
        assertEquals(true, waitFor({ result }, true))
        // One upload token per image, and exactly one feedback recorded on the backend.
        assertEquals(2, vm.state.value.uploadTokens.size)
        assertEquals(1, backend.graph.feedbacks.size)
    }

    /** Feedback refused for want of text and then sent again carries each image once. */
    @Test
    fun feedbackSentAgainCarriesEachImageOnce() {
        signIn(a.id)
        val app = ApplicationProvider.getApplicationContext<BitApplication>()
        val image = File(app.cacheDir, "fb.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val vm = UploadViewModel()
        vm.addImageUrls(listOf(Uri.fromFile(image)))
        // The same view model first refuses empty text and then accepts real text, keeping its one
        // image across both calls.
        for ((text, want) in listOf("" to false, "the list does not scroll" to true)) {
            var result: Boolean? = null
            vm.submitFeedback(text, 1) { result = it }
            assertEquals(want, waitFor({ result }, want))
        }
        // A single token shows the refused first attempt left nothing behind that the retry
        // uploaded again.
        assertEquals(1, vm.state.value.uploadTokens.size)
    }

    /** Feedback whose picture can't be uploaded (its file gone, then the upload credential refused) is told as failed and not sent. */
    @Test
    fun feedbackWhosePictureCannotGoFails() {
        signIn(a.id)
        val vm = UploadViewModel()
        // The file is never written, so uploading it fails.
        vm.addImageUrls(listOf(Uri.fromFile(File(ApplicationProvider.getApplicationContext<BitApplication>().cacheDir, "gone.png"))))
        repeat(2) { i ->
            if (i == 1) backend.route("/censor/credential/upload") { fail(ERROR, "busy") }
            var result: Boolean? = null
            vm.submitFeedback("the list does not scroll", 1) { result = it }
            assertEquals(false, waitFor({ result }, false))
        }
        // Neither round may record a feedback.
        assertEquals(0, backend.graph.feedbacks.size)
    }

    /** The feedback kind tapped shows as chosen, also when the page is opened a second time. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun feedbackKindShowsChosenOnASecondVisit() {
        signIn(a.id)
        CacheCleaner.clear()
        launchApp().use { scenario ->
            val colour = { text: String -> rule.onNodeWithText(text).captureToImage().asAndroidBitmap().let { it.getPixel(it.width / 2, 1) } }
            repeat(2) {
                rule.onNodeWithText("My ").performClick()
                menu("反馈")
                rule.onNodeWithText("产品建议").performClick()
                rule.waitForIdle()
                // The tapped chip must differ in colour from the untapped 其他.
                assertNotEquals(colour("其他"), colour("产品建议"))
                // Back leaves the feedback page, so the second round reopens it afresh.
                scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
                rule.waitForIdle()
            }
        }
    }

    /** the My tab's menu item [text], from the header's menu icon */
    private fun menu(text: String) {
        // Each tap is followed by waitForIdle so the menu is laid out before its item is looked
        // up.
        rule.onNodeWithContentDescription("菜单").performClick()
        rule.waitForIdle()
        rule.onNodeWithText(text).performClick()
        rule.waitForIdle()
    }

    /** the settings list's row [text], scrolled into view */
    private fun settingRow(text: String) = rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text)).let { rule.onNodeWithText(text) }

    /**
     * True if any node's text equals text exactly; substring matching is not used here.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Tapping an author in the feed opens their page with their posts; following there counts on both users. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun authorPageFollowCountsOnBothUsers() {
        b.nickname = "Bob"
        backend.addPost(b.id, 1, "hello from Bob")
        signIn(a.id)
        CacheCleaner.clear()
        launchApp().use {
            rule.waitUntil(10_000) { shown("Bob") }
            rule.onAllNodesWithText("Bob").onFirst().performClick()
            rule.waitUntil(10_000) { shown("私信") && shown("hello from Bob") }
            rule.onNodeWithText("关注").performClick()
            rule.waitUntil(10_000) { shown("已关注") }
            // Read without waiting, because 已关注 is shown only after the follow succeeded.
            assertEquals(1, b.fields["fans"])
            // The signed-in user's own follows count is updated locally as well.
            assertEquals(1, waitFor({ UserStore.userInfo.follows }, 1))
        }
    }

    /** Avatar (picked and cropped), region, nickname, gender and birthday changed on the editor are kept after a restart. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun editedProfileShowsAfterRestart() {
        signIn(a.id)
        UserStore.saveUser(UserDto(id = a.id, nickname = "Alice", account = "acc1"))
        CacheCleaner.clear()
        // A 40×40 PNG returned as the picked avatar.
        val image = Uri.fromFile(File(ApplicationProvider.getApplicationContext<BitApplication>().cacheDir, "avatar.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        })
        launchApp().use { scenario ->
            rule.onNodeWithText("My ").performClick()
            rule.onNodeWithText("Alice").performClick()
            rule.waitUntil(10_000) { shown("Save") }
            rule.onNodeWithText("Change ").performClick()
            rule.onNodeWithText("Change avatar").performClick()
            // Robolectric's shadow takes the picker activity started for a result and answers it
            // with RESULT_OK and the image Uri.
            scenario.onActivity { shadowOf(it).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(image)) } }
            // 完成 confirms the crop, then the test waits until a profile address is stored and the
            // editor is back.
            rule.waitUntil(10_000) { shown("完成") }
            rule.onNodeWithText("完成").performClick()
            rule.waitUntil(10_000) { UserStore.userInfo.profile.isNotEmpty() && shown("Save") }
            // The region row reads "Unknown" until set; the first 北京市 entry chooses it.
            rule.onNodeWithText("Unknown").performClick()
            rule.waitUntil(10_000) { shown("北京市") }
            rule.onAllNodesWithText("北京市").onFirst().performClick()
            rule.waitUntil(10_000) { shown("Save") }
            // The first text field on the editor is the nickname.
            rule.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Alice2")
            rule.onNodeWithText("Gender").performClick()
            rule.waitUntil(5_000) { shown("女性") }
            rule.onNodeWithText("女性").performClick()
            rule.onNodeWithText("Birthday").performClick()
            // Taps the first date containing " 15, " in the birthday picker.
            rule.waitUntil(5_000) { rule.onAllNodesWithText(" 15, ", substring = true).fetchSemanticsNodes().isNotEmpty() }
            rule.onAllNodesWithText(" 15, ", substring = true).onFirst().performClick()
            rule.onNodeWithText("Save").performClick()
            // The saved nickname reaching the backend shows that Save finished.
            assertEquals("Alice2", waitFor({ a.fields["nickname"] }, "Alice2"))
        }
        // Choosing 女性 is expected to be stored as gender 1.
        assertEquals(1, a.fields["gender"])
        assertEquals("北京市", a.fields["address"])
        // Kept so the next launch can check that the avatar survived the restart.
        val avatar = UserStore.userInfo.profile
        // A second launch stands for the restart; the profile must load from the stored account.
        launchApp().use {
            rule.onNodeWithText("My ").performClick()
            rule.waitUntil(10_000) { shown("Alice2") }
            // The local birthday must equal the one the backend stored.
            assertEquals(a.fields["birthday"], UserStore.userInfo.birthday)
            assertEquals(avatar, UserStore.userInfo.profile)
        }
        assertEquals(avatar, a.fields["profile"]) // the account's, on the backend too
        assertTrue(avatar, java.net.URL(avatar).readBytes().isNotEmpty()) // an address that serves the picture, as the app loads it
    }

    /** Comment tapped on another post than the one opened before: the panel shows with that post's id and count. */
    @Test
    fun commentPanelShowsWithTheTappedPostsIdAndCount() {
        // The view model starts as if post 1 with 2 comments had been opened before.
        val commentVm = CommentViewModel().apply { setBlogId(1); setCommentCount(2) }
        val shownWith = mutableListOf<Pair<Long, Int>>()
        // A hand-made MutableState that, each time it is set to true, records the view model's
        // blog id and total count at that moment.
        val visible = object : MutableState<Boolean> {
            override var value = false
                set(v) { field = v; if (v) shownWith += commentVm.state.value.let { it.blogId to it.totalCount } }
            override fun component1() = value
            override fun component2(): (Boolean) -> Unit = { value = it }
        }
        // Runs the comment action for post 7 with 5 comments, using the runBlocking scope as its
        // coroutine scope.
        runBlocking { BlogCommentAction(TimelineViewModel(), Blog(id = 7, commentCount = 5), this, visible, commentVm)() }
        // Exactly one show, carrying 7 and 5, so the panel did not appear with the stale 1 and 2.
        assertEquals(listOf(7L to 5), shownWith)
    }

    /** A PDF of 30 pages holds only the pages in view, rendered; scrolled to its end, it shows the last. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun pdfReaderHoldsOnlyThePagesInView() {
        val app = ApplicationProvider.getApplicationContext<BitApplication>()
        // PDFBox's Android resources must be loaded before a document is built.
        PDFBoxResourceLoader.init(app)
        // Thirty 100×100-point blank pages saved to a cache file.
        val f = File(app.cacheDir, "pages.pdf").apply { PDDocument().use { doc -> repeat(30) { doc.addPage(PDPage(PDRectangle(100f, 100f))) }; doc.save(this) } }
        lateinit var state: VerticalPdfReaderState
        // A plain ComponentActivity whose content the test sets itself, so only the reader is on
        // screen.
        launchApp(Intent(app, ComponentActivity::class.java)).use { scenario ->
            scenario.onActivity { (it as ComponentActivity).setContent { state = rememberVerticalPdfReaderState(ResourceType.UriResource(Uri.fromFile(f)), isAccessibleEnable = true); VerticalPdfReader(state) } }
            rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Page 1").fetchSemanticsNodes().isNotEmpty() }
            // Non-null entries are rendered pages; fewer than 30 means off-screen pages are not
            // held. The message shows the actual count.
            assertTrue(state.pages.count { it != null }.toString(), state.pages.count { it != null } < 30)
            // Index 29 is the last of the 30 pages.
            rule.onNode(hasScrollToNodeAction()).performScrollToIndex(29)
            rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Page 30").fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
