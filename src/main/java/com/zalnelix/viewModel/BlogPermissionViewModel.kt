package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import app.message.Followable
import com.zalnelix.repository.store.UserStore

/** What the signed-in user may do with another user's post. */
class BlogPermissionViewModel : ViewModel() {
    /** The author may always download; others only when the post's download level is "all". */
    fun canDownload(userId: Long, authority: Int, commentable: Int, downloadable: Int): Boolean =
        userId == UserStore.getUserId() || downloadable == Followable.All.toCode().toInt()
}
