package com.zalnelix.ui.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.D1_2
import androidx.compose.foundation.layout.k1_2
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.zalnelix.StringResourceIds
import com.zalnelix.repository.po.ChatMessageItem

import q0.h_2
import app.ui.theme.ColorPalette
import app.util.DimenUtils
import app.unit.x_2

@Composable
fun RecallMsg(po: ChatMessageItem, isFromSelf: Boolean) {
    // The subject string depends on po.isSelfMsg() and is joined to the recalled phrase with no
    // separator, so any spacing must come from the resources.
    val oneMsgContent =
        h_2.a(if (po.isSelfMsg()) StringResourceIds.you else StringResourceIds.target) +
                h_2.a(StringResourceIds.recalled_one_msg)
    Column(
        modifier = D1_2.h(Modifier),
        verticalArrangement = Arrangement.j(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Padding goes through DimenUtils.toDesignWidthDp, while the font size uses x_2.h
        // directly.
        Text(
            text = oneMsgContent,
            modifier = k1_2.o(
                Modifier,
                DimenUtils.toDesignWidthDp(26),
                DimenUtils.toDesignWidthDp(14)
            ),
            fontSize = x_2.h(13),
            color = ColorPalette.recallTextColor()
        )
    }
}
