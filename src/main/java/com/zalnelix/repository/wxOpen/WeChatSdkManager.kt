/*
 * Wraps the WeChat Open SDK in a process-wide singleton that sends payment, merchant-transfer,
 * login-authorization and web-page share requests to WeChat. Every sender goes through ensureApi,
 * which initializes lazily from the saved application context or AppHelper's context; when neither
 * exists, the request is dropped or reported as false. initWxApi also registers a receiver that
 * re-registers the app id when WeChat's refresh broadcast arrives, and release unregisters that
 * receiver. The share methods each launch an IO coroutine that fetches a thumbnail, wraps a URL in
 * a WXWebpageObject and sends it.
 */
package com.zalnelix.repository.wxOpen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.core.content.ContextCompat

import app.dto.request.RewordDto
import app.dto.resp.Blog
import app.dto.resp.CommunityDto
import app.dto.resp.TopicDto
import app.message.ShareUrls
import logging.LogTag
import logging.Logger
import com.zalnelix.AppHelper
import com.zalnelix.MipmapRes
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.utils.downloadJpegBytes
import com.zalnelix.utils.encodeResourceToPng
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import party.RecommendPartyBaseDto

object WeChatSdkManager {
    /**
     * Reading this before initWxApi has run throws, so senders reach it through ensureApi or
     * requireApi.
     */
    lateinit var api: IWXAPI
    private val APP_ID = "YOUR_WECHAT_APP_ID"
    private val CUSTOM_STRING = "来艾特APP\n发现有趣内容"
    private val COMMUNITY_CUSTOM_STRING = "来艾特APP\n发现兴趣社区"

    private val PARTY_CUSTOM_STRING = "来艾特APP\n探索活动"
    /**
     * Holds an application context rather than an Activity, so keeping it in a singleton does not
     * pin a screen; release clears it.
     */
    private var appContext: Context? = null
    private var wxReceiver: BroadcastReceiver? = null
    /**
     * Stops repeated initWxApi calls from registering the same receiver twice; release resets it.
     */
    private var isReceiverRegistered = false
    /**
     * Only stored here and handed out by getPaymentCallback; nothing in this object invokes it.
     */
    private var paymentCallback: PaymentCallback? = null

    interface PaymentCallback {
        fun onPaymentSuccess(message: String? = null)
        fun onPaymentError(code: Int, message: String?)
        fun onPaymentCancel()
    }

    fun setPaymentCallback(callback: PaymentCallback?) {
        paymentCallback = callback
    }

    // 未初始化时使用已保存或全局的 context 进行初始化
    private fun ensureApi(): IWXAPI? {
        if (::api.isInitialized) {
            return api
        }
        // After release has cleared appContext, initialization falls back to AppHelper's global
        // context.
        val ctx = appContext ?: AppHelper.ctx?.applicationContext
        if (ctx == null) {
            Logger.warn(LogTag.Base, "微信SDK初始化失败: context为空")
            return null
        }
        initWxApi(ctx)
        return api
    }

    fun getPaymentCallback() = paymentCallback

    /**
     * Same lazy path as ensureApi, but a missing context raises IllegalStateException instead of
     * returning null.
     */
    fun requireApi(): IWXAPI = checkNotNull(ensureApi()) { "微信SDK未初始化" }

