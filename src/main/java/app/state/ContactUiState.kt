package app.state

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.UserItem
import app.message.ResultStatus

/** The contact list: the friends loaded so far, the pages loaded and the paging state of the footer. */
data class ContactUiState(
    val list: SnapshotStateList<UserItem> = mutableStateListOf(),
    val page: Int = 0,
    val httpState: ContactHttpState = ContactHttpState(),
) {
    val friends: List<UserItem> get() = list
}

/** Paging of the contact list: the next page, whether a request runs, whether the footer shows and its status. */
class ContactHttpState {
    var pageNo: Int = 0
    var req: Boolean = false
    var footShow: Boolean = false
    var status: ResultStatus = ResultStatus.Default
        private set

    fun setHttpState(status: ResultStatus) {
        this.status = status
    }
}
