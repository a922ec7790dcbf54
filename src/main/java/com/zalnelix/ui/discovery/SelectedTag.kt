package com.zalnelix.ui.discovery

import androidx.compose.runtime.MutableState
import app.state.BlogOperation

/** Marks [operation] as the operation in progress on the discovery card. */
fun setSelectedTag(currentOperation: MutableState<BlogOperation>, operation: BlogOperation) {
    currentOperation.value = operation
}
