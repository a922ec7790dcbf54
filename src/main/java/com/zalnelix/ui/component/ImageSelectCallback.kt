/*
 * Wraps imageSelect as a Uri callback that sends each picked image to commentVm.selectImage.
 */
package com.zalnelix.ui.component

import android.net.Uri
import com.zalnelix.viewModel.CommentViewModel

private fun ImageSelectCallback(commentVm: CommentViewModel): (Uri) -> Unit = {
    imageSelect(commentVm, it)
}
