package app.ui.event

import app.ui.event.UiEvent.DialogOps

/** Builds the dialogs that showDialog puts on the UI event bus. */
object DialogAction {
    /** An alert whose buttons run [onConfirm] / [onCancel]; [cancelable] shows the cancel button. */
    fun Alert(
        title: String,
        content: String,
        secondContent: String,
        closeOnAction: Boolean,
        cancelable: Boolean = true,
        onConfirm: () -> Unit,
        onCancel: () -> Unit,
    ): DialogOps = DialogOps(
        title = title,
        content = content,
        secondContent = secondContent,
        closeOnAction = closeOnAction,
        showCancel = cancelable,
        onCancel = { onCancel() },
        onOk = { onConfirm() },
    )
}
