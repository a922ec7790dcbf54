/*
 * Supplies the per-index content for a lazy list of users, where index picks from items and must
 * lie inside its bounds. The column and the avatar each get a click handler with the same two
 * steps, so a tap on either one hides the list and forwards the user, with atStart, inputAt and
 * textFieldValue, to onImageSelectedAt.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.D1_2
import androidx.compose.foundation.layout.G1_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import app.dto.resp.UserItem
import app.util.clickableWithoutRipple
import com.zalnelix.viewModel.CommentViewModel

// One entry of the @-mention list: avatar with the user's name below it; tapping closes the list and inserts the user
private fun MentionItemContent(items: List<UserItem>, commentVm: CommentViewModel, isShowAtList: MutableState<Boolean>, atStart: MutableIntState, inputAt: MutableState<Int>, textFieldValue: MutableState<TextFieldValue>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val user = items[index]
    Column(
        modifier = D1_2.x(Modifier, y0.i.l(62)).clickableWithoutRipple(
            onClick = remember(commentVm, user) {
                {
                    // Each remember is keyed only on commentVm and user, so a new handler is built
                    // when either changes, while the captured state holders stay the ones from
                    // that composition.
                    isShowAtList.value = false
                    onImageSelectedAt(atStart, inputAt, commentVm, textFieldValue, user)
                }
            }
        ),
        verticalArrangement = Arrangement.d(),
        horizontalAlignment = Alignment.Companion.g()
    ) {
        // The avatar gets its own separately remembered copy of the handler, so a tap on it acts
        // like a tap on the column.
        UserAvatar(
            url = user.avatar,
            size = 48,
            onClick = remember(commentVm, user) {
                {
                    isShowAtList.value = false
                    onImageSelectedAt(atStart, inputAt, commentVm, textFieldValue, user)
                }
            }
        )
        G1_2.a(D1_2.i(Modifier, y0.i.l(8)))
        // maxLines of one keeps each nickname on a single line.
        Text(
            user.nickname,
            overflow = TextOverflow.Companion.b(),
            maxLines = 1,
            style = MaterialTheme.typography.bodyMedium.copy(
                fontSize = y0.x_2.h(12),
                fontWeight = FontWeight.Companion.e()
            )
        )
    }
}
