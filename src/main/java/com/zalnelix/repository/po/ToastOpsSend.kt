package com.zalnelix.repository.po

/** The call form `sendGroupMessage(ToastOps(text))` of [ToastOps.sendGroupMessage]: shows the toast. */
fun sendGroupMessage(ops: ToastOps) = ops.sendGroupMessage()
