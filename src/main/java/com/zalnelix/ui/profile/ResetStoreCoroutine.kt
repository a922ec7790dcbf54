/*
 * Clears the stored session first and then runs the token check.
 */
package com.zalnelix.ui.profile

import com.zalnelix.repository.store.TokenManager

/**
 * 重置数据仓库协程
 */
suspend fun resetStoreCoroutine(){
    TokenManager.clearSession()
    TokenManager.checkToken()
}
