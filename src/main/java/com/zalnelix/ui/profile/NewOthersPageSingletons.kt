/*
 * Holds composable lambdas for another user's home page as values on one object, so every caller
 * receives the same instance instead of building a new lambda. Row-scoped values draw an unblock
 * label as 16sp text with 8dp vertical padding. Lazy-item-scoped values fill list slots with
 * TypeBox messages or a 1dp spacer.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.ui.common.TypeBox

/**
 * 他人主页使用的无状态 @Composable lambda。
 */
internal object NewOthersPageSingletons {

    /**
     * Needs a RowScope receiver, so it fits only row-scoped content slots. unblockButtonDialog and
     * unblockButtonContent render identical text and styling.
     */
    val unblockButtonRow: @Composable RowScope.() -> Unit = {
        Text(
            text = "解除黑名单",
            modifier = Modifier.padding(vertical = 8.dp),
            color = Color.Unspecified,
            fontSize = 16.sp,
        )
    }

    /**
     * Item content for a lazy list. privateHomePlaceholder shows the same message.
     */
    val closedHomePlaceholder: @Composable LazyItemScope.() -> Unit = { TypeBox("该用户暂未开放主页") }

    val cancelledUserPlaceholder: @Composable LazyItemScope.() -> Unit = { TypeBox("该用户已注销，无法查看主页内容") }

    /**
     * The Spacer draws nothing itself. Only its background colour shows, over whatever size the
     * modifier chain gives it.
     */
    val dividerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            Modifier
                .height(1.dp)
                .background(color = MaterialTheme.colorScheme.background)
        )
    }

    val unblockButtonDialog: @Composable RowScope.() -> Unit = {
        Text(
            text = "解除黑名单",
            modifier = Modifier.padding(vertical = 8.dp),
            color = Color.Unspecified,
            fontSize = 16.sp,
        )
    }

    val unblockButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "解除黑名单",
            modifier = Modifier.padding(vertical = 8.dp),
            color = Color.Unspecified,
            fontSize = 16.sp,
        )
    }

    /**
     * Messages here are fixed text, unlike the resource-based title on the AI registration screen.
     */
    val disabledUserPlaceholder: @Composable LazyItemScope.() -> Unit = { TypeBox("该用户已被禁用，无法查看主页内容") }

    val privateHomePlaceholder: @Composable LazyItemScope.() -> Unit = { TypeBox("该用户暂未开放主页") }
}
