/*
 * Holds the underage-mode screen state in one flow, changed by UI setters and by calls to the
 * userExtra service. Setters copy one field into the state. The network methods launch in
 * viewModelScope and await MediaHttp.request with a matching encoder and decoder, then write the
 * result into the state or report it through a callback. loadRemainingTime reads the stored use
 * time from the local database instead.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.dto.request.Underage0penDto as UnderageOpenDto
import app.dto.request.UpdateUnderageTimeDto
import app.dto.request.VerifyPwdDto

import adapters.IsUnderageDecoder
import adapters.UnderageOpenDecoder
import adapters.UnderageOpenEncoder
import adapters.UnderageTimeDecoder
import adapters.UnderageTimeEncoder
import adapters.VerifyPwdDecoder
import adapters.VerifyPwdEncoder

import app.state.UnderageState
import app.state.UnderageStep

import com.zalnelix.BitApplication
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.JsonUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class UnderageViewModel : ViewModel() {
    /**
     * Every change goes through update, which applies a copy of the current value, so coroutines
     * writing different fields do not drop each other's changes.
     */
    private val _state = MutableStateFlow(UnderageState())
    val state = _state.asStateFlow()

    fun setOpen(isOpen: Boolean) {
        _state.update { it.copy(accepted = isOpen) }
    }

    fun setPassword(pwd: String) {
        _state.update { it.copy(tmpPwd = pwd) }
    }

    /**
     * The request runs in the background while the flag 105 check below runs at once, so the step
     * change never waits for or depends on the response.
     */
    fun checkUnderage() {
        viewModelScope.launch {
            MediaHttp.request(
                EmptyStringMapper,
                IsUnderageDecoder(JsonUtils),
                "GET",
                MediaHttp.host + "/service/userExtra/isUnderage",
                null,
                emptyMap(),
                true
            )
                .await()
                .onSuccess { data ->
                    val underage = data.toInt() == 1
                    // A response of 1 sets hasPwd true and any other value sets it false; a failed
                    // request leaves hasPwd unchanged.
                    _state.update { it.copy(hasPwd = underage) }
                }
        }

        // When stored flag 105 is set, the enable step moves on to the time step
        val pwdChecking = TokenManager.getAuthStatus(105)
        if (pwdChecking.first && _state.value.pageStep == UnderageStep.UNDERAGE_ENABLE) {
            setStep(UnderageStep.UNDERAGE_TIME)
        }
    }

    fun setStep(step: UnderageStep) {
        _state.update { it.copy(pageStep = step) }
    }

    fun setRemainingTime(time: Int) {
        _state.update { it.copy(timePicker = time) }
    }


    fun setConfirmed(confirmed: Boolean) {
        _state.update { it.copy(confirmed = confirmed) }
    }

    /**
     * Sends 1 to switch the mode on and -1 to switch it off. On failure the callback gets false.
     * On success the returned number becomes timePicker, the token is refreshed on the IO
     * dispatcher, and only then does the callback get true.
     */
    fun openUnderage(isOpen: Boolean, pwd: String, onSuccess: (Boolean) -> Unit) {
        viewModelScope.launch {
            MediaHttp
                .request(
                    UnderageOpenEncoder(JsonUtils),
                    UnderageOpenDecoder(JsonUtils),
                    "POST",
                    MediaHttp.host + "/service/userExtra/underageOpen",
                    UnderageOpenDto(if (isOpen) 1.toByte() else -1, pwd),
                    emptyMap(),
                    true
                )
                .await()
                .onFailure {
                    onSuccess(false)
                }
                .onSuccess { data ->
                    val res = data.toInt()
                    _state.update { it.copy(timePicker = res) }
                    // The session's rights (type 105) follow the switch, so the page reads the new state.
                    withContext(Dispatchers.IO) { TokenManager.refreshToken() }
                    onSuccess(true)
                }
        }
    }

    /**
     * Only a successful response calls back; a failure is dropped silently and the state is left
     * unchanged.
     */
    fun updateUnderageTime(time: Int, onSuccess: () -> Unit) {
        viewModelScope.launch {
            MediaHttp
                .request(
                    UnderageTimeEncoder(JsonUtils),
                    UnderageTimeDecoder(JsonUtils),
                    "POST",
                    MediaHttp.host + "/service/userExtra/updateUnderageTime",
                    UpdateUnderageTimeDto(time),
                    emptyMap(),
                    true
                )
                .await()
                .onSuccess { onSuccess() }
        }
    }


    fun loadRemainingTime(bitApplication: BitApplication) {
        // Runs on the IO dispatcher because it queries the database. A user with no stored record
        // gets a total of 0, and loginCount rises by one on every call either way.
        viewModelScope.launch(Dispatchers.IO) {
            val totalTime = bitApplication.database.tokenDao().findByUserId(UserStore.userId)?.useTime ?: 0L
            _state.update { it.copy(totalTime = totalTime.toInt(), loginCount = it.loginCount + 1) }
        }
    }

    /**
     * Reports only whether the request succeeded; the decoded body is ignored and neither outcome
     * changes the state.
     */
    fun verifyPwd(pwd: String, isSuccess: (Boolean) -> Unit) {
        viewModelScope.launch {
            MediaHttp
                .request(
                    VerifyPwdEncoder(JsonUtils),
                    VerifyPwdDecoder(JsonUtils),
                    "POST",
                    MediaHttp.host + "/service/userExtra/verifyPwd",
                    VerifyPwdDto(pwd),
                    emptyMap(),
                    true
                ).await()
                .onFailure { isSuccess(false) }
                .onSuccess { isSuccess(true) }
        }
    }
}
