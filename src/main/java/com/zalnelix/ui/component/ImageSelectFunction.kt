package com.zalnelix.ui.component

import android.net.Uri
import com.zalnelix.viewModel.CommentViewModel

/**
 * Adapts imageSelect to a Uri callback bound to this view model.
 */
private fun ImageSelectFunction(commentVm: CommentViewModel): (Uri) -> Unit = {
    imageSelect(commentVm, it)
}

/** The picked image becomes the comment's image. */
internal fun imageSelect(commentVm: CommentViewModel, uri: Uri) = commentVm.selectImage(uri)
