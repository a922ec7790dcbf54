package com.zalnelix

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation3.runtime.NavKey
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.zalnelix.backend.Backend
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.NotificationParam
import com.zalnelix.router.PicturePreviewParam
import com.zalnelix.router.PicturePreviewRouteParam
import com.zalnelix.ui.video.ShareStore
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The pages over the home open from their route keys, through the app's route event. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RoutesTest {
    @get:Rule(order = 0)
    val startup = AppStartup()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    @Test
    fun routeKeysOpenTheirPages() {
        val backend = Backend.start()
        try {
            launchApp().use {
                opens(NotificationParam(0), "通知")
                opens(NavigationItem.VerificationStaff, "核销员管理")
                opens(NavigationItem.LocationInfo, "位置信息")
                opens(NavigationItem.BusinessCard, "我的二维码")
                // J16: the picture preview, its list waiting in ShareStore as the post's image tap leaves it
                ShareStore.putCachedList(PicturePreviewParam::class, listOf(MediaHttp.host + "/a.jpg", MediaHttp.host + "/b.jpg"))
                opens(PicturePreviewRouteParam(startIndex = 1), "2/2")
            }
        } finally {
            backend.stop()
        }
    }

    /** Posts [key] as the app's route event and idles until [title] shows (at most 5 s). */
    private fun opens(key: NavKey, title: String) {
        rule.waitForIdle()
        assertTrue("$title not shown before", rule.onAllNodesWithText(title).fetchSemanticsNodes().isEmpty())
        CacheCleaner.post(UiEvent.PageRouterOps(key))
        val end = System.currentTimeMillis() + 5000
        do {
            rule.waitForIdle()
            Thread.sleep(50)
        } while (rule.onAllNodesWithText(title).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < end)
        assertTrue("$key shows $title", rule.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty())
    }
}
