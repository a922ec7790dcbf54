/*
 * Draws one entry of a lazy list of followed users, chosen by index from items: a 64 dp wide
 * clickable column with a circular avatar inside a gradient ring and the user's name beneath it.
 * Clicking anywhere in the column calls onUserClick with that user.
 */
package com.zalnelix.ui.blog.newRecommon

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.dto.resp.BlogTag
import com.zalnelix.ui.common.CachedImage

internal class UserItemContent(
    private val items: List<BlogTag>,
    private val onUserClick: (BlogTag) -> Unit

) {

    @Composable
    fun drawUserItem(item: LazyItemScope, index: Int) {

        // index must lie within items; otherwise the list lookup throws.
        val user = items[index]

        // The sweep ends on the same color it starts with, so the ring shows no seam where the
        // gradient wraps around the circle.
        val gradientBrush = Brush.sweepGradient(
            colors = listOf(
                Color(0xFF24C7E8),
                Color(0xFF6856E8),
                Color(0xFFD22AD8),
                Color(0xFFFF5877),
                Color(0xFFFFB346),
                Color(0xFF24C7E8)
            )
        )
        // The fixed width keeps every entry the same size, so long names are ellipsized instead of
        // widening the column.
        Column(
            Modifier
                .width(64.dp)
                .clickable {
                    // 触发点击回调
                    onUserClick(user)
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 带渐变圆环边框的头像
            Box(
                Modifier
                    .size(64.dp)
                    .border(2.dp, gradientBrush, CircleShape)
                    .padding(3.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.surfaceVariant)
            ) {
                // The Box's modifier order sets the geometry: the 2 dp ring is drawn at the 64 dp
                // edge, 3 dp padding leaves a 58 dp clipped circle, giving a 1 dp gap inside the
                // ring. The cache key joins a fixed prefix with user.id, so each user gets a
                // separate cache entry.
                CachedImage(
                    "follow_latest_" + user.id,
                    imageUrl = user.avatar,
                    modifier = Modifier.fillMaxSize()
                )
            }
            // Separates the avatar from the name label.
            Spacer(Modifier.height(6.dp))

            val text = user.name
            // maxLines 1 with Ellipsis keeps every label to one line, so all entries in the row
            // stay the same height.
            Text(
                text,
                color = MaterialTheme.colorScheme.onBackground,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }

    /**
     * The operator lets an instance be called directly as item content with a scope and an index.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        drawUserItem(scope, index)
    }
}
