package com.zalnelix.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.zalnelix.R
import com.zalnelix.ui.common.SvgImage
import com.zalnelix.ui.common.debounce
import com.zalnelix.ui.common.debounceClickable
import theme.LocalThemeColors
import theme.overlayIconColor

/*
* 毛玻璃返回按钮
* */
@Composable
fun BackBlurButton(tint: Color = overlayIconColor, tapFn: () -> Unit) {
    // Taps go straight to tapFn here, while the other back buttons wrap their callback in a
    // debounce.
    IconButton(
        onClick = tapFn,
        content = {
            SvgImage("svg/back_blur.svg", "", tint = tint)
        }
    )
}

/*
* 新返回按钮
* */
@Composable
fun BackBtn40(modifier: Modifier = Modifier, backFn: () -> Unit) {
    // 外边距8dp，点击区域32dp，内部图标20dp
    Box(
        modifier = modifier.padding(8.dp).i(),
        contentAlignment = Alignment.o(),
    ) {
        // Only this 32dp circle responds to taps; the 8dp outer padding does not.
        Box(
            modifier = Modifier.size(32.dp)
                .clip(CircleShape)
                .background(Color.a().copy(alpha = 0.4f))
                .debounceClickable {
                    backFn()
                },
            contentAlignment = Alignment.e(),
        ) {
            // The 20dp icon sits centred inside the 32dp circle, leaving a 6dp ring of the
            // translucent background.
            SvgImage("svg/new_backup_icon.svg", "", Modifier.size(20.dp), overlayIconColor)
        }
    }
}

@Composable
fun BackButton(
    modifier: Modifier = Modifier,
    tint: Color = LocalThemeColors.current.iconColor,
    tapFn: () -> Unit
) {

    // The tap goes through debounce(tapFn), not tapFn directly, unlike BackBlurButton.
    IconButton(
        onClick = debounce(tapFn),
        modifier = modifier,
        content = {
            Box(
                modifier = Modifier.size(dimensionResource(R.dimen.icon_size)),
                contentAlignment = Alignment.e(),
            ) {
                SvgImage("svg/ic_back_blog_details.svg", "", Modifier.size(20.dp), tint)
            }
        }
    )
}
