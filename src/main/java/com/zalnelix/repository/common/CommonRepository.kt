package com.zalnelix.repository.common

import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.store.TokenManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shared work done once after login: the stored token is checked (and refreshed when its cache
 * time has passed) before the chat SDK connects, so the first requests do not all refresh at once.
 */
object CommonRepository {
    fun warmUp() {
        MainScopeHolder.mainScope.launch(Dispatchers.IO) {
            TokenManager.checkToken()
        }
    }
}
