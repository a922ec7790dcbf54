package com.zalnelix

import app.dto.TokenDto
import app.dto.resp.UserDto
import com.zalnelix.backend.Backend
import com.zalnelix.backend.Session
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.viewModel.BlockListViewModel
import com.zalnelix.viewModel.FansViewModel
import com.zalnelix.viewModel.FollowViewModel2
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.viewModel.ReportViewModel
import app.message.ResultStatus
import app.dto.request.SocialDto
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.runBlocking
import android.os.Looper
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class P09Test {
    private val backend = Backend.start()
    private val a = backend.newUser("13800000001")
    private val b = backend.newUser("13800000002")

    @After fun stop() = backend.stop()

    /** Signs in as [id] the way a login does: the user, then the token pair. */
    private fun signIn(id: Long) {
        val s: Session = backend.issue(id)
        UserStore.saveUser(UserDto(id = id))
        TokenManager.saveToken(TokenDto(s.access, s.refresh, backend.accessTtlMs))
    }

    private fun <T> waitFor(read: () -> T, want: T): T {
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (read() == want) return want; Thread.sleep(50) }
        return read()
    }

    /** J27: a follow lists B in A's follows and A in B's fans; an unfollow takes them out again. */
    @Test
    fun followMovesBetweenFansAndFollows() {
        signIn(a.id)
        FollowViewModel2().toggleRelation(0, 0, b.id, {}, {})
        assertEquals(1, waitFor({ b.fields["fans"] }, 1))
        val follows = FollowsViewModel()
        follows.fetchFollowList()
        assertEquals(listOf(b.id), waitFor({ follows.getState().value.followsList.map { it.id } }, listOf(b.id)))

        signIn(b.id)
        val fans = FansViewModel()
        fans.loadFansPage()
        assertEquals(listOf(a.id), waitFor({ fans.state.value.fansList.map { it.id } }, listOf(a.id)))

        signIn(a.id)
        FollowViewModel2().toggleRelation(1, 0, b.id, {}, {})
        assertEquals(0, waitFor({ b.fields["fans"] }, 0))
        signIn(b.id)
        fans.loadFansPage()
        assertEquals(emptyList<Long>(), waitFor({ fans.state.value.fansList.map { it.id } }, emptyList()))
    }

    /** J28: a blocked user is listed; unblocking removes them. */
    @Test
    fun blockListsAndUnblockRemoves() {
        signIn(a.id)
        // the block itself is sent from a post's menu (P06): the same request here
        runBlocking { MediaHttp.requestJson<SocialDto, Int>(MediaHttp.host + "/service/social/block", "POST", SocialDto(1, b.id)).await() }
        val vm = BlockListViewModel()
        vm.loadBlackList()
        assertEquals(listOf(b.id), waitFor({ vm.state.value.users.map { it.id } }, listOf(b.id)))
        var done = false
        vm.blockUser(b.id.toString()) { ok, _ -> done = ok }
        waitFor({ done }, true)
        vm.loadBlackList()
        assertEquals(emptyList<Long>(), waitFor({ vm.state.value.users.map { it.id } }, emptyList()))
    }

    /** J30: a report with a reason is accepted, one without is refused. */
    @Test
    fun reportNeedsReason() {
        signIn(a.id)
        val vm = ReportViewModel()
        vm.report(listOf(""), 5L)
        assertEquals(ResultStatus.Fail, waitFor({ vm.status.value }, ResultStatus.Fail))
        vm.report(listOf("广告"), 5L)
        assertEquals(ResultStatus.Success, waitFor({ vm.status.value }, ResultStatus.Success))
    }
}
