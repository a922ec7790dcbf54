package com.zalnelix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.dto.TokenDto
import app.dto.resp.UserDto
import com.zalnelix.backend.Backend
import com.zalnelix.backend.addPost
import com.zalnelix.backend.payTip
import com.zalnelix.backend.wallet
import app.dto.resp.Blog
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.record.PaymentManager
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.ui.creator.viewModel.WalletViewModel
import com.zalnelix.viewModel.wallet.WalletTipViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import android.Manifest
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.zalnelix.backend.Application
import com.zalnelix.backend.review
import com.zalnelix.repository.zfbOpen.AlipayAuthManager
import com.zalnelix.router.IncomeParam
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.creator.viewModel.CreatorViewModel
import java.io.File
import account.AccountData
import app.bus.apply.ApplyRepository
import com.zalnelix.business.Go_authentication.BusinessAuthViewModel
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J49 wallet and J50 tips, through the app's wallet view models, with the app started and a user signed in. */
@RunWith(RobolectricTestRunner::class)
class P14Test {
    @get:Rule(order = 0)
    val startup = object : ExternalResource() {
        override fun before() {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zalnelix.androidx-startup")
        }
    }

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private lateinit var backend: Backend
    private val app get() = ApplicationProvider.getApplicationContext<BitApplication>()

    @Before
    fun start() {
        backend = Backend.start()
    }

    @After
    fun stop() = backend.stop()

    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun j49_balanceAndBillsShowAndWithdrawalNeedsAlipayAndEnoughBalance() {
        ActivityScenario.launch<Activity>(Intent(app, MainActivity::class.java)).use {
            val me = backend.newUser("13800000014")
            val fan = backend.newUser("13800000015")
            backend.wallet.balances[fan.id] = 1000
            val post = backend.addPost(me.id, 1, "my post")
            backend.payTip(fan.id, me.id, post.id, 600, 3)
            val session = backend.issue(me.id)
            UserStore.setUser(UserDto(id = me.id, phone = me.phone, nickname = me.nickname))
            TokenManager.saveToken(TokenDto(session.access, session.refresh, backend.accessTtlMs))

            val vm = WalletViewModel()
            vm.loadBalance()
            vm.loadRecords(0L, 0)
            until { vm.state.value.balance.price == 600L && vm.state.value.billList.size == 2 }
            assertEquals(600L, vm.state.value.balance.price)
            assertEquals(2, vm.state.value.billList.size)

            var failure: ApiError? = null
            vm.withdraw(5.0, 2, {}, { failure = it })
            until { failure != null }
            assertEquals("Alipay not bound", failure?.msg)

            me.fields["alyOpenId"] = "bound"
            failure = null
            vm.withdraw(7.0, 2, {}, { failure = it })
            until { failure != null }
            assertEquals("Insufficient balance", failure?.msg)
            assertEquals(600L, backend.wallet.balance(me.id))
        }
    }

    @Test
    fun j50_aTipPaidFromTheBalanceMovesTheMoneyAndShowsInTheTipRecords() {
        ActivityScenario.launch<Activity>(Intent(app, MainActivity::class.java)).use {
            val me = backend.newUser("13800000016")
            val author = backend.newUser("13800000017")
            val post = backend.addPost(author.id, 1, "a post worth a tip")
            backend.wallet.balances[me.id] = 1000
            val session = backend.issue(me.id)
            UserStore.setUser(UserDto(id = me.id, phone = me.phone, nickname = me.nickname))
            TokenManager.saveToken(TokenDto(session.access, session.refresh, backend.accessTtlMs))

            var paid: Boolean? = null
            PaymentManager.payByBalance(Blog(id = post.id, userId = author.id), 300, 4, 1) { ok, _ -> paid = ok }
            until { paid != null }
            assertEquals(true, paid)
            assertEquals(700L, backend.wallet.balance(me.id))
            assertEquals(300L, backend.wallet.balance(author.id))

            val tips = WalletTipViewModel()
            var loaded = false
            tips.loadTipsByBlog(post.id, 0L) { loaded = true }
            until { loaded }
            assertEquals(1, tips.state.value.rewardList.size)
        }
    }

