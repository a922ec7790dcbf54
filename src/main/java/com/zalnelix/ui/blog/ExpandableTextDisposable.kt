/*
 * Used as the cleanup of a disposable effect. When the effect leaves composition or restarts, both
 * measured heights go back to 0 and the more control is hidden.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * 可扩展文本状态重置处理器。
 */
class ExpandableTextDisposable(
    private val lineHeight: MutableIntState,
    private val collapseHeight: MutableIntState,
    private val isMoreVisible: MutableState<Boolean>,
) : DisposableEffectResult
{
    /**
     * 重置文本展开/收起状态，清空行高信息
     */
    override fun dispose()
    {
        lineHeight.intValue = 0
        collapseHeight.intValue = 0
        isMoreVisible.value = false
    }
}
