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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J49 wallet and J50 tips, through the app's wallet view models, with the app started and a user signed in. */
@RunWith(RobolectricTestRunner::class)
class P14Test {
    @get:Rule
    val startup = object : ExternalResource() {
        override fun before() {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zalnelix.androidx-startup")
        }
    }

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
}
