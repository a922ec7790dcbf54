/*
 * Draws a rounded, tappable label that asks RelationViewModel to toggle the follow relation between
 * userId and targetId. The caller owns the state. index is both the starting status handed to the
 * toggle and the key for the label text. The button therefore changes only once the caller passes
 * the new status it receives through clickFn back in as index. isFollowed picks the border and
 * text colors.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.BlogVisibilityHelper
import com.zalnelix.viewModel.RelationViewModel
import app.util.clickableWithoutRipple
import app.ui.shape.CornerShapes
import app.ui.theme.LocalExtendedColors
import com.zalnelix.repository.common.handleError

@Composable
fun FollowBtnBorder(
    index: Int,
    userId: Int,
    targetId: Long,
    isFollowed: Boolean = true,
    clickFn: (followStatus: Int) -> Unit,
) {
    // viewModel() without a key returns the instance held by the nearest ViewModelStoreOwner, so
    // every button on the same screen shares one RelationViewModel.
    val followViewModel = viewModel<RelationViewModel>()

    val color = LocalExtendedColors.current

    Column(
        modifier = Modifier
            .clip(CornerShapes.rounded)
            .border(
                BorderStroke(1.dp, if (isFollowed) color.borderBg else Color.Unspecified),
                CornerShapes.rounded
            )
            // 去除水波纹效果
            .clickableWithoutRipple {
                // The toggle starts from index. On success the new status goes to clickFn first,
                // and UserStore.refresh() is called after it. On failure handleError() shows the
                // error.
                followViewModel.toggleRelation(
                    rel = index,
                    userId = targetId,
                    onSuccess = {
                        clickFn(it)
                        UserStore.refresh()
                    },
                    onError = { error ->
                        handleError(error)
                    }
                )
            },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 定义文案颜色映射
        val textColor = if (isFollowed) {
            // When followed, the text reuses the color of the theme's bodyMedium style; otherwise
            // the color is left unspecified so Text's defaults apply.
            MaterialTheme.typography.bodyMedium.color
        } else {
            Color.Unspecified
        }
        Text(
            text = BlogVisibilityHelper.describe(index),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = textColor,
                fontSize = 14.sp
            ),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
    }
}
