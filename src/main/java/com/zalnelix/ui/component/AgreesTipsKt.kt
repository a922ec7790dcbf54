/*
 * Shows a centered modal tip with a close icon, an illustration, a count message and a full-width
 * button, but only while visible is true. AgreesTips hosts the Dialog, AgreesTipsDialog sizes a
 * shadowed Surface, and AgreesTipsContent lays out the rows in a centered Column. Dismissing the
 * dialog, tapping the close icon and pressing the button all call the same closeTip callback.
 * isFans selects both the illustration and the wording, and it takes precedence over countOnly.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zalnelix.R
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.utils.DisplayFormatter
import app.util.scaledDp
import app.util.clickableWithoutRipple as simpleClickable
import app.ui.theme.ExtendedTheme as AppTheme

/**
 * Nothing is composed when visible is false, and closeTip only reports the close request, so the
 * dialog stays on screen until the caller sets visible to false.
 */
@Composable
public fun AgreesTips(
    visible: Boolean,
    name: String = "",
    `isFans`: Boolean,
    `countOnly`: Boolean,
    agreesCount: Int = 0,
    fansCount: Int = 0,
    `closeTip`: () -> Unit,
) {
    if (visible) {

        // Setting usePlatformDefaultWidth to false lets the Surface's fillMaxWidth(0.83f) measure
        // against the window width instead of the platform's default dialog width.
        Dialog(
            onDismissRequest = closeTip,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            )
        ) {
            AgreesTipsDialog(isFans, name, agreesCount, fansCount, countOnly, closeTip)
        }
    }
}

@Composable
private fun AgreesTipsDialog(
    `isFans`: Boolean,
    name: String,
    agreesCount: Int,
    fansCount: Int,
    `countOnly`: Boolean,
    `closeTip`: () -> Unit,
) {
    // The width is 83 percent of the available width, while the height and corner radius go
    // through scaledDp. The shadow uses a black spot color at 25 percent alpha.
    Surface(
        modifier = Modifier
            .fillMaxWidth(0.83f)
            .height(scaledDp(494))
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(scaledDp(61.8)),
                spotColor = Color.Black.copy(alpha = 0.25f)
            )
    ) {
        AgreesTipsContent(isFans, name, agreesCount, fansCount, countOnly, closeTip)
    }
}

@Composable
private fun AgreesTipsContent(
    `isFans`: Boolean,
    name: String,
    agreesCount: Int,
    fansCount: Int,
    `countOnly`: Boolean,
    `closeTip`: () -> Unit,
) {
    // A single gap value is passed through scaledDp for each of the three spacers, so changing it
    // spaces every row evenly.
    val vGap = 35
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // remember keyed on closeTip keeps one lambda instance across recompositions and builds a
        // new one only when a different closeTip is passed.
        val onClose = remember(closeTip) { { closeTip() } }
        // align(Alignment.End) overrides the Column's horizontal centering for this icon only,
        // pinning it to the end edge inside its padding.
        ImageHelper.showSvgIcon(
            "svg/close_dialog.svg",
            "",
            icColor = AppTheme.colors.iconColor,
            modifier = Modifier
                .padding(end = scaledDp(57))
                .size(scaledDp(36))
                .align(Alignment.End)
                .simpleClickable(onClick = onClose)
        )

        Spacer(modifier = Modifier.height(scaledDp(vGap)))
        val illustration = if (isFans) "svg/fans_dialog.svg" else "svg/agrees_dialog.svg"
        ImageHelper.showSvgIcon(
            illustration,
            "",
            icColor = AppTheme.colors.iconColor,
            modifier = Modifier
                .width(scaledDp(163))
                .height(scaledDp(122))
        )

        Spacer(modifier = Modifier.height(scaledDp(vGap)))
        // The fans branch is checked first, so countOnly only matters when isFans is false. The
        // fans text uses fansCount plus the R.string.fans label, and the other two branches use
        // agreesCount. For example, isFans false with countOnly true ignores name and formats only
        // agreesCount.
        val tip = if (isFans) {
            "" + name + "" + DisplayFormatter.formatCount(fansCount) + "" + stringResource(R.string.fans)
        } else if (countOnly) {
            "" + DisplayFormatter.formatCount(agreesCount) + ""
        } else {
            "" + name + "" + DisplayFormatter.formatCount(agreesCount) + ""
        }
        Text(
            text = tip,
            color = Color(0xFF666666),
            fontSize = 14.sp
        )

        Spacer(modifier = Modifier.height(scaledDp(vGap)))
        // The button ends the tip through the same callback as the close icon.
        val onFin = remember(closeTip) { { closeTip() } }
        Button(
            onClick = onFin,
            modifier = Modifier
                .width(scaledDp(450))
                .height(scaledDp(88)),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            )
        ) {
            Text("")
        }
    }
}
