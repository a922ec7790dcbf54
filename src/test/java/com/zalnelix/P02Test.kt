package com.zalnelix

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.dto.request.AliyunCaptchaProof
import app.dto.request.PhoneLoginDto
import app.dto.resp.LoginResDto
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.pelvavan.note.ui.widgets.toast.ToastController
import com.pelvavan.note.ui.widgets.toast.ToastHost
import com.zalnelix.backend.Backend
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class P02Test {
    @get:Rule
    val compose = createComposeRule()

    /**
     * Data core and J03: a request through MediaHttp comes back as data; a 104 answer comes back as the ApiError
     * that ErrorHandler shows as a dialog with the translated text; a toast shows and goes.
     */
    @Test
    fun errorAnswerShowsTranslatedDialogAndToastShowsAndGoes() {
        val backend = Backend.start()
        AppConfig.appCurrentPage.set("home")
        CacheCleaner.events()
        val (err, login) = try {
            runBlocking {
                val phone = "13800000000"
                val wrong = MediaHttp.requestData<LoginResDto>(MediaHttp.host + "/auth/login/phone", PhoneLoginDto("1234", phone)).await()
                MediaHttp.requestData<Unit>(MediaHttp.host + "/auth/login/smsCaptcha", AliyunCaptchaProof("l", "stand-in:l", "p", "${System.currentTimeMillis() / 1000}").withPhone(phone)).await()
                val right = PhoneLoginDto(backend.smsCode(phone)!!, phone)
                wrong.asError()!! to MediaHttp.requestData<LoginResDto>(MediaHttp.host + "/auth/login/phone", right).await().getOrNull()
            }
        } finally {
            backend.stop()
        }
        assertTrue(login!!.access.token.isNotEmpty())
        val dialog = CacheCleaner.events().filterIsInstance<UiEvent.DialogOps>().single()
        assertEquals(104, err.code)
        assertEquals("请重新发送验证码", dialog.content)
        assertTrue(dialog.isShow)

        showToast(ToastOps("已复制", 1000L))
        assertEquals(listOf(UiEvent.ShowToast("已复制", 1000L)), CacheCleaner.events())

        val toasts = ToastController()
        compose.mainClock.autoAdvance = false
        compose.setContent {
            ToastHost(toasts)
            LaunchedEffect(Unit) { toasts.show(UiEvent.ToastModel("已复制", UiEvent.ToastType.Success, 1000L)) }
        }
        compose.mainClock.advanceTimeBy(100)
        compose.onNodeWithText("已复制").assertExists()
        compose.mainClock.advanceTimeBy(3000)
        compose.waitForIdle()
        compose.onNodeWithText("已复制").assertDoesNotExist()
    }
}
