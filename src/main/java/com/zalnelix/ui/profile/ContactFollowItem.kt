package com.zalnelix.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dto.resp.UserItem
import com.zalnelix.R
import com.zalnelix.ui.component.Avatar

/** A friend in the contact list: avatar and nickname open the profile, the button on the right ([rightBtnText]) its action; [reFollowing] is the list's size, so a row is redrawn when the list changes. */
@Composable
fun FansFollowItem(item: UserItem, reFollowing: Int, onClick: () -> Unit, onAttentionClick: () -> Unit, rightBtnText: String) {
    key(reFollowing) {
        Row(Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Avatar(item.profile, 40, false, false, 0, onClick, {})
            Spacer(Modifier.width(16.dp))
            Column(Modifier.weight(1f)) {
                Text(item.nickname, style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp))
                Spacer(Modifier.height(6.dp))
                Text(stringResource(R.string.fans) + ":" + item.fans, style = MaterialTheme.typography.bodySmall)
            }
            Column(
                Modifier.width(64.dp).height(30.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primary).clickable { onAttentionClick() },
                verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(rightBtnText, style = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onPrimary))
            }
        }
    }
}
