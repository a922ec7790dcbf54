/*
 * Opens the share bottom sheet for a tapped blog, passes the blog with shareBlog to setUserInfo,
 * and hands it to the at view model.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableState
import app.dto.resp.Blog
import com.zalnelix.viewModel.AtViewModel

class ShareClickHandler(
    private val showShareBottomSheet: MutableState<Boolean>,
    private val atVm: AtViewModel,
    private val shareBlog: MutableState<Blog?>
) : (Blog) -> Unit {

    fun onShareClicked(it: Blog) {
        showShareBottomSheet.value = true
        setUserInfo(shareBlog, it)
        atVm.setBlog(it)
    }

    override fun invoke(it: Blog) {
        onShareClicked(it)
    }
}
