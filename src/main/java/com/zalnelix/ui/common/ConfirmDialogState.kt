package com.zalnelix.ui.common

import androidx.compose.ui.graphics.Color

/**
 * What the confirm dialog shows: title, content, the two buttons' texts, the confirm colour,
 * whether an answer closes it, whether the cancel button shows, and the two answers. The host
 * fills one in place and shows it.
 */
class ConfirmDialogState(
    var title: String,
    var content: String,
    var okText: String,
    var cancelText: String,
    var confirmColor: Color,
    var closeOnAction: Boolean,
    var showCancel: Boolean,
    var onOk: () -> Unit,
    var onCancel: () -> Unit,
)
