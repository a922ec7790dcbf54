/*
 * Keeps Compose-observable state for one confirm dialog: show and setListener replace props and
 * make the dialog visible, while dismiss only hides it and leaves the last props in place.
 */
package com.zalnelix.ui.common

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

class ConfirmDialogHost : DialogHost {
    var visible by mutableStateOf(false)
    var props by mutableStateOf<ConfirmDialogState?>(null)

    override fun dismiss() {
        visible = false
    }

    override fun show(
        title: String,
        content: String,
        okText: String,
        cancelText: String,
        confirmColor: Long,
        cancelable: Boolean,
        showCancel: Boolean,
        onOk: (() -> Any?)?,
        onCancel: (() -> Any?)?,
    ) {
        // The Long color is read as unsigned bits into a Compose Color, and the nullable callbacks
        // are wrapped so the stored state always holds non-null lambdas.
        props = ConfirmDialogState(title, content, okText, cancelText, Color(confirmColor.toULong()), cancelable, showCancel, { onOk?.invoke() }, { onCancel?.invoke() })
        visible = true
    }

    override fun setListener(opt: ConfirmDialogState) {
        props = opt
        visible = true
    }
}
