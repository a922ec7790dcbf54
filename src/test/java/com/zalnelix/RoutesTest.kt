package com.zalnelix

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation3.runtime.NavKey
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.zalnelix.backend.Backend
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.im.SignManager
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.GroupInfoRouteParam
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.router.NotificationParam
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.PoiDisplayParam
import com.zalnelix.ui.chat.GroupListRoute
import com.zalnelix.router.PicturePreviewParam
import com.zalnelix.router.PicturePreviewRouteParam
import com.zalnelix.ui.video.ShareStore
import kotlinx.coroutines.runBlocking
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
        CacheCleaner.clear() // no UI event left over from another test in this process (a toast held with no app to show it)
        val backend = Backend.start()
        try {
            launchApp().use {
                opens(NotificationParam(0), "通知")
                opens(NavigationItem.VerificationStaff, "核销员管理")
                opens(NavigationItem.LocationInfo, "位置信息")
                opens(NavigationItem.BusinessCard, "我的二维码")
                // The picture preview, its list waiting in ShareStore as the post's image tap leaves it
                ShareStore.putCachedList(PicturePreviewParam::class, listOf(MediaHttp.host + "/a.jpg", MediaHttp.host + "/b.jpg"))
                opens(PicturePreviewRouteParam(startIndex = 1), "2/2")
                // a 1:1 room's 设置: the one row of its page that there is
                opens(NavigationItem.ChatSettings, "设置聊天背景")
            }
        } finally {
            backend.stop()
        }
    }

    /** Routes that built code opens and their joins: one's own profile, a place's map; 创建群聊 comes back to the
     *  group list, 加入群聊 on a group's page to where it was opened; 私信 on another user's page opens the 1:1 room with that user. */
    @Test
    fun ownProfileAPlacesMapAndTheJoinsOfCreateGroupAndMessage() {
        val backend = Backend.start()
        try {
            val other = backend.newUser("13800000282")
            val me = backend.signIn(backend.newUser("13800000281"))
            assertTrue(runBlocking { SignManager.login(me) })
            launchApp().use {
                opens(NavigationItem.NewProfilePage, "获赞")
                opens(PoiDisplayParam(30.25, 120.15, "西湖", "龙井路1号"), "龙井路1号")
                opens(GroupListRoute.INSTANCE, "所有群组")
                rule.onNodeWithText("创建群聊").performClick()
                rule.onNode(hasSetTextAction()).performTextInput("周末爬山")
                rule.onNodeWithText("发起群聊天").performClick()
                rule.waitUntil(10_000) { rule.onAllNodesWithText("发起群聊天").fetchSemanticsNodes().isEmpty() && rule.onAllNodesWithText("所有群组").fetchSemanticsNodes().isNotEmpty() }
                // 加入群聊 on a group's page (as a scanned code opens it) comes back to where it was opened, signed in
                var groupId = ""
                ImRepository.getJoinedGroupList { groupId = it.first().otherId }
                opens(GroupInfoRouteParam(groupId), "加入群聊")
                rule.onNodeWithText("加入群聊").performClick()
                rule.waitUntil(10_000) { rule.onAllNodesWithText("加入群聊").fetchSemanticsNodes().isEmpty() && rule.onAllNodesWithText("所有群组").fetchSemanticsNodes().isNotEmpty() }
                opens(OtherPageParam(other.id, "", other.nickname), "私信")
                rule.onNodeWithText("私信").performClick()
                rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() && rule.onAllNodesWithText("私信").fetchSemanticsNodes().isEmpty() }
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
