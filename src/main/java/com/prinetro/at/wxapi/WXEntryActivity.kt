/*
 * Receives WeChat Open SDK callbacks for login binding and message sharing, and closes itself once
 * each callback is handled. onCreate and onNewIntent pass the launching intent to handleIntent,
 * which has the SDK parse it. The SDK then calls back into onReq or onResp. onResp picks the auth
 * or share handler from the response type. Each path ends in dismissAndFinish, which also clears
 * the shared CircularToggle flag. Network follow-ups run in IO coroutines that are not tied to the
 * activity, so they keep running after finish().
 */
package com.prinetro.at.wxapi

import android.app.Activity
import android.os.Bundle
import android.util.Log
import app.dto.request.BindWeChatDto
import app.dto.request.ShareBlogDto
import app.json.BindWeChatDecoder
import app.json.BindWeChatDtoEncoder
import app.json.adapters.JsonResponseDecoder
import app.json.adapters.ShareBlogDtoEncoder
import logging.LogTag
import logging.Logger
import app.message.MessageTranslator
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.ui.common.CircularToggle.INSTANCE as CircularToggle
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.utils.JsonUtils
import com.google.gson.Gson
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements IWXAPIEventHandler so it can be passed to the SDK's handleIntent as the target for
 * callbacks.
 */
class  WXEntryActivity  : Activity(), IWXAPIEventHandler {

    /**
     * Many paths call this, sometimes one after another, so it must be harmless to repeat. The
     * isFinishing guard avoids a second finish(), and resetting isCircular twice has no further
     * effect.
     */
    fun dismissAndFinish() {
        CircularToggle.isCircular = false
        if (!isFinishing) {
            finish()
        }
    }
    /**
     * The activity finishes before the bind request is sent. The outcome is shown only through
     * group-message toasts and UserStore, never through this activity.
     */
    fun handleAuthResp(resp: SendAuth.Resp){
        val code = resp.code
        when(resp.errCode){
            // Only this branch uses the auth code. Every other error code shows a toast and closes
            // without calling the network.
            BaseResp.ErrCode.ERR_OK->{
                dismissAndFinish()
                // A standalone scope is used here, so the coroutine survives the finish() above
                // and nothing cancels it when the activity is destroyed.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        // Posts the code as BindWeChatDto. If resp.code is null, the !! throws
                        // inside the try, and the catch below reports it as a bind failure.
                        val ret = MediaHttp.request(
                            BindWeChatDtoEncoder(JsonUtils),
                            BindWeChatDecoder(JsonUtils),
                            "POST",
                            MediaHttp.baseUrl + "/auth/login/bindWeChat",
                            BindWeChatDto(code = code!!),
                            emptyMap(),
                            true
                        ).await()
                        val value = ret.value
                        // The decoded value is either an ApiError or, when this cast holds, the
                        // token string. The two checks are exclusive, so exactly one branch runs.
                        if (value !is ApiError) {
                            val token = value as String
                            // The token is saved and the toast is sent on the main dispatcher.
                            // CircularToggle is cleared again after the request finishes, because
                            // the earlier dismissAndFinish cleared it before the request started.
                            withContext(Dispatchers.Main){
                                UserStore.saveToken(token)
                                sendGroupMessage(ToastOps("绑定微信成功"))
                                CircularToggle.isCircular = false
                            }
                        }
                        if (value is ApiError) {
                            withContext(Dispatchers.Main){
                                sendGroupMessage(ToastOps("绑定失败，${MessageTranslator.translate(value.message)}"))
                                CircularToggle.isCircular = false
                            }
                        }
                    }catch (e: Exception){
                        withContext(Dispatchers.Main){
                            sendGroupMessage(ToastOps("绑定失败：${e.message}"))
                            CircularToggle.isCircular = false
                        }
                    }
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL->{
                sendGroupMessage(ToastOps("用户取消登录"))
                dismissAndFinish()

            }
            BaseResp.ErrCode.ERR_AUTH_DENIED->{
                sendGroupMessage(ToastOps("用户拒绝授权"))
                dismissAndFinish()
            }
            BaseResp.ErrCode.ERR_SENT_FAILED->{
                sendGroupMessage(ToastOps("微信请求发送失败"))
                dismissAndFinish()

            }
            BaseResp.ErrCode.ERR_UNSUPPORT->{
                sendGroupMessage(ToastOps("当前微信版本不支持该操作"))
                dismissAndFinish()
            }
            BaseResp.ErrCode.ERR_BAN->{
                sendGroupMessage(ToastOps("该微信账号被封禁，无法绑定"))
                dismissAndFinish()
            }
            else ->  {
                sendGroupMessage(ToastOps("微信登录失败：${resp.errCode}"))
                dismissAndFinish()
            }
        }
    }

