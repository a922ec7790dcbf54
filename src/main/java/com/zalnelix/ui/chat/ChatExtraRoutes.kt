package com.zalnelix.ui.chat

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.router.AppRouteActions

/** The AI chat route: [AiChat], going back through [onGoBack] when given. */
@Composable
fun aiChat(actions: AppRouteActions, onGoBack: (() -> Unit)? = null) = AiChat(actions, onGoBack)

/** My business card route: [BusinessCardPage], going back through [onBack] when given. */
@Composable
fun businessCardPage(navActions: AppRouteActions, onBack: (() -> Unit)? = null) =
    if (onBack != null) BusinessCardPage(navActions, onBack) else BusinessCardPage(navActions)

/** The video call route: [VideoCallPage]. */
@Composable
fun videoCallPage(actions: AppRouteActions, owner: ViewModelStoreOwner) = VideoCallPage(actions, ViewModelProvider(owner))
