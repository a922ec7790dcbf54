/*
 * Sends a GET logout request on mainScope and branches on whether the awaited result is an
 * ApiError. On success it runs the ViewModel's onCleared hook before onSuccess. On failure it logs
 * the code and message under the Profile tag, then calls onError. The state flow starts with a
 * default DetailBackEntry and is not changed here.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import com.zalnelix.mainScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import app.json.LogoutDecoder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import state.DetailBackEntry

class LogoutViewModel : ViewModel() {
    val state: MutableStateFlow<DetailBackEntry?> = MutableStateFlow(DetailBackEntry())

    /**
     * 发起退出登录请求；成功后调用 onCleared() 并执行 [onSuccess]，失败时记录日志并回调 [onError]。
     */
    fun logout(onSuccess: () -> Unit, onError: () -> Unit) {
        mainScope.launch {
            // Awaiting the deferred and reading value yields either the decoded logout response or
            // an ApiError.
            val result = MediaHttp.request(
                EmptyStringMapper,
                LogoutDecoder(JsonUtils),
                "GET",
                MediaHttp.getHost() + "/auth/login/logout",
                null,
                emptyMap(),
                true
            ).await().value
            // The two checks are complementary, so exactly one callback runs per request.
            if (result !is ApiError) {
                onCleared()
                onSuccess()
            }
            if (result is ApiError) {
                Logger.d(
                    LogTag.Profile,
                    "退出登录失败 code：${result.code},msg:${result.msg}"
                )
                onError()
            }
        }
    }
}
