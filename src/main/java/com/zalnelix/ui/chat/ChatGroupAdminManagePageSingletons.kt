/*
 * Holds one shared composable lambda emitting three group admin tips into a FlowColumn, so callers
 * pass it as content.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zalnelix.R

/**
 * Opt-in is required because FlowColumnScope is an experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
object ChatGroupAdminManagePageSingletons {

    // Tips shown inside the group admin page's FlowColumn
    val groupAdminTips: @Composable FlowColumnScope.() -> Unit = {
        PageTips(stringResource(R.string.group_admin_tips1))
        PageTips(stringResource(R.string.group_admin_tips2))
        PageTips(stringResource(R.string.group_admin_tips3))
    }
}
