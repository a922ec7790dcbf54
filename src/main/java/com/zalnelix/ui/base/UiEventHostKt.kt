/*
 * Turns app-wide UI events from CacheCleaner into on-screen feedback: a plain centered toast,
 * controller-driven toasts, notice and permission snackbars, a confirm dialog, a popup, or
 * navigation. UiEventHost owns the remembered state holders and hosts, and its LaunchedEffect
 * passes each event with all of them to dispatchEvent. dispatchEvent either changes those states
 * directly or launches coroutines in the composition's scope, and the Box redraws from the new
 * state on recomposition. Notification jobs and the toast's auto-hide job are tracked so
 * ClearNotifications or leaving composition can cancel them.
 */
package com.zalnelix.ui.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Surface
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.ConfirmDialogState
import com.zalnelix.ui.common.PermissionsNotification
import com.zalnelix.ui.common.SnackBarNotification
import com.zalnelix.ui.common.rememberDialogState
import com.zalnelix.ui.component.PopupController
import com.zalnelix.utils.JsonUtils
import com.pelvavan.note.ui.widgets.toast.ToastController
import com.pelvavan.note.ui.widgets.toast.ToastHost
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import logging.LogTag
import logging.Logger

@Composable
fun UiEventHost(navController: AppRouteActions) {
    // Counter that each ShowToast raises by one; an auto-hide coroutine clears the toast only if
    // the counter still equals the value it captured.
    val basicToastToken = remember { mutableStateOf(0L) }
    // Non-null makes the plain toast Box at the end of the layout draw; null hides it.
    val basicToastState = remember { mutableStateOf<UiEvent.ShowToast?>(null) }
    // Pending auto-hide coroutine, kept so a newer toast or disposal can cancel it.
    val basicToastDismissJob = remember { mutableStateOf<Job?>(null) }
    val toastController = remember { ToastController() }
    val snackbarHostState = remember { SnackbarHostState() }
    // Jobs of notice snackbars still queued or showing. It is a plain set, not snapshot state, so
    // changing it never triggers recomposition.
    val trackedNotificationJobs = remember { mutableSetOf<Job>() }
    val permissionSnackbarHostState = remember { SnackbarHostState() }
    var currentPermissionSnackbar: SnackbarData? = remember { null }
    val dialogState = rememberDialogState()
    var dialogVisible = remember { mutableStateOf(false) }
    // One ConfirmDialogState reused for every dialog; DialogOps overwrite its fields in place
    // instead of replacing it.
    var confirmDialogState = remember {
        mutableStateOf(
            ConfirmDialogState(
                title = "",
                content = "",
                okText = "确认",
                cancelText = "取消",
                confirmColor = Color.Unspecified,
                closeOnAction = true,
                showCancel = true,
                onOk = ignoreConfirm,
                onCancel = ignoreCancel,
            )
        )
    }
    val uiEventShow = remember { mutableStateOf(false) }
    // Placeholder so PopupController has a value before the first PopUpOps arrives.
    val uiEvent = remember { mutableStateOf<UiEvent.PopUpOps>(UiEvent.PopUpOps("default", content = {})) }

    // Scope tied to this composition; every job dispatchEvent launches is cancelled when the host
    // leaves composition.
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        // first the events already held, then every new one
        for (value in CacheCleaner.events()) {
            dispatchEvent(
                basicToastToken = basicToastToken,
                basicToastState = basicToastState,
                basicToastDismissJob = basicToastDismissJob,
                scope = scope,
                trackedNotificationJobs = trackedNotificationJobs,
                noticeSnackBarState = snackbarHostState,
                navController = navController,
                toastState = toastController,
                permissionsNotificationState = permissionSnackbarHostState,
                dialogState = confirmDialogState,
                dialogVisible = dialogVisible,
                uiEvent = uiEvent,
                uiEventShow = uiEventShow,
                value = value
            )
        }
        // collect suspends for the life of the effect, and the Unit key starts the effect once per
        // entry into composition.
        CacheCleaner.flow()
            .collect { value ->
                dispatchEvent(
                    basicToastToken = basicToastToken,
                    basicToastState = basicToastState,
                    basicToastDismissJob = basicToastDismissJob,
                    scope = scope,
                    trackedNotificationJobs = trackedNotificationJobs,
                    noticeSnackBarState = snackbarHostState,
                    navController = navController,
                    toastState = toastController,
                    permissionsNotificationState = permissionSnackbarHostState,
                    dialogState = confirmDialogState,
                    dialogVisible = dialogVisible,
                    uiEvent = uiEvent,
                    uiEventShow = uiEventShow,
                    value = value
                )
            }
    }
    DisposableEffect(Unit) {
            onDispose{
                basicToastDismissJob.value?.cancel()
                // Cancelling from a copy keeps the loop independent of the completion handlers
                // that remove jobs from the same set.
                trackedNotificationJobs.toList().forEach { job ->
                    job.cancel()
                }
                trackedNotificationJobs.clear()
            }
    }
    Box(modifier = Modifier.fillMaxWidth()) {
        ToastHost(state = toastController)
        // Each notice snackbar carries its event as a JSON string, which SnackBarNotification
        // renders with navController.
        SnackbarHost(hostState = snackbarHostState) {
            SnackBarNotification(it,navController)
        }
        // Unlike the notice host, permission snackbars fill the whole Box.
        SnackbarHost(hostState = permissionSnackbarHostState, modifier = Modifier.fillMaxSize()) { data ->
            currentPermissionSnackbar = data
            PermissionsNotification(data, navController)
        }
        //PopUpOps
        PopupController(uiEventShow, uiEvent)
        // Runs on every recomposition: while visible, the current ConfirmDialogState is handed to
        // dialogState again; otherwise dismiss is called.
        if (dialogVisible.value) {
            dialogState.setListener(confirmDialogState.value)
        } else {
            dialogState.dismiss()
        }
        // Declared last in the Box, so the plain toast draws above the hosts before it.
        basicToastState.value?.let { toast ->
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = Color(0xFF4C4C4C),
                    tonalElevation = 6.dp,
                    shadowElevation = 6.dp
                ) {
                    Text(
                        text = toast.message,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                        color = Color.Unspecified,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}

private fun dispatchEvent(
    basicToastToken: MutableState<Long>,
    basicToastState: MutableState<UiEvent.ShowToast?>,
    basicToastDismissJob: MutableState<Job?>,
    scope: CoroutineScope,
    trackedNotificationJobs: MutableSet<Job>,
    noticeSnackBarState: SnackbarHostState,
    navController: AppRouteActions,
    toastState: ToastController,
    permissionsNotificationState: SnackbarHostState,
    dialogState: MutableState<ConfirmDialogState>,
    dialogVisible: MutableState<Boolean>,
    uiEvent: MutableState<UiEvent.PopUpOps>,
    uiEventShow: MutableState<Boolean>,
    value: UiEvent
) {
    when (value) {
        is UiEvent.ShowToast -> {
            // Example: token 3, toast A arrives, token becomes 4 and A's timer captures 4; toast B
            // makes it 5, so if A's timer reaches its check, 4 is not 5 and B stays.
            basicToastToken.value = basicToastToken.value + 1L
            val toastToken = basicToastToken.value
            basicToastState.value = value
            basicToastDismissJob.value?.cancel()
            basicToastDismissJob.value = scope.launch {
                // A negative duration becomes 0, so the toast hides as soon as the coroutine runs.
                delay(value.durationTime.coerceAtLeast(0L))
                // a newer toast has taken over; leave it on screen
                if (basicToastToken.value == toastToken) {
                    basicToastState.value = null
                }
            }
        }
        is UiEvent.ToastModel -> {
            // show runs in its own coroutine, so the event loop moves to the next event without
            // waiting.
            scope.launch {
                toastState.show(value)
            }
        }
        is UiEvent.NotificationOps -> {
            val launchedJob = scope.launch {
                // showSnackbar suspends until the snackbar is dismissed or times out, so the job
                // stays in the tracked set for that whole time.
                val message = JsonUtils.json.encodeToString(value)
                noticeSnackBarState.showSnackbar(message, "关闭", true)
            }
            // The job is added after launch returns; if it has already finished,
            // invokeOnCompletion calls the handler at once, so the set does not keep it.
            trackedNotificationJobs.add(launchedJob)
            launchedJob.invokeOnCompletion {
                trackedNotificationJobs.remove(launchedJob)
            }
        }
        // Cancelling the tracked jobs drops snackbars still waiting in showSnackbar; any snackbar
        // the host still shows is then dismissed.
        UiEvent.ClearNotifications -> {
            trackedNotificationJobs.toList().forEach { job ->
                job.cancel()
            }
            trackedNotificationJobs.clear()
            noticeSnackBarState.currentSnackbarData?.dismiss()
        }
        is UiEvent.PermissionsNotificationOps -> {
            scope.launch {
                // true queues a new permission snackbar; false dismisses only the one currently
                // shown, leaving queued ones.
                if (value.showType) {
                    val message = JsonUtils.json.encodeToString(value)
                    permissionsNotificationState.showSnackbar(message, "关闭", true)
                } else {
                    permissionsNotificationState.currentSnackbarData?.dismiss()
                }
            }
        }
        is UiEvent.DialogOps -> {
            scope.launch {
                Logger.debug(LogTag.Base, "收到DialogOps事件，${value.isShow}")
                if (value.isShow) {
                    // Fields are written into the shared state before dialogVisible becomes true,
                    // so the recomposition that shows the dialog sees the new texts and callbacks.
                    val state = dialogState.value
                    state.title = value.title
                    state.content = value.content
                    state.closeOnAction = value.closeOnAction
                    state.showCancel = value.showCancel
                    // Both wrappers call the event's own handler and then hide the dialog,
                    // whatever closeOnAction holds.
                    state.onOk = {
                        value.onOk(value)
                        dialogVisible.value = false
                    }
                    state.onCancel = {
                        value.onCancel(value)
                        dialogVisible.value = false
                    }
                    // Missing labels fall back to the same defaults as the initial state.
                    state.okText = value.okText ?: "确认"
                    state.cancelText = value.cancelText ?: "取消"
                    dialogVisible.value = true
                } else {
                    dialogVisible.value = false
                }
            }
        }
        is UiEvent.PopUpOps -> {
            scope.launch {
                if (value.isShow) {
                    // The event is stored before uiEventShow flips, so PopupController reads the
                    // new content when it turns visible; hiding keeps the last event in place.
                    uiEvent.value = value
                    uiEventShow.value = true
                } else {
                    uiEventShow.value = false
                }
            }
        }
        is UiEvent.PageRouterOps -> {
            // Runs directly rather than in a launched coroutine, so navigation happens while this
            // event is dispatched, before the next one is read.
            AppRouteActions(navController).navigateTo(value.route)
        }
    }
}

/**
 * No-op defaults for the dialog buttons until a DialogOps replaces them.
 */
private val ignoreConfirm : () -> Unit ={
}

private val ignoreCancel : () -> Unit={
}
