/*
 * Keeps one cached IM sign, tied to the user it was fetched for, and uses it to log that user into
 * IM. login is the on-demand path with a timeout, and startRefresh is a background loop. Both
 * fetch through fetchSign, requestSign and applySign while holding loginMutex. clearSign drops the
 * cache and stops the loop.
 */
package com.zalnelix.repository.im

import app.dto.resp.TxImResp
import app.json.adapters.FromJsonMsgListFunction
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.AppInfo
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

object SignManager {

    /**
     * Last sign fetched. singUserId records whose sign it is, so a sign left over from another
     * user is not reused.
     */
    var sing: TxImResp? = null
        private set
    private var singUserId: Long = 0L

    /**
     * Background refresh loop. When it is null or inactive, startRefresh may launch a new one.
     */
    private var timing: Job? = null
    private val loginMutex = Mutex()

    suspend fun login(
        userId: Long = UserStore.currentUserId(),
        refreshSign: Boolean = false,
        forceRelogin: Boolean = false,
        timeoutMillis: Long = 8_000L,
    ): Boolean {
        if (userId <= 0L) return false
        // Fast path taken without the lock. It is repeated under the lock because another caller
        // may have logged in while this one waited.
        if (!refreshSign && !forceRelogin && ImRepository.isImLoggedIn(userId)) {
            return true
        }
        loginMutex.withLock {
            if (!refreshSign && !forceRelogin && ImRepository.isImLoggedIn(userId)) {
                return true
            }

            // Fetches when asked to, when nothing is cached, when the cache belongs to another
            // user or when it has expired; a missing sign counts as expire 0. switchAccount is
            // false because ensureImLogin below does the login.
            if (refreshSign ||
                sing == null ||
                singUserId != userId ||
                (sing?.expire ?: 0L) < AppInfo.now()
            ) {
                fetchSign(userId, switchAccount = false)
            }

            // fetchSign can fail and leave nothing, or the previous user's sign, so both cases are
            // checked before use.
            val cached = sing ?: return false
            if (singUserId != userId || cached.sing.isEmpty()) return false

            // A timeout yields null, which, like false, makes login return false.
            return withTimeoutOrNull(timeoutMillis) {
                ImRepository.ensureImLogin(userId, cached.sing, forceRelogin)
            } == true
        }
    }

    fun clearSign() {
        // Clearing timing after cancelling lets a later startRefresh launch a fresh loop.
        timing?.cancel()
        timing = null
        sing = null
        singUserId = 0
    }

    // Every ten seconds: fetches a missing or expired sign, or logs the current user back in to IM.
    fun startRefresh() {
        if (timing?.isActive == true) return
        timing = MainScopeHolder.mainScope.launch(Dispatchers.IO) {
            while (true) {
                val userId = UserStore.currentUserId()
                if (userId != 0L) {
                    // While this lock is held, a slow fetchSign, with its one-second retries and
                    // five-second wait, also delays any login call.
                    loginMutex.withLock {
                        val cached = sing
                        if (cached == null || singUserId != userId) {
                            fetchSign(userId)
                        } else if (cached.expire < AppInfo.now()) {
                            fetchSign(userId)
                        } else if (!ImRepository.isImLoggedIn(userId)) {
                            ImRepository.switchImAccount(userId, cached.sing ?: "")
                        }
                    }
                }
                delay(10 * 1000)
            }
        }
    }

    // Requests the sign, then retries up to four times one second apart while the answer is
    // an error other than code 1; waits five seconds if the last answer is an error.
    private suspend fun fetchSign(userId: Long, switchAccount: Boolean = true) {
        var result = requestSign()
        var retry = 0
        while (retry < 4) {
            val error = ApiResult.errorOrNull(result)
            // Code 1 stops retrying at once, and that error then reaches the five-second wait
            // below.
            if (error == null || error.code == 1) break
            delay(1000)
            result = requestSign()
            if (result !is ApiError) {
                applySign(userId, result as TxImResp, switchAccount)
                return
            }
            retry++
        }
        if (result is ApiError) {
            delay(5 * 1000)
            return
        }
        applySign(userId, result as TxImResp, switchAccount)
    }

    /**
     * Returns the decoded body, which fetchSign treats as either an ApiError or a TxImResp.
     */
    private suspend fun requestSign(): Any? {
        return MediaHttp
            .requestJson(
                url = "${MediaHttp.host}/msgMaster/txIm/getSing",
                method = "GET",
                body = null,
                headers = emptyMap(),
                needAuth = true,
                encoder = EmptyStringMapper,
                decoder = FromJsonMsgListFunction(JsonUtils)
            )
            .await()
            .value
    }

    private fun applySign(userId: Long, value: TxImResp, switchAccount: Boolean) {
        sing = value
        singUserId = userId
        // The current user may have changed while the request ran, so the account is switched only
        // for a sign belonging to the current user.
        if (switchAccount && UserStore.currentUserId() == userId) {
            ImRepository.switchImAccount(userId, value.sing)
        }
    }

}
