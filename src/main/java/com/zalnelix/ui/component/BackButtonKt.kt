/*
 * Back buttons for Compose screens, each drawing an SVG back arrow and running a caller-supplied
 * callback when tapped. BackBlurButton and BackButton place the icon inside a Material IconButton.
 * BackBtn40 instead builds its own translucent circle with a clickable modifier. The lowercase
 * backButton only forwards its arguments to BackButton. BackBlurButton hands its callback to
 * onClick unchanged, while the other two send the tap through the imported debounce helpers.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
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
import com.zalnelix.ui.common.SvgIcon as SvgImage
import com.zalnelix.ui.common.debounce
import com.zalnelix.ui.common.debouncedClickable as debounceClickable
import app.ui.theme.LocalExtendedColors

/*
* 毛玻璃返回按钮
* */
@Composable
fun BackBlurButton(tint: Color = Color.White, tapFn: () -> Unit) {
    // tapFn reaches onClick directly here, without the debounce wrapping the other buttons apply.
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
        modifier = modifier.padding(8.dp).wrapContentSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Clipping before the background makes the 40% black fill draw as a circle rather than
        // filling the square 32 dp bounds.
        Box(
            modifier = Modifier.size(32.dp)
                .clip(CircleShape)
                .background(Color.Black.copy(alpha = 0.4f))
                .debounceClickable {
                    backFn()
                },
            contentAlignment = Alignment.Center,
        ) {
            // A 20 dp icon centred in the 32 dp circle leaves 6 dp of fill on every side.
            SvgImage("svg/new_backup_icon.svg", "", Modifier.size(20.dp), Color.White)
        }
    }
}

@Composable
fun BackButton(
    modifier: Modifier = Modifier,
    tint: Color = LocalExtendedColors.current.icon,
    tapFn: () -> Unit
) {

    // The Box sized from R.dimen.icon_size keeps the 20 dp icon centred, whatever that dimension
    // resolves to.
    IconButton(
        onClick = debounce(tapFn),
        modifier = modifier,
        content = {
            Box(
                modifier = Modifier.size(dimensionResource(R.dimen.icon_size)),
                contentAlignment = Alignment.Center,
            ) {
                SvgImage("svg/ic_back_blog_details.svg", "", Modifier.size(20.dp), tint)
            }
        }
    )
}

/**
 * Takes the callback as onClick and passes it on as tapFn, so taps go through the same debounce as
 * BackButton.
 */
@Composable
fun backButton(
    modifier: Modifier = Modifier,
    tint: Color = LocalExtendedColors.current.icon,
    onClick: () -> Unit
) = BackButton(modifier = modifier, tint = tint, tapFn = onClick)
