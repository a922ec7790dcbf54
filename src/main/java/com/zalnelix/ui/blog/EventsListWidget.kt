/*
 * Builds the Compose pieces of an events screen: a pill-shaped tab switcher, a header card for one
 * topic, and a menu bar that puts a title beside the switcher. EventListCard stacks a cover image,
 * a dark gradient band and a column of text and icons inside a fixed 250dp box. They are drawn in
 * that order, so each layer lies over the one before it. Its back, share and rule taps go straight
 * to the callbacks it receives. EventsMenu passes its initial index and callback unchanged to
 * CircleShapeMenu, which keeps the selected tab in its own remembered state and reports each tap
 * through the callback.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.zalnelix.R
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.publish.TopicTagWrapper
import com.zalnelix.utils.DisplayFormatter as CountFormatter
import app.dto.resp.TopicDto
import app.util.clickableWithoutRipple
import parser.TagParser
import theme.AppTheme
import theme.primary
import theme.textSecondary

/**
 * Shows one pill per entry of data inside a gray rounded track and reports taps as indexes into
 * data. The caller gets no other hook into the selection, so initialIndex and tabChange together
 * are the whole contract.
 */
@Composable
fun CircleShapeMenu(
    initialIndex: Int,
    modifier: Modifier = Modifier,
    data: Array<String>,
    tabChange: (index: Int) -> Unit
) {
    // Seeded from initialIndex only on first composition. Because remember has no key, a different
    // initialIndex passed later does not move the highlight. An index outside data's range leaves
    // every tab unhighlighted until one is tapped.
    var selectedIndex by remember { mutableIntStateOf(initialIndex) }
    Row(
        modifier = modifier
            .clip(CircleShape)
            .background(colorResource(id = R.color.gray_F0))
            .padding(2.dp)
    ) {
        // The tab whose index equals selectedIndex gets a white fill with bold primary text, and
        // the others stay transparent with normal secondary text. An empty array draws only the
        // padded gray track.
        data.forEachIndexed { index, tab ->
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(if (index == selectedIndex) Color.White else Color.Transparent)
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.spacing_16),
                        vertical = 6.dp
                    )
                    .clickableWithoutRipple {
                        // The state is set before the callback, so the highlight moves on the next
                        // recomposition whatever the caller does with the index. Tapping the tab
                        // that is already selected still calls tabChange with the same index.
                        selectedIndex = index
                        tabChange(selectedIndex)
                    }
            ) {
                Text(
                    text = tab,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = if (index == selectedIndex) primary else textSecondary,
                        fontWeight = if (index == selectedIndex) FontWeight.Bold else FontWeight.Normal
                    )
                )
            }
        }
    }
}

/**
 * Header card for one topic, sized to a fixed 250dp height. ruleClick, backFn and shareFn are each
 * called from exactly one tap target and nothing else. Every text and count shown comes from
 * topicDto.
 */
