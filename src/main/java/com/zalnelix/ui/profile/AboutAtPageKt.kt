/*
 * Renders an About page that shows the app icon followed by one row for each contact item returned
 * by AccountBindingState.getContactItems(). Each row is drawn by ATOpt, which shows a title and a
 * content line and, for copyable items, a tap target that hands the content back to its caller.
 * AboutAtPage supplies that callback: it copies the text to the clipboard with a Context read
 * during composition, then sends a ToastOps confirmation through sendGroupMessage.
 */
package com.zalnelix.ui.profile

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.copyToClipboard
import com.zalnelix.ui.component.commonTopBar
import app.profile.AccountBindingState
import app.ui.theme.ColorPalette
import app.util.DimenUtils
import app.util.clickableWithoutRipple

/**
 * Draws one fixed-height row, 120 design-width units tall with 30 units of padding at each side,
 * and does not copy anything itself; copyFn receives opt.content, so the caller decides what a tap
 * does.
 */
@Composable
fun ATOpt(opt: CopyConfig, copyFn: (String) -> Unit) {
    Box(
        modifier = Modifier
            .height(DimenUtils.toDesignWidthDp(120))
            .fillMaxWidth()
            .padding(
                start = DimenUtils.toDesignWidthDp(30),
                end = DimenUtils.toDesignWidthDp(30)
            )
    ) {
        // The column fills the box height but keeps the default top arrangement, so the title and
        // content start at the top edge of the row rather than its vertical centre.
        Column(Modifier.align(Alignment.CenterStart).fillMaxHeight()) {

            Text(
                text = opt.title,
                modifier = Modifier,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                text = opt.content,
                modifier = Modifier,
                style = MaterialTheme.typography.bodySmall.copy(
                    color = ColorPalette.lightLabText()
                )
            )

        }

        // The row fills the full height and centres its children vertically, so the copy label
        // sits at mid-height on the end side.
        Row(
            modifier = Modifier.align(Alignment.CenterEnd).fillMaxHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ){
            // Items that are not copyable show no tap target, and only the spacer is placed.
            if(opt.copyable) {
                // 添加复制按钮
                Text(
                    text = "点击复制",
                    modifier = Modifier.clickableWithoutRipple { copyFn(opt.content) },
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            // The spacer is always added, so the copy label ends 10dp short of the end padding.
            Spacer(modifier = Modifier.Companion.width(10.dp))
        }
    }
}
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutAtPage(
    navHostController: AppRouteActions
) {
    // LocalContext can only be read inside composition, so the context is captured here for use by
    // the click callbacks later.
    val context: Context = LocalContext.current
    Scaffold(
        topBar = {
            commonTopBar(title = "",
                onNavigateBack = {
                    AppRouteActions(navHostController).navigateBack()
                },
                canNavigateBack = true,
                showDivider = true)
        }
    ) { innerPadding->
        Column(modifier = Modifier
            .padding(innerPadding),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.Companion.height(20.dp))
            Image(
                painter = painterResource(R.mipmap.app_icon),
                contentDescription = "logo",
                modifier = Modifier.Companion.size(110.dp),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.Companion.height(20.dp))
            // The items are read again on every recomposition, and their order sets the row order.
            AccountBindingState.getContactItems().forEach {
                // The lambda ignores its text argument and copies it.content, which is the same
                // value ATOpt passes in.
                ATOpt(it) { text ->
                    copyToClipboard(context, it.content)
                    // The confirmation is sent only after copyToClipboard returns.
                    sendGroupMessage(
                        ToastOps("复制成功"))
                }
            }

        }


    }
}
