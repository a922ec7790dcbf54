/*
 * Checks the stored usage time of the current user against a minute limit and, when the limit is
 * reached while underage mode is still locked, sets the underage flow to password unlock and
 * navigates to the underage screen.
 */
package com.zalnelix.ui

import androidx.lifecycle.ViewModelProvider
import com.zalnelix.AppConfig
import com.zalnelix.BitApplication
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.UnderageViewModel
import app.state.UnderageStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkUsageTimeLock(
    app: BitApplication,
    time: Int,
    viewModelProvider: ViewModelProvider,
    navController: AppRouteActions
) {
    val tokenDao = app.database.tokenDao()
    val token = tokenDao.findByUserId(UserStore.getUserId())
    // With no stored token the value is -1, and -1 / 1000 / 60 truncates to 0, so the lock
    // triggers only when time is 0 or less.
    val userTime = token?.useTime ?: -1L
    // 使用时长换算为分钟后与限额比较，超限且未解锁时进入密码解锁
    if ((userTime / 1000 / 60) >= time && !AppConfig.isUnderageModelUnlock.get()) {
        val underagevm = viewModelProvider.get(UnderageViewModel::class)
        underagevm.setStep(UnderageStep.PWD_UNLOCK)
        // Navigation is switched to the main thread because this suspend function may run
        // elsewhere.
        withContext(Dispatchers.Main) {
            AppRouteActions(navController).navigateToUnderageModel()
        }
    }
}
