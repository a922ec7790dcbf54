package com.zalnelix

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.dto.request.AliyunCaptchaProof
import app.dto.request.PhoneLoginDto
import app.dto.resp.LoginResDto
import com.zalnelix.backend.Backend
import com.zalnelix.backend.addPost
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.TokenManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J11 from the start: the Home tab shows the posts the backend holds (author, text, counts). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class P05UiTest {
    @get:Rule(order = 0)
    val startup = object : ExternalResource() {
        override fun before() {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zalnelix.androidx-startup")
        }
    }

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    @Test
    fun homeTabShowsTheFeed() {
        val backend = Backend.start()
        try {
            val author = backend.newUser("13800000001").also { it.nickname = "Ann" }
            backend.addPost(author.id, 4, "a video", video = "http://127.0.0.1:9/v.mp4?x_720&y_1280", cover = "http://img/c.jpg?x_720&y_1280")
            backend.addPost(author.id, 2, "hello feed", images = listOf("http://img/1.jpg?x_1080&y_1920"))
            runBlocking {
                val phone = "13800000002"
                MediaHttp.requestData<Unit>(MediaHttp.host + "/auth/login/smsCaptcha", AliyunCaptchaProof("l", "c", "p", "1").withPhone(phone)).await()
                TokenManager.saveLogin(MediaHttp.requestData<LoginResDto>(MediaHttp.host + "/auth/login/phone", PhoneLoginDto(backend.smsCode(phone)!!, phone)).await().getOrNull()!!)
            }
            ActivityScenario.launch<Activity>(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)).use {
                rule.waitUntil(10_000) { rule.onAllNodes(hasText("hello feed")).fetchSemanticsNodes().isNotEmpty() }
                rule.onAllNodes(hasText("Ann")).fetchSemanticsNodes().isNotEmpty().let(::assertTrue)
                rule.onNodeWithText("a video").assertExists()
            }
        } finally {
            backend.stop()
        }
    }
}
