/*
 * Holds three stored composable lambdas: grey hint text, a white next-step label and a padded
 * column of screenshot-proof tips. As object vals they are created once, so every caller shares
 * the same instance.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object OwnerAuthComposables {

    val descriptionLambda: @Composable (() -> Unit) = {
        androidx.compose.material3.Text(
            text = "简要介绍自己的活动组织经验与能力...",
            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium.copy(
                color = Color(0xFFD1D5DB)
            )
        )
    }

    /**
     * Receiver is RowScope, so it fits a content slot that lays its children out in a row.
     */
    val nextButtonLambda: @Composable (RowScope.() -> Unit) = {
        androidx.compose.material3.Text(
            text = "下一步",
            style = androidx.compose.material3.MaterialTheme.typography.bodyLarge.copy(
                color = Color.White
            )
        )
    }

    /**
     * The three hints stack top to bottom with 8 dp gaps, left-aligned inside 14 dp side and 12 dp
     * vertical padding.
     */
    val screenshotHintsLambda: @Composable (() -> Unit) = {
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            tipBulletLinkNav("社群运营截图 (微信群/QQ群等人数规模)")
            tipBulletLinkNav("平台主页截图 (小红书/抖音等粉丝量证明)")
            tipBulletLinkNav("过往组织活动证明素材或成员列表页")
        }
    }
}
