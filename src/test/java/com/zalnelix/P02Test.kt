package com.zalnelix

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.navigation3.runtime.NavKey
import androidx.test.core.app.ApplicationProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertWidthIsEqualTo
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import app.dto.request.AliyunCaptchaProof
import app.dto.request.PhoneLoginDto
import app.dto.resp.Blog
import app.dto.resp.LoginResDto
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.pelvavan.note.ui.widgets.toast.ToastController
import com.pelvavan.note.ui.widgets.toast.ToastHost
import com.zalnelix.backend.Backend
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.router.AppAtNavResultStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.PicturePreviewParam
import com.zalnelix.router.PicturePreviewRouteParam
import com.zalnelix.ui.base.picturePreviewPage
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.common.ImageCropperPage
import com.zalnelix.ui.component.MediaGrid
import com.zalnelix.ui.video.ShareStore
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.zalnelix.repository.store.UserStore
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ui.adaptive.AdaptiveContentContainer
import ui.adaptive.WindowAdaptiveInfo

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class P02Test {
    @get:Rule
    val compose = createComposeRule()

    /**
     * Data core and errors: a request through MediaHttp comes back as data; a 104 answer comes back as the ApiError
     * that ErrorHandler shows as a dialog with the translated text; a toast shows and goes.
     */
    @Test
    fun errorAnswerShowsTranslatedDialogAndToastShowsAndGoes() {
        val backend = Backend.start()
        // signed out: a user that an earlier test left signed in turns that test's late requests, refused by this backend, into a second dialog (登录过期)
        UserStore.clearUser()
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

    /** An error answer whose English text the app holds no translation for shows in the dialog as the backend sent it. */
    @Test
    fun errorAnswerWithUntranslatedTextShowsItInTheDialog() {
        val backend = Backend.start()
        UserStore.clearUser()
        AppConfig.appCurrentPage.set("home")
        CacheCleaner.events()
        try {
            runBlocking { MediaHttp.requestJson<Map<String, Int>, Map<String, String>>(MediaHttp.baseUrl() + "/service/text/get", "POST", mapOf("type" to 1), needAuth = false).await() }
        } finally {
            backend.stop()
        }
        assertEquals("Text not exist", CacheCleaner.events().filterIsInstance<UiEvent.DialogOps>().single().content)
    }

    /**
     * A post's pictures open the pager preview at the tapped one; a double tap zooms the picture and
     * another one unzooms it, a swipe shows the next, "保存" writes it to the gallery's Pictures folder; the cropper cuts a square avatar out of
     * a wide picture and hands it back under the caller's return key.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun j16_previewZoomsSwipesAndSavesAndCropReturnsTheCut() {
        val ctx = ApplicationProvider.getApplicationContext<android.app.Application>()
        val pictures = (1..2).map { i ->
            File(ctx.cacheDir, "p$i.png").apply { outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
                .let { PicturePreviewParam(1, Uri.fromFile(it).toString()) }
        }
        val stack = mutableStateListOf<NavKey>(NavigationItem.Home)
        val nav = AppRouteActions(BackStackNavigator(stack, NavigationItem.Home))
        ShareStore.putCachedList(PicturePreviewParam::class, pictures)
        nav.navigate(PicturePreviewRouteParam(startIndex = 0, sharedKey = "7"))
        val key = stack.last() as PicturePreviewRouteParam
        var cropping by mutableStateOf(false)
        var closed = false
        compose.setContent {
            if (!cropping) picturePreviewPage(key.startIndex, ShareStore.getCachedList(PicturePreviewParam::class), nav)
            else ImageCropperPage(nav, androidx.lifecycle.ViewModelProvider(androidx.lifecycle.ViewModelStore(), androidx.lifecycle.ViewModelProvider.NewInstanceFactory()),
                pictures[0].imageUri, true, "avatar_crop", onBack = { closed = true })
        }
        compose.onNodeWithText("1/2").assertExists()
        val picture = compose.onNodeWithContentDescription("1/2")
        val before = picture.fetchSemanticsNode().positionInRoot
        picture.performTouchInput { doubleClick() }
        compose.waitForIdle()
        assertTrue(picture.fetchSemanticsNode().positionInRoot.x < before.x)
        // zoomed, a drag pans the picture; a second double tap goes back to 1x, where a swipe turns the page
        picture.performTouchInput { doubleClick() }
        compose.waitForIdle()
        assertEquals(before, picture.fetchSemanticsNode().positionInRoot)
        picture.performTouchInput { swipeLeft() }
        compose.waitForIdle()
        compose.onNodeWithText("2/2").assertExists()
        compose.onNodeWithText("保存").performClick()
        val gallery = shadowOf(ctx.contentResolver)
        compose.waitUntil(5000) { gallery.insertStatements.isNotEmpty() }
        val saved = gallery.insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
        assertEquals("Pictures", saved.contentValues.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))

        cropping = true
        compose.waitUntil(5000) { compose.onAllNodes(androidx.compose.ui.test.hasText("完成")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("完成").performClick()
        compose.waitUntil(5000) { closed }
        val cut = BitmapFactory.decodeFile(Uri.parse(AppAtNavResultStore.take("avatar_crop") as String).path)
        assertEquals(cut.width, cut.height)
        assertTrue(cut.height in 90..100)
    }

    /** The media grid without shared-transition scopes (the My tab's 相册, the history) draws each post once. */
    @Test
    fun mediaGridWithoutTransitionScopesDrawsEachPostOnce() {
        compose.setContent { MediaGrid(listOf(Blog(id = 1, type = 1, content = "第一篇", likeCount = 3)), pageType = EmptyStateType.NO_DATA) }
        compose.onAllNodesWithText("第一篇", useUnmergedTree = true).assertCountEquals(1)
        compose.onAllNodesWithText("3", useUnmergedTree = true).assertCountEquals(1)
    }

    /** In a window wider than the content's maximum (a 1000 dp tablet), the adaptive container gives its content 840 dp. */
    @Test
    @Config(qualifiers = "w1000dp-h800dp")
    fun adaptiveContainerCapsContentAtTheMaximumWidth() {
        compose.setContent { AdaptiveContentContainer(Modifier.fillMaxSize(), WindowAdaptiveInfo(1000, 800)) { Box(Modifier.fillMaxSize().testTag("content")) } }
        compose.onNodeWithTag("content").assertWidthIsEqualTo(840.dp)
    }
}
