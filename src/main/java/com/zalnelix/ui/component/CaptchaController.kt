/*
 * Wraps the captcha client so that only one verification runs at a time and its result reaches one
 * pair of callbacks. verify saves the callbacks and sets the busy flag. The listeners attached in
 * init then turn the client's raw result into an AliyunCaptchaProof or a message. notifySuccess
 * and notifyFailure clear that state before they call the saved callback. reset, destroy and the
 * cancellation code clear the state without calling anything back.
 */
package com.zalnelix.ui.component

import android.app.Activity
import android.content.res.Configuration
import com.alicom.gtcaptcha4.AlicomCaptcha4Client
import com.alicom.gtcaptcha4.AlicomCaptcha4Config
import app.dto.request.AliyunCaptchaProof
import org.json.JSONException
import org.json.JSONObject

/**
 * 阿里云行为验证码控制器
 * 负责验证码初始化、验证请求以及结果回调管理
 */
class CaptchaController(activity: Activity) {

    private val client: AlicomCaptcha4Client
    
    /**
     * While this is true, verify ignores new calls. Every path through both listeners ends in
     * reset, which clears it.
     */
    private var isVerifying = false
    private var successCallback: ((AliyunCaptchaProof) -> Unit)? = null
    private var failureCallback: ((String) -> Unit)? = null

    init {
        client = AlicomCaptcha4Client.getClient(activity)
            .init(
                CAPTCHA_INSTANCE_ID,
                AlicomCaptcha4Config.Builder()
                    .setDebug(false)
                    .setLanguage("zh")
                    .setTimeOut(CAPTCHA_TIMEOUT_MS)
                    .setCanceledOnTouchOutside(true)
                    .build()
            )
            .addOnSuccessListener { isClosed, reason ->
                if (!isClosed) {
                    // A success event whose closed flag is false counts as a failed check and is
                    // never parsed.
                    notifyFailure("图形验证未通过，请重试")
                    return@addOnSuccessListener
                }

                // parseResult can throw JSONException for bad JSON or IllegalStateException from
                // getCaptchaField for a missing field. runCatching catches both, so any malformed
                // payload gives the generic failure message.
                runCatching { parseResult(reason) }
                    .onSuccess { proof -> notifySuccess(proof) }
                    .onFailure { notifyFailure("图形验证结果异常，请重试") }
            }
            .addOnFailureListener { error ->
                val json = runCatching { JSONObject(error) }.getOrNull()
                // A non-JSON error string leaves json null, so code and msg are both empty and the
                // last branch's message is used.
                val code = json?.optString("code").orEmpty()

                // 用户取消验证时只重置状态，不回调失败
                if (code == CAPTCHA_CANCELLED_CODE) {
                    reset()
                    return@addOnFailureListener
                }

                val msg = json?.optString("msg").orEmpty()
                // For example, msg "x" with code "12" gives "x（12）", while an empty msg with code
                // "12" gives "图形验证失败（12）".
                val errorMessage = when {
                    msg.isNotBlank() && code.isNotBlank() -> "$msg（$code）"
                    code.isNotBlank() -> "图形验证失败（$code）"
                    else -> "图形验证加载失败，请重试"
                }
                notifyFailure(errorMessage)
            }
    }

    /**
     * 解析验证结果
     */
    @Throws(JSONException::class)
    private fun parseResult(reason: String): AliyunCaptchaProof {
        val json = JSONObject(reason)
        return AliyunCaptchaProof(
            lotNumber = json.getCaptchaField("lot_number"),
            captchaOutput = json.getCaptchaField("captcha_output"),
            passToken = json.getCaptchaField("pass_token"),
            genTime = json.getCaptchaField("gen_time")
        )
    }

    /**
     * 开始验证流程
     */
    fun verify(
        onSuccess: (AliyunCaptchaProof) -> Unit,
        onFailure: (String) -> Unit
    ) {
        // A second call made while busy is dropped and its callbacks are never invoked. The first
        // caller's callbacks stay in place.
        if (isVerifying) return
        
        isVerifying = true
        successCallback = onSuccess
        failureCallback = onFailure
        client.verifyWithCaptcha()
    }

    /**
     * 重置验证状态
     */
    fun reset() {
        isVerifying = false
        successCallback = null
        failureCallback = null
    }

    /**
     * 配置变更处理（如横竖屏切换）
     */
    fun onConfigurationChanged(configuration: Configuration) {
        client.configurationChanged(configuration)
    }

    /**
     * 释放资源
     */
    fun destroy() {
        reset()
        client.destroy()
    }

    private fun notifyFailure(message: String) {
        // The callback is read before reset clears the field. A callback that calls verify again
        // can then start a fresh run without its new callbacks being wiped.
        val callback = failureCallback
        reset()
        callback?.invoke(message)
    }

    /**
     * Uses the same read-then-reset order as notifyFailure, for the same reason.
     */
    private fun notifySuccess(proof: AliyunCaptchaProof) {
        val callback = successCallback
        reset()
        callback?.invoke(proof)
    }

    companion object {
        private const val CAPTCHA_INSTANCE_ID = "YOUR_CAPTCHA_ID"
        private const val CAPTCHA_CANCELLED_CODE = "-14460"
        /**
         * Passed to setTimeOut, so 10_000 ms is ten seconds.
         */
        private const val CAPTCHA_TIMEOUT_MS = 10_000
    }
}
