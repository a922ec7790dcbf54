/*
 * Holds one shared composable lambda for a row slot that draws a white, centered text label, so
 * callers reuse the same instance as button content.
 */
package com.zalnelix.business.verificationStaff

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign

object VerificationStaffAddPageSingletons {
    // 确认添加按钮的内容
    val lambda: @Composable RowScope.() -> Unit = {
        Text("确认添加", color = Color.White, textAlign = TextAlign.Center)
    }
}
