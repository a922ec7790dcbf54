/*
 * Draws the static page shown once a submission is awaiting review. The page has a title bar and a
 * body holding an icon, a bold heading, a tip line, a finish button and a footer note. These
 * composables keep no state and load nothing. Their only output is the button tap, which goes to
 * the caller's onclick.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.process.ProcessHome

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.DimenRes
import com.zalnelix.MipmapRes
import com.zalnelix.StringResourceIds
import app.ui.theme.ColorPalette

/**
 * 审核中的主体内容
 * 界面
 * 不做任何业务
 */
@Composable
fun Process_Content(onclick: () -> Unit) {

    // The 90dp top padding sets the body's distance below the title bar. Horizontal centering
    // applies to children that do not fill the width, and the icon and its box are kept centred
    // this way.
    Column(
        modifier = Modifier
            .padding(top = 90.dp),

        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 上部图标
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The icon is a fixed 160dp square. The full-width Box around it places it at the
            // centre on any screen width.
            Image(
                painter = painterResource(MipmapRes.process_complete),
                contentDescription = "",
                modifier = Modifier
                    .size(160.dp)
            )
        }

        // 下方标题
        Text(
            text = "提交成功",
            modifier = Modifier
                .padding(top = 30.dp)
                .fillMaxWidth(),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // The padding comes before fillMaxWidth, so the tip's width is the parent width minus
        // 122dp. Long tips wrap into centred lines inside that narrower band.
        Text(
            text = stringResource(StringResourceIds.audit_tip),
            modifier = Modifier
                .padding(start = 61.dp, top = dimensionResource(DimenRes.spacing_16), end = 61.dp)
                .fillMaxWidth(),
            color = ColorPalette.statusColor(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )

        // The button does no work of its own and only forwards the tap to onclick. Its 59dp side
        // margins make it 2dp wider on each side than the tip text above.
        Button(
            onClick = { onclick() },
            modifier = Modifier
                .padding(start = 59.dp, top = 80.dp, end = 59.dp)
                .fillMaxWidth(),

            content = {
               Text(
                   text = "完成",
                   modifier = Modifier,
                   color = Color.Unspecified,
                   style = MaterialTheme.typography.bodyLarge
               )
            }
        )

        // Here fillMaxWidth comes first and only top padding is added, so this note spans the full
        // width under the button.
        Text(
            text = stringResource(StringResourceIds.audit_day),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(DimenRes.spacing_16)),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
fun Process_TopBar(){
    // statusBarsPadding pushes the title below the system status bar. Nothing else on this screen
    // adds that top inset.
    Text(
        text = "入驻资质审核中",
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding(),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleLarge
    )
}
