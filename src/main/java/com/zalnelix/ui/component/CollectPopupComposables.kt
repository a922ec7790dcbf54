package com.zalnelix.ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import com.zalnelix.R

/**
 * 收藏弹窗组件
 */
object CollectPopupComposables {

    /**
     * 修改收藏文字按钮的内容
     */
    fun getChangeCollectionLambda(): @Composable (RowScope.() -> Unit) = {
        Text(
            stringResource(R.string.change_collection),
            style = TextStyle(fontSize = 14.sp)
        )
    }

    /**
     * 完成按钮的内容
     */
    fun getDoneButtonLambda(): @Composable (RowScope.() -> Unit) = {
        Text("完成")
    }
}
