/*
 * Installs a long-press detector that sends the user back to the root route when the stored user
 * id is 0. Only onLongPress is supplied, so taps have no action here.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions

class LoginCheckClickHandler(
    private val navHostController: AppRouteActions
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            onLongPress = { offset: Offset -> checkLoginAndNavigate(navHostController, offset) }
        )
    }

    private fun checkLoginAndNavigate(navHostController: AppRouteActions, offset: Offset) {
        // With any other id, the long press does nothing.
        if (UserStore.getUserId() == 0L) {
            AppRouteActions(navHostController).navigateBackToRoot()
        }
    }
}
