package com.zalnelix

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.dto.request.AliyunCaptchaProof
import app.dto.request.PhoneLoginDto
import app.dto.resp.LoginResDto
import com.zalnelix.backend.Backend
import com.zalnelix.backend.addPost
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.viewModel.BlogViewModel4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class P05Test {
    /** J11: Recommend shows the backend's posts page by page; the next page appends; an empty feed stays empty. */
    @Test
    fun recommendFeedPages() {
        val backend = Backend.start()
        try {
            val app = ApplicationProvider.getApplicationContext<BitApplication>()
            runBlocking {
                val phone = "13800000002"
                MediaHttp.requestData<Unit>(MediaHttp.host + "/auth/login/smsCaptcha", AliyunCaptchaProof("l", "c", "p", "1").withPhone(phone)).await()
                TokenManager.saveLogin(MediaHttp.requestData<LoginResDto>(MediaHttp.host + "/auth/login/phone", PhoneLoginDto(backend.smsCode(phone)!!, phone)).await().getOrNull()!!)
            }
            val vm = BlogViewModel4()
            vm.loadBlogList(1, app)
            assertFalse(until(20) { vm.blogListState.value.blogList.isNotEmpty() })

            val author = backend.newUser("13800000001")
            repeat(25) { backend.addPost(author.id, 2, "post $it", images = listOf("http://img/$it.jpg?x_1080&y_1920")) }
            vm.loadBlogList(1, app)
            assertTrue(until { vm.blogListState.value.blogList.size == 20 })
            assertEquals("post 24", vm.blogListState.value.blogList.first().content)
            vm.loadMoreBlogList(vm.blogListState.value.pageNum.intValue, app)
            assertTrue(until { vm.blogListState.value.blogList.size == 25 })
        } finally {
            backend.stop()
        }
    }

    private fun until(tries: Int = 100, check: () -> Boolean): Boolean {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return true
            Thread.sleep(50)
        }
        return check()
    }
}
