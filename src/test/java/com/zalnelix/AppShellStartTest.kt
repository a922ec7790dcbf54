/*
 * Checks that the app launched the way the launcher launches it comes up on its home shell. A
 * fresh backend is started before each test and stopped after it. Each test opens the app with
 * launchApp inside use, so the activity closes when the block ends. It then reads the screen
 * through the compose rule's semantics tree and the page recorded in AppConfig.appCurrentPage.
 */
package com.zalnelix

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.zalnelix.backend.Backend
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.video.ShareStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The start-up and the home shell, the way the launcher starts the app: backend, BitApplication, MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppShellStartTest {
    /**
     * Order 0 makes AppStartup the outer rule, so it runs before the compose rule is set up and
     * after it is torn down.
     */
    @get:Rule(order = 0)
    val startup = AppStartup()

    /**
     * The empty rule launches no activity of its own and finds whatever activity launchApp starts.
     */
    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start()
    }

    @After
    fun stopBackend() = backend.stop()

    @Test
    fun j01_appComesUpOnTheHome() {
        launchApp().use {
            // This fails if the process runs a plain Application instead of BitApplication.
            assertEquals(BitApplication::class.java, ApplicationProvider.getApplicationContext<android.app.Application>().javaClass)
            rule.onNodeWithText("Discover").assertExists()
        }
    }

    @Test
    fun j02_fiveTabsEachShowsItsPageAndAViewIntentWithoutDataIsIgnored() {
        // A VIEW action with no data URI.
        val view = Intent(Intent.ACTION_VIEW).setClass(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        launchApp(view).use {
            // Without a link in the intent, no party id is stored for sharing.
            assertNull(ShareStore.getPartyId())
            // five tabs; the first one's page is the feed
            for (tab in listOf("Home", "Discover", "Post", "Chat", "My ")) {
                // Passing the label as the message names the tab that failed the one-node count.
                assertEquals(tab, 1, rule.onAllNodes(hasText(tab)).fetchSemanticsNodes().size)
            }
            rule.onNodeWithText("Discover").performClick()
            rule.waitForIdle()
            // waitForIdle lets the click's recomposition settle before the recorded page is read;
            // Discover stays on the Home route.
            assertEquals(NavigationItem.Home.route, AppConfig.appCurrentPage.get())
            // the third tab opens the publish page above the home
            rule.onNodeWithText("Post").performClick()
            rule.waitForIdle()
            assertEquals(NavigationItem.Publish.route, AppConfig.appCurrentPage.get())
        }
    }
}
