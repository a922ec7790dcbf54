/*
 * Lays out a static page with two small centred text lines, a model name and its filing number,
 * starting about a third of the way down. The page is a lambda taking PaddingValues, so it fits a
 * screen content slot.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object AiChatRegistrationComposables {
    /**
     * 「AI 模型备案」页面主体：展示模型名称与备案号。
     */
    val aiChatRegistration: @Composable (PaddingValues) -> Unit = { padding ->
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives this column all the height left in the outer column, which, as its
            // only child, is the full page height.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // As the first child it gets 30% of the column's whole height, e.g. 240dp on an
                // 800dp column, which pushes both lines down.
                Spacer(
                    modifier = Modifier
                        .fillMaxHeight(0.3f)
                        .fillMaxWidth(),
                )
                Text(
                    text = "模型名称：qwen-omni-turbo",
                    style = MaterialTheme.typography.bodySmall,
                )
                // 备案号与模型名之间留出 50dp 间距
                Spacer(
                    modifier = Modifier.height(50.dp),
                )
                Text(
                    text = "AI备案号：网信算备330106958525605240011号",
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