    private fun signIn(phone: String) = backend.newUser(phone).also { me ->
        val session = backend.issue(me.id)
        UserStore.setUser(UserDto(id = me.id, phone = me.phone, nickname = me.nickname))
        TokenManager.saveToken(TokenDto(session.access, session.refresh, backend.accessTtlMs))
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun open(key: androidx.navigation3.runtime.NavKey, text: String) {
        CacheCleaner.post(UiEvent.PageRouterOps(key))
        until { rule.waitForIdle(); shown(text) }
        assertEquals(text, true, shown(text))
    }

    /** The apply entry of the settings page routes by the latest application. */
    private fun applyFromSettings(text: String) {
        open(NavigationItem.ProfileSettingsRoute, "申请认证")
        rule.onNodeWithText("申请认证").performClick()
        until { rule.waitForIdle(); shown(text) }
        assertEquals(text + " on " + AppConfig.appCurrentPage.get(), true, shown(text))
    }

    @Test
    fun j47_identityRealNameStopsAtTheStandInScreenshotsUnderReviewThenFailedReview() {
        CacheCleaner.clear()
        ActivityScenario.launch<Activity>(Intent(app, MainActivity::class.java)).use { scenario ->
            val me = signIn("13800000018")
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            scenario.onActivity { AlipayAuthManager.initSdk(it) }
            applyFromSettings("音乐博主")

            // Not verified yet: the next step is real-name verification.
            rule.onNodeWithText("下一步").performClick()
            until { rule.waitForIdle(); shown("人脸验证") }
            val fields = rule.onAllNodes(hasSetTextAction())
            fields[0].performTextInput("张三")
            fields[1].performTextInput("1101051949")
            rule.onNodeWithText("人脸验证").performClick()
            var events = listOf<UiEvent>()
            until { events = events + CacheCleaner.events(); events.any { it is UiEvent.ShowToast && it.toString().contains("18位") } || shown("18位") }
            fields[1].performTextClearance()
            fields[1].performTextInput("11010519491231002X")
            rule.onNodeWithText("人脸验证").performClick()
            until { events = events + CacheCleaner.events(); events.any { it is UiEvent.DialogOps && it.content.contains("取消了人脸认证") } || shown("取消了人脸认证") }
            assertEquals(0, me.fields["verified"])

            // The picked screenshot goes up and the application waits for review.
            val png = File.createTempFile("shot", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
            scenario.onActivity { ViewModelProvider(it as MainActivity)[CreatorViewModel::class.java].addImage(Uri.fromFile(png)) }
            open(NavigationItem.UpScreenShot, "提交")
            rule.onNodeWithText("提交").performClick()
            until { backend.wallet.userApplies.isNotEmpty() }
            assertEquals(0, backend.wallet.userApplies.single().status)
            // The page goes back once the answer is in.
            until { rule.waitForIdle(); AppConfig.appCurrentPage.get() != NavigationItem.UpScreenShot.route }
            applyFromSettings("资料已提交审核")

            backend.review(backend.wallet.userApplies.single(), false, "截图不清晰")
            applyFromSettings("未通过认证")
        }
    }

    @Test
    fun j48_creationInfoAndWorksThenIncomePagesOpen() {
        CacheCleaner.clear()
        ActivityScenario.launch<Activity>(Intent(app, MainActivity::class.java)).use {
            val fan = backend.newUser("13800000020")
            val me = signIn("13800000019")
            backend.addPost(me.id, 1, "first work")
            val post = backend.addPost(me.id, 1, "second work")
            backend.wallet.balances[fan.id] = 500
            backend.payTip(fan.id, me.id, post.id, 200, 3)

            // A passed creator application: the settings' apply entry opens the creator centre.
            val apply = Application(backend.wallet.nextId().toLong(), me.id, 1, mapOf(), System.currentTimeMillis())
            backend.wallet.userApplies += apply
            backend.review(apply, true)
            applyFromSettings("共2个作品")
            assertEquals(true, shown("first work") || shown("second work"))
            assertEquals(true, shown("¥2"))

            open(IncomeParam(0), "Prize pool")
            rule.onNodeWithText("Challenges").performClick()
            open(NavigationItem.MyPricePool, "赏金奖池")
            open(NavigationItem.PaidCommunityIncomeDetails, "入账详情")
        }
    }

    /** Picks [uri] in the photo picker that the screen's sheet opens. */
    private fun pickFromAlbum(activity: Activity, uri: Uri) {
        until { rule.waitForIdle(); shown("从相册选择") }
        rule.onNodeWithText("从相册选择", useUnmergedTree = true).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun j51_merchantOcrStopsAtTheStandInThenTheApplicationIsSentAndReadBack() {
        CacheCleaner.clear()
        ActivityScenario.launch<Activity>(Intent(app, MainActivity::class.java)).use { scenario ->
            val me = signIn("13800000021")
            lateinit var activity: Activity
            scenario.onActivity { activity = it }
            val picked = List(3) { i -> Uri.fromFile(File.createTempFile("bus$i", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }) }
            var events = listOf<UiEvent>()
            // A toast shows on screen while the app's event host runs, else it waits among the held events.
            fun toasted(text: String): Boolean {
                val seen = { events = events + CacheCleaner.events(); events.any { it is UiEvent.ShowToast && it.toString().contains(text) } || shown(text) }
                until { rule.waitForIdle(); seen() }
                return seen()
            }

            // Settings, the ticket-check entry: no merchant application yet, so the licence upload opens; the picked
            // licence stops at the OCR stand-in and the next step is refused.
            open(NavigationItem.ProfileSettingsRoute, "核销员")
            rule.onNodeWithText("核销员").performClick()
            until { rule.waitForIdle(); shown("Tap to upload") }
            rule.onNodeWithText("Tap to upload").performClick()
            pickFromAlbum(activity, picked[0])
            assertEquals(true, toasted("识别失败"))
            rule.onNodeWithText("下一步").performClick()
            assertEquals(true, toasted("请选择营业执照"))

            // The ID card step: the picked front stops at the OCR stand-in too.
            open(NavigationItem.UpLoadIdCard, "拍摄/上传人像面")
            rule.onNodeWithText("拍摄/上传人像面").performScrollTo().performClick()
            pickFromAlbum(activity, picked[1])
            events = emptyList()
            assertEquals(true, toasted("识别失败"))

            // No screen sends the application while the stand-ins refuse: the view model sends it, and settings
            // read it back as under review.
            val vm = ViewModelProvider(activity as MainActivity)[BusinessAuthViewModel::class.java]
            vm.setAccountData(AccountData(businessLocalUri = picked[0].toString(), idCardFrontUri = picked[1].toString(),
                idCardBackUri = picked[2].toString(), name = "小店", ownerName = "张三", idCard = "11010519491231002X",
                unifiedCreditCode = "91110105MA0000000X", businessRegTime = 1, businessValidTime = 4102416000000))
            var sent: String? = null
            mainScope.launch { vm.submitApplication({ sent = "ok" }, { sent = it }, {}) }
            until { sent != null }
            assertEquals("ok", sent)
            assertEquals(me.id, backend.wallet.busApplies.single().userId)
            open(NavigationItem.ProfileSettingsRoute, "核销员")
            rule.onNodeWithText("核销员").performClick()
            until { rule.waitForIdle(); shown("入驻资质审核中") }
            assertEquals(NavigationItem.ProcessHome.route, AppConfig.appCurrentPage.get())
        }
    }
}
