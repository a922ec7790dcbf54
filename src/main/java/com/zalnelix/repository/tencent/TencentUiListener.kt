/*
 * Adapts IUiListener callbacks to optional lambdas, so callers pass only the handlers they need; a
 * callback whose lambda is unset does nothing.
 */
package com.zalnelix.repository.tencent

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

open class TencentUiListener(
    private val onComplete: ((JSONObject) -> Unit)? = null,
    private val onError: ((UiError) -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null,
    private val onWarning: ((Int) -> Unit)? = null
) : IUiListener {
    /**
     * 错误回调
     */
    override fun onError(error: UiError?) {
        // A null error becomes UiError(-1, "unknown", "") so the handler always gets a value.
        onError?.invoke(error ?: UiError(-1, "unknown", ""))
    }

    /**
     * 警告回调
     */
    override fun onWarning(code: Int) {
        onWarning?.invoke(code)
    }

    /**
     * 请求回调
     */
    override fun onComplete(response: Any?) {
        // A response that is not a JSONObject, including null, reaches the handler as an empty
        // JSONObject.
        onComplete?.invoke((response as? JSONObject) ?: JSONObject())
    }

    /**
     * 用户取消回调
     */
    override fun onCancel() {
        onCancel?.invoke()
    }
}
