/*
 * Draws one row of a group member list for a lazy list: an avatar, the member's display name, the
 * user ID beneath it when neither a name card nor a nickname is set, and then an indented divider.
 * Tapping the row and tapping the avatar both pass the same member to onSelect, and a long press
 * on the avatar does nothing. memberDisplayName picks the visible name, so the row and any other
 * caller resolve names the same way.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zalnelix.ui.component.AvatarWithFollow
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import app.ui.theme.ExtendedTheme
import app.util.clickableWithoutRipple
import kotlin.text.isNullOrBlank

internal class GroupMemberItemContent(
    private val items: List<V2TIMGroupMemberFullInfo>,
    private val onSelect: (V2TIMGroupMemberFullInfo) -> Unit
) {
    @Composable
    private fun renderMemberItem(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must be within items, or the lookup throws.
        val info = items[index]
        Row(
            modifier = Modifier.fillMaxWidth()
                .clickableWithoutRipple(onClick = MemberSelectAction(onSelect, info))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            AvatarWithFollow(
                url = info.faceUrl ?: "",
                imageSize = 40,
                onTap = MemberClickAction(onSelect, info),
                onLongPress = NoOpAction
            )
            // weight(1f) gives the text column the width left after the avatar, so a long name is
            // cut with an ellipsis instead of widening the row.
            Column(
                modifier = Modifier.weight(1f).padding(start = 12.dp)
            ) {
                Text(
                    text = memberDisplayName(info),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Without a name card or nickname the user ID is shown as well
                if (info.nameCard.isNullOrBlank() && info.nickName.isNullOrBlank()) {
                    // In this case memberDisplayName has already fallen back to userID for the
                    // line above, so both lines show the same ID.
                    Text(
                        text = info.userID,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.labelSmall.copy(color = ExtendedTheme.colors.secondaryText)
                    )
                }
            }
        }
        // 68 is 16 + 40 + 12, the row's start padding, the avatar imageSize and the column's start
        // padding, so the divider begins under the text.
        HorizontalDivider(
            modifier = Modifier.padding(start = 68.dp),
            color = ExtendedTheme.colors.divider
        )
    }

    /**
     * Calling an instance with a LazyItemScope and an index renders the row for items[index].
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        renderMemberItem(scope, index)
    }
}

/** The name card, else the nickname, else the user ID. */
internal fun memberDisplayName(info: V2TIMGroupMemberFullInfo): String =
    info.nameCard?.takeIf { it.isNotBlank() } ?: info.nickName?.takeIf { it.isNotBlank() } ?: info.userID
