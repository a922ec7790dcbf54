package com.zalnelix

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import app.ui.event.CacheCleaner
import androidx.test.core.app.ApplicationProvider
import app.bus.apply.FindPartyDetail
import app.geo.AdministrativeAreaEntity
import app.map.MapApp
import app.map.MapAppLauncher
import com.zalnelix.backend.Backend
import com.zalnelix.backend.addOrder
import com.zalnelix.backend.addParty
import com.zalnelix.backend.addPartyComment
import com.zalnelix.backend.partyStore
import com.zalnelix.backend.ticketCode
import com.zalnelix.backend.wallet
import app.ui.event.UiEvent
import com.zalnelix.business.HomePage.BusOrderViewModel
import com.zalnelix.business.HomePage.HomePageViewModel
import com.zalnelix.business.party.partyDetail.PartyCommentViewModel
import com.zalnelix.business.party.partyDetail.PartyDetailViewModel
import com.zalnelix.business.verificationStaff.VerificationStaffViewModel
import com.zalnelix.viewModel.party.PartyViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation3.runtime.NavKey
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BackStackNavigator
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.party.UserPartyDetail.UserPartyDetailPage
import staff.VerificationStaffApi
import androidx.camera.mlkit.vision.MlKitAnalyzer
import app.bus.apply.CreateQrCodeDto
import app.dto.request.QRCodeDto
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.utils.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import com.zalnelix.ui.party.UserPartyOrder.UserPartyOrderViewModel
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import com.zalnelix.ui.gdmap.POISelectPage
import com.zalnelix.router.LocalRouteActions
import androidx.compose.runtime.CompositionLocalProvider
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Parties, orders, organisers, ticket staff, regions and map apps, from a user logged in at the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class P13Test {
    @get:Rule(order = 0)
    val startup = AppStartup()

    @get:Rule(order = 1)
    val compose = createComposeRule()

    private lateinit var backend: Backend
    private var me = 0L
    private var organiser = 0L

    @Before
    fun logIn() {
        backend = Backend.start()
        me = backend.signIn(backend.newUser("13800000131"))
        organiser = backend.newUser("13800000132").id
    }

    @After
    fun stop() = backend.stop()

    /** Starts the app as the launcher does, or as the `?party=` link does, with no UI event left over from another test. */
    private fun openApp(partyId: Long? = null): ActivityScenario<Activity> {
        CacheCleaner.clear()
        val app = ApplicationProvider.getApplicationContext<BitApplication>()
        val intent = Intent(app, MainActivity::class.java)
        partyId?.let { intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse("https://example.com/?party=$it")) }
        return launchApp(intent)
    }
    private fun shown(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    private fun tap(text: String) = compose.onNodeWithText(text, useUnmergedTree = true).performClick()

    /** From the start: Discover > 派对 lists the recommended parties (the seeded ones too); one opens and is collected;
     *  all its comments: delete mine, like, reply; then its organiser, followed. */
    @Test
    fun j42_j44_fromThePartyTabToCommentsRepliesAndTheOrganiser() {
        val party = backend.addParty(organiser, "Lake walk")
        val theirs = backend.addPartyComment(organiser, party, "Nice lake", 5)
        Thread.sleep(2)
        val mine = backend.addPartyComment(me, party, "Cold", 2)
        openApp().use {
            tap("Discover")
            shown("派对")
            tap("派对")
            shown("桌游之夜")
            tap("Lake walk")
            // the 评价 section: the count and the newest comment
            shown("评价 (2)")
            shown("Cold")
            shown("收藏 0")
            tap("收藏 0")
            shown("已收藏 1")
            assertEquals(setOf(party.id), backend.partyStore.collectedBy(me))
            tap("查看全部 >")
            shown("删除")
            tap("删除")
            until("my comment deleted") { !backend.partyStore.comments.containsKey(mine.id) }
            compose.waitUntil(10_000) { compose.onAllNodesWithText("赞 0", useUnmergedTree = true).fetchSemanticsNodes().size == 1 }
            tap("赞 0")
            shown("已赞 1")
            tap("回复 0")
            shown("发送")
            compose.onNode(hasSetTextAction()).performTextInput("Agreed")
            shown("Agreed")
            // 发送 does nothing until the reply page holds its parent comment (loaded after it opens): tapped until sent
            until("reply stored") { runCatching { tap("发送") }; backend.partyStore.comments.values.any { it.content == "Agreed" } }
            shown("：Agreed")
            tap("返回")
            shown("回复 1")
            tap("回复 1")
            shown("：Agreed")
            tap("删除")
            until("reply deleted") { backend.partyStore.comments.values.none { it.content == "Agreed" } }
            tap("返回")
            shown("回复 0")
            shown("已赞 1")
            tap("返回")
            shown("评价 (1)")
            tap("主办方 >")
            shown("关注")
            // 关注 does nothing until the page holds the organiser (loaded after it opens): tapped until followed
            until("followed") { runCatching { tap("关注") }; backend.partyStore.relation(me, organiser) == 1 }
            shown("已关注")
        }
        assertEquals(1, theirs.agrees)
    }

    /** The party home's round 社区 button, beside its search field, opens community creation. */
    @Test
    fun j42_theSearchBarButtonOpensCommunityCreation() {
        openApp().use {
            tap("Discover")
            shown("派对")
            tap("派对")
            shown("搜索感兴趣的社区")
            compose.onNode(hasContentDescription("社区") and hasClickAction()).performClick()
            shown("社区名称")
        }
    }

    @Test
    fun j42_thePartyLinkOpensTheParty() {
        val party = backend.addParty(organiser, "Lake walk")
        openApp(party.id).use { shown("Lake walk") }
    }

    /** From the party page: 报名, choose the ticket, 去支付: the order is paid as that ticket's at its price (not as a tip), the pay
     *  call answers unpaid, the list shows the order unpaid at its price, its detail opens; a free ticket needs no payment. */
    @Test
    fun j43_aTicketOrderedFromThePartyStaysUnpaid() {
        val party = backend.addParty(organiser, "Jazz", price = 3000)
        val free = backend.addParty(organiser, "Walk")
        openApp(party.id).use {
            shown("Jazz")
            tap("报名")
            shown("门票")
            tap("门票")
            tap("去支付")
            shown("¥30.00")
            shown("待支付")
            tap("待支付")
            shown("状态：待支付")
        }
        val order = backend.partyStore.orders.values.single { it.userId == me }
        assertEquals(0, order.status)
        assertEquals(3000L, order.amount)
        until("the pay order made") { backend.wallet.signs.isEmpty() }
        assertTrue(backend.wallet.tips.isEmpty())
        openApp(free.id).use {
            shown("Walk")
            tap("报名")
            shown("门票")
            tap("门票")
            tap("去支付")
            shown("已支付")
            // its order shows the ticket's check-in code: the organiser's scanner checks it in once, then refuses it
            tap("已支付")
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription("核销码"), true).fetchSemanticsNodes().isNotEmpty() }
            var code = ""
            it.onActivity { a -> code = ViewModelProvider(a as ViewModelStoreOwner)[UserPartyOrderViewModel::class.java].orderState.value.qrCode }
            backend.signIn(backend.users[organiser]!!)
            shadowOf(ApplicationProvider.getApplicationContext<BitApplication>()).grantPermissions(android.Manifest.permission.CAMERA)
            for (answer in listOf("订单核销成功", "该票已核销")) {
                CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.QRScanner))
                shown("扫描二维码")
                compose.waitForIdle()
                MlKitAnalyzer.show(code)
                shown(answer)
                tap("确定")
                // back on the order page before the scanner opens again
                compose.waitForIdle()
            }
        }
        assertEquals(2, backend.partyStore.orders.values.single { it.party == free }.status)
    }

    /** The seeded organiser signs in: settings' 核销员 opens its staff page (an approved merchant), its orders list the tickets sold. */
    @Test
    fun j44_j45_theSeededOrganiserOpensItsStaffPageAndOrders() {
        backend.signIn(backend.userByPhone("13700000013")!!)
        openApp().use {
            CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.ProfileSettingsRoute))
            shown("核销员")
            tap("核销员")
            shown("核销员管理")
            CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.BusOrderManager))
            shown("周末草坪音乐会")
            shown("已核销")
        }
    }

    @Test
    fun j44_organiserPageFollowBlockAndOrderDetail() {
        backend.addParty(organiser, "Picnic")
        val vm = HomePageViewModel()
        vm.loadBusInfo(organiser, 1)
        until("organiser and parties") { vm.state.value.bus != null && vm.state.value.partyData.size == 1 }
        vm.toggleFollow()
        until("followed") { vm.state.value.relation == 1 }
        assertEquals(1L, vm.state.value.bus?.fansCount)
        vm.toggleBlacklist()
        until("blocked") { vm.state.value.relation == 2 }
        assertEquals(2, backend.partyStore.relation(me, organiser))

        val mine = backend.addParty(me, "My own party")
        val order = backend.addOrder(organiser, mine)
        val orders = BusOrderViewModel()
        orders.loadOrderDetail(order.id)
        until("order detail") { orders.busState.value.currentOrderDetail.id == order.id }
        assertEquals("My own party", orders.busState.value.currentOrderDetail.partyTitle)
    }

    @Test
    fun j45_staffAddedListedAndDeleted() {
        val staffUser = backend.newUser("13900000133")
        val vm = VerificationStaffViewModel()
        var answer: Pair<Boolean, String>? = null
        vm.addStaff("12", "Li", "") { ok, msg -> answer = ok to msg }
        assertEquals(false to "请输入正确的核销员手机号", answer)
        vm.addStaff(staffUser.phone, "Li", "door") { ok, msg -> answer = ok to msg }
        until("added") { answer?.first == true }
        val other = VerificationStaffViewModel()
        other.loadCurrentStaff()
        until("listed") { other.state.value.staffList.map { it.staffName } == listOf("Li") }
        // the settings page's identity check, as the staff member
        backend.signIn(staffUser)
        assertEquals(true, runBlocking { VerificationStaffApi.isVerificationStaff().await().getOrNull() })

        // at the door, the staff member's 我的二维码 > 扫一扫: the camera sees a paid ticket, a group's code, a user's card
        val order = backend.addOrder(organiser, backend.addParty(me, "Gala")).apply { status = 1 }
        val t = backend.ticketCode(order)
        val ticket = JsonUtils.toJson(CreateQrCodeDto(t["expiryTime"] as Long, t["randString"] as String, order.id, t["sing"] as String, order.userId))
        fun code(operate: Int, obj: String) = JsonUtils.json.encodeToString(QRCodeDto.serializer(), QRCodeDto(backend.now(), 0, operate, obj))
        var groupId = ""
        V2TIMManager.getInstance().login("$organiser", "sig", null)
        V2TIMManager.getInstance().createGroup("Meeting", "", "Door team", object : V2TIMValueCallback<String> {
            override fun onSuccess(id: String) { groupId = id }
            override fun onError(code: Int, desc: String?) {}
        })
        until("group made") { groupId.isNotEmpty() }
        V2TIMManager.getInstance().login("${staffUser.id}", "sig", null)
        val app = ApplicationProvider.getApplicationContext<BitApplication>()
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        fun scan(code: String) {
            // the card's buttons sit below this test screen's edge: clicked through their click action
            compose.onNode(hasText("扫一扫") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
            shown("扫描二维码")
            compose.waitForIdle()
            MlKitAnalyzer.show(code)
        }
        openApp().use {
            tap("Chat")
            shown("我的二维码")
            tap("我的二维码")
            shown("扫一扫")
            val door = code(103, ticket)
            scan(door)
            // the ticket stays in view a second frame: checked in once, never refused as checked in
            MlKitAnalyzer.show(door)
            shown("订单核销成功")
            assertEquals(2, order.status)
            tap("确定")
            assertTrue(runCatching { shown("该票已核销") }.isFailure)
            shown("扫一扫")
            scan(code(101, "$organiser"))
            shown(backend.users[organiser]!!.nickname)
            it.onActivity { a -> (a as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed() }
            shown("扫描二维码")
            compose.waitForIdle()
            MlKitAnalyzer.show(code(102, groupId))
            shown("加入群聊")
            tap("加入群聊")
            var joined = false
            until("joined") { ImRepository.getJoinedGroupList { gs -> joined = gs.any { it.otherId == groupId } }; joined }
        }
        backend.signIn(backend.users[me]!!)
        answer = null
        other.deleteStaff(other.state.value.staffList[0]) { ok, msg -> answer = ok to msg }
        until("deleted") { answer?.first == true && other.state.value.staffList.isEmpty() }
        assertTrue(backend.partyStore.staffOf(me).isEmpty())
    }

    /** The scanner paused (the permission dialog, an app switch) shows its camera preview again once resumed. */
    @Test
    fun j45_theScannerPreviewReturnsAfterAPause() {
        val app = ApplicationProvider.getApplicationContext<BitApplication>()
        // CameraX keeps one provider a process, made by an earlier test without a camera: this test's app makes its own
        androidx.camera.lifecycle.ProcessCameraProvider.shutdown()
        backCamera(app) // resumed, the scanner binds it
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        fun previews(v: android.view.View): Int =
            (if (v is androidx.camera.view.PreviewView) 1 else 0) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).sumOf { previews(g.getChildAt(it)) } } ?: 0)
        openApp().use {
            CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.QRScanner))
            shown("扫描二维码")
            compose.waitForIdle()
            var seen = 0
            it.onActivity { a -> seen = previews(a.window.decorView) }
            assertEquals(1, seen)
            it.moveToState(androidx.lifecycle.Lifecycle.State.STARTED).moveToState(androidx.lifecycle.Lifecycle.State.RESUMED)
            compose.waitForIdle()
            it.onActivity { a -> seen = previews(a.window.decorView) }
            assertEquals(1, seen)
        }
        androidx.camera.lifecycle.ProcessCameraProvider.shutdown()
    }

    /** Settings' 个人信息收集清单 > 使用过程信息 > 位置信息 opens the location info page with its empty state. */
    @Test
    fun j46_theLocationInfoPageShowsItsEmptyState() {
        openApp().use {
            CacheCleaner.post(UiEvent.PageRouterOps(NavigationItem.UsageProcessInfo))
            shown("信息内容")
            tap("信息内容")
            shown("暂无内容")
        }
    }

    @Test
    fun j46_regionsFromTheSeededTableAndAnExternalMapLaunch() {
        val app = ApplicationProvider.getApplicationContext<BitApplication>()
        var areas = emptyList<AdministrativeAreaEntity>()
        until("regions seeded") { areas = runBlocking(Dispatchers.IO) { app.database.administrativeAreaDao().getAll() }; areas.size > 100 }
        val province = areas.first { it.pId == -1L && it.name == "四川省" }
        val city = areas.first { it.pId == province.id && it.name == "成都市" }
        assertTrue(areas.any { it.pId == city.id && it.name == "成华区" })
        // the picker's next level, as tapping the province loads it
        val picker = com.zalnelix.viewModel.ProfileViewModel()
        picker.loadPidList(province.id, app)
        until("the province's cities") { picker.uiState.value.pidList.any { it.name == "成都市" } }

        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = MapApp.GAODE.packageName })
        assertEquals(listOf(MapApp.GAODE), MapAppLauncher.getInstalledApps(app))
        // the map sheet asks from the page's activity
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        MapAppLauncher.launchNavigation(activity, MapApp.GAODE, 30.66, 104.06, "Chunxi")
        val asked = shadowOf(activity).nextStartedActivity
        assertEquals(MapApp.GAODE.packageName, asked.`package`)
        assertEquals("amapuri://route/plan/?dlat=30.66&dlon=104.06&dname=Chunxi&dev=0&t=0", asked.dataString)
        // a name with a space and a hash reaches the map app whole
        MapAppLauncher.launchNavigation(activity, MapApp.GAODE, 30.66, 104.06, "Chunxi Rd #3")
        assertEquals("Chunxi Rd #3", android.net.Uri.parse(shadowOf(activity).nextStartedActivity.dataString).getQueryParameter("dname"))
        // the POI page (as the chat's location pick opens it) comes up with its search box
        val nav = AppRouteActions(BackStackNavigator(mutableStateListOf<NavKey>(NavigationItem.Home, NavigationItem.POISelect), NavigationItem.Home))
        compose.setContent { CompositionLocalProvider(LocalRouteActions provides nav) { POISelectPage(nav) } }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("输入小区/写字楼等"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
