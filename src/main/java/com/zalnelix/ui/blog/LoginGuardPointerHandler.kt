/*
 * Pointer input handler that watches only for long presses. When no user is logged in, a long
 * press sends navigation back to the root page.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions

/**
 * 登录守卫长按处理器。
 */
class LoginGuardPointerHandler(private val navHostController: AppRouteActions) : PointerInputEventHandler
{
    /**
     * 检测长按手势，检查登录状态
     */
    override suspend fun PointerInputScope.invoke()
    {
        detectTapGestures(
            onLongPress = {
                guardLogin(navHostController)
            }
        )
    }

    /**
     * 检查用户登录状态，未登录则导航返回根页面
     */
    private fun guardLogin(navHostController: AppRouteActions)
    {
        // A userId of 0 is treated as logged out, and a logged-in user's long press does nothing
        // here.
        if (UserStore.userId == 0L)
        {
            AppRouteActions(navHostController).navigateBackToRoot()
        }
    }
}
