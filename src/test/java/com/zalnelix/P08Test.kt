package com.zalnelix

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.camera.lifecycle.ProcessCameraProvider
import app.ui.event.CacheCleaner
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.zalnelix.backend.Backend
import com.zalnelix.backend.media
import com.zalnelix.backend.blogs
import com.zalnelix.backend.discovery
import com.zalnelix.backend.ERROR
import com.zalnelix.backend.fail
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.viewModel.blog.BlogViewModel
import app.dto.request.GetBlogDto
import app.dto.resp.Blog
import app.message.Commentable
import app.message.FollowOption
import com.zalnelix.repository.store.UserStore
import com.zalnelix.viewModel.profile.ChatListViewModel
import com.zalnelix.viewModel.pulish.PublishViewModel
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** Publishing (two pictures with text are published, then a video with a cover frame picked on its cover page; pictures with a picked track, its waveform and a drag reorder are published; a post without pictures or video is refused) and drafts (saved, listed, restored, gone once published), through the app's PublishViewModel, with the app started and a user signed in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class P08Test {
    @get:Rule(order = 0)
    val startup = AppStartup()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private lateinit var backend: Backend
    private val app get() = ApplicationProvider.getApplicationContext<BitApplication>()
    private fun drafts() = runBlocking(Dispatchers.IO) { app.database.blogDraftDao().getDrafts(0L, 20) }

    @Before
    fun start() {
        backend = Backend.start()
    }

    @After
    fun stop() {
        backend.stop()
        // CameraX keeps one provider a process: the next test's app starts its own
        ProcessCameraProvider.shutdown()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signed in before the app starts, as a signed-in user's app starts (signed in after the start, a start-up request
     *  that finds no token may send the app to Login first). */
    private fun signedIn() = backend.signIn(backend.newUser("13800000008"))

    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun picture(name: String): Uri = File(app.cacheDir, name).also { f ->
        f.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }.let { Uri.fromFile(it) }
    @Test
    fun j22_anEmptyPostIsRefused() {
        signedIn()
        launchApp().use {
            val vm = PublishViewModel()
            vm.setContent("no pictures")
            vm.publish(app) {}
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(backend.blogs.posts.isEmpty())
        }
    }

    @Test
    fun j23_leavingWithContentSavesADraftThatOpensTheEditorAgain() {
        signedIn()
        launchApp().use {
            val vm = PublishViewModel()
            vm.addImages(listOf(picture("c.jpg")))
            vm.setContent("draft text")
            vm.saveDraft(app)
            assertEquals("", vm.getPublishState().value.content)
            until { drafts().isNotEmpty() }
            val draft = drafts().single()
            assertEquals("draft text", draft.content)
            // The drafts page's list shows it.
            val list = ChatListViewModel()
            list.loadChats()
            until { list.state.value.chats.isNotEmpty() }
            assertEquals(draft.id, list.state.value.chats.single().id)

            vm.setDraftToState(draft)
            assertEquals("draft text", vm.getPublishState().value.content)
            assertEquals(1, vm.getMediaStateFlow().value.imageList.size)

            // Publishing the restored draft takes it off the list.
            var done = false
            vm.publish(app) { done = true }
            until { done && drafts().isEmpty() }
            assertEquals("draft text", backend.blogs.posts.values.single().content)
            assertTrue(drafts().isEmpty())
        }
    }

    /** A draft keeps the place, the album follow setting and the comment setting picked for it. */
    @Test
    fun j23_aDraftKeepsItsPlaceAndSettings() {
        signedIn()
        val vm = PublishViewModel()
        vm.addImages(listOf(picture("c.jpg")))
        vm.setPoi("""{"id":"B0","name":"西湖","province":"浙江省","city":"杭州市","latitude":30.2,"longitude":120.1}""")
        vm.setFollowOption(FollowOption.Friends)
        vm.setCommentable(Commentable.Friends)
        vm.saveDraft(app)
        until { drafts().isNotEmpty() }
        val draft = drafts().single().also { runBlocking(Dispatchers.IO) { app.database.blogDraftDao().deleteDraft(it.id) } }
        vm.setDraftToState(draft)
        assertEquals("西湖", vm.getPublishState().value.location)
        assertEquals(FollowOption.Friends.toCode(), vm.getMediaStateFlow().value.followCode)
        assertEquals(Commentable.Friends, vm.getPublishState().value.commentable)
    }

    /** A post the server refuses after its media went up is kept as a draft, and the user is told. */
    @Test
    fun j23_aPostTheServerRefusesIsKeptAsADraft() {
        CacheCleaner.clear() // no event that an earlier test left comes over the dialog
        signedIn()
        backend.route("/service/blog/publish") { fail(ERROR, "refused") }
        launchApp().use {
            val vm = PublishViewModel()
            vm.addImages(listOf(picture("c.jpg")))
            vm.setContent("refused text")
            vm.publish(app) {}
            until { drafts().isNotEmpty() }
            rule.waitUntil(20_000) { rule.onAllNodesWithText("作品发布失败").fetchSemanticsNodes().isNotEmpty() }
            val draft = drafts().single().also { runBlocking(Dispatchers.IO) { app.database.blogDraftDao().deleteDraft(it.id) } }
            assertEquals("refused text", draft.content)
        }
    }

    /** a one-second video (Debian's ffmpeg); the device's decoder (Robolectric's retriever) knows its frames, one every 100 ms */
    private fun video(): Uri = Uri.fromFile(File(app.cacheDir, "v.mp4").also { f ->
        ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10", "-pix_fmt", "yuv420p", f.path)
            .start().waitFor()
    }).also { uri ->
        ShadowMediaMetadataRetriever.addMetadata(uri.toString(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        repeat(10) { ShadowMediaMetadataRetriever.addFrame(uri.toString(), it * 100_000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)) }
    }

    /** The Post tab, its [button] (Photo or Video), and the system picker's answer [picked]: the app's activity. */
    private fun pickOnPostTab(scenario: ActivityScenario<Activity>, button: String, picked: Intent): Activity {
        lateinit var activity: Activity
        scenario.onActivity { activity = it }
        rule.onNodeWithText("Post").performClick()
        rule.onNodeWithContentDescription(button, useUnmergedTree = true).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, picked)
        return activity
    }

    @Test
    fun j22_twoPicturesWithTextArePublished_thenAVideoWithAPickedCoverFrame() {
        CacheCleaner.clear()
        UserStore.clearUser()
        backCamera(app) // the publish tab opens on it
        val me = signedIn()
        launchApp().use { scenario ->
            val vm = PublishViewModel()
            vm.addImages(listOf(picture("a.jpg"), picture("b.jpg")))
            vm.setContent("first post #cats")
            var done = false
            vm.publish(app) { done = true }
            until { done }
            val post = backend.blogs.posts.values.single()
            assertEquals(me, post.userId)
            assertEquals("first post #cats", post.content)
            assertEquals(2, post.images.size)
            assertTrue(post.images.all { backend.media.files.containsKey(it) })

            // Publish tab, the video button, a video picked: the editor opens; its cover page shows the frames, one is picked.
            val activity = pickOnPostTab(scenario, "Video", Intent().setData(video()))
            rule.onNodeWithText("编辑封面", useUnmergedTree = true).performClick()
            rule.waitUntil(20_000) { rule.onAllNodesWithContentDescription("frame 300", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithContentDescription("frame 300", useUnmergedTree = true).performClick()
            rule.onNodeWithText("确定", useUnmergedTree = true).performClick()
            val editor = ViewModelProvider(activity as ComponentActivity)[PublishViewModel::class]
            rule.waitUntil(10_000) { editor.getMediaStateFlow().value.coverPath != Uri.EMPTY }
            // the editor's 编辑封面 thumbnail loads it (the app's image loader holds it)
            rule.waitUntil(10_000) { imageLoader(app).memoryCache!!.keys.any { it.key.startsWith(editor.getMediaStateFlow().value.coverPath.toString()) } }
            done = false
            editor.publish(app) { done = true }
            until { done }
            val clip = backend.blogs.posts.values.single { it.video.isNotBlank() }
            assertTrue(backend.media.files.containsKey(clip.cover))
        }
    }

    /** A picture that fails to convert stops the post; sent again with it replaced, the post carries each picture once. */
    @Test
    fun j22_aPostSentAgainAfterAPictureFailedCarriesEachPictureOnce() {
        signedIn()
        launchApp().use {
            val vm = PublishViewModel()
            val bad = Uri.fromFile(File(app.cacheDir, "bad.jpg").apply { writeText("not a picture") })
            vm.addImages(listOf(picture("a.jpg"), bad))
            vm.publish(app) {}
            rule.waitUntil(20_000) { rule.onAllNodesWithText("不支持的图片格式").fetchSemanticsNodes().isNotEmpty() }
            vm.removeMedia(bad)
            vm.addImages(listOf(picture("b.jpg")))
            var done = false
            vm.publish(app) { done = true }
            until { done }
            assertEquals(2, backend.blogs.posts.values.single().images.size)
        }
    }

    /** Clearing the video clears its cover too. */
    @Test
    fun j22_clearingTheVideoClearsItsCover() {
        val vm = PublishViewModel()
        vm.setCoverPath(picture("cover.jpg"))
        vm.clearVideoAndCover(Uri.EMPTY)
        assertEquals(Uri.EMPTY, vm.getMediaStateFlow().value.coverPath)
    }

    /** A published post read back: the post comes with its pictures at addresses that serve them, open to everyone's comments
     * (所有人), and on the page of the platform's topic that it was tagged with. */
    @Test
    fun j22_aPublishedPostHasServedPicturesItsCommentSettingAndItsTopic() {
        signedIn()
        val vm = PublishViewModel()
        vm.addImages(listOf(picture("a.jpg"), picture("b.jpg")))
        vm.searchTopic("城市")
        until { vm.getPublishState().value.topicResults.any { it.name == "城市漫步" } }
        vm.setTopicsAndContent(vm.getPublishState().value.topicResults.filter { it.name == "城市漫步" }, 0)
        var done = false
        vm.publish(app) { done = true }
        until { done }
        val post = backend.blogs.posts.values.single()
        val blog = runBlocking { MediaHttp.postJson<GetBlogDto, Blog>(MediaHttp.host + "/service/blog/getBlog", GetBlogDto(post.id)).getOrThrow() }
        assertTrue(blog.resource.images.zip(post.images).all { (url, key) -> java.net.URL(url).readBytes().contentEquals(backend.media.files[key]) })
        assertEquals(4, blog.commentLevel)
        val topic = BlogViewModel().apply { loadTagPage(backend.discovery.topics.values.first { it.title == "城市漫步" }.id, 0) }
        until { topic.state.value.hotBlogList.isNotEmpty() }
        assertEquals(listOf(post.id), topic.state.value.hotBlogList.map { it.id })
    }

    @Test
    fun j22_picturesWithMusic_aPickedTrackShowsItsWaveformThePicturesReorderByDraggingAndThePostCarriesTheMusic() {
        CacheCleaner.clear()
        UserStore.clearUser()
        backCamera(app) // the publish tab opens on it
        signedIn()
        launchApp().use { scenario ->
            // Publish tab, the gallery button, two pictures picked: the picture editor opens.
            val a = picture("a.jpg")
            val b = picture("b.jpg")
            val activity = pickOnPostTab(scenario, "Photo", Intent().setData(a).apply { clipData = ClipData.newRawUri("", a).apply { addItem(ClipData.Item(b)) } })
            rule.onNodeWithText("选择音乐", useUnmergedTree = true).performClick()
            rule.waitUntil(20_000) { rule.onAllNodesWithText("Bells", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Bells", useUnmergedTree = true).performClick()
            rule.waitUntil(30_000) { rule.onAllNodesWithContentDescription("waveform", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
            rule.onNodeWithText("Confirm", useUnmergedTree = true).performClick()
            val vm = ViewModelProvider(activity as ComponentActivity)[PublishViewModel::class]
            rule.waitUntil(30_000) { vm.getMediaStateFlow().value.musicName == "Bells" }
            // The first picture dragged past the second.
            rule.onAllNodesWithContentDescription("image preview", useUnmergedTree = true)[0].performTouchInput {
                down(center)
                repeat(10) { moveBy(Offset(15f, 0f)) }
                up()
            }
            rule.waitForIdle()
            assertEquals(listOf(b, a), vm.getMediaStateFlow().value.imageList.map { it.uri })
            vm.setContent("with music")
            var done = false
            vm.publish(app) { done = true }
            until { done }
            val post = backend.blogs.posts.values.single()
            assertEquals("with music", post.content)
            assertEquals(1, backend.media.music.values.single { it.name == "Bells" }.useNum)
            // read back as pictures with music and text (kind 11), its music at an address that serves the track
            val blog = runBlocking { MediaHttp.postJson<GetBlogDto, Blog>(MediaHttp.host + "/service/blog/getBlog", GetBlogDto(post.id)).getOrThrow() }
            assertEquals(11, blog.type.toInt())
            assertTrue(java.net.URL(blog.resource.musicKey).readBytes().contentEquals(backend.media.files[post.music]))
        }
    }

    /** Pictures dropped in the picture editor (its back arrow) don't go out with a later post. */
    @Test
    fun j22_picturesDroppedInThePictureEditorAreNotPublishedLater() {
        CacheCleaner.clear()
        UserStore.clearUser()
        backCamera(app) // the publish tab opens on it
        signedIn()
        launchApp().use { scenario ->
            val a = picture("a.jpg")
            val activity = pickOnPostTab(scenario, "Photo", Intent().setData(a).apply { clipData = ClipData.newRawUri("", a) })
            rule.onNodeWithContentDescription("back icon", useUnmergedTree = true).performClick()
            val vm = ViewModelProvider(activity as ComponentActivity)[PublishViewModel::class]
            vm.setContent("just text")
            vm.publish(app) {}
            // refused as a post without pictures or video, so nothing is uploaded
            rule.waitUntil(10_000) { rule.onAllNodesWithText("请添加图片或视频后发布").fetchSemanticsNodes().isNotEmpty() }
            assertTrue(backend.blogs.posts.isEmpty())
        }
    }
}