    /**
     * Every branch clears the pending ShareStore entry, so a later share result cannot count an
     * older blog. The activity finishes after the when, whatever the error code.
     */
    fun handleShareResp(resp: SendMessageToWX.Resp){
        when(resp.errCode){
            BaseResp.ErrCode.ERR_OK->{
                sendGroupMessage(ToastOps("分享成功"))
                // The share count is reported only when a blog was stored before sharing. Without
                // one, the run block still clears the store.
                ShareStore.getShareBlog()?.let { shareDto ->
                    CoroutineScope(Dispatchers.IO).launch {
                        // Sends num = 1 to add a single share. emitShareUpdate runs only when the
                        // response is not an ApiError, so observers see only counted shares.
                        val ret = MediaHttp.request(
                            ShareBlogDtoEncoder(JsonUtils),
                            JsonResponseDecoder(JsonUtils),
                            "POST",
                            MediaHttp.baseUrl + "/service/blogOps/addShares",
                            ShareBlogDto(
                                id = shareDto.id,
                                num = 1
                            ),
                            emptyMap(),
                            true
                        ).await()
                        val value = ret.value
                        if (value !is ApiError) {
                            ShareStore.clearShareBlog()
                            ShareStore.emitShareUpdate(shareDto)
                        }
                        if (value is ApiError) {
                            ShareStore.clearShareBlog()
                        }
                    }
                } ?: run {
                    ShareStore.clearShareBlog()
                }

            }
            BaseResp.ErrCode.ERR_USER_CANCEL ->{
                sendGroupMessage(ToastOps("用户取消分享"))
                ShareStore.clearShareBlog()
            }
            BaseResp.ErrCode.ERR_SENT_FAILED  ->{
                sendGroupMessage(ToastOps("分享失败"))
                ShareStore.clearShareBlog()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED ->{
                sendGroupMessage(ToastOps("分享授权失败"))
                ShareStore.clearShareBlog()
            }
            BaseResp.ErrCode.ERR_UNSUPPORT   ->{
                sendGroupMessage(ToastOps("当前微信版本不支持分享"))
                ShareStore.clearShareBlog()
            }
            else->{
                sendGroupMessage(ToastOps("分享失败：${resp.errCode}"))
                ShareStore.clearShareBlog()
            }
        }
        dismissAndFinish()
    }

    /**
     * A null intent, an intent the SDK declines (handleIntent returns false), or any exception
     * during SDK setup closes the activity at once. When the SDK accepts the intent, closing is
     * left to onReq or onResp.
     */
    fun handleIntent(intent: android.content.Intent?) {
        if (intent == null) {
            dismissAndFinish()
            return
        }
        val result = runCatching {
            // initWxApi runs before requireApi so the API exists even when this activity is the
            // first entry point after process start.
            WeChatSdkManager.initWxApi(applicationContext)
            WeChatSdkManager.requireApi().handleIntent(intent, this)
        }
        if (result.isSuccess && result.getOrNull() == false) {
            Logger.debug(LogTag.Base, "微信回调Intent未被SDK处理")
            dismissAndFinish()
        }
        result.exceptionOrNull()?.let { e ->
            Logger.error(LogTag.Base, "微信回调Intent处理异常:${e.message}", e)
            dismissAndFinish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)

    }

    override fun onNewIntent(intent: android.content.Intent?) {
        super.onNewIntent(intent)
        // setIntent replaces the stored intent, so the intent property now returns the new
        // callback's data and not the one from onCreate.
        setIntent(intent)
        handleIntent(intent)
    }


    /**
     * No incoming request from WeChat is acted on. The request is logged, and the activity closes.
     */
    override fun onReq(req: BaseReq) {
        Log.d("WXEntryActivity", "onReq: "+Gson().toJson(req))
        dismissAndFinish()
    }

    override fun onResp(resp: BaseResp) {
        try {
            Log.d("WXEntryActivity", "onResp: "+Gson().toJson(resp))
            // The casts rely on the response type matching the subclass. A mismatch throws
            // ClassCastException, which the outer catch logs before closing.
            when(resp.type){
                ConstantsAPI.COMMAND_SENDAUTH  ->{
                    handleAuthResp(resp as SendAuth.Resp)
                }
                ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> {
                    handleShareResp(resp as SendMessageToWX.Resp)
                }
                else ->{
                    Logger.debug(LogTag.Base, "未处理的微信回调类型，type:${resp.type}")
                    dismissAndFinish()
                }
            }

        }catch (e: Exception){
            Logger.error(LogTag.Base, "处理微信回调异常:${e.message}", e)
            dismissAndFinish()
        }
    }

}
