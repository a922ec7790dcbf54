/*
 * Shows a bottom sheet listing followed users so that one can be picked. The list is fetched from
 * BlogViewModel2 each time the sheet becomes visible and read from its state. Tapping a row and
 * dismissing the sheet both report through the same onResult: a row passes its user, and dismissal
 * passes null.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dto.resp.UserItem
import com.zalnelix.router.Navigator
import com.zalnelix.ui.common.CachedImage
import com.zalnelix.ui.common.Material3BottomDialogSheet
import com.zalnelix.viewModel.BlogViewModel2

/** Picks a followed user to @ in a comment; onResult gets the user, or null when dismissed. */
@Composable
fun AtUserPopup(visible: Boolean, navigation: Navigator, onResult: (UserItem?) -> Unit) {
    // viewModel() without an owner uses the nearest ViewModelStoreOwner, so any other screen under
    // that owner gets this same instance and its atUserList.
    val vm: BlogViewModel2 = viewModel()
    val state by vm.state.collectAsState()
    // The effect runs again whenever visible changes but fetches only when it becomes true, so
    // every opening refreshes the list.
    LaunchedEffect(visible) { if (visible) vm.searchFollow() }
    Material3BottomDialogSheet(visible, { onResult(null) }) {
        LazyColumn(Modifier.fillMaxWidth().heightIn(max = 420.dp)) {
            // Rows are keyed by user id. A list holding the same id twice would make LazyColumn
            // throw for the repeated key.
            items(state.atUserList.toList(), key = { it.id }) { user ->
                Row(
                    Modifier.fillMaxWidth().clickable { onResult(user) }.padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The avatar is clipped to a 36 dp circle.
                    CachedImage(imageUrl = user.avatar, modifier = Modifier.size(36.dp).clip(CircleShape))
                    Spacer(Modifier.width(12.dp))
                    Text(user.nickname)
                }
            }
        }
    }
}
