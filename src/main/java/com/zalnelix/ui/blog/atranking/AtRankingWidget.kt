/*
 * Composables for a monthly blog ranking screen: each ranked entry shows a cover with a position
 * badge, a one-line title, a heat bar, the author and a participation count, and passes taps back
 * to the caller through callbacks. RankingItem builds on RankingIndex for the badge and HeatBar
 * for the bar. RankingMenu, MonthSelectPop, AtRankingRulePop and AtRankingTopBar supply the
 * section header, a month picker sheet, a rules sheet and the top bar. Apart from a remembered
 * fraction and a scroll position, these composables keep no state of their own; the caller owns
 * sheet visibility, the chosen month and navigation.
 */
package com.zalnelix.ui.blog.atranking

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zalnelix.ColorRes
import com.zalnelix.DimenRes
import com.zalnelix.MipmapRes
import com.zalnelix.ui.common.showCachedImage
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.ui.component.TextBlogCover
import com.zalnelix.ui.component.encodeUrl
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.utils.AppInfo
import app.dto.resp.Blog
import app.dto.resp.AtRankingHistoryDto as RankingMonth
import app.ui.theme.ExtendedTheme
import app.util.clickableWithoutRipple

/**
 * Draws the position badge for a zero-based index and shows index + 1 on top of it. For example,
 * index 0 shows "1" on the first-place icon, and index 5 falls to the shared icon with "6".
 */
@Composable
fun RankingIndex(index: Int) {
    Box(contentAlignment = Alignment.Center) {
        // Only indexes 0 to 2 get their own icons. Every other value, negative ones included, uses
        // the generic icon.
        val iconRes = when (index) {
            0 -> MipmapRes.ic_topic_rank_1
            1 -> MipmapRes.ic_topic_rank_2
            2 -> MipmapRes.ic_topic_rank_3
            else -> MipmapRes.ic_topic_rank_else
        }
        Image(painter = painterResource(id = iconRes ), contentDescription = "topic ranking item index icon", modifier = Modifier.size(20.dp), contentScale = ContentScale.FillWidth)
        // The number is drawn after the Image in the same Box, so it sits on top of the icon.
        Text(
            text = (index + 1).toString(),
            style = MaterialTheme.typography.bodySmall.copy(color = Color.White, fontWeight = FontWeight.ExtraBold),
            modifier = Modifier.align(Alignment.Center)
        )
    }

}

/**
 * One ranking row. A tap anywhere on the row calls detail(blog), a tap on the avatar and nickname
 * row calls personal(blog), and the outlined button calls share(). rank is zero-based and goes
 * straight to RankingIndex. total is the denominator for the heat bar.
 */
