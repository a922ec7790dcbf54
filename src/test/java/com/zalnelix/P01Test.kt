/*
 * Drives the app's developer test page, its share links and two home-screen pieces. The first two
 * tests start the backend themselves and stop it in finally, so it stops even when an assertion
 * throws. Navigation is driven by posting UiEvent.PageRouterOps through CacheCleaner, and by back
 * presses on the activity's dispatcher. The share-link test seeds a user, a party, a community and
 * a post into the backend before each VIEW launch. The HomeViewModel and keyboard-listener tests
 * need no backend.
 */
package com.zalnelix

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.message.ShareUrls
import com.zalnelix.backend.Community
import com.zalnelix.backend.addParty
import com.zalnelix.backend.addPost
import com.zalnelix.backend.community
import com.zalnelix.backend.ops
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.zalnelix.backend.Backend
import com.zalnelix.router.NavigationItem
import com.zalnelix.viewModel.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The developer pages: the Test route opens over the home, its Navigation 3 pilot opens and leaves, and back returns to the home;
 *  the app's own share links, opened by a VIEW intent, show their party, community and post; a home refresh keeps the permissions agreement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class P01Test {
    /**
     * As the outer rule, AppStartup runs before the compose rule exists.
     */
    @get:Rule(order = 0)
    val startup = AppStartup()

    /**
     * This rule attaches to the activity that launchApp or ActivityScenario starts.
     */
    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    @Test
    fun j54_testPageOpensAndBackReturnsHome() {
        val backend = Backend.start()
        try {
            launchApp().use { scenario ->
                // a recreated activity leaves one background observer on the process, not two
                val observers = { (androidx.lifecycle.ProcessLifecycleOwner.get().lifecycle as androidx.lifecycle.LifecycleRegistry).observerCount }
                val before = observers()
                // Recreating destroys the activity and builds a new one, so an equal count means
                // the old activity's observer was removed.
                scenario.recreate()
                assertEquals(before, observers())
                // The page change is posted as an event, the same way the app's own code asks the
                // router for a page.
                CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.Test))
                rule.onNodeWithText("测试页").assertExists()
                rule.onNodeWithText("打开 Navigation 3 试点").performClick()
                rule.onNodeWithText("Nav3PilotHome").assertExists()
                rule.onNodeWithText("返回").performClick()
                rule.onNodeWithText("测试页").assertExists()
                // The back press runs on the activity's thread through its dispatcher, as a system
                // back would.
                scenario.onActivity { (it as ComponentActivity).onBackPressedDispatcher.onBackPressed() }
                rule.onNodeWithText("Discover").assertExists()
                rule.onNodeWithText("测试页").assertDoesNotExist()
            }
        } finally {
            backend.stop()
        }
    }

    @Test
    fun shareLinksOpenTheirPartyCommunityAndPost() {
        val backend = Backend.start()
        try {
            // A new user is signed in so the shared pages load for them.
            val me = backend.newUser("13800000011").also { backend.signIn(it) }
            val party = backend.addParty(me.id, "Lake walk")
            // The community is written straight into the backend's map under the next free id.
            val club = Community(backend.community.nextId(), me.id, 1L).apply { name = "Hikers" }.also { backend.community.communities[it.id] = it }
            val post = backend.addPost(me.id, 1, "Shared post")
            // The share token is mapped to the post id, so the blog URL built from the token
            // resolves to that post.
            backend.ops.shareTokens["t0k3n"] = post.id
            for ((url, shown) in listOf(ShareUrls.buildPartyUrl(party.id) to "Lake walk", ShareUrls.buildCommunityUrl(club.id) to "Hikers", ShareUrls.buildBlogUrl("t0k3n") to "Shared post")) {
                // Each link gets its own launch, and use closes that activity before the next link
                // is tried.
                val view = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))
                launchApp(view).use {
                    // The title may sit inside a longer text or an unmerged child node, and
                    // loading can take up to ten seconds.
                    rule.waitUntil(10_000) { rule.onAllNodes(hasText(shown, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
                }
            }
        } finally {
            backend.stop()
        }
    }

    @Test
    fun homeRefreshEndKeepsPermissionsAgreed() {
        // This needs no backend: the view model's state is set and read directly.
        val vm = HomeViewModel()
        vm.setHomeAgreed(true)
        vm.onRefreshFinished()
        assertTrue(vm.homeState.value.isHomePermissionsAgree)
    }

    /** A keyboard listener that left the screen hears no more keyboard heights from its still living view. */
    @Test
    fun keyboardListenerLeftHearsNoMoreInsets() {
        val heard = mutableListOf<Dp>()
        // Compose state, so setting it to false removes the listener from the composition.
        var shown by mutableStateOf(true)
        lateinit var view: View
        ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { view = LocalView.current; if (shown) KeyboardHeightListener { height, _ -> heard += height } } }
            rule.waitForIdle()
            shown = false
            rule.waitForIdle()
            // Any heights heard while the listener was still shown are dropped.
            heard.clear()
            // A keyboard inset of 600 px at the bottom.
            val keyboard = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 600)).build()
            scenario.onActivity { ViewCompat.dispatchApplyWindowInsets(view, keyboard) }
        }
        // Checked after the scenario has closed, so any dispatch has already run.
        assertEquals(emptyList<Dp>(), heard)
    }
}
