/*
 * Draws a fixed-size popup menu card with four tappable rows, each an icon beside a label,
 * separated by thin dividers. The caller passes one callback per row: my QR code, scan, join group
 * and create group. The card holds no state and only forwards taps to those callbacks. All sizes,
 * paddings and font sizes go through DimenUtils design-width conversions, except the 12.dp shadow
 * elevation.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.RoundedCornerShape
import app.ui.theme.ExtendedTheme
import app.util.DimenUtils
import app.util.clickableWithoutRipple
import com.zalnelix.R

/**
 * Each callback is called with no arguments from its row's click handler. Nothing here closes the
 * popup or records which row was tapped.
 */
@Composable
fun ChatMorePop(qrFn: () -> Unit, scanFn: () -> Unit, addGroup: () -> Unit, createGroup: () -> Unit){
    // One shape value gives the shadow corners a radius of 20 design units. The background call
    // takes no shape.
    val cornerShapes = RoundedCornerShape(DimenUtils.toDesignWidthDp(20))
    // Width 286 and height 334 both go through the same width-based conversion, so the card keeps
    // its proportions as that scale changes. With a fixed height and Top arrangement, any height
    // the four rows don't use stays empty below the last row.
    Column(Modifier
        .width(DimenUtils.toDesignWidthDp(286))
        .height(DimenUtils.toDesignWidthDp(334))
        .shadow(
            elevation = 12.dp,
            shape = cornerShapes,
            spotColor = MaterialTheme.colorScheme.surface
        )
        .background(color = MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ){
        // The first row is padded 20 above and 10 below, and the other rows 10 above and 20 below.
        // That puts 20 design units around the first divider (10 + 10) and 30 around the later
        // ones (20 + 10). The click modifier comes after padding, so taps count only inside the
        // padded content area.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = DimenUtils.toDesignWidthDp(20),
                top = DimenUtils.toDesignWidthDp(20),
                bottom = DimenUtils.toDesignWidthDp(10)
            )
            .clickableWithoutRipple(onClick = { qrFn() }),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            // The null content description leaves the icon unlabeled for accessibility services,
            // so the text label beside it is what gets announced.
            Image(painterResource(id = R.mipmap.ic_chat_qr_code), null)
            Spacer(modifier = Modifier.width(DimenUtils.toDesignWidthDp(20)))
            // weight(1f) gives the label whatever width is left after the icon and the 20-unit
            // spacer, so a long label wraps instead of widening the fixed-width card.
            Text(text = "我的二维码",
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                color = MaterialTheme.colorScheme.onSurface, fontSize = DimenUtils.toDesignWidthSp(28),
            )
        }
        // The divider spans the card's full width because the Column has no horizontal padding.
        // Only the rows are inset.
        Divider(color = ExtendedTheme.colors.dividerColor, thickness = DimenUtils.toDesignWidthDp(1))
        // The scan row and the two rows after it share the same 10-above, 20-below padding.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = DimenUtils.toDesignWidthDp(20),
                top = DimenUtils.toDesignWidthDp(10),
                bottom = DimenUtils.toDesignWidthDp(20)
            )
            .clickableWithoutRipple(onClick = { scanFn() }),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painterResource(id = R.mipmap.ic_chat_scan), null)
            Spacer(modifier = Modifier.width(DimenUtils.toDesignWidthDp(20)))
            Text(text = "扫一扫",
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                color = MaterialTheme.colorScheme.onSurface, fontSize = DimenUtils.toDesignWidthSp(28),
            )
        }
        Divider(color = ExtendedTheme.colors.dividerColor, thickness = DimenUtils.toDesignWidthDp(1))
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = DimenUtils.toDesignWidthDp(20),
                top = DimenUtils.toDesignWidthDp(10),
                bottom = DimenUtils.toDesignWidthDp(20)
            )
            .clickableWithoutRipple(onClick = { addGroup() }),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painterResource(id = R.mipmap.ic_chat_group), null)
            Spacer(modifier = Modifier.width(DimenUtils.toDesignWidthDp(20)))
            Text(text = "加入群",
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                color = MaterialTheme.colorScheme.onSurface, fontSize = DimenUtils.toDesignWidthSp(28),
            )
        }
        Divider(color = ExtendedTheme.colors.dividerColor, thickness = DimenUtils.toDesignWidthDp(1))
        // The last row's 20-unit bottom padding sits directly above any leftover fixed height. No
        // divider follows it.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = DimenUtils.toDesignWidthDp(20),
                top = DimenUtils.toDesignWidthDp(10),
                bottom = DimenUtils.toDesignWidthDp(20)
            )
            .clickableWithoutRipple(onClick = { createGroup() }),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painterResource(id = R.mipmap.ic_chat_add_group), null)
            Spacer(modifier = Modifier.width(DimenUtils.toDesignWidthDp(20)))
            Text(text = "创建群",
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                color = MaterialTheme.colorScheme.onSurface, fontSize = DimenUtils.toDesignWidthSp(28),
            )
        }
    }
}