    fun initWxApi(context: Context) {
        val appContext = context.applicationContext
        this.appContext = appContext
        // The third argument asks the SDK to check WeChat's signature before talking to it.
        var wx: IWXAPI = WXAPIFactory.createWXAPI(
            appContext, APP_ID, true
        )
        api = wx
        // Registration must happen before any sendReq call and is repeated by
        // WxRegistrationReceiver.
        api.registerApp(APP_ID)

        // One receiver instance is reused until release sets it back to null.
        if (wxReceiver == null) {
            wxReceiver = WxRegistrationReceiver()
        }
        if (!isReceiverRegistered) {
            // Registered on the application context so it outlives any Activity; the not-exported
            // flag keeps other apps from sending it this action.
            ContextCompat.registerReceiver(
                appContext,
                wxReceiver,
                IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            isReceiverRegistered = true
        }
    }

    // 在合适的地方调用此方法来启动微信
    fun launchWeChat(context: Context) {
        // Any failure from the package lookup or startActivity is only logged; no error reaches
        // the caller.
        try {
            val launchIntent =
                context.packageManager.getLaunchIntentForPackage("com.tencent.mm") // 微信包名
            // Null here means the package manager has no launchable WeChat package.
            if (launchIntent != null) {
                context.startActivity(launchIntent) // 启动微信应用
            } else {
                Logger.warn(LogTag.Base,"未安装微信")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.warn(LogTag.Base,"唤起微信失败,msg:${e.message}")
        }
    }

    fun sendPayRequest(rewordDto: RewordDto) {
        // Inside apply, appId resolves to rewordDto.appId rather than APP_ID; all seven fields are
        // copied as-is without checks.
        rewordDto.apply {
            val req = PayReq()
            req.appId = appId
            req.partnerId = partnerId
            req.prepayId = prepayId
            req.packageValue = packageValue
            req.nonceStr = nonceStr
            req.timeStamp = timeStamp
            req.sign = sign
            ensureApi()?.sendReq(req)
        }
    }

    fun launchMerchantTransfer(packageInfo: String) {
        val req = WXOpenBusinessView.Req()
        req.businessType = "requestMerchantTransfer"
        val mchId = "YOUR_MCH_ID"
        // Parameters are joined without URL-encoding, giving a query of the form
        // mchId=…&appId=…&package=<packageInfo>.
        val query = "mchId=$mchId&appId=${APP_ID}&package=$packageInfo"
        req.query = query
        ensureApi()?.sendReq(req)
    }

    fun sendAuthRequest() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo" // 请求获取用户信息的权限
        req.state = "wechat_sdk_demo_test" // 用于保持请求和回调的状态
        ensureApi()?.sendReq(req)
    }

    fun shareCommunity(community: CommunityDto, sceneType: Int, onResult: (Boolean) -> Unit) {
        // Each call starts an unscoped coroutine, so onResult runs on an IO thread and UI callers
        // must switch threads themselves.
        CoroutineScope(Dispatchers.IO).launch {
            val api = ensureApi() ?: run {
                onResult(false)
                return@launch
            }
            // An empty or failed cover download falls back to the launcher icon as PNG bytes; this
            // stays null when AppHelper.ctx is also null.
            val thumbBytes = downloadJpegBytes(community.cover)?.takeIf { it.isNotEmpty() }
                ?: AppHelper.ctx?.let { encodeResourceToPng(it, MipmapRes.app_launcher) }

            val url = ShareUrls.buildCommunityUrl(community.id)
            val webObj = WXWebpageObject().apply { webpageUrl = url }
            Logger.info(LogTag.Blog, "微信分享地址：$url")

            val msg = WXMediaMessage(webObj).apply {
                // The name is cut to 50 characters, so an 80-character name sends its first 50,
                // and an empty name gets the default title.
                title = community.name.take(50).ifEmpty { "艾特社区" }
                description = community.description.summary.ifBlank { COMMUNITY_CUSTOM_STRING }
                thumbData = thumbBytes
            }

            val req = SendMessageToWX.Req().apply {
                // The description doubles as the transaction id, so two shares with the same
                // description carry the same transaction.
                transaction = msg.description
                message = msg
                scene = sceneType
            }
            // The Boolean only tells whether WeChat accepted the request, not whether the user
            // finished sharing.
            onResult(api.sendReq(req))
        }
    }

    fun shareParty(party: RecommendPartyBaseDto, sceneType: Int, onResult: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val api = ensureApi() ?: run {
                onResult(false)
                return@launch
            }
            val thumbBytes = downloadJpegBytes(party.cover)?.takeIf { it.isNotEmpty() }
                ?: AppHelper.ctx?.let { encodeResourceToPng(it, MipmapRes.app_launcher) }

            val url = ShareUrls.buildPartyUrl(party.id)
            val webObj = WXWebpageObject().apply { webpageUrl = url }
            Logger.info(LogTag.Party, "微信分享地址：$url")

            val msg = WXMediaMessage(webObj).apply {
                // Unlike the community title, an empty party title is sent empty.
                title = party.title.take(50)
                description = PARTY_CUSTOM_STRING
                thumbData = thumbBytes
            }

            val req = SendMessageToWX.Req().apply {
                transaction = msg.description
                message = msg
                scene = sceneType
            }
            onResult(api.sendReq(req))
        }
    }

