package com.zalnelix

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalnelix.backend.Backend
import com.zalnelix.backend.addPost
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import app.dto.TokenDto
import app.dto.resp.UserDto
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** P07 jobs from the start: backend, BitApplication, MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class P07Test {
    @get:Rule(order = 0)
    val startup = object : ExternalResource() {
        override fun before() {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zalnelix.androidx-startup")
        }
    }

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private lateinit var backend: Backend

    @Before
    fun startBackend() {
        backend = Backend.start()
    }

    @After
    fun stopBackend() = backend.stop()

    private fun launch() =
        ActivityScenario.launch<Activity>(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java))

    /** Signs [user] in as a login leaves it: the user and the backend's token kept by the app's stores. */
    private fun signIn(user: com.zalnelix.backend.User) {
        val session = backend.issue(user.id)
        UserStore.saveUser(UserDto(id = user.id, nickname = user.nickname))
        TokenManager.saveToken(TokenDto(session.access, session.refresh, backend.accessTtlMs))
    }

    private fun waitText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(androidx.compose.ui.test.hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun j17_discoverTabShowsTheRecommendedGridAndACardLikesAndFollows() {
        val author = backend.newUser("13800000001")
        backend.addPost(author.id, 2, "sunset over the lake", images = listOf("a.jpg")).likeCount = 4
        launch().use {
            signIn(backend.newUser("13800000002"))
            rule.onNodeWithText("Discover").performClick()
            waitText("sunset over the lake")
            rule.onNodeWithText("赞 4").performClick()
            waitText("已赞 5")
            rule.onNodeWithText("关注").performClick()
            waitText("已关注")
        }
    }
}
