/*
 * Holds the mailbox screen state as one immutable value: three mail lists (inbox, sent, public),
 * each with its own loading, load-more and has-more flags and a cursor starting at 0L, plus users
 * keyed by Long id and friends.
 */
package app.state

import app.dto.resp.MailBoxItemDto
import app.dto.resp.UserItem

data class MailBoxState(
    val selectedBox: Int = 1,
    val inbox: List<MailBoxItemDto> = emptyList(),
    val sent: List<MailBoxItemDto> = emptyList(),
    val publicMails: List<MailBoxItemDto> = emptyList(),

    val users: Map<Long, UserItem> = emptyMap(),
    val friends: List<UserItem> = emptyList(), // ← フレンド一覧

    val friendsLoading: Boolean = false, // フレンド取得中か

    // ローディング状態（それぞれのタブ用）
    val inboxLoading: Boolean = false,
    val sentLoading: Boolean = false,
    val publicLoading: Boolean = false,

    val inboxLoadingMore: Boolean = false,
    val sentLoadingMore: Boolean = false,
    val publicLoadingMore: Boolean = false,

    // もっと読み込み可能か（それぞれ）
    val inboxHasMore: Boolean = true,
    val sentHasMore: Boolean = true,
    val publicHasMore: Boolean = true,

    // カーソル（次ページ取得用）。0L = 最初から
    val inboxCursor: Long = 0L,
    val sentCursor: Long = 0L,
    val publicCursor: Long = 0L,

    val isSending: Boolean = false, // 送信中のみのローディング
    val errorMessage: String? = null
) {
    /**
     * Counts only inbox items whose isRead is false; an empty inbox gives 0.
     */
    fun countUnreadInbox(): Int = inbox.count { !it.isRead }
}
