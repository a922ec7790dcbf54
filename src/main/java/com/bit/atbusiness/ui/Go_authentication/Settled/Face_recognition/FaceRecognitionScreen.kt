/*
 * Runs the liveness step of the business application. The face area and the bottom button both
 * start the same detection, and a pass sets viewModel.isFace before the application is submitted.
 * While isFace is true both start controls are hidden, so a failed submission sets it back to
 * false to let the user try again. A successful submission navigates to the process home.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.Face_recognition

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.business.Go_authentication.BusinessAuthViewModel
import com.zalnelix.mainScope
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.zfbOpen.AlipayAuthManager
import com.zalnelix.router.AppRouteActions
import kotlinx.coroutines.launch
import party.BusScaffold
import permission.authTitleFor
import permission.authTopBar
import permission.uploadBottomButton

/**
 * 人脸识别 (the third step): the liveness check; once it passes the application is sent with the
 * licence and ID pictures, and the process screen shows that it is under review.
 */
@Composable
fun FaceRecognitionScreen(appNavController: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner) {
    val viewModel = ViewModelProvider(viewModelStoreOwner)[BusinessAuthViewModel::class.java]
    val uiState = viewModel.accountData.collectAsState()

    val compolite: () -> Unit = {
        mainScope.launch {
            // The callback's other two arguments are ignored, and only the pass flag decides what
            // happens. A failure shows a toast and leaves isFace false, so the controls stay on
            // screen.
            AlipayAuthManager.startLivenessDetect { passed, _, _ ->
                if (!passed) {
                    sendGroupMessage(ToastOps("活体检测失败,请重新检测"))
                    return@startLivenessDetect
                }
                viewModel.isFace.value = true
                // Submission is launched in a new coroutine on the process-wide scope, so it runs
                // outside the detection callback and is not tied to this composition.
                mainScope.launch {
                    viewModel.submitApplication(
                        onSuccess = { AppRouteActions(appNavController).navigateToProcessHome() },
                        onError = {
                            viewModel.isFace.value = false
                            sendGroupMessage(ToastOps(it))
                        },
                        onProgress = {}
                    )
                }
            }
        }
    }

    BusScaffold(
        containerColor = MaterialTheme.colorScheme.background,
        topBar = { authTopBar(appNavController, 3, screenTitle = authTitleFor(uiState.value.authKind)) }
    ) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            Face_tip()
            // Both controls take the negated flag, so they show only until detection has passed
            // and reappear if the submission fails.
            Face_recognition(!viewModel.isFace.value, compolite)
            Face_bottom_tip()
            uploadBottomButton(shouldShow = !viewModel.isFace.value, onClick = compolite)
        }
    }
}
