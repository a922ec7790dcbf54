package com.zalnelix.ui.component

import android.net.Uri
import com.zalnelix.viewModel.CommentViewModel

/**
 * Adapts imageSelect to a Uri callback bound to this view model.
 */
private fun ImageSelectFunction(commentVm: CommentViewModel): (Uri) -> Unit = {
    imageSelect(commentVm, it)
}
