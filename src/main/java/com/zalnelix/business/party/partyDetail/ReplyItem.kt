/*
 * Draws one reply row: a round avatar beside a column holding the author's name, the reply text,
 * and a line with the time, place and actions. The composable keeps no state. Each tap only calls
 * one of the three callbacks, so the caller must change the item itself, for example after a like
 * or a delete.
 */
package com.zalnelix.business.party.partyDetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ExtendedTheme
import app.util.clickableWithoutRipple
import coil.compose.AsyncImage
import com.zalnelix.repository.store.UserStore

/**
 * One reply under a party comment: author, the quoted name, text, time and place, its like count,
 * and a delete link on the user's own replies. Tapping the text replies to its author.
 */
@Composable
fun renderReplyItem(
    item: PartyCommentReplyItem,
    onLikeClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onReplyQuoteClick: () -> Unit,
) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
        AsyncImage(model = item.avatarUrl, contentDescription = null, modifier = Modifier.size(32.dp).clip(CircleShape))
        Column(Modifier.weight(1f).padding(start = 10.dp)) {
            Text(item.userName, fontSize = 13.sp, color = ExtendedTheme.colors.secondaryText)
            // A blank toUserName leaves no quote prefix, so the text is the content alone. The
            // whole text, prefix included, is the tap target for replying.
            val quote = if (item.toUserName.isNotBlank()) "回复 ${item.toUserName}：" else ""
            Text(quote + item.content, Modifier.clickableWithoutRipple { onReplyQuoteClick() }, fontSize = 14.sp)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // trim removes the space left when createdAt or location is empty. For example, an
                // empty createdAt with location "A" gives "A". weight(1f) pushes delete and like
                // to the right end.
                Text("${item.createdAt} ${item.location}".trim(), Modifier.weight(1f), fontSize = 11.sp, color = ExtendedTheme.colors.hintText)
                // The delete link appears only when the reply's userId equals the id stored in
                // UserStore. This check runs again on each recomposition.
                if (item.userId == UserStore.getUserId()) {
                    Text("删除", Modifier.clickableWithoutRipple { onDeleteClick() }.padding(end = 12.dp), fontSize = 12.sp)
                }
                // The label is a liked or not-liked prefix followed by the count. For example,
                // likeCount 3 and isLiked false show the not-liked prefix and then 3.
                Text(
                    (if (item.isLiked) "已赞 " else "赞 ") + item.likeCount,
                    Modifier.clickableWithoutRipple { onLikeClick() },
                    fontSize = 12.sp,
                )
            }
        }
    }
}
