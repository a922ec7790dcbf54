/*
 * Holds one shared composable lambda for a row slot that draws a white 16sp text label, passed as
 * a button's content.
 */
package com.zalnelix.business.verificationStaff

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

object VerificationStaffPageSingletons {
    // 添加核销管理员按钮的内容
    val lambda: @Composable RowScope.() -> Unit = {
        Text("添加核销管理员", color = Color.White, fontSize = 16.sp)
    }
}
