package com.zalnelix.repository.po

import app.ui.event.UiEvent.NotificationOps

/** The call form `sendGroupMessage(ToastOps(text))` of [ToastOps.sendGroupMessage]: shows the toast. */
fun sendGroupMessage(ops: ToastOps) = ops.sendGroupMessage()

/** The call form `sendMessage(NotificationOps(...))` of [NotificationOps.sendMessage]. */
fun sendMessage(ops: NotificationOps) = ops.sendMessage()
