/*
 * Runs payment, account binding and identity verification through the Alipay SDK together with the
 * app's backend via MediaHttp. initSdk registers the app and builds the shared verify service
 * mServer, which startLivenessDetect and verifyIdentity later use, so initSdk must run before
 * either of them. Each flow first gets a value from the backend (a sign string or a certifyId) and
 * hands it to a blocking SDK call. It then reports back through toasts sent with sendGroupMessage
 * and through a callback supplied by the caller. Binding turns the SDK auth result into an
 * auth_code and posts it to the server. Verification submits the ID number, name and certifyId
 * once the liveness check has passed.
 */
package com.zalnelix.repository.zfbOpen

import android.app.Activity
import android.content.Context
import android.util.Log
import app.json.BindAlyEncoder
import app.json.adapters.SimpleUserRealDtoEncoder
import app.json.adapters.StringResponseDecoder as AlySignDecoder
import app.json.adapters.StringResponseDecoder as BindAlyDecoder
import app.dto.request.BindAlyDto
import com.alipay.mobile.android.verify.sdk.MPVerifyService
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.alipay.mobile.android.verify.sdk.interfaces.IService
import com.alipay.sdk.app.AlipayApi
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.po.sendTextMessage
import com.zalnelix.repository.po.sendTextMessageFlag
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.JsonUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogTag.Business
import logging.Logger
import app.message.MessageTranslator
import app.ui.event.UiEvent
import app.json.adapters.StringResponseDecoder as LiveDetectInitDecoder
import app.json.adapters.StringResponseDecoder as UserRealDecoder
import app.dto.resp.SimpleUserRealDto

object AlipayAuthManager {

    private const val APP_ID = "YOUR_ALIPAY_APP_ID"

    /**
     * Set only in initSdk, and it is lateinit, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mServer: IService


    /**
     * The context is cast to Activity, so passing a non-Activity context throws
     * ClassCastException. The privacy mark is recorded before ServiceFactory.create, so the
     * service is built only after agreement.
     */
    fun initSdk(context: Context) {
        // SDK 初始化示例（你的 APP_ID 需替换）
        AlipayApi.registerApp(context, APP_ID)

        // 步骤 1：标记用户已同意隐私声明
        MPVerifyService.markUserAgreedPrivacyPolicy(context);

        // 步骤 2：获取 MPVerifyService 实例
        mServer = ServiceFactory.create(context as Activity)
            .build();
    }


    /**
     * payV2 blocks, so it runs on IO. Its result map is read on Main. The callback receives the
     * raw resultStatus, or "" when the key is absent, and in that case no toast is shown.
     */
    suspend fun payWithAlipay(activity: Activity, orderInfo: String,callback: (String) -> Unit) {
        val alipay = PayTask(activity)

        val result_1 = withContext(Dispatchers.IO){
            alipay.payV2(orderInfo, true)
        }

        withContext(Dispatchers.Main){
            try {

                // 可根据 resultStatus 区分成功/失败
                val resultStatus = result_1["resultStatus"]

                resultStatus?.let {
                    val message = AlipayResultCode.INSTANCE.statusToMessage(it)
                    sendGroupMessage(ToastOps(message))
                }
                callback(resultStatus ?: "")
            } catch (e: Exception) {
                sendGroupMessage(ToastOps(e.message ?: "未知错误"))
            }
        }
    }

    /**
     * The auth string is signed by the backend. When that request returns ApiError, the function
     * returns without calling callback or showing any message.
     */
    suspend fun authorizeAlipay(activity: Activity,callback:() -> Unit) {
        val endpoint = "${MediaHttp.host}/auth/login/getAlySign"

        val ss = MediaHttp.request(
            EmptyStringMapper, AlySignDecoder(JsonUtils), "GET", endpoint, null, emptyMap(), needAuth = true
        ).await()
        val signResult = ss.value
        // 获取签名失败时直接结束
        if (signResult is ApiError) {
            return
        }
        // The cast relies on AlySignDecoder producing a String for any non-error value.
        val authInfo = signResult as String
        Log.d("zfbActivitysasasa", "onResp: ${Gson().toJson(authInfo)}")
        val authTask = AuthTask(activity)
        val authResult = withContext(Dispatchers.IO){
            authTask.authV2(authInfo, true)
        }
        // 异步处理
        withContext(Dispatchers.Main) {

            bindAlipayAccount(authResult,callback)
        }
    }

    /**
     * The callback is called on every exit path here, whether binding succeeds or fails, so the
     * caller can always clear its pending state.
     */
    private suspend fun bindAlipayAccount(result: Map<String, String>,callback:() -> Unit) {
        val resultStatus = result.get("resultStatus")
        // Any status other than "9000", including a missing one, ends with a generic toast.
        if (resultStatus != "9000") {
            sendGroupMessage(ToastOps("其他错误"))
            callback()
            return
        }

        val resultData = result.get("result") ?: ""
        // Parses the query-style result. For example, "success=true&auth_code=ab&x=a=b" gives
        // {success=true, auth_code=ab, x="a=b"}. limit = 2 keeps later "=" inside the value, and
        // pieces with no "=" are dropped.
        val dataMap = resultData.split("&").mapNotNull { item ->
            val parts = item.split("=", limit = 2)
            if (parts.size == 2) parts[0] to parts[1] else null
        }.toMap()

        val authCode = dataMap.get("auth_code")
        if (authCode == null) {
            sendGroupMessage(ToastOps("未能获取 auth_code"))
            callback()
            return
        }
        try {
            val t = MediaHttp.request(
                BindAlyEncoder(JsonUtils),
                BindAlyDecoder(JsonUtils),
                "POST",
                "${MediaHttp.host}/auth/login/bindAly",
                BindAlyDto(authCode),
                emptyMap(),
                needAuth = true
            ).await()
            val bindResult = t.value
            if (bindResult !is ApiError) {

                withContext(Dispatchers.Main){
                    // The string returned by the bind request is stored as the auth code in
                    // UserStore.
                    UserStore.saveAuthCode(bindResult as String)
                    sendGroupMessage(ToastOps("绑定支付宝成功"))
                    callback()
                }
            } else {
                callback()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main){
                callback()
            }
        }
    }

