/*
 * Plain forwarding wrappers: each one calls a single member of ToastOps, DialogOps,
 * PermissionsNotificationOps or NotificationOps and adds no logic, so several names lead to the
 * same call. For dialogs, showing goes through sendTextMessageFlag and closing through
 * sendTextMessage.
 */
package com.zalnelix.repository.po

import app.ui.event.UiEvent.DialogOps
import app.ui.event.UiEvent.NotificationOps
import app.ui.event.UiEvent.PermissionsNotificationOps

// Toasts: the callers' ToastMsg / ToastModel / ToastMessage are ToastOps (imported under those names).
fun showToast(toast: ToastOps) = toast.sendGroupMessage()

fun sendGroupMessage(toast: ToastOps) = toast.sendGroupMessage()

fun sendToast(toast: ToastOps) = toast.sendGroupMessage()

fun postToast(toast: ToastOps) = toast.sendGroupMessage()

fun dispatchToastMessage(toast: ToastOps) = toast.sendGroupMessage()

fun ToastOps.write() = sendGroupMessage()

fun ToastOps.Companion.show(toast: ToastOps) = toast.sendGroupMessage()

/**
 * Wraps the bare message in a new ToastOps before sending it.
 */
fun ToastOps.Companion.show(message: String) = ToastOps(message).sendGroupMessage()

fun ToastOps.Companion.send(toast: ToastOps) = toast.sendGroupMessage()

// Dialogs: shown and closed through the same bus as ErrorHandler's.
fun showDialog(dialog: DialogOps) = dialog.sendTextMessageFlag()

fun dismissDialog(dialog: DialogOps) = dialog.sendTextMessage()

@JvmName("dismissDialogOf")
fun DialogOps.dismissDialog() = sendTextMessage()

fun DialogOps.dismiss() = sendTextMessage()

fun resetDialog(dialog: DialogOps) = dialog.sendTextMessage()

/**
 * This is the only close wrapper that passes cla on; the others call sendTextMessage without an
 * argument.
 */
fun sendTextMessage(dialog: DialogOps, cla: String = "") = dialog.sendTextMessage(cla)

fun sendTextMessageFlag(dialog: DialogOps) = dialog.sendTextMessageFlag()

fun sendConversationFlag(ops: PermissionsNotificationOps) = ops.sendConversationFlag()

fun sendConversationUpdate(ops: PermissionsNotificationOps) = ops.sendConversationUpdate()

fun sendMessage(ops: NotificationOps) = ops.sendMessage()
