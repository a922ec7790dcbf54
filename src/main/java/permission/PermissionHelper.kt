package permission

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.content.ContextCompat

/**
 * 权限申请辅助类，封装了权限检查、权限请求的常见操作。
 *
 * @param context Activity 上下文
 * @param onGranted 权限已经授予的回调
 * @param onDenied 权限被拒绝的回调，默认为弹出一个提示信息
 */
class PermissionHelper(
    private val context: Context,
    private val onGranted: () -> Unit,
    private val onDenied: () -> Unit = {
        Toast.makeText(context, "权限被拒绝", Toast.LENGTH_SHORT).show()
    }
) {

    /**
     * 检查权限是否已经被授予
     *
     * @param permission 权限字符串
     * @return true 已经授予权限
     * @return false 未授予权限
     */
    fun isPermissionGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED


    /**
     * 检查权限是否已经被授予，如果已经授权则直接调用 onGranted 回调，
     * 否则交给 launcher 请求权限
     *
     * @param permission 权限字符串
     * @param launcher 发起权限申请的回调
     */
    fun requestPermission(permission: String, launcher: (String) -> Unit) {
        // Already granted: onGranted runs at once and launcher is never called, so no request is
        // made.
        if (isPermissionGranted(permission)) {
            onGranted()
            return
        }
        // Not granted: only launcher is called, and neither onGranted nor onDenied runs in this
        // method.
        launcher(permission)
    }
}
