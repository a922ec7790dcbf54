/*
 * Sends a login-cancel request with a captcha and reports the result: success runs the caller's
 * callback, and a failure with the shared error code builds a dialog, stores it in dialogOps and
 * dispatches it. The work runs in MainScopeHolder.mainScope, not a scope tied to this view model.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.common.ERROR_CODE
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.dismiss
import com.zalnelix.repository.po.sendTextMessageFlag
import com.zalnelix.utils.JsonUtils
import app.dto.request.CancelDto
import app.json.FromJsonRefC
import app.json.CancelDtoEncoder
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.message.MessageTranslator
import app.ui.event.UiEvent

class LoginCancelViewModel : ViewModel() {


    /**
     * Assigned only when a cancel fails with the shared error code, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogOps: UiEvent.DialogOps

    /**
     * The phone number appears only in the log line, and only the captcha goes into the request
     * body.
     */
    fun cancelLogin(captcha: String, phone: String, onCompleted: () -> Unit) {
        MainScopeHolder.mainScope.launch {
            Logger.log(LogTag.Profile, "LoginReq cancel captcha:ww***qqq,phone:ww" + phone + "qq")
            val req = CancelDto(captcha)
            val url = MediaHttp.host + "/auth/login/cancel"
            val headers = emptyMap<String, String>()
            // This is an authenticated POST with no extra headers, and await suspends until the
            // response envelope arrives.
            val resEnv = MediaHttp.requestJson<CancelDto, Unit>(
                encoder = CancelDtoEncoder(JsonUtils), decoder = JsonUtils::fromJson,
                method = "POST",
                url = url,
                body = req,
                headers = headers,
                needAuth = true
            ).await()
            val data =
                ApiResult.unwrap<Unit>(resEnv)
            // The two checks below are exclusive, so onCompleted is never invoked for an ApiError.
            if (data !is ApiError) {
                onCompleted.invoke()
            }
            if (data is ApiError) {
                // Code 104 is reported to the user in a dialog
                if (data.code == ERROR_CODE) {
                    // onCancel reads the dialogOps field when tapped, so it dismisses whichever
                    // dialog is stored at that moment.
                    dialogOps = UiEvent.DialogOps(
                        title = "注销异常",
                        content = MessageTranslator.translate(data.message),
                        okText = "",
                        closeOnAction = true,
                        showCancel = false,
                        onOk = {
                        },
                        onCancel = {
                            dialogOps.dismiss()
                        }
                    )

                    dialogOps.sendTextMessageFlag()
                }
                // Every ApiError is logged, including codes that get no dialog.
                Logger.log(
                    LogTag.Profile,
                    "LoginReq cancel error code:" + data.code + ",msg:" + data.message


                )
            }

        }
    }
}
