/*
 * Supplies a reusable composable lambda for a button's row content, showing the know string
 * resource at 14 sp so callers can pass it as button content.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import androidx.compose.ui.res.stringResource

object AgreesTipsComposables {
    // 按钮
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.know),
            fontSize = 14.sp
        )
    }
}
