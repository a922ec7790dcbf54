package com.zalnelix

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.startup.InitializationProvider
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
import com.zalnelix.viewModel.LogoutViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J04, J06, J10: the account pages and the session, on the app started as MainActivity starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class P03AccountTest {
    @get:Rule(order = 0)
    val startup = object : ExternalResource() {
        override fun before() {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zalnelix.androidx-startup")
        }
    }

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    /** J06: an expired token is refreshed once, by two callers at the same time, through /auth/login/refresh. */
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
    }

    /** J04: the log-out action of Settings, the clear-data screen that back cannot leave, then the logged-out home. */
    @Test
    fun j04_logoutShowsClearDataThenLoggedOutHome() = withApp { backend ->
        val token = logIn(backend)
        LogoutViewModel().logout(onSuccess = { TokenManager.logout(); UserStore.clearUser(); AppHelper.openLogout() }, onError = {})
        val app = shadowOf(ApplicationProvider.getApplicationContext<BitApplication>())
        var started: Intent? = null
        until { started != null || generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == LogoutActivity::class.java.name }?.also { started = it } != null }
        assertEquals(LogoutActivity::class.java.name, started!!.component!!.className)
        assertEquals(0L, UserStore.getUserId())
        assertEquals(false, runCatching { backend.sessionOf(token) }.isSuccess)
        ActivityScenario.launch<LogoutActivity>(started!!).use { logout ->
            logout.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertEquals(false, it.isFinishing) }
            // The ring fills in about three seconds of the composition's clock.
            until { rule.mainClock.advanceTimeBy(200); app.peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        }
    }

    /** J10: the developer info page lists what it collects and why. */
    @Test
    fun j10_devInfoListsValues() = withApp {
        CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.DevInfo))
        until { rule.onAllNodesWithText("OAID").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, rule.onAllNodesWithText("使用场景").fetchSemanticsNodes().size)
        assertEquals(1, rule.onAllNodesWithText("使用APP过程中").fetchSemanticsNodes().size)
    }

    private fun withApp(body: (Backend) -> Unit) {
        val backend = Backend.start()
        try {
            ActivityScenario.launch<Activity>(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)).use { body(backend) }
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

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        do {
            rule.waitForIdle()
            Thread.sleep(50)
        } while (!done() && System.currentTimeMillis() < end)
        assertEquals(true, done())
    }
}
