/*
 * Compose glue that builds a CaptchaController only when enabled is true and an Activity can be
 * found behind the current Context. It forwards configuration changes to the controller and
 * destroys it when it leaves composition or is replaced. The file also holds the
 * Context-unwrapping and JSON-field helpers.
 */
package com.zalnelix.ui.component

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import org.json.JSONObject

@Composable
fun rememberCaptchaController(enabled: Boolean): CaptchaController? {
    val context = LocalContext.current
    val activity = remember(context, enabled) { if (enabled) context.findActivity() else null }
    val configuration = LocalConfiguration.current
    // A change in activity or enabled creates a new controller. The DisposableEffect keyed on the
    // old one then disposes it.
    val controller = remember(activity, enabled) {
        if (enabled) activity?.let(::CaptchaController) else null
    }

    // 处理横竖屏切换等配置变更
    LaunchedEffect(controller, configuration) {
        // This also runs once on first composition with the starting configuration.
        controller?.onConfigurationChanged(configuration)
    }

    // 离开组合时释放验证码资源
    DisposableEffect(controller) {
        onDispose {
            controller?.destroy()
        }
    }

    return controller
}

private fun Context.findActivity(): Activity? {
    var current = this
    // Follows the baseContext chain, so a wrapper around an Activity returns that Activity. A
    // chain that ends in a non-wrapper returns null.
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

internal fun JSONObject.getCaptchaField(name: String): String {
    // optString returns an empty string for an absent key, so absent and blank values both throw
    // IllegalStateException naming the field.
    return checkNotNull(optString(name).takeIf { it.isNotBlank() }) {
        "Missing captcha field: $name"
    }
}