@Composable
fun EventListCard(
    topicDto: TopicDto,
    ruleClick: () -> Unit,
    backFn: () -> Unit,
    shareFn: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(250.dp)
    ) {
        // Both cache keys are built from the topic id alone, for example id 42 gives
        // "event_card42", so entries are looked up per topic rather than per image URL. Loading
        // and error states both show the same plain gray box, so a failed image looks like one
        // still loading.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(topicDto.backImage)
                .memoryCacheKey("event_card" + topicDto.id)
                .diskCacheKey("event_card" + topicDto.id)
                .build(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            loading = {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(id = R.color.gray_F0))
                )
            },
            error = {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(id = R.color.gray_F0))
                )
            },
            contentScale = ContentScale.Crop,
        )
        // Dark vertical fade over the lower part of the cover image
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(138.dp)
                .align(Alignment.BottomCenter)
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            Color(0xFF333333).copy(alpha = 0.0f),
                            Color(0xFF333333).copy(alpha = 0.8f),
                        ),
                        start = Offset(0f, 0f),
                        end = Offset(0f, Float.POSITIVE_INFINITY),
                    )
                )
        ) {}
        // Drawn last, so the bar, tags and text sit above the image and the gradient band. The
        // band's end offset of positive infinity makes Compose stretch the fade over the band's
        // full 138dp height, from fully transparent at its top to 0.8 alpha at its bottom.
        Column {
            // The transparent background and empty title leave the cover image visible behind the
            // back arrow. The only action is the share icon, which calls shareFn.
            commonTopBar(
                title = "",
                titleColor = Color.White,
                onBack = backFn,
                backgroundColor = Color.Transparent,
                showBack = true,
                actions = {
                    Box(
                        modifier = Modifier
                            .padding(horizontal = dimensionResource(id = R.dimen.spacing_16))
                            .clickableWithoutRipple { shareFn() }
                    ) {
                        showSvgIcon(
                            asset = "svg/ic_share.svg",
                            modifier = Modifier.size(24.dp),
                            color = Color.White
                        )
                    }
                })
            // The tags shown come from TagParser.parse applied to the raw tagName string.
            TopicTagWrapper(
                Modifier.padding(horizontal = dimensionResource(id = R.dimen.spacing_16)),
                TagParser.parse(topicDto.tagName)
            )
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_8)))
            Row(
                modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.spacing_16)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                showSvgIcon(
                    asset = "svg/ic_topic_blog_head.svg",
                    modifier = Modifier.size(20.dp),
                    color = AppTheme.colors.iconTint
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = topicDto.title,
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 20.sp
                    ),
                )
            }
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_8)))
            Row(
                modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.spacing_16)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Translucent black pill holding the two counters, so the white text stays
                // readable over any part of the image.
                Row(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.2f))
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.spacing_8),
                            vertical = 4.dp
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    showSvgIcon(
                        asset = "svg/ic_topic_blog_fire.svg",
                        modifier = Modifier.size(12.dp),
                        color = AppTheme.colors.iconTint
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // The participant count goes through formatCountWan, while the view count
                    // below uses formatCount, so the two numbers may be formatted differently.
                    // Both texts begin with a space added after the 4dp spacer.
                    Text(
                        text = " ${CountFormatter.formatCountWan(topicDto.useNum)}人参与",
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = Color.White,
                            lineHeight = 12.sp
                        )
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.spacing_8)))
                    // A 1dp by 8dp spacer filled with the surface color serves as a thin vertical
                    // divider between the two counters.
                    Spacer(
                        modifier = Modifier
                            .size(1.dp, 8.dp)
                            .background(MaterialTheme.colorScheme.surface)
                    )
                    Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.spacing_8)))
                    showSvgIcon(
                        asset = "svg/ic_activity_look.svg",
                        modifier = Modifier.size(12.dp),
                        color = Color.White
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // A "+" is always appended after the formatted view count, whatever its value.
                    Text(
                        text = " ${CountFormatter.formatCount(topicDto.viewNum)}+",
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = Color.White,
                            lineHeight = 12.sp
                        )
                    )
                }
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.spacing_16)))
                // The click target covers both the rule label and the arrow icon, and calls
                // ruleClick.
                Row(
                    modifier = Modifier.clickableWithoutRipple { ruleClick() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.events_part_rule),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = Color.White,
                            lineHeight = 12.sp
                        )
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    showSvgIcon(
                        asset = "svg/ic_activity_back.svg",
                        modifier = Modifier.size(7.dp, 12.dp),
                        color = Color.White
                    )
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // The description is capped at two lines, and any further text is cut off at the
            // default overflow.
            Text(
                text = topicDto.introduce,
                modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.spacing_16)),
                maxLines = 2,
                style = MaterialTheme.typography.bodySmall.copy(color = Color.White)
            )
        }
    }
}

/**
 * Menu header with the title on the left and the three-option switcher on the right. The index
 * handed to tabChange is 0, 1 or 2, matching the order of the labels in data.
 */
@Composable
fun EventsMenu(
    initialIndex: Int,
    tabChange: (index: Int) -> Unit
) {
    // This array is rebuilt on every composition. Reordering it changes which index each label
    // reports through tabChange.
    val data = arrayOf("官方", "最新", "热度")
    // Only the top corners are rounded by 8dp, and the bottom edge stays square.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp))
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = dimensionResource(id = R.dimen.spacing_16), vertical = 14.dp)
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        // A Box is used here so the title column and the switcher can be aligned to opposite top
        // corners independently.
        Box(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.align(Alignment.TopStart),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.events_work),
                    style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold)
                )
                Spacer(modifier = Modifier.height(10.dp))
                // A 16dp by 3dp rounded bar in the primary color drawn under the title, centered
                // by the column's horizontal alignment.
                Spacer(
                    modifier = Modifier
                        .size(16.dp, 3.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary)
                )
            }
            // initialIndex is only read on first composition by the switcher's own state, as
            // explained there.
            CircleShapeMenu(initialIndex, Modifier.align(Alignment.TopEnd), data, tabChange)
        }
    }
}