    /**
     * Converts the SDK's string map to JSON and back into LiveDetectResp so that resultStatus and
     * success can be read as typed fields. Only "9000" together with success = true passes. A
     * parse failure reports false with an empty status and the original certifyId.
     */
    fun onLivenessResult(callback: (Boolean, String, String) -> Unit,certifyId: String, result: Map<String, String>) {
        try {
            val gson = Gson()
            val jsonString = gson.toJson(result)
            val response = gson.fromJson(jsonString, LiveDetectResp::class.java)

            // 检查活体检测状态
            if (response.resultStatus == "9000" && response.success) {
                callback(true,response.resultStatus,certifyId)
                // 检测通过
            } else {
                Logger.d(Business, "活体检测失败：${response}")
                callback(false,response.resultStatus,certifyId)
            }
        } catch (e: Exception) {
            Logger.d(Business, "解析响应失败: ${e.message}")
            callback(false,"",certifyId)
        }
    }

    /**
     * When initLiveDetect returns ApiError, this ends quietly and never invokes callback, unlike
     * verifyIdentity.
     */
    suspend fun startLivenessDetect(callback: (Boolean, String, String) -> Unit) {

        val q = MediaHttp.request(
            EmptyStringMapper, LiveDetectInitDecoder(JsonUtils), "GET",
            "${MediaHttp.host}/service/userReal/initLiveDetect", null, emptyMap(), needAuth = true
        ).await()
        val initResult = q.value
        if (initResult !is ApiError) {
            val certifyId = initResult as String
            val params = mutableMapOf<String, String>()
            params.put("bizCode", "LIVINGNESS_SDK")
            params.put("certifyId", certifyId)
            // certifyId is captured so the SDK result can be matched to it in onLivenessResult.
            mServer.startService(params, true) { result ->
                onLivenessResult(callback,certifyId,result)
            }
        }
    }


    /**
     * 人脸识别核验
     */
    suspend fun verifyIdentity(idCard: String, name: String, callback: (Boolean, String, String) -> Unit) {
        // Uses the same initLiveDetect request as startLivenessDetect, but failure is shown to the
        // user here.
        val f = MediaHttp.request(
            EmptyStringMapper, LiveDetectInitDecoder(JsonUtils), "GET",
            "${MediaHttp.host}/service/userReal/initLiveDetect", null, emptyMap(), needAuth = true
        ).await()
        val initResult = f.value
        if (initResult !is ApiError) {
            val certifyId = initResult as String

            Log.d("zfbActivitysasasa", "onResp: ${certifyId}")

            val params = mutableMapOf<String, String>()
            params.put("bizCode", "LIVINGNESS_SDK")
            params.put("certifyId", certifyId)

            mServer.startService(params, true) { result ->
                this@AlipayAuthManager.onVerifyResult(callback,certifyId,idCard, name, result)
            }
        } else {
            // Shows a non-cancellable dialog with the server error translated by
            // MessageTranslator, then reports false with empty status and id.
            sendTextMessageFlag(UiEvent.DialogOps("认证失败",
                MessageTranslator.translate(initResult.message), "", true,
                showCancel = false, onOk = {}, onCancel = {sendTextMessage(it,"")}
            ))
            callback(false, "", "")
        }
    }

    /**
     * The third callback argument changes meaning by path: "" after a successful submit, the
     * certifyId when the check fails, and the exception message when parsing throws.
     */
    private fun onVerifyResult(callback: (Boolean, String, String) -> Unit, certifyId: String, idCard: String, name: String, result: Map<String, String>) {
        try {
            val gson = Gson()
            val jsonString = gson.toJson(result)
            val response = gson.fromJson(
                jsonString,
                LiveDetectResp::class.java
            )

            // 检查活体检测状态
            if (response.resultStatus == "9000" && response.success) {

                 // The submit runs on IO, so callback is also invoked off the main thread. It
                 // fires only when the server accepts, with "" as the third argument.
                 MainScopeHolder.mainScope.launch(Dispatchers.IO){

                     val s = MediaHttp.request(
                         SimpleUserRealDtoEncoder(),
                         UserRealDecoder(JsonUtils),
                         "POST",
                         "${MediaHttp.host}/service/userReal/userReal",
                         SimpleUserRealDto(idCard,name, certifyId),
                         emptyMap(),
                         needAuth = true
                     ).await()

                    // If the userReal submit returns ApiError, the callback is not called at all.
                    if (s.value !is ApiError) {
                         callback(true,response.resultStatus,"")
                    }
                }
            } else {
            // A failed liveness check only shows a toast. No submit is made, and certifyId is
            // passed back so the caller can refer to it.
            sendGroupMessage(ToastOps("活体检测失败,请重新检测"))
                callback(false,response.resultStatus,certifyId)
            }
        } catch (e: Exception) {
            Log.e("zfbActivitysasasa", "解析响应失败: ${e.message}")
            callback(false,"",  e.message ?:"未知异常")
        }
    }
}
