package com.zalnelix.ui.common

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.shape.CornerShapes
import app.ui.theme.LocalExtendedColors
import app.util.clickableWithoutRipple
import com.zalnelix.repository.common.handleError
import com.zalnelix.utils.BlogVisibilityHelper
import com.zalnelix.viewModel.RelationViewModel

/**
 * The follow pill beside a post's author: its label comes from the two follow flags (following,
 * friends, blocked or none); a tap follows or unfollows [userId] and hands the new label to
 * [followFn]. [useThemeColor] draws the border and text in the theme's colours.
 */
@Composable
fun FollowBtn(followStatus: Int, followBackStatus: Int, userId: Long, useThemeColor: Boolean, followFn: (String) -> Unit) {
    val followViewModel = viewModel<RelationViewModel>()
    val rel = if (followStatus == 1 && followBackStatus == 1) 2 else followStatus
    val border = if (useThemeColor) LocalExtendedColors.current.borderBg else Color.Unspecified
    val textColor = if (useThemeColor) MaterialTheme.typography.bodyMedium.color else Color.Unspecified
    Text(
        BlogVisibilityHelper.describe(rel),
        Modifier
            .clip(CornerShapes.rounded)
            .border(1.dp, border, CornerShapes.rounded)
            .clickableWithoutRipple {
                followViewModel.toggleRelation(
                    rel = if (followStatus == 1) 1 else 0,
                    status = followBackStatus,
                    userId = userId,
                    onSuccess = { followFn(BlogVisibilityHelper.describe(it)) },
                    onError = { handleError(it) }
                )
            }
            .padding(horizontal = 12.dp, vertical = 4.dp),
        color = textColor,
        fontSize = 12.sp
    )
}
