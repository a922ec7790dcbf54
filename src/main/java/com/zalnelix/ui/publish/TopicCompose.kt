/*
 * Composables that draw small rounded topic labels: a bordered chip with an image and text, a
 * white badge with a small SVG icon under it, and two hashtag chips. Each draws one label from its
 * arguments with CornerShapes.roundedShape() and passes taps to a caller lambda through
 * clickableWithoutRipple. Colors come from the extended theme, and none of them hold state.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dto.FindShowTagDto
import app.ui.shape.CornerShapes
import app.ui.theme.ExtendedTheme
import app.ui.theme.LocalExtendedColors
import app.util.clickableWithoutRipple
import coil3.compose.AsyncImage
import com.zalnelix.ColorRes
import com.zalnelix.DimenRes
import com.zalnelix.ui.common.ImageHelper

/**
 * Shows tag.v2 as the image model and tag.v1 as the text, with onClick run on tap.
 */
@Composable
fun EventsLab(
    tag: FindShowTagDto,
    onClick:() ->Unit){
    val colors = LocalExtendedColors.current
    // The border is drawn before the clip, so its outline follows the rounded shape. The click
    // modifier comes after the padding, so it covers only the content inside the 8 dp by 4.5 dp
    // padding.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .border(1.dp, colors.labBorder, CornerShapes.roundedShape())
            .clip(CornerShapes.roundedShape())
            .padding(horizontal = 8.dp, vertical = 4.5.dp)
            .clickableWithoutRipple { onClick() },
    ) {
        AsyncImage(
            model = tag.v2,
            modifier = Modifier.size(12.dp),
            contentDescription = "tag icon"
        )
        // In a Row this leaves a 2 dp horizontal gap between the image and the text.
        Spacer(Modifier.size(2.dp))
        Text(
            text = tag.v1,
            style = MaterialTheme.typography.bodyMedium.copy(color = colors.labText, fontSize = 11.sp),
        )
    }
}

/**
 * The default modifier supplies 16 dp of padding. Passing any modifier replaces it completely, so
 * a caller who wants that spacing must add it back.
 */
@Composable
fun EventsStateLab(
    modifier: Modifier = Modifier.padding(dimensionResource(DimenRes.spacing_16)),
    content:String){
    Box(modifier = modifier,
        contentAlignment = Alignment.TopCenter){
        // The badge is always 50 by 20 dp, whatever the length of content, and it sits at the top
        // center of the outer box.
        Box(
            modifier = Modifier
                .size(width = 50.dp, height = 20.dp)
                .align(Alignment.TopCenter)
                .clip(CornerShapes.roundedShape())
                .background(colorResource(ColorRes.white)),
            contentAlignment = Alignment.Center
        ){
            Text(
                text = content,
                style = MaterialTheme.typography.bodyMedium.copy(color = colorResource(ColorRes.gray_66), fontSize = 11.sp, fontWeight = FontWeight.Medium)
            )
        }
        // The icon is aligned to the bottom center of the outer box and tinted with the theme's
        // icon color.
        ImageHelper.showSvgIcon("svg/ic_jiao.svg", null, Modifier.align(Alignment.BottomCenter).size(width = 10.dp, height = 5.dp),ExtendedTheme.colors.icon)
    }
}

/**
 * When modifier or style is null, the defaults below are used. A non-null value replaces the whole
 * default, so a custom modifier also drops the labBg background and the padding.
 */
@Composable
fun TopicOptions(
    title: String,
    modifier: Modifier? = null,
    style: TextStyle? = null,
    onclick: () -> Unit,
) {
    val colors = LocalExtendedColors.current
    // The click modifier sits inside the 10 dp end padding, so that gap does not respond to taps.
    Column(
        modifier = Modifier
            .padding(end = 10.dp)
            .clickableWithoutRipple { onclick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Single line with softWrap off, so a long title is cut with an ellipsis.
        Text(
            text = "# $title",
            modifier = modifier ?: Modifier
                .clip(CornerShapes.roundedShape())
                .background(colors.labBg)
                .padding(horizontal = 8.dp, vertical = 4.5.dp),
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = style ?: TextStyle(
                color = colors.labText,
                fontSize = 11.sp,
                lineHeight = 11.sp
            )
        )
    }
}

@Composable
fun TopicOptionsInPublish(
    title: String,
    onclick: () -> Unit,
) {
    // The 10 dp end spacing is on this outer Row, outside the clickable area.
    Row(modifier = Modifier.padding(end = 10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // Clipping, background and click share this Column, so the whole rounded chip, including
        // the 8 by 7 dp text padding, is tappable.
        Column(
            modifier = Modifier
                .clip(CornerShapes.roundedShape())
                .background(ExtendedTheme.colors.labBg)
                .clickableWithoutRipple { onclick() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "# $title",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 7.dp),
                style = MaterialTheme.typography.bodySmall,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1
            )
        }
    }
}
