/*
 * Builds the Compose pieces of a face-recognition screen: a padded illustration, a two-line title
 * and description, and a "注意事项" block of three icon-and-caption tips. Face_bottom_tip lays out
 * three Face_tip_item calls in a Row, passing each a weighted Modifier. The functions share no
 * state and can be called in any order.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.Face_recognition

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.zalnelix.DimenRes
import com.zalnelix.MipmapRes
import com.zalnelix.StringResourceIds
import app.ui.theme.ColorPalette

// 人脸识别组件
@Composable
fun Face_recognition(enabled: Boolean, compolite: () -> Unit) {
    // The Box is padded by spacing_16 on the start, top and end sides only, so the bottom edge
    // sits flush against whatever follows.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = dimensionResource(DimenRes.spacing_16),
                top = dimensionResource(DimenRes.spacing_16),
                end = dimensionResource(DimenRes.spacing_16)
            )
            .background(color = Color.Unspecified),
        contentAlignment = Alignment.Center
    ) {
        // The image fills the Box's padded width minus another 72dp on each side, so it is scaled
        // to that narrower width and pushed down 60dp.
        Image(
            painter = painterResource(MipmapRes.rl_1),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 72.dp, top = 60.dp, end = 72.dp)
        )
    }
}


// 提示组件
@Composable
fun Face_tip() {
    // The title and description stack from the top-start corner, and each Text carries its own
    // padding.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is inset by spacing_16 on the start and top sides.
        Text(
            text = stringResource(StringResourceIds.face_tip_title),
            modifier = Modifier.padding(
                start = dimensionResource(DimenRes.spacing_16),
                top = dimensionResource(DimenRes.spacing_16)
            ),
            style = MaterialTheme.typography.bodyMedium
        )
        // The description keeps the title's start inset but has a smaller spacing_10 gap above it.
        Text(
            text = stringResource(StringResourceIds.face_tip_content),
            modifier = Modifier.padding(
                start = dimensionResource(DimenRes.spacing_16),
                top = dimensionResource(DimenRes.spacing_10)
            ),
            style = MaterialTheme.typography.bodySmall
        )
    }

}


/**
 * The heading and tip texts here are literal strings, while Face_tip reads its text from string
 * resources.
 */
@Composable
fun Face_bottom_tip() {
    Column(
        modifier = Modifier.padding(top = 60.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "注意事项",
            modifier = Modifier.padding(
                start = dimensionResource(DimenRes.spacing_16),
            ),
            style = MaterialTheme.typography.bodyLarge
        )
        // Each item gets weight(1f), so the three split the row's width, after its spacing_16
        // padding on all sides, into equal thirds.
        Row(modifier = Modifier.padding(all = dimensionResource(DimenRes.spacing_16))) {
            // 第一项
            Face_tip_item(
                iconId = MipmapRes.take_care_1,
                content = "不要戴眼镜",
                modifier = Modifier.weight(1f)
            )
            // 第二项
            Face_tip_item(
                iconId = MipmapRes.take_care_2,
                content = "不要戴帽子",
                modifier = Modifier.weight(1f)
            )
            // 第三项
            Face_tip_item(
                iconId = MipmapRes.take_care_3,
                content = "动作不要太快",
                modifier = Modifier.weight(1f)
            )
        }
    }

}


// 图标在上、文字在下的单个提示
@Composable
fun Face_tip_item(iconId: Int, content: String, modifier: Modifier) {
    // The caller's modifier comes first and the top padding is added after it, so the Row's weight
    // still sizes each item.
    Column(
        modifier = modifier.padding(top = dimensionResource(DimenRes.spacing_16)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(painter = painterResource(iconId), "")
        // fillMaxWidth stretches the caption to the item's full width, so TextAlign.Center centers
        // each wrapped line under the icon.
        Text(
            modifier = Modifier.padding(top = 12.dp).fillMaxWidth(),
            text = content,
            color = ColorPalette.tipTextColor(),
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
    }
}
