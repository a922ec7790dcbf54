package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.zalnelix.StringResourceIds
import com.zalnelix.repository.po.ChatMessageItem

import androidx.compose.ui.res.stringResource
import app.ui.theme.ColorPalette
import app.util.DimenUtils
import androidx.compose.ui.unit.sp

@Composable
fun RecallMsg(po: ChatMessageItem, isFromSelf: Boolean) {
    // The subject string depends on po.isSelfMsg and is joined to the recalled phrase with no
    // separator, so any spacing must come from the resources.
    val oneMsgContent =
        stringResource(if (po.isSelfMsg) StringResourceIds.you else StringResourceIds.target) +
                stringResource(StringResourceIds.recalled_one_msg)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Padding goes through DimenUtils.toDesignWidthDp, while the font size is set in sp
        // directly.
        Text(
            text = oneMsgContent,
            modifier = Modifier.padding(
                DimenUtils.toDesignWidthDp(26),
                DimenUtils.toDesignWidthDp(14)
            ),
            fontSize = 13.sp,
            color = ColorPalette.recallTextColor()
        )
    }
}