@Composable
fun RankingItem(blog: Blog, rank: Int, total: Int, showDivider: Boolean = true, share: () -> Unit, detail: (Blog) -> Unit, personal: (Blog) -> Unit) {
    // heat progress
    val progress = remember(blog.atCount, total) { mutableFloatStateOf(if (total == 0) 0f else blog.atCount.toFloat() / total) }
    Row(modifier = Modifier
        .padding(horizontal = 16.dp)
        .clip(RoundedCornerShape(8.dp))
        .background(MaterialTheme.colorScheme.surface)
        .clickable {
            detail(blog)
        }) {

        Box(modifier = Modifier
            .width(96.dp)
            .height(128.dp)
            .fillMaxHeight()) {

            // A blog of type 1 gets a cover rendered from its text content, capped at 4 lines. Any
            // other type loads blog.cover as an image.
            if (blog.type == 1) {
                // blog cover
                TextBlogCover(blog.content, 4, Modifier
                    .width(96.dp)
                    .height(128.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant), MaterialTheme.typography.bodySmall.copy())
            } else {
                // The blog id, as a string, is passed as the first argument next to the cover
                // model.
                showCachedImage(blog.id.toString(), model = blog.cover, modifier = Modifier
                    .width(96.dp)
                    .height(128.dp)
                    .clip(RoundedCornerShape(6.dp)))
            }

            // The badge is placed in the cover Box after the cover, so it is drawn over the
            // cover's top-start corner, the Box's default alignment.
            RankingIndex(rank)
        }
        Spacer(modifier = Modifier.width(2.dp))

        Column(modifier = Modifier.padding(8.dp)) {
            // The title comes from blog.content and is cut to one line with an ellipsis, so long
            // text cannot grow the row.
            Text(
                text = blog.content,
                style = MaterialTheme.typography.bodySmall.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            Spacer(modifier = Modifier.height(8.dp))

            // The fraction is held in a remember keyed on atCount and total, so the bar follows the
            // current atCount/total ratio. A total of 0 gives 0 rather than dividing
            // by zero. For example, atCount 30 with total 120 gives 0.25, a quarter-filled bar.
            HeatBar(progress.floatValue)

            Spacer(modifier = Modifier.height(8.dp))

            // Only this inner row forwards taps to personal. The surrounding row still routes
            // other taps to detail.
            Row(modifier = Modifier.clickableWithoutRipple {
                personal(blog)
            }, verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current).apply {
                        // The profile URL passes through encodeUrl before loading. The loading
                        // mipmap shows while the request runs and the failure mipmap shows if it
                        // fails.
                        data(encodeUrl(blog.profile))
                        placeholder(MipmapRes.loading)
                        error(MipmapRes.img_load_fail)
                    }.build(),
                    contentDescription = "",
                    modifier = Modifier.size(24.dp).clip(CircleShape),
                    contentScale = ContentScale.Crop
                )

                Spacer(modifier = Modifier.width(8.dp))

                Text(text = blog.nickname, style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold, lineHeight = 12.sp))
            }

            // This weighted spacer takes any leftover height in the column and places the count
            // row below it.
            Spacer(modifier = Modifier.fillMaxWidth().weight(1f))

            Row(
                modifier = Modifier.padding(top = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows blog.atCount as is, the same value used as the heat bar numerator.
                Text(text = "参与艾特 ${blog.atCount} 人", style = MaterialTheme.typography.bodySmall.copy(color = colorResource(
                    ColorRes.gray_99
                ), lineHeight = 12.sp))

                Spacer(modifier = Modifier.fillMaxWidth().weight(1f))

                // The showDivider flag decides whether the share button is drawn at all. When it
                // is false, the row has only the count text and the spacer.
                if (showDivider) {
                    Row(modifier = Modifier
                        .border(BorderStroke(1.dp, Color(0xFFF0F0F0)), CircleShape)
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clickableWithoutRipple {
                            share()
                        }, verticalAlignment = Alignment.CenterVertically) {
                        Text(text = "艾特助力", style = MaterialTheme.typography.bodyMedium.copy(lineHeight = 14.sp))
                    }
                }
            }
        }

    }


}

/**
 * Shows a bottom sheet listing months only while showSheet is true; when it is false nothing is
 * composed. Picking a row calls clickFn with that entry and leaves closing the sheet to the
 * caller. A swipe or outside tap calls onDismiss.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonthSelectPop(showSheet: Boolean, list: List<RankingMonth>, onDismiss: () -> Unit, clickFn: (RankingMonth) -> Unit) {
    if (showSheet) {
        ModalBottomSheet(onDismissRequest = onDismiss, containerColor = ExtendedTheme.colors.surface) {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                itemsIndexed(list) { _, item ->
                    val start = AppInfo.getMonthRange(item.monthTime)
                    val end = AppInfo.getMonthRange(item.endTime)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimensionResource(DimenRes.spacing_16))
                            .clip(RoundedCornerShape(8.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .clickableWithoutRipple { clickFn(item) },
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Text(
                            text = "${start.monthName}（${start.startDate} - ${end.endDate}）",
                            modifier = Modifier.padding(vertical = dimensionResource(DimenRes.spacing_16)),
                            style = MaterialTheme.typography.bodyMedium.copy(lineHeight = 14.sp)
                        )
                    }
                }
                // A fixed 30dp spacer is appended after the last month, so an empty list still
                // gives a sheet with only this gap.
                item {
                    Spacer(modifier = Modifier.height(30.dp))
                }
            }
        }
    }
}

/**
 * One numbered rules section: a 16dp circular number badge, a bold title, and a rounded box with
 * one Text per string in content. With an empty list, the box shows only its padding and
 * background.
 */
@Composable
fun AtRankingRuleItem(index: Int, title: String, content: List<String>) {
    Column {
        Row {
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center
            ) {
                Text(text = index.toString(), style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onPrimary))
            }
            Spacer(modifier = Modifier.width(dimensionResource(DimenRes.text_min_spacer)))

            Text(text = title, style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold))
        }

        Spacer(modifier = Modifier.height(dimensionResource(DimenRes.spacing_16)))

        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(dimensionResource(DimenRes.spacing_16))
        ) {
            // Around line i, a spacer comes before it unless it is first, and another after it
            // unless it is last. A divider then follows every line. With three lines the order is
            // text, spacer, divider, spacer, text, spacer, divider, spacer, text, divider.
            content.forEachIndexed { i, s ->
                if (i != 0) {
                    Spacer(modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(DimenRes.spacing_8)))
                }

                Text(text = s, style = MaterialTheme.typography.bodyMedium.copy(color = ExtendedTheme.colors.text))

                if (i != content.size - 1) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(dimensionResource(DimenRes.spacing_8))
                    )
                }

                HorizontalDivider(modifier = Modifier, 1.dp, ExtendedTheme.colors.divider)
            }

        }
    }
}

