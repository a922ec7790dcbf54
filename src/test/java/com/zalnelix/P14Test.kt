package com.zalnelix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.dto.resp.AuthDto
import com.zalnelix.backend.Backend
import com.zalnelix.backend.addPost
import com.zalnelix.backend.payTip
import com.zalnelix.backend.wallet
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.ui.creator.viewModel.WalletViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import android.Manifest
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import com.zalnelix.backend.Application
import com.zalnelix.backend.Bill
import com.zalnelix.backend.Tip
import com.zalnelix.viewModel.wallet.WalletTipViewModel
import com.zalnelix.backend.review
import com.zalnelix.repository.zfbOpen.AlipayAuthManager
import com.zalnelix.router.IncomeParam
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.ReceivedTipDetailParam
import androidx.compose.ui.test.hasContentDescription
import java.io.File
import account.AccountData
import app.bus.apply.ApplyRepository
import com.zalnelix.business.Go_authentication.BusinessAuthViewModel
import kotlinx.coroutines.launch
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.Role
import org.robolectric.Shadows.shadowOf

/** Wallet and tips, through the app's wallet view models, with the app started and a user signed in. */
@RunWith(RobolectricTestRunner::class)
class P14Test {
    @get:Rule(order = 0)
    val startup = AppStartup()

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
        launchApp().use {
            val me = backend.newUser("13800000014")
            val fan = backend.newUser("13800000015")
            backend.wallet.balances[fan.id] = 1000
            val post = backend.addPost(me.id, 1, "my post")
            backend.payTip(fan.id, me.id, post.id, 600, 3)
            backend.signIn(me)
            // The wallet opens from the My tab's menu.
            fromMyMenu("我的钱包")
            until { rule.waitForIdle(); AppConfig.appCurrentPage.get() == NavigationItem.MyWallet.route && shown("收到打赏") }
            assertEquals(true, shown("收到打赏"))

            val vm = WalletViewModel()
            vm.loadBalance()
            vm.loadRecords(0L, 0)
            until { vm.state.value.balance.price == 600L && vm.state.value.billList.size == 2 }
            assertEquals(600L, vm.state.value.balance.price)
            assertEquals(2, vm.state.value.billList.size)
            // the Spending tab's next page, asked for as the list's end shows, holds spending too
            repeat(25) { i -> backend.wallet.bills += Bill(backend.wallet.nextId(), me.id, "", 4, -1, 100, 0, "支出$i", "", System.currentTimeMillis() - 1000L * (i + 1)) }
            rule.onNodeWithText("Spending").performClick()
            until { rule.waitForIdle(); shown("支出0") }
            until { rule.onAllNodes(hasScrollToIndexAction()).onFirst().performTouchInput { swipeUp() }; rule.waitForIdle(); shown("支出24") }
            assertTrue(shown("支出24"))

            var failure: ApiError? = null
            vm.withdraw(5.0, 2, {}, { failure = it })
            until { failure != null }
            assertEquals("Alyce not bind", failure?.msg)

            me.fields["alyOpenId"] = "bound"
            failure = null
            vm.withdraw(7.0, 2, {}, { failure = it })
            until { failure != null }
            assertEquals("余额不足", failure?.msg)
            assertEquals(600L, backend.wallet.balance(me.id))
            // one within the balance is paid out as a transfer: the at_transfer message that the app's IM listener opens as its detail
            assertTrue(kotlinx.coroutines.runBlocking { com.zalnelix.repository.im.SignManager.login(me.id) })
            vm.withdraw(5.0, 2, {}, {})
            var transfer: com.zalnelix.repository.im.SystemBusTransferMsg? = null
            until {
                com.zalnelix.repository.im.ImRepository.queryMessages("at_transfer", null) { res -> transfer = res?.firstOrNull()?.let {
                    com.zalnelix.utils.JsonUtils.json.decodeFromString(com.zalnelix.repository.im.SystemBusTransferMsg.serializer(), it.textElem.text) } }
                transfer != null
            }
            assertEquals(500L, transfer?.price)
            assertEquals(100L, backend.wallet.balance(me.id))
        }
    }

    @Test
    fun j49_aRevokedWithdrawalShowsItsStatusInItsDetails() {
        val me = signIn("13800000022")
        launchApp().use { scenario ->
            // A withdrawal bill (bizType 1) with status 3, handed to the details page as the wallet's list does on a tap.
            scenario.onActivity { a -> ViewModelProvider(a as androidx.activity.ComponentActivity)[WalletViewModel::class].setBillItem(
                account.BillItem.BillDto(balanceAfter = 0, bizID = "", bizType = 1, createTime = System.currentTimeMillis(), direction = -1,
                    errInfo = "", id = "70001", idempotentKey = "70001", price = 500, remark = "提现到支付宝", status = 3, title = "提现",
                    updateTime = System.currentTimeMillis(), userID = me.id)) }
            open(NavigationItem.WithdrawCashDetails, "提现撤销")
        }
    }

    @Test
    fun j50_aTipPaidFromTheBalanceMovesTheMoneyAndShowsInTheTipRecords() {
        CacheCleaner.clear()
        val author = backend.newUser("13800000017")
        val post = backend.addPost(author.id, 1, "a post worth a tip")
        val me = signIn("13800000016")
        backend.wallet.balances[me.id] = 10000
        launchApp().use {
            // Home: the post's share sheet -> 打赏 -> the tip dialog; a preset (yuan; balances are in fen), paid from the balance (the first way).
            fun tipDialog() {
                until { rule.waitForIdle(); shown("a post worth a tip") }
                rule.onNode(hasContentDescription("分享"), true).performClick()
                until { rule.waitForIdle(); shown("打赏") }
                rule.onNodeWithText("打赏").performClick()
                until { rule.waitForIdle(); shown("去支付") }
                rule.onNodeWithText("50元").performClick()
            }
            tipDialog()
            rule.onNodeWithText("去支付").performClick()
            until { backend.wallet.balance(author.id) == 5000L }
            assertEquals(5000L, backend.wallet.balance(me.id))
            assertEquals(5000L, backend.wallet.balance(author.id))

            // Paying by app (Alipay) leaves the order unpaid: no money moves.
            tipDialog()
            rule.onNodeWithText("微信支付").performClick()
            until { rule.waitForIdle(); shown("支付宝支付") }
            rule.onNodeWithText("支付宝支付").performClick()
            rule.onNodeWithText("去支付").performClick()
            until { backend.wallet.tips.size == 2 }
            assertEquals(listOf(1, 0), backend.wallet.tips.map { it.status })
            assertEquals(5000L, backend.wallet.balance(me.id))

            // The tipper's records (settings' 打赏记录) and the post's received tips on the author's side.
            open(NavigationItem.RewardDetailsList, "你打赏了TA50.0元")
            backend.signIn(author)
            open(ReceivedTipDetailParam(post.id), "打赏了你")
        }
    }

    @Test
    fun j50_theTipRecordsNextPageHoldsTheOlderTips() {
        val me = signIn("13800000023")
        val author = backend.newUser("13800000024")
        repeat(25) { i -> backend.wallet.tips += Tip(backend.wallet.nextId(), me.id, author.id, 0, 100L * (i + 1), 3, System.currentTimeMillis() - 1000L * (i + 1), 1) }
        // As the settings' 打赏记录 list asks: a refresh from 0, then the next page after the last record's time.
        val vm = WalletTipViewModel()
        val list = vm.state.value.rewardHistoryList
        vm.loadMyTips(0) {}
        until { list.size == 20 }
        vm.loadMyTips(list.last().createTime) {}
        until { list.size >= 25 }
        assertEquals((1..25).map { 100L * it }, list.map { it.price })
    }

    private fun signIn(phone: String) = backend.newUser(phone).also { backend.signIn(it) }

    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun open(key: androidx.navigation3.runtime.NavKey, text: String) {
        CacheCleaner.post(UiEvent.PageRouterOps(key))
        until { rule.waitForIdle(); shown(text) }
        assertEquals(text, true, shown(text))
    }

    /** The My tab's menu item [text], from the header's menu icon. */
    private fun fromMyMenu(text: String) {
        rule.onNodeWithText("My ").performClick()
        until { rule.waitForIdle(); rule.onAllNodesWithContentDescription("菜单").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("菜单").performClick()
        rule.waitForIdle()
        rule.onNodeWithText(text).performClick()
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
        launchApp().use { scenario ->
            val me = signIn("13800000018")
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            scenario.onActivity { AlipayAuthManager.initSdk(it) }
            // Not applied yet: the My tab's 创作者中心 opens the program intro; its rules are agreed before joining.
            fromMyMenu("创作者中心")
            until { rule.waitForIdle(); shown("立即加入") }
            // The rules checkbox: the one clickable beside the agreement with no text and no role.
            rule.onAllNodes(hasClickAction() and hasParent(hasText("I have read and agree to", substring = true)) and !hasText("", substring = true) and SemanticsMatcher.keyNotDefined(SemanticsProperties.Role)).onFirst().performClick()
            rule.onNodeWithText("立即加入").performClick()
            until { rule.waitForIdle(); shown("音乐博主") }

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

            // A user holding real-name verification (106, as a login answers it) goes from the identity to the
            // screenshots; the picked screenshot goes up and the application waits for review.
            TokenManager.setAuths(listOf(AuthDto(106, Long.MAX_VALUE)))
            scenario.onActivity { (it as MainActivity).onBackPressedDispatcher.onBackPressed() }
            until { rule.waitForIdle(); shown("音乐博主") }
            rule.onNodeWithText("下一步").performClick()
            until { rule.waitForIdle(); shown("上传截图") }
            rule.onNodeWithText("+").performClick()
            scenario.onActivity { shadowOf(it).receiveResult(shadowOf(it).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(File.createTempFile("shot", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }))) }
            until { rule.waitForIdle(); !shown("+") }
            rule.onNodeWithText("提交").performClick()
            until { backend.wallet.userApplies.any { it.userId == me.id } }
            assertEquals(0, backend.wallet.userApplies.single { it.userId == me.id }.status)
            // The page goes back once the answer is in.
            until { rule.waitForIdle(); AppConfig.appCurrentPage.get() != NavigationItem.UpScreenShot.route }
            applyFromSettings("资料已提交审核")

            backend.review(backend.wallet.userApplies.single { it.userId == me.id }, false, "截图不清晰")
            applyFromSettings("未通过认证")
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun j47_theProgramIntroDrawsItsBackArrowOverItsBackground() {
        CacheCleaner.clear()
        launchApp().use { scenario ->
            signIn("13800000026")
            fromMyMenu("创作者中心")
            until { rule.waitForIdle(); shown("立即加入") }
            // The top bar's back button: the one button with no text; its area shows more than the background's one colour.
            val back = rule.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasText("", substring = true))
                .onFirst().fetchSemanticsNode().boundsInWindow
            var colours = 0
            scenario.onActivity { a ->
                val bmp = Bitmap.createBitmap(a.window.decorView.width, a.window.decorView.height, Bitmap.Config.ARGB_8888)
                a.window.decorView.draw(Canvas(bmp))
                colours = (back.top.toInt() until back.bottom.toInt()).flatMap { y -> (back.left.toInt() until back.right.toInt()).map { x -> bmp.getPixel(x, y) } }.distinct().size
            }
            assertTrue(colours > 1)
        }
    }

    @Test
    fun j47_aForeignPassportNumberGoesOnToTheFaceCheck() {
        CacheCleaner.clear()
        launchApp().use { scenario ->
            signIn("13800000025")
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
            scenario.onActivity { AlipayAuthManager.initSdk(it) }
            open(NavigationItem.AuthEntication, "人脸验证")
            rule.onNodeWithText("居民身份证").performClick()
            until { rule.waitForIdle(); shown("外国护照") }
            rule.onNodeWithText("外国护照").performClick()
            val fields = rule.onAllNodes(hasSetTextAction())
            fields[0].performTextInput("John Smith")
            fields[1].performTextInput("E12345678")
            rule.onNodeWithText("人脸验证").performClick()
            var events = listOf<UiEvent>()
            fun seen(text: String) = events.any { it.toString().contains(text) } || shown(text)
            until { events = events + CacheCleaner.events(); seen("18位") || seen("取消了人脸认证") }
            assertEquals(false, seen("18位"))
            assertEquals(true, seen("取消了人脸认证"))
        }
    }

    @Test
    fun j48_creationInfoAndWorksThenIncomePagesOpen() {
        CacheCleaner.clear()
        launchApp().use {
            val fan = backend.newUser("13800000020")
            val me = signIn("13800000019")
            val first = backend.addPost(me.id, 1, "first work")
            val post = backend.addPost(me.id, 1, "second work")
            backend.wallet.balances[fan.id] = 500
            for (p in listOf(first, post)) backend.payTip(fan.id, me.id, p.id, 100, 3)

            // A passed creator application: the settings' apply entry opens the creator centre.
            val apply = Application(backend.wallet.nextId().toLong(), me.id, 1, mapOf(), System.currentTimeMillis())
            backend.wallet.userApplies += apply
            backend.review(apply, true)
            applyFromSettings("共2个作品")
            assertEquals(true, shown("first work") || shown("second work"))
            assertEquals(true, shown("¥2"))
            // A work's 详情: the tips it received.
            rule.onAllNodesWithText("详情").onFirst().performScrollTo().performClick()
            until { rule.waitForIdle(); shown("打赏了你") }
            assertEquals("on " + AppConfig.appCurrentPage.get(), true, shown("打赏了你"))

            // The wallet's paid-community bill opens that income's details.
            backend.wallet.bills += Bill(backend.wallet.nextId(), me.id, "", 7, 1, 990, 990, "付费社区入账", "付费社区", System.currentTimeMillis())
            open(NavigationItem.MyWallet, "付费社区入账")
            rule.onNodeWithText("付费社区入账").performClick()
            until { rule.waitForIdle(); shown("入账详情") }
            assertEquals(true, shown("入账详情"))
            // No first-commit line opens the income page or the prize pool: by their routes.
            open(IncomeParam(0), "Prize pool")
            rule.onNodeWithText("Challenges").performClick()
            open(NavigationItem.MyPricePool, "赏金奖池")
        }
    }

    /** Picks [uri] in the photo picker that the screen's sheet opens. */
    private fun pickFromAlbum(activity: Activity, uri: Uri) {
        until { rule.waitForIdle(); shown("从相册选择") }
        rule.onNodeWithText("从相册选择", useUnmergedTree = true).performClick()
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun j51_merchantOcrAndFaceStopAtTheirStandInsThenTheApplicationIsSentAndReadBack() {
        CacheCleaner.clear()
        launchApp().use { scenario ->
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

            // With what the OCR steps would fill in, the ID step's 下一步 leads to the face step, which stops at the
            // liveness stand-in; so no screen sends the application: the view model sends it, and settings read it
            // back as under review.
            val vm = ViewModelProvider(activity as MainActivity)[BusinessAuthViewModel::class.java]
            vm.setAccountData(AccountData(businessLocalUri = picked[0].toString(), idCardFrontUri = picked[1].toString(),
                idCardBackUri = picked[2].toString(), name = "小店", ownerName = "张三", idCard = "11010519491231002X",
                unifiedCreditCode = "91110105MA0000000X", businessRegTime = 1, businessValidTime = 4102416000000))
            scenario.onActivity { AlipayAuthManager.initSdk(it) }
            rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("下一步"))
            rule.onNodeWithText("下一步").performClick()
            until { rule.waitForIdle(); shown("注意事项") }
            rule.onNodeWithText("下一步").performScrollTo().performClick()
            events = emptyList()
            assertEquals(true, toasted("活体检测失败"))
            assertEquals(0, backend.wallet.busApplies.count { it.userId == me.id })
            var sent: String? = null
            mainScope.launch { vm.submitApplication({ sent = "ok" }, { sent = it }, {}) }
            until { sent != null }
            assertEquals("ok", sent)
            assertEquals(1, backend.wallet.busApplies.count { it.userId == me.id })
            open(NavigationItem.ProfileSettingsRoute, "核销员")
            rule.onNodeWithText("核销员").performClick()
            until { rule.waitForIdle(); shown("入驻资质审核中") }
            assertEquals(NavigationItem.ProcessHome.route, AppConfig.appCurrentPage.get())
        }
    }
}
