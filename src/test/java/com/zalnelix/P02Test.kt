package com.zalnelix

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.dto.ResDto
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.pelvavan.note.ui.widgets.toast.ToastController
import com.pelvavan.note.ui.widgets.toast.ToastHost
import com.zalnelix.backend.Backend
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.common.handleError
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.json.JsonElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class P02Test {
    @get:Rule
    val compose = createComposeRule()

    /** J03: a 104 answer of the backend becomes a dialog with the translated text; a toast shows and goes. */
    @Test
    fun errorAnswerShowsTranslatedDialogAndToastShowsAndGoes() {
        val backend = Backend.start()
        val answer = try {
            val conn = URL(System.getProperty("app.base.url") + "/auth/login/phone").openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write("""{"phone":"13800000000","captcha":"1234"}""".toByteArray()) }
            conn.inputStream.use { String(it.readBytes()) }
        } finally {
            backend.stop()
        }
        val err = ApiResult.fromRes(JsonUtils.json.decodeFromString<ResDto<JsonElement?>>(answer)).asError()!!
        AppConfig.appCurrentPage.set("home")
        CacheCleaner.events()
        handleError(err)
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
