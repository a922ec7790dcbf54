/*
 * Reusable Compose pieces for a profile screen: gray label text, a tappable account line, an
 * image-change popup and small circular icon buttons. None of them holds state. Each user action
 * is handed back through a callback, so the caller decides what happens after a copy, an image
 * pick, a cancel or a menu tap. MenuRow places a single MenuItem at the row's right end.
 */
package com.zalnelix.ui.profile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import com.zalnelix.ui.common.MediaFilter
import com.zalnelix.ui.common.BitImagePick as bitImagePick
import com.zalnelix.ui.common.copyToClipboard as copy
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.ui.component.Popup
import theme.AppTypography
import app.ui.theme.ExtendedTheme
import theme.LightIconColor as IconTint
import app.util.clickableWithoutRipple as onTap
import app.util.toDesignWidthDp as toDp

@Composable
fun TagLabel(label: String, content: String) {
    // Both texts align by baseline, so label and content share one text baseline within the row.
    Row {
        Text(
            label,
            modifier = Modifier.alignByBaseline(),
            style = AppTypography.labelSmall.copy(color = Color(0xFF666666), fontSize = 12.sp)
        )
        Text(
            content,
            modifier = Modifier.alignByBaseline(),
            style = AppTypography.labelSmall.copy(color = Color(0xFF666666), fontSize = 12.sp)
        )
    }
}

@Composable
fun AtAccountRow(account: String, copySuccessFn: () -> Unit) {
    // The context is read here in composable scope because a composition local cannot be read
    // inside the click lambda.
    val local = LocalContext.current
    Row(modifier = Modifier
        .clickable {
            copy(local, account)
            // The callback runs right after the copy call, with no check on whether the copy
            // worked.
            copySuccessFn()
        }, verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = "@号: $account",
            color = MaterialTheme.typography.labelMedium.color,
            fontSize = 12.sp
        )
        Spacer(modifier = Modifier.width(10.toDp()))
        showSvgIcon("svg/copy.svg", "", Modifier.size(18.toDp()), ExtendedTheme.colors.primary)
    }
}

@Composable
fun BackgroundPopup(visible: Boolean, backgroundIndex: Int, onClose: () -> Unit, changeFn: (Uri?) -> Unit) {
    Popup(
        visible = visible,
        onClose = { onClose() }) {
        // 背景
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
        ) {
            // Only the first URI is used, and an empty selection skips changeFn. The label depends
            // on backgroundIndex: 0 gives update_bg plus background_img, and any other value, such
            // as 1 or -1, gives update_bg plus avatar.
            bitImagePick(
                1,
                MediaFilter.INSTANCE.imageOnly,
                onSelected = { uris ->
                    val uri = uris.firstOrNull()
                    if (uri != null) {
                        changeFn(uri)
                    }
                },
                content = {
                    Text(stringResource(R.string.update_bg) + if (backgroundIndex == 0) stringResource(R.string.background_img) else stringResource(R.string.avatar))
                })
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .onTap {
                    // Cancel only calls onClose. A successful pick does not close the popup, so
                    // the caller must do that in changeFn if it wants to.
                    onClose()
                }
        ) {
            Text(stringResource(R.string.cancel))
        }
    }
}

@Composable
fun MenuItem(path: String, text: String = "", iconSize: Dp = 16.dp, tapFun: () -> Unit) {
    // The 32dp circle holds an icon that defaults to 16dp, which leaves 8dp on each side.
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(Color.Black.copy(alpha = 0.4f))
            .onTap { tapFun() },
        contentAlignment = Alignment.Center
    ) {
        showSvgIcon(path, text, Modifier.size(iconSize), IconTint)
    }
}

@Composable
fun MenuRow(menuSvg: String, openEndDrawer: () -> Unit) {
    // The row height matches the 32dp button. Arrangement.End puts the single item at the right,
    // 16dp in from the edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .padding(end = 16.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        MenuItem(path = menuSvg, tapFun = openEndDrawer)
    }
}
