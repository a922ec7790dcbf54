/*
 * Runs the app under Robolectric against an in-process Backend and checks discovery, search, the @
 * ranking, topics, albums and communities end to end. Before each test the Backend is started and
 * seeded with users, posts, topics, album entries or mention lists, and after it the Backend is
 * stopped. Most tests then clear leftover UI events, sign a user in and launch the app. They drive
 * either the Compose screens or view models built directly in the test. They wait on backend
 * records or on semantics nodes, because every request and screen update arrives asynchronously.
 */
package com.zalnelix

import app.ui.event.CacheCleaner
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasAnyDescendant
import androidx.test.core.app.ApplicationProvider
import com.zalnelix.backend.Backend
import com.zalnelix.backend.addPost
import com.zalnelix.backend.addToAlbum
import com.zalnelix.backend.addTopic
import com.zalnelix.backend.addFriends
import com.zalnelix.backend.blogs
import com.zalnelix.backend.addToTopic
import com.zalnelix.viewModel.AlbumBlogViewModel
import com.zalnelix.backend.discovery
import com.zalnelix.backend.community
import com.zalnelix.backend.wallet
import com.zalnelix.viewModel.community.CommunityViewModel
import app.community.CommunityAction
import android.net.Uri
import java.io.File
import com.zalnelix.backend.ops
import com.zalnelix.viewModel.SearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Discovery, search, the @ ranking, topics, albums and communities from the start: backend, BitApplication, MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class P07Test {
    /**
     * Order 0 makes AppStartup the outer rule: it is set up before the Compose rule and torn down
     * after it.
     */
    @get:Rule(order = 0)
    val startup = AppStartup()

    /**
     * An empty Compose rule launches no activity itself; it only finds the Compose content of the
     * activity that launchApp starts inside each test.
     */
    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    /**
     * Assigned before each test and stopped after it; the helpers below read and change this
     * backend's records directly.
     */
    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        // The backend is started before any test body runs, so the app's first requests after
        // launchApp find it listening.
        backend = Backend.start()
    }

    @After
    fun stopBackend() = backend.stop()

    /**
     * Polls for up to 10 seconds and throws a timeout if the text never appears, which fails the
     * test.
     */
    private fun waitText(text: String) = rule.waitUntil(10_000) {
        // Fetching nodes rather than asserting lets zero matches return false and keep polling;
        // two or more matches also pass, where onNodeWithText would fail.
        rule.onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun j17_discoverRowsLikeCollectAndCommentThroughTheBackendAndALaterPostComesOnTheNextVisit() {
        val author = backend.newUser("13800000001")
        // The like button is expected to show 4 before the like and 5 after it.
        val post = backend.addPost(author.id, 1, "sunset over the lake").also { it.likeCount = 4 } // a text: its row fits above the tabs
        CacheCleaner.clear() // no UI event left over from another test in this process
        val me = backend.signIn(backend.newUser("13800000002"))
        launchApp().use { scenario ->
            rule.onNodeWithText("Discover").performClick()
            waitText("sunset over the lake")
            // 关注 follows the author and the row keeps it
            rule.onNodeWithText("关注").performClick()
            // Both conditions are needed: the backend records the follow, and no 关注 button is
            // left, so the row itself updated.
            until("followed") { author.id in backend.blogs.followed(me) && rule.onAllNodes(hasText("关注")).fetchSemanticsNodes().isEmpty() }
            // The unmerged tree is searched because the count text is a separate descendant of the
            // like button; matching on "4" picks the button before any like.
            rule.onNode(hasContentDescription("点赞") and hasAnyDescendant(hasText("4")), true).performClick()
            rule.waitUntil(10_000) { backend.ops.liked(post.id, me) }
            rule.onNodeWithText("收藏").performClick()
            rule.waitUntil(10_000) { backend.ops.collected(post.id, me) }
            waitText("已收藏")
            rule.onNodeWithContentDescription("评论").performClick()
            waitText("评论（0）")
            rule.onNodeWithContentDescription("关闭评论").performClick()
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("评论（0）")).fetchSemanticsNodes().isEmpty() } // the sheet is gone
            // an @ to a friend counts on the row
            backend.addFriends(me, backend.newUser("13800000013").apply { nickname = "lake friend" }.id)
            rule.onNodeWithContentDescription("艾特").performClick()
            waitText("lake friend")
            rule.onNodeWithText("lake friend").performClick()
            // The leading space is part of the label text, and hasText compares the whole text, so
            // " 1" must match exactly.
            val atOne = hasContentDescription("艾特") and hasAnyDescendant(hasText(" 1"))
            // The @ panel's 艾特给 title must also be gone, so the wait only ends once the panel has
            // closed after the pick.
            until("@ counted") { rule.onAllNodes(atOne, true).fetchSemanticsNodes().isNotEmpty() && rule.onAllNodes(hasText("艾特给")).fetchSemanticsNodes().isEmpty() }
            // a pull reloads the row (its new comment count shows it): it keeps the @ count and the viewer's collect and like
            post.commentCount = 3
            // A drag from 30% to 90% of the list's height pulls the list down and starts a
            // refresh.
            rule.onNode(androidx.compose.ui.test.hasScrollAction() and hasAnyDescendant(hasText("sunset over the lake")))
                .performTouchInput { swipeDown(height * 0.3f, height * 0.9f) }
            until("reloaded") { rule.onAllNodes(hasContentDescription("评论") and hasAnyDescendant(hasText(" 3")), true).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(atOne, true).assertExists()
            rule.onNodeWithText("已收藏").assertExists()
            // The count reads 5 here (4 plus this viewer's like), and a second click on it removes
            // the like.
            rule.onNode(hasContentDescription("点赞") and hasAnyDescendant(hasText("5")), true).performClick()
            until("unliked") { !backend.ops.liked(post.id, me) }
            // the @ panel shut on the reloaded row, a pull bringing an equal copy of it: a second @ counts on the row
            rule.onNodeWithContentDescription("艾特").performClick()
            waitText("lake friend")
            rule.onNodeWithText("取消").performClick()
            // The view model is taken from the activity's ViewModelProvider, so this is the
            // instance the Discover screen uses. Its rows are copied on the main thread through
            // onActivity.
            val rows = { var b: List<app.dto.resp.Blog> = emptyList(); scenario.onActivity { a -> b = androidx.lifecycle.ViewModelProvider(a as androidx.activity.ComponentActivity)[com.zalnelix.viewModel.DiscoveryViewModel::class].discoveryState.value.blogs.toList() }; b }
            val shown = rows().single()
            rule.onNode(androidx.compose.ui.test.hasScrollAction() and hasAnyDescendant(hasText("sunset over the lake")))
                .performTouchInput { swipeDown(height * 0.3f, height * 0.9f) }
            // The check uses !== rather than equality: a pull may bring an equal copy, and only a
            // new instance shows the list was replaced.
            until("pulled again") { rows().single() !== shown }
            rule.onNodeWithContentDescription("艾特").performClick()
            waitText("lake friend")
            rule.onNodeWithText("lake friend").performClick()
            // " 2" shows that the @ count from before the pull carried over to the new row.
            until("second @ counted") { rule.onAllNodes(hasContentDescription("艾特") and hasAnyDescendant(hasText(" 2")), true).fetchSemanticsNodes().isNotEmpty() }
            // a post published after this visit: the list loads it on the next one
            backend.addPost(author.id, 1, "moonrise over the hill")
            // Leaving for Chat and coming back makes Discover load its list again, so the post
            // added above appears.
            rule.onNodeWithText("Chat").performClick()
            rule.onNodeWithText("Discover").performClick()
            waitText("moonrise over the hill")
        }
    }

    @Test
    fun j18_searchGuessesFindsUsersAndVideosAndKeepsTheWordInTheHistory() {
        val author = backend.newUser("13800000003").apply { nickname = "lakeside" }
        backend.addPost(author.id, 4, "lakeside evening walk", video = "v.mp4")
        backend.addPost(author.id, 1, "nothing to see")
        launchApp().use {
            backend.signIn(backend.newUser("13800000004"))
            val app = ApplicationProvider.getApplicationContext<BitApplication>()
            // Built directly rather than taken from the activity, so its state is separate from
            // the search screen's.
            val vm = SearchViewModel()
            vm.searchSuggestions("lake")
            // The exact list is expected: the nickname, then the matching post; "nothing to see"
            // has no "lake" in it.
            until("guesses") { vm.uiState.value.guessList.toList() == listOf("lakeside", "lakeside evening walk") }
            vm.setKeyword("lakeside")
            vm.searchUsers("lakeside")
            vm.searchVideos("lakeside")
            until("found") { vm.uiState.value.userList.size == 1 && vm.uiState.value.videoList.size == 1 }
            assertEquals(author.id, vm.uiState.value.userList[0].id)
            assertEquals("lakeside evening walk", vm.uiState.value.videoList[0].content)
            vm.saveHistory(app)
            // each load is waited for, so none still under way refills the list after the clear below
            until("history") { val loads = vm.uiState.value.refreshCount; vm.loadHistory(app); until("loaded") { vm.uiState.value.refreshCount > loads }; vm.uiState.value.historyList.map { it.content } == listOf("lakeside") }
            vm.clearHistory(app)
            until("cleared") { vm.uiState.value.historyList.isEmpty() }
            // the same from the Discover tab: the search page, then its results; a second search finds its own post and
            // user, and the user's row opens their page
            backend.addPost(backend.newUser("13800000005").apply { nickname = "hillside" }.id, 1, "hillside morning run")
            rule.onNodeWithText("Discover").performClick()
            // The first 搜索 opens the search page, and the second one (below) submits the typed
            // word.
            rule.onNodeWithText("搜索").performClick()
            rule.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextInput("lake")
            rule.onNodeWithText("搜索").performClick()
            waitText("lakeside evening walk")
            // Back returns from the results to the search page, and its field still holds "lake",
            // so the field is cleared first.
            it.onActivity { a -> (a as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            rule.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextClearance()
            rule.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextInput("hill")
            rule.onNodeWithText("搜索").performClick()
            waitText("hillside morning run")
            rule.onNodeWithText("用户").performClick()
            waitText("hillside")
            rule.onNodeWithText("hillside").performClick()
            // 获赞 is matched as a substring to detect the user's page, whatever count sits beside
            // it.
            rule.waitUntil(10_000) { rule.onAllNodes(androidx.compose.ui.test.hasText("获赞", substring = true)).fetchSemanticsNodes().isNotEmpty() }
            // the history holds each word searched there, the word of each tap
            until("words") { vm.loadHistory(app); vm.uiState.value.historyList.map { it.content }.sorted() == listOf("hill", "lake") }
        }
    }

    @Test
    fun j20_anAlbumListsItsPostsNewestFirst() {
        val author = backend.newUser("13800000005")
        val first = backend.addPost(author.id, 2, "day one", images = listOf("1.jpg"))
        val second = backend.addPost(author.id, 2, "day two", images = listOf("2.jpg"))
        backend.addPost(author.id, 2, "not in the album")
        // Both posts go into album 7, the same id that is loaded below; the third post stays
        // outside it.
        backend.addToAlbum(7L, first)
        backend.addToAlbum(7L, second)
        launchApp().use {
            backend.signIn(backend.newUser("13800000006"))
            val vm = AlbumBlogViewModel()
            vm.loadAlbumBlogs(7L) {}
            until("album") { vm.state.value.followList.size == 2 }
            // "day two" was added second but comes first, so the album lists newest first.
            assertEquals(listOf("day two", "day one"), vm.state.value.followList.map { it.content })
            // the album's other information (BlogAlbumDto): its size
            vm.loadOtherBlogs(first.id, 7L)
            // A count of 2 matches the two posts added to album 7.
            until("count") { vm.state.value.count == 2 }
        }
    }

    @Test
    fun j19_theAtRankingOpensFromTheSearchPageAndListsItsHistory() {
        val author = backend.newUser("13800000007")
        val once = backend.addPost(author.id, 1, "mentioned once")
        val twice = backend.addPost(author.id, 1, "mentioned twice")
        backend.addPost(author.id, 1, "never mentioned")
        // "mentioned twice" appears twice in the list, "mentioned once" once, and "never
        // mentioned" not at all.
        backend.ops.ats[author.id] = mutableListOf(once.id, twice.id, twice.id)
        CacheCleaner.clear()
        launchApp().use {
            backend.signIn(backend.newUser("13800000008"))
            rule.onNodeWithText("Discover").performClick()
            rule.onNodeWithText("搜索").performClick()
            rule.onNodeWithContentDescription("Aite Image").performClick()
            waitText("参与艾特 2 人")
            waitText("mentioned twice")
            rule.onNodeWithText("历史榜单").performClick()
            // The month is taken from the current date, so the title matches whenever the test
            // runs.
            waitText("${java.time.LocalDate.now().monthValue}月榜单")
            waitText("mentioned once")
        }
    }

    /** Where [text] stands on screen (its top), or far below when it is not shown. */
    private fun top(text: String) = rule.onAllNodes(androidx.compose.ui.test.hasText(text), useUnmergedTree = true)
        .fetchSemanticsNodes().firstOrNull()?.boundsInRoot?.top ?: Float.MAX_VALUE

    @Test
    fun j19_aTopicFromDiscoverOpensWithItsRulesAndListsItsPostsByHotAndByTime() {
        val author = backend.newUser("13800000011")
        val topic = backend.addTopic("lake walks", "walk by the lake", listOf("rule.png"))
        // Only this post has likes (9), so the by-heat order puts it first even though it is
        // older.
        val liked = backend.addPost(author.id, 1, "older but liked").apply { likeCount = 9 }
        // The pause makes the next post at least 5 ms newer, which keeps the by-time order
        // unambiguous.
        Thread.sleep(5)
        backend.addToTopic(topic, liked)
        backend.addToTopic(topic, backend.addPost(author.id, 1, "newer post"))
        // A second topic with its own post is used at the end to check that topic pages don't mix.
        backend.addToTopic(backend.addTopic("hill runs"), backend.addPost(author.id, 1, "uphill"))
        CacheCleaner.clear()
        launchApp().use {
            backend.signIn(backend.newUser("13800000012"))
            rule.onNodeWithText("Discover").performClick()
            rule.onNodeWithText("话题").performClick()
            waitText("#lake walks")
            rule.onNodeWithText("#lake walks").performClick()
            waitText("Join rules")
            // by heat (the tab it opens on): the most liked first; by time: the newest first
            rule.waitUntil(10_000) { top("older but liked") < top("newer post") && top("newer post") < Float.MAX_VALUE }
            rule.onNodeWithText("最新").performClick()
            rule.waitUntil(10_000) { top("newer post") < top("older but liked") && top("older but liked") < Float.MAX_VALUE }
            rule.onNodeWithText("Join rules").performClick()
            rule.waitUntil(5_000) { rule.onAllNodes(androidx.compose.ui.test.isDialog()).fetchSemanticsNodes().isNotEmpty() }
            // back on the ranking, a second topic's page lists its own posts, not the first one's
            it.onActivity { a -> (a as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            rule.onNodeWithText("#hill runs").performClick()
            waitText("uphill")
            // Both posts of the first topic must be absent (MAX_VALUE) on the second topic's page.
            assertTrue(top("newer post") == Float.MAX_VALUE && top("older but liked") == Float.MAX_VALUE)
        }
    }

    @Test
    fun j21_aCommunityIsCreatedFoundJoinedLeftAndAPaidOneStaysClosed() {
        val owner = backend.newUser("13800000009")
        val member = backend.newUser("13800000010")
        launchApp().use { scenario ->
            backend.signIn(owner)
            val app = ApplicationProvider.getApplicationContext<BitApplication>()
            // Writes an 8×8 PNG to the cache directory to serve as the cover.
            val avatar = File(app.cacheDir, "avatar.png").apply {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, outputStream())
            }
            val mine = CommunityViewModel()
            // The fields are set first and SubmitCreate runs last, because the create request
            // carries the fields already set.
            listOf(CommunityAction.UpdateCover(Uri.fromFile(avatar)), CommunityAction.UpdateName("lake walkers"),
                CommunityAction.UpdateSummary("walks by the lake"), CommunityAction.UpdateNorms("be kind\n\n no ads "),
                CommunityAction.SubmitCreate).forEach(mine::handleIntent)
            until("created") { backend.community.communities.isNotEmpty() }
            val c = backend.community.communities.values.single()
            // A non-empty cover on the backend record shows the picked file was uploaded.
            assertTrue(c.cover.isNotEmpty())
            // another user finds it, joins it and reads its norms
            backend.signIn(member)
            val vm = CommunityViewModel()
            vm.handleIntent(CommunityAction.SearchCenter("walkers"))
            until("found") { vm.uiState.value.center.recommendList.map { it.id } == listOf(c.id) }
            vm.handleIntent(CommunityAction.LoadDetail(c.id, "", true))
            until("detail") { vm.uiState.value.detail.community != null }
            // "be kind\n\n no ads " becomes two items: the blank line is dropped and the
            // surrounding spaces are trimmed.
            assertEquals(listOf("be kind", "no ads"), vm.uiState.value.detail.community!!.norms.items)
            vm.handleIntent(CommunityAction.JoinCommunity)
            // The UI flag and the backend's member set must both agree.
            until("joined") { vm.uiState.value.detail.community!!.hasJoin && member.id in c.members }
            // the owner makes the member an admin
            backend.signIn(owner)
            mine.handleIntent(CommunityAction.AddCommunityAdmin(c.id, member.id))
            // The exact list shows that only the member was made admin.
            until("admin") { c.adminIds == listOf(member.id) }
            // the member leaves
            backend.signIn(member)
            vm.handleIntent(CommunityAction.CancelJoinCommunity)
            until("left") { !vm.uiState.value.detail.community!!.hasJoin && member.id !in c.members }
            // a paid community asks to pay; the order stays unpaid, so the community stays closed
            c.joinPayEnabled = true
            // 990 is expected to show as "9.90" (990 / 100).
            c.joinAmount = 990
            // Leaving the detail page before loading it again makes the new price show.
            vm.handleIntent(CommunityAction.LeaveDetailPage)
            vm.handleIntent(CommunityAction.LoadDetail(c.id, "", true))
            until("price") { vm.uiState.value.detail.community?.joinAmountYuan == "9.90" }
            vm.handleIntent(CommunityAction.JoinCommunity)
            // Payment needs the activity, so it is started inside onActivity.
            scenario.onActivity { vm.handleIntent(CommunityAction.PayJoinCommunity(2, it)) }
            // The member's order of 990 stays at status 0, unpaid.
            until("tip") { backend.wallet.tips.any { it.userId == member.id && it.price == 990L && it.status == 0 } }
            assertTrue(member.id !in c.members && !vm.uiState.value.detail.community!!.hasJoin)
        }
    }

    /** A search that the backend refuses (a word of spaces) ends its loading: the result page says it found nothing. */
    @Test
    fun j18_aFailedSearchSaysItFoundNothing() {
        CacheCleaner.clear()
        launchApp().use {
            backend.signIn(backend.newUser("13800000004"))
            rule.onNodeWithText("Discover").performClick()
            rule.onNodeWithText("搜索").performClick()
            // Two spaces are sent as the search word, which the backend refuses.
            rule.onNode(androidx.compose.ui.test.hasSetTextAction()).performTextInput("  ")
            rule.onNodeWithText("搜索").performClick()
            waitText("没有找到相关作品")
            rule.onNodeWithText("用户").performClick()
            waitText("没有找到相关用户")
        }
    }
}
