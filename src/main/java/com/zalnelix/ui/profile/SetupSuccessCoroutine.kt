/*
 * Logs success, clears the session and checks the token, then pops back, which waits until both
 * suspend calls have returned.
 */
package com.zalnelix.ui.profile

import com.zalnelix.repository.store.TokenManager
import com.zalnelix.router.AppRouteActions
import logging.LogTag
import logging.Logger

/**
 * 设置成功协程
 */
suspend fun setupSuccessCoroutine(navHostController: AppRouteActions){
    Logger.log(LogTag.Profile, "设置成功，准备刷新token")
    TokenManager.clearSession()
    TokenManager.checkToken()
    AppRouteActions(navHostController).popBack()
}