/**
 * A 4dp track with a translucent black fill and a gradient bar on top. The bar's width is progress
 * times the width available to it, so 0 shows an empty track and 1 fills it.
 */
@Composable
fun HeatBar(progress: Float, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .height(4.dp)
            .background(Color.Black.copy(alpha = 0.3f), RoundedCornerShape(2.dp))
    ) {
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color(0xFFFFAF17), Color(0xFFFF8C00)
                        )
                    ),
                    RoundedCornerShape(2.dp)
                )
        )
    }
}

/**
 * Header row for the current month's list. SpaceBetween pushes the title group and the history
 * link to opposite ends, and a tap on the link text or its arrow calls moreFn.
 */
@Composable
fun RankingMenu(moreFn: () -> Unit) {
    Row(
        Modifier
            .padding(
                dimensionResource(DimenRes.spacing_16),
                dimensionResource(DimenRes.spacing_16),
                dimensionResource(DimenRes.spacing_16),
                dimensionResource(DimenRes.spacing_16)
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Row(verticalAlignment = Alignment.CenterVertically) {
            // A 4 by 16dp spacer with a background is used as a small vertical bar before the
            // title.
            Spacer(modifier = Modifier
                .size(4.dp, 16.dp)
                .background(MaterialTheme.colorScheme.surface))
            Spacer(modifier = Modifier.size(4.dp))
            Text(text = "本月榜单", style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold, lineHeight = 16.sp))
            Spacer(modifier = Modifier.size(4.dp))
            showSvgIcon("svg/ic_ranking_prompt.svg", modifier = Modifier.size(12.dp), tint = ExtendedTheme.colors.icon)
            Spacer(modifier = Modifier.size(4.dp))
            Text(text = "当月排名, 次月公布获奖", style = MaterialTheme.typography.bodySmall.copy(color = colorResource(
                ColorRes.gray_99
            ), fontWeight = FontWeight.Bold, lineHeight = 12.sp))
        }

        Row(modifier = Modifier.clickableWithoutRipple { moreFn() }, verticalAlignment = Alignment.CenterVertically) {
            Text(text = "历史榜单", style = MaterialTheme.typography.bodySmall.copy(color = colorResource(
                ColorRes.gray_99
            ), fontWeight = FontWeight.Bold, lineHeight = 12.sp))
            Spacer(modifier = Modifier.size(4.dp))
            showSvgIcon("svg/arrow_r.svg", "", Modifier.width(8.dp).height(12.dp), colorResource(
                ColorRes.gray_99
            ))
        }
    }
}

/**
 * Bottom sheet for the ranking rules. It always shows four sections numbered 1 to 4, whose titles
 * are also their lookup keys in rulesMap. Visibility and animation follow the caller's sheetState,
 * and onDismiss runs on a dismiss request.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AtRankingRulePop(sheetState: SheetState, rulesMap: Map<String, List<String>>,
              onDismiss: () -> Unit) {
    val scrollState = rememberScrollState()
    ModalBottomSheet(onDismissRequest = { onDismiss() }, sheetState = sheetState, containerColor = ExtendedTheme.colors.surface) {
        Column(modifier = Modifier
            .padding(
                start = dimensionResource(DimenRes.spacing_16),
                top = 30.dp,
                end = dimensionResource(DimenRes.spacing_16)
            )
            .fillMaxHeight(0.6f)
            .verticalScroll(scrollState)) {
            Text(text = "挑战榜规则", modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))

            // A key missing from rulesMap gives an empty list, so the numbered title still shows
            // above an empty box.
            AtRankingRuleItem(1, "活动时间", rulesMap["活动时间"] ?: emptyList())
            Spacer(modifier = Modifier.height(dimensionResource(DimenRes.spacing_16)))

            AtRankingRuleItem(2, "参与方式", rulesMap["参与方式"] ?: emptyList())
            Spacer(modifier = Modifier.height(dimensionResource(DimenRes.spacing_16)))

            AtRankingRuleItem(3, "活动奖励", rulesMap["活动奖励"] ?: emptyList())

            Spacer(modifier = Modifier.height(dimensionResource(DimenRes.spacing_16)))
            AtRankingRuleItem(4, "活动规则", rulesMap["活动规则"] ?: emptyList())


            Spacer(modifier = Modifier.height(30.dp))


        }
    }
}

/**
 * Delegates to commonTopBar with a transparent background and backFn as the back action.
 */
@Composable
fun AtRankingTopBar(backFn: () -> Unit) {
    commonTopBar(onBack = backFn, transparent = true)
}
