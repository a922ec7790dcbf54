package com.zalnelix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.dto.TokenDto
import app.dto.resp.LoginResDto
import app.dto.resp.UserDto
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.zalnelix.backend.Backend
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.NavigationItem
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.im.SignManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A window at most 320dp wide: on a wider one Robolectric never lays out a dialog holding a text field (robolectric#8460). */
private const val NARROW = "w320dp-h640dp-xhdpi"

/** The account pages and the session, on the app started as MainActivity starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class P03AccountTest {
    @get:Rule(order = 0)
    val startup = AppStartup()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    /** An expired token is refreshed once, by two callers at the same time, through /auth/login/refresh. */
    @Test
    fun j06_expiredTokenRefreshedOnce() = withApp { backend ->
        backend.accessTtlMs = 0
        val old = logIn(backend)
        backend.accessTtlMs = 3600_000L
        val got = mutableListOf<String?>()
        repeat(2) { mainScope.launch(Dispatchers.IO) { TokenManager.checkToken().let { synchronized(got) { got += it } } } }
        until { synchronized(got) { got.size == 2 } }
        assertNotEquals(old, got[0])
        assertEquals(got[0], got[1])
        assertEquals(UserStore.getUserId(), backend.sessionOf(got[0]).userId)
        // The stored session is the new one too (a second, refused refresh would void it): the app's reset reads it back.
        TokenManager.clearSession()
        assertEquals(got[0], kotlinx.coroutines.runBlocking { TokenManager.checkToken() })
    }

    /** Settings' 退出登录 ends the session at the backend and logs the IM out, then opens Login; the clear-data screen that
     * back cannot leave, then the logged-out home. */
    @Test
    fun j04_logoutShowsClearDataThenLoggedOutHome() = withApp { backend ->
        val token = logIn(backend)
        assertEquals(true, kotlinx.coroutines.runBlocking { SignManager.login() })
        CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.ProfileSettingsRoute))
        tap("退出登录")
        until { !ImRepository.isLoggedIn() && shown("Get code") }
        assertEquals(0L, UserStore.getUserId())
        assertEquals(false, runCatching { backend.sessionOf(token) }.isSuccess)
        val app = shadowOf(ApplicationProvider.getApplicationContext<BitApplication>())
        ActivityScenario.launch<LogoutActivity>(Intent(ApplicationProvider.getApplicationContext(), LogoutActivity::class.java)).use { logout ->
            logout.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertEquals(false, it.isFinishing) }
            // The ring fills in about three seconds of the composition's clock.
            until { rule.mainClock.advanceTimeBy(200); app.peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        }
    }

    /** The developer info page lists what it collects and why. */
    @Test
    fun j10_devInfoListsValues() = withApp {
        CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.DevInfo))
        until { rule.onAllNodesWithText("OAID").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, rule.onAllNodesWithText("使用场景").fetchSemanticsNodes().size)
        assertEquals(1, rule.onAllNodesWithText("使用APP过程中").fetchSemanticsNodes().size)
    }

    /** Settings -> account settings lists the bound WeChat and the real-name status; unbinding takes a texted code. */
    @Test
    @Config(qualifiers = NARROW)
    fun j07_accountSecurityUnbindsWeChat() = withApp { backend ->
        logIn(backend)
        val user = backend.users.getValue(UserStore.getUserId())
        user.fields["weChatOpenId"] = "wx_j07"
        UserStore.setWeChatOpenId("wx_j07")
        CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.ProfileSettingsRoute))
        tap("账号设置")
        until { shown("wx_j07") && shown("去实名") }
        tap("绑定微信")
        tap("解除绑定")
        smsCheck(backend, user.phone)
        until { user.fields["weChatOpenId"] == "" && !shown("wx_j07") }
    }

    /** Settings -> cancel account: the agreement, a texted code, /auth/login/cancel, then the logged-out screens. */
    @Test
    @Config(qualifiers = NARROW)
    fun j08_cancelAccountAfterAgreementAndCode() = withApp { backend ->
        logIn(backend)
        val id = UserStore.getUserId()
        CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.ProfileSettingsRoute))
        tap("注销账号")
        until { shown("Verify the account") }
        agree("账号注销协议")
        tap("Verify the account")
        smsCheck(backend, "13800000001")
        val app = shadowOf(ApplicationProvider.getApplicationContext<BitApplication>())
        val started = mutableListOf<String?>()
        until { generateSequence { app.nextStartedActivity }.forEach { started += it.component?.className }; LogoutActivity::class.java.name in started }
        assertEquals(false, backend.users.containsKey(id))
        assertEquals(0L, UserStore.getUserId())
    }

    /** Teen mode turned on with a password and 40 minutes a day; past them the time lock's prompt refuses a wrong password and
     * unlocks with the right one; turned off with it (a wrong one refused). */
    @Test
    fun j09_teenModeOnAndOffWithItsPassword() = withApp { backend ->
        logIn(backend)
        val auths = backend.users.getValue(UserStore.getUserId()).auths
        CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.UnderageModel))
        until { shown("Turn on minor mode") }
        agree("未成年协议")
        tap("Turn on minor mode")
        pin("设置密码", "1234")
        pin("确认密码", "1234")
        tap("40分钟")
        until { shown("Turn off minor mode") && auths.containsKey(105) }
        // 40 minutes in use (main-looper time) bring the time lock's prompt; a wrong password is refused, the right one unlocks
        until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); shown("输入时间锁密码") }
        rule.mainClock.autoAdvance = false // the refusal (the page's toast or the error dialog) stays while it is looked for
        pin("输入时间锁密码", "0000")
        until { rule.mainClock.advanceTimeByFrame(); shown("密码验证失败") || shown("密码错误") }
        rule.mainClock.autoAdvance = true
        pin("输入时间锁密码", "1234")
        until { !shown("输入时间锁密码") && shown("Turn off minor mode") }
        tap("Turn off minor mode")
        pin("输入密码", "0000")
        until { shown("密码验证失败") }
        assertEquals(true, auths.containsKey(105))
        pin("输入密码", "1234")
        until { !auths.containsKey(105) }
    }

    private fun withApp(body: (Backend) -> Unit) {
        CacheCleaner.clear()
        val backend = Backend.start()
        try {
            launchApp().use { body(backend) }
        } finally {
            backend.stop()
        }
    }

    /** What the login page does with the backend's answer: the user, then its token. Returns the access token. */
    private fun logIn(backend: Backend): String {
        val user = backend.newUser("13800000001")
        val s = backend.issue(user.id)
        val res = LoginResDto(TokenDto(s.access, s.refresh, s.accessUntil - backend.now()), listOf(), UserDto(id = user.id, phone = user.phone))
        UserStore.setUser(res.user)
        kotlinx.coroutines.runBlocking { TokenManager.saveLogin(res) }
        return s.access
    }

    // The unmerged tree: a page that sets its pane title beside the home's can't merge the two.
    private fun shown(text: String) = rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun tap(text: String) {
        until { shown(text) }
        rule.onNodeWithText(text, useUnmergedTree = true).performClick()
    }

    /** Ticks the check box beside the agreement named [title] (the smallest clickable beside it). */
    private fun agree(title: String) {
        val box = hasClickAction() and hasAnySibling(hasText(title, substring = true)) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Role)
        val nodes = rule.onAllNodes(box, useUnmergedTree = true)
        nodes[nodes.fetchSemanticsNodes().withIndex().minBy { it.value.size.width * it.value.size.height }.index].performClick()
    }

    /** The SMS re-check dialog: the code the backend texted to [phone], then the next step. */
    private fun smsCheck(backend: Backend, phone: String) {
        tap("Get code")
        until { backend.smsCode(phone) != null }
        rule.onAllNodes(hasSetTextAction())[1].performTextInput(backend.smsCode(phone)!!)
        tap("下一步")
    }

    /** The four-digit password box under [title]. */
    private fun pin(title: String, digits: String) {
        until { shown(title) }
        rule.onNode(hasSetTextAction()).performTextInput(digits)
    }

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        do {
            rule.waitForIdle()
            Thread.sleep(50)
        } while (!done() && System.currentTimeMillis() < end)
        assertEquals(true, done())
    }
}