    /**
     * Takes no result callback, so a missing api or failed send is not reported to the caller.
     */
    fun shareBlog(blog: Blog, url: String, sceneType: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val api = ensureApi() ?: return@launch
            // The blog is stored only after the api is available and before the thumbnail download
            // starts.
            ShareStore.setShareBlog(blog)
            val thumbBytes = downloadJpegBytes(blog.cover)?.takeIf { it.isNotEmpty() }
                ?: AppHelper.ctx?.let { encodeResourceToPng(it, MipmapRes.app_launcher) }

            val webObj = WXWebpageObject().apply { webpageUrl = url }
            Logger.info(LogTag.Blog, "微信分享地址：$url")
            val msg = WXMediaMessage(webObj).apply {
                // An empty title becomes a phrase built from the author's name.
                title = blog.title.take(50).ifEmpty {  "${blog.authorName}的作品"}
                description = CUSTOM_STRING
                thumbData = thumbBytes
            }
            val req = SendMessageToWX.Req().apply {
                transaction = msg.description
                message = msg
                scene = sceneType
            }
            api.sendReq(req)
        }
    }

    fun shareTopic(topic: TopicDto, url: String, sceneType: Int, onResult: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val api = ensureApi() ?: run {
                onResult(false)
                return@launch
            }
            // No launcher-icon fallback here, so a failed download leaves thumbData null.
            val thumbBytes = downloadJpegBytes(topic.backImage)
            val webObj = WXWebpageObject().apply { webpageUrl = url }
            Logger.info(LogTag.Blog, "微信分享地址：$url")
            val msg = WXMediaMessage(webObj).apply {
                // The cut happens before the "#" is added, so the title can be up to 51 characters
                // long.
                title = "#${topic.title.take(50)}"
                description = CUSTOM_STRING
                thumbData = thumbBytes
            }
            val req = SendMessageToWX.Req().apply {
                transaction = msg.description
                message = msg
                scene = sceneType
            }
            onResult(api.sendReq(req))
        }
    }

    /**
     * 微信注册广播接收器
     * 当接收到ACTION_REFRESH_WXAPP广播时，该接收器会调用api的registerApp方法来重新注册微信应用
     * - 注册微信应用以确保应用可以正常工作
     */
    class WxRegistrationReceiver : BroadcastReceiver() {
        /**
         * 当接收到广播时调用此方法
         * @param context 上下文对象
         * @param intent 接收到的意图
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            // Reads api directly instead of going through ensureApi.
            api.registerApp(APP_ID) // 使用之前提供的APP_ID进行注册
        }
    }

    fun release(context: Context) {
        // Prefers the context that registered the receiver, because unregistering needs that same
        // context.
        val safeContext = appContext ?: context.applicationContext
        wxReceiver?.let {
            if (isReceiverRegistered) {
                // runCatching absorbs the exception unregisterReceiver throws when the receiver is
                // not registered with that context.
                runCatching { safeContext.unregisterReceiver(it) }
                    .onFailure {
                        Logger.error(LogTag.Login, "注销微信广播失败", it)
                    }
            }
            // Reset even when unregistering fails, so the next initWxApi builds and registers a
            // fresh receiver.
            isReceiverRegistered = false
            wxReceiver = null
        }
        // api itself stays initialized, so ensureApi keeps returning it after release.
        appContext = null
    }
}
