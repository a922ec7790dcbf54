/*
 * Lists the groups the user has joined, as ImRepository returns them, and turns a tap into an
 * InChatRoom for that group. The list lives in local snapshot state, filled once per entry into
 * composition, and a placeholder row shows until it has items. Navigation is left to onGroupClick.
 */
package com.zalnelix.ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import coil.compose.AsyncImage
import com.tencent.imsdk.v2.V2TIMConversation
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.po.ConversationPo
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.InChatRoom

/** The groups I am in (from the IM); a tap opens the group's chat room. */
@Composable
fun GroupListScreen(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    viewModelProvider: ViewModelStoreOwner,
    navHostController: AppRouteActions,
    onGroupClick: (InChatRoom) -> Unit,
) {
    // Plain remember, so the list is fetched again each time the screen enters composition.
    val groups = remember { mutableStateListOf<ConversationPo>() }
    LaunchedEffect(Unit) {
        // Each callback replaces the whole list, so a repeated delivery does not append
        // duplicates.
        ImRepository.getJoinedGroupList { groups.clear(); groups.addAll(it) }
    }
    LazyColumn(Modifier.fillMaxSize()) {
        // Also shown before the first result arrives, not only when the user is in no group.
        if (groups.isEmpty()) item { Text("暂无群组", modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.outline) }
        // Rows are keyed by otherId, so each group must appear only once in the list.
        items(groups, key = { it.otherId }) { g ->
            Row(
                Modifier.fillMaxWidth().clickable {
                    // The second argument is otherId with a "group_" prefix: otherId "123" gives
                    // "group_123". The type is V2TIM_GROUP, which marks the room as a group chat.
                    onGroupClick(InChatRoom(g.otherId, "group_" + g.otherId, g.nickname, g.profile, V2TIMConversation.V2TIM_GROUP))
                }.padding(horizontal = 16.dp, vertical = 12.dp),
            ) {
                // A 40dp avatar, cropped to fill a circle.
                AsyncImage(model = g.profile, contentDescription = "", modifier = Modifier.size(40.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                Text(g.nickname, Modifier.padding(start = 12.dp), fontSize = 16.sp)
            }
            HorizontalDivider()
        }
    }
}
