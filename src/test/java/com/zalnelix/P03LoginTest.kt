package com.zalnelix

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.ui.event.CacheCleaner
import cn.jpush.android.api.JPushInterface
import app.ui.event.UiEvent
import com.zalnelix.backend.Backend
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.NavigationItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/**
 * From the Login page, a phone number, the code the backend texts, and the user is logged in on the home; back at the
 * number step while the code's countdown runs, Get code prompts once (the page idles).
 * Push (no home permissions agreed yet) and crash reports start only after the login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class P03LoginTest {
    @get:Rule(order = 0)
    val startup = AppStartup()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    @Test
    fun j05_phoneAndTextedCodeLogIn_wrongCodeIsRefused_j52_j53_pushAndCrashReportsStartAfter() {
        val backend = Backend.start()
        val phone = "13800000000"
        UserStore.clearUser()
        try {
            launchApp().use {
                val app = ApplicationProvider.getApplicationContext<BitApplication>()
                assertEquals("", JPushInterface.getRegistrationID(app))
                CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.Login))
                rule.onNodeWithText("Agree").performClick()
                // no number, no request
                rule.onNodeWithText("Get code").performClick()
                assertNull(backend.smsCode(phone))
                rule.onNode(hasSetTextAction()).performTextInput(phone)
                rule.onNodeWithText("Get code").performClick()
                until { backend.smsCode(phone) != null && runCatching { rule.onNodeWithText("Enter code").assertExists() }.isSuccess }
                // back at the number step (the top bar's bare arrow) while the countdown runs: Get code prompts once, the page idles
                rule.onAllNodes(hasClickAction() and SemanticsMatcher("no text") { it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() })[0]
                    .performClick()
                rule.onNodeWithText("Get code").performClick()
                rule.onNodeWithText("Verification code").assertExists()
                rule.onAllNodesWithText("确定").onLast().performClick()
                repeat(61) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); rule.waitForIdle() }
                rule.onNodeWithText("Get code").performClick()
                until { runCatching { rule.onNodeWithText("Enter code").assertExists() }.isSuccess }
                rule.onNode(hasSetTextAction()).performTextInput("000000")
                rule.onNodeWithText("Log in").performClick()
                // refused with the backend's message, translated
                until { rule.onAllNodesWithText("验证码错误").fetchSemanticsNodes().isNotEmpty() }
                assertEquals(0L, UserStore.getUserId())
                rule.onNodeWithText("确定").performClick()
                rule.onNode(hasSetTextAction()).performTextReplacement(backend.smsCode(phone)!!)
                rule.onNodeWithText("Log in").performClick()
                until { UserStore.getUserId() != 0L && runCatching { rule.onNodeWithText("Discover").assertExists() }.isSuccess }
                until { JPushInterface.getRegistrationID(app).isNotEmpty() }
                assertEquals(true, BitApplication::class.java.getDeclaredField("buglyInitialized").apply { isAccessible = true }.get(app))
            }
        } finally {
            backend.stop()
        }
    }

    /** The app's requests answer on the main looper: idle it until [done] holds (at most 5 s). */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        do {
            rule.waitForIdle()
            Thread.sleep(50)
        } while (!done() && System.currentTimeMillis() < end)
        assertEquals(true, done())
    }
}
