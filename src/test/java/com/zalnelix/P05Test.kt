/*
 * Home-feed tests run against a local `Backend`: each starts it, seeds users and posts, and logs
 * in a fixed phone through the HTTP login endpoints via `signIn`. They then drive either the
 * launched app through the compose rule or the view models and paging source directly, stopping
 * the backend in `finally`. The helpers `selected`, `shown`, `top` and `onScreen` read the
 * semantics tree, and `until` polls a condition while idling the main looper.
 */
package com.zalnelix

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.paging.PagingSource
import androidx.test.core.app.ActivityScenario
import com.zalnelix.ui.blog.newRecommon.VideoPlayerView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.dto.request.AliyunCaptchaProof
import app.dto.request.PhoneLoginDto
import app.dto.resp.LoginResDto
import com.zalnelix.backend.Backend
import com.zalnelix.backend.addPost
import com.zalnelix.backend.blogs
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ApplyPageResultsUpdate
import app.dto.resp.Blog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Methods run in name order, `j11a` through `j11f`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class P05Test {
    /**
     * Order 0 makes `AppStartup` the outer rule, so it is set up before the compose rule (order
     * 1).
     */
    @get:Rule(order = 0)
    val startup = AppStartup()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    /**
     * From the start, the Home tab shows the posts the backend holds (author, text, picture or
     * video, its like count); Latest shows them newest first, Followed only those of followed users,
     * whose row has the red dot for their new posts; tapping a post opens its detail (over the tabs).
     */
    @Test
    fun j11a_homeTabShowsTheFeed() {
        val backend = Backend.start()
        try {
            // The author's phone differs from the one `signIn` uses (13800000002), so the
            // logged-in reader is not the author.
            val author = backend.newUser("13800000001").also { it.nickname = "Ann" }
            backend.addPost(author.id, 4, "a video", video = "http://127.0.0.1:9/v.mp4?x_720&y_1280", cover = "http://img/c.jpg?x_720&y_1280")
            // The backend's like count starts at 5; the click below targets the row showing 5 and
            // then waits for 6, both on the backend and on screen.
            val hello = backend.addPost(author.id, 2, "hello feed", images = listOf("http://img/1.jpg?x_1920&y_1080")).also { it.likeCount = 5 }
            backend.addPost(backend.newUser("13800000003").also { it.nickname = "Bob" }.id, 1, "from bob")
            signIn(backend)
            // The reader follows Ann only, so Following must show Ann's posts and not Bob's.
            backend.blogs.follow(backend.users.values.first { it.phone == "13800000002" }.id, author.id)
            launchApp().use {
                rule.waitUntil(10_000) { rule.onAllNodes(hasText("hello feed")).fetchSemanticsNodes().isNotEmpty() }
                assertTrue(rule.onAllNodes(hasText("Ann")).fetchSemanticsNodes().isNotEmpty())
                // Bob's post was added last, so it is above here but must move to the top under
                // Latest.
                assertTrue(top("hello feed") < top("from bob"))
                // The like of a post (NewBlogItem's operation row) counts at once and reaches the backend.
                rule.onNode(hasContentDescription("点赞") and hasAnyDescendant(hasText("5")), true).performClick()
                rule.waitUntil(10_000) { hello.likeCount == 6 }
                rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("点赞") and hasAnyDescendant(hasText("6")), true).fetchSemanticsNodes().isNotEmpty() }
                // `onLast` takes the last scrollable match in tree order; swiping it up brings the
                // video post into the tree.
                rule.onAllNodes(hasScrollToIndexAction() and hasAnyDescendant(hasText("from bob")), true).onLast().performTouchInput { swipeUp() }
                rule.waitUntil(10_000) { shown("a video") }

                rule.onNodeWithText("Latest").performClick()
                rule.waitUntil(10_000) { selected("Latest") && shown("from bob") && top("from bob") < top("hello feed") }

                rule.onNodeWithText("Following").performClick()
                rule.waitUntil(10_000) { selected("Following") && shown("hello feed") }
                rule.waitForIdle()
                // Bob is not followed, so no node placed on screen may show his post.
                assertTrue(rule.onAllNodes(hasText("from bob") and onScreen).fetchSemanticsNodes().isEmpty())
                // A separate view model loads the follow list; `hasShow` is the flag asserted for
                // the row's dot.
                val follows = FollowsViewModel().also { it.loadFollows() }
                assertTrue(until { follows.getState().value.followWithPublish.isNotEmpty() })
                assertEquals(listOf("Ann" to true), follows.getState().value.followWithPublish.map { it.nickname to it.hasShow })

                rule.onNode(hasText("hello feed") and onScreen).performClick()
                // The detail covers the tabs, so the Latest tab's text disappears while the post's
                // text remains.
                rule.waitUntil(10_000) { !shown("Latest") && shown("hello feed") }
            }
        } finally {
            backend.stop()
        }
    }

    /** Recommend pages through the backend's posts; the next page appends; an empty feed stays empty. */
    @Test
    fun j11b_recommendFeedPages() {
        val backend = Backend.start()
        try {
            val app = ApplicationProvider.getApplicationContext<BitApplication>()
            signIn(backend)
            val vm = BlogViewModel4()
            // With no posts yet, 20 polls (about 1 s) must never see a list, so `until` returns
            // false.
            vm.loadBlogList(1, app)
            assertFalse(until(20) { vm.blogListState.value.blogList.isNotEmpty() })

            val author = backend.newUser("13800000001")
            // With 25 posts, the first page holds 20 with the newest, "post 24", first, and the
            // next page appends the remaining 5 for 25 in total.
            repeat(25) { backend.addPost(author.id, 2, "post $it", images = listOf("http://img/$it.jpg?x_1080&y_1920")) }
            vm.loadBlogList(1, app)
            assertTrue(until { vm.blogListState.value.blogList.size == 20 })
            assertEquals("post 24", vm.blogListState.value.blogList.first().content)
            // The next page is requested with the page number the view model keeps in its state.
            vm.loadMoreBlogList(vm.blogListState.value.pageNum.intValue, app)
            assertTrue(until { vm.blogListState.value.blogList.size == 25 })
        } finally {
            backend.stop()
        }
    }

    /** Posts published while Recommend shows none come up after a pull on it; its paging stays. */
    @Test
    fun j11c_aPullOnRecommendShowsThePostsPublishedSince() {
        val backend = Backend.start()
        try {
            signIn(backend)
            launchApp().use {
                // The feed is shown empty before any post exists, so the posts added next can only
                // appear through a refresh.
                rule.waitUntil(10_000) { selected("Recommended") }
                val author = backend.newUser("13800000001")
                backend.addPost(author.id, 2, "first light", images = listOf("http://img/1.jpg?x_1920&y_1080"))
                backend.addPost(author.id, 2, "second light", images = listOf("http://img/2.jpg?x_1920&y_1080"))
                // the empty feed pulled down from a third of the screen
                rule.onRoot().performTouchInput { swipeDown(height * 0.3f, height * 0.9f) }
                rule.waitUntil(10_000) { shown("first light") && shown("second light") }
            }
        } finally {
            backend.stop()
        }
    }

    /** A recommend page that the backend can't give (here it can't be reached) is a load error, not an empty last page. */
    @Test
    fun j11d_aFailedRecommendPageIsALoadError() {
        val backend = Backend.start()
        // `signIn` needs the backend running, and stopping it afterwards makes the page request
        // below fail.
        signIn(backend)
        backend.stop()
        // A refresh with no key, a load size of 40 and placeholders off; the page's `toString` is
        // used as the failure message.
        val page = runBlocking { BlogPagingSource().load(PagingSource.LoadParams.Refresh(null, 40, false)) }
        assertTrue(page.toString(), page is PagingSource.LoadResult.Error)
    }

    /** A feed video's view that leaves the screen (another video is current) lets go of the shared player. */
    @Test
    fun j11e_aVideoViewThatLeavesLetsGoOfThePlayer() {
        val player = ExoPlayer.Builder(ApplicationProvider.getApplicationContext()).build()
        // `current` is Compose state, so setting it to false recomposes `VideoPlayerView` with a
        // null player.
        var current by mutableStateOf(true)
        ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { VideoPlayerView(if (current) player else null, 1f, true, true) } }
            rule.waitForIdle()
            lateinit var view: PlayerView
            // A depth-first walk over the view tree keeps the last `PlayerView` it meets.
            fun View.find() { if (this is PlayerView) view = this; (this as? ViewGroup)?.let { g -> repeat(g.childCount) { g.getChildAt(it).find() } } }
            scenario.onActivity { it.window.decorView.find() }
            assertEquals(player, view.player)
            current = false
            rule.waitForIdle()
            assertNull(view.player)
        }
        player.release()
    }

    /** A page of a tag's posts reaches those who watch the feed's state. */
    @Test
    fun j11f_aTagsPageOfPostsReachesTheStatesWatchers() = runBlocking {
        val vm = BlogViewModel4()
        val sizes = mutableListOf<Int>()
        // The unconfined collector runs at once, recording the initial size 0 before the update
        // adds the size 1.
        val watch = launch(Dispatchers.Unconfined) { vm.blogStateFlow().collect { sizes += it.searchTagList.size } }
        ApplyPageResultsUpdate(vm, 0, listOf(Blog(id = 1))).invoke()
        watch.cancel()
        assertEquals(listOf(0, 1), sizes)
    }

    /**
     * Asks the backend to text a code to the fixed phone, logs in with the code the backend
     * stored, and saves the login through `TokenManager`; the `!!` throws if the login fails.
     */
    private fun signIn(backend: Backend) = runBlocking {
        val phone = "13800000002"
        // The proof's timestamp is in seconds.
        MediaHttp.requestData<Unit>(MediaHttp.host + "/auth/login/smsCaptcha", AliyunCaptchaProof("l", "stand-in:l", "p", "${System.currentTimeMillis() / 1000}").withPhone(phone)).await()
        TokenManager.saveLogin(MediaHttp.requestData<LoginResDto>(MediaHttp.host + "/auth/login/phone", PhoneLoginDto(backend.smsCode(phone)!!, phone)).await().getOrNull()!!)
    }

    /** a node the pager has placed on the screen (the pages it keeps beside it lie off the screen or unplaced) */
    private val onScreen = SemanticsMatcher("on screen") { n -> n.boundsInRoot.let { it.left >= 0 && it.width > 0 } }

    /**
     * True when a node with this text is also marked selected, as the active tab is.
     */
    private fun selected(tab: String) = rule.onAllNodes(hasText(tab) and isSelected()).fetchSemanticsNodes().isNotEmpty()

    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * The y position in root coordinates of the first match, so a smaller value is higher on
     * screen; it throws when nothing matches.
     */
    private fun top(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().first().positionInRoot.y

    /**
     * Polls `check` up to `tries` times, 50 ms apart after idling the main looper each time (about
     * 5 s by default), and checks once more at the end. It returns the result instead of
     * asserting, so a caller can assert that a condition never held.
     */
    private fun until(tries: Int = 100, check: () -> Boolean): Boolean {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return true
            Thread.sleep(50)
        }
        return check()
    }
}
