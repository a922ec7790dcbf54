/*
 * Shows a ranked list of topics over a background image header. `TopicRankingPage` gets an
 * `AttendEventsViewModel`, collects its state, calls `loadRanking` once when the page enters
 * composition, and feeds `eventsRankingList` into a `LazyColumn` inside a white card. Each entry
 * sits in a clickable `Box` that navigates by topic id through the `AppNavigator` passed in. The
 * entry delegates its drawing to `TopicRankingItem` with a 1-based rank. That row lays out the
 * rank badge, a thumbnail, the title and two counters.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.foundation.clickable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions as AppNavigator
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.component.CommonTopBar
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.viewModel.pulish.AttendEventsViewModel
import app.dto.resp.TopicDto
import app.state2.AttendEventsState
import app.ui.theme.ExtendedTheme

/**
 * `i` is the displayed rank, which the page passes 1-based. Ranks below 4 get a medal image and
 * white digits, so rank 2 uses `ic_topic_rank_2` and rank 5 gets gray digits with no image.
 */
@Composable
fun TopicRankingItem(i: Int, topicDto: TopicDto) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(horizontal = dimensionResource(R.dimen.spacing_16))
    ) {
        // Rank number, the first three get a medal icon behind it
        Box(
            modifier = Modifier.size(20.dp),
            contentAlignment = Alignment.Center
        ) {
            // `Box` stacks its children in order, so this image is drawn under the rank `Text`
            // that follows it.
            if (i < 4) {
                Image(
                    painter = painterResource(
                        when (i) {
                            // Only 2 and 3 have their own drawables; every other value below 4,
                            // including 1, falls to `ic_topic_rank_1`.
                            2 -> R.drawable.ic_topic_rank_2
                            3 -> R.drawable.ic_topic_rank_3
                            else -> R.drawable.ic_topic_rank_1
                        }
                    ),
                    contentDescription = "topic ranking item index icon",
                    modifier = Modifier.size(20.dp),
                    contentScale = ContentScale.FillWidth
                )
            }
            // Drawn after the medal so the digits sit on top of it; white is used only when a
            // medal is behind them.
            Text(
                text = i.toString(),
                modifier = Modifier,
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = if (i < 4) Color.White else colorResource(R.color.gray_99),
                    fontWeight = FontWeight.Bold,
                    lineHeight = 14.sp
                )
            )
        }

        Spacer(Modifier.width(12.dp))

        // Topic image
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(topicDto.backImage)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .size(69.dp, 46.dp)
                .clip(RoundedCornerShape(8.dp)),
            loading = {
                Box(Modifier.fillMaxSize().background(Color.LightGray))
            },
            error = {
                Box(Modifier.fillMaxSize().background(Color.LightGray))
            },
            contentScale = ContentScale.Crop
        )

        Spacer(Modifier.width(8.dp))

        // `weight(1f)` gives the title column whatever width is left after the fixed 20 + 12 + 69
        // + 8 dp and the row padding, so a long title stays inside that space rather than pushing
        // the row wider.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
        ) {
            // Topic title
            Text(
                text = "#" + topicDto.title,
                style = MaterialTheme.typography.bodyLarge.copy(
                    lineHeight = 14.sp
                )
            )

            Spacer(Modifier.height(12.dp))

            // Two icon and count pairs: participant count (useNum), then click count (exposure).
            // Both go through DisplayFormatter.formatCount.
            Row {
                // Icons are 12dp and tinted with the theme hint color, matching the 12sp line
                // height of the counts beside them.
                SvgIcon(
                    "svg/ic_topic_rank_person.svg",
                    "",
                    Modifier.size(12.dp),
                    ExtendedTheme.colors.hint
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = DisplayFormatter.formatCount(topicDto.useNum),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = colorResource(R.color.gray_99),
                        lineHeight = 12.sp
                    )
                )

                // This wider gap separates the first icon and count pair from the second.
                Spacer(Modifier.width(dimensionResource(R.dimen.spacing_16)))

                // 点击数量
                SvgIcon(
                    "svg/ic_topic_rank_look.svg",
                    "",
                    Modifier.size(12.dp),
                    ExtendedTheme.colors.hint
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = DisplayFormatter.formatCount(topicDto.exposure),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = colorResource(R.color.gray_99),
                        lineHeight = 12.sp
                    )
                )
            }
        }
    }
}

/**
 * 热推话题页面
 */
@Composable
fun TopicRankingPage(navCtl: AppNavigator) {

    // `viewModel()` returns the instance held by the nearest `ViewModelStoreOwner`, so
    // recomposition reuses the same view model and its state.
    val viewModel = viewModel<AttendEventsViewModel>()

    // The `by` delegate reads the collected state, so any new emission recomposes the page with
    // the updated ranking list.
    val uiState: AttendEventsState by viewModel.state.collectAsState()

    // A `Unit` key runs the load once per entry into composition; recompositions do not repeat it,
    // but leaving and re-entering the page does.
    LaunchedEffect(Unit) { viewModel.loadRanking() }

    Scaffold { innerPadding ->
        Box(modifier = Modifier.fillMaxSize()) {
            // The background image is drawn first in the `Box`, so the header column below
            // overlays it.
            Image(
                painter = painterResource(R.drawable.bg_topic_ranking),
                contentDescription = "topic ranking ",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )

            // Its children stack top to bottom, and the card's `weight(1f)` gives it all the
            // height left after the header items.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Empty title and transparent background let the image show through; the back
                // action only pops navigation.
                CommonTopBar(
                    title = "",
                    backgroundColor = Color.Transparent,
                    iconTint = Color.White,
                    backFn = { navCtl.navigateBack() }
                )

                Spacer(Modifier.height(20.dp))

                Text(
                    text = "艾特热推话题",
                    modifier = Modifier,
                    style = MaterialTheme.typography.titleLarge.copy(
                        color = Color.White,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold
                    )
                )

                Spacer(Modifier.height(dimensionResource(R.dimen.spacing_16)))

                Text(
                    text = "有趣 / 好玩 / 好看",
                    modifier = Modifier,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = Color.White,
                        fontSize = 12.sp
                    )
                )

                Spacer(Modifier.height(40.dp))

                // Modifier order matters here: padding first keeps the side margins transparent,
                // and `clip` before `background` rounds the white fill's top corners.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = dimensionResource(R.dimen.spacing_16))
                        .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                        .background(Color.White)
                ) {
                    // `spacedBy` also applies to the spacer items, so each gap, including the one
                    // between the first spacer and the first row, is `spacing_25`.
                    LazyColumn(
                        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.spacing_25))
                    ) {
                        // A 5dp lead, plus the `spacing_25` gap after it, keeps the first row off
                        // the card's top edge.
                        item {
                            Spacer(Modifier.height(5.dp))
                        }

                        // 话题列表
                        itemsIndexed(uiState.eventsRankingList) { i, it ->
                            // A row opens its topic: its rules and its posts.
                            Box(Modifier.clickable { navCtl.navigateToEventsBlog((it as TopicDto).id) }) {
                                // `itemsIndexed` gives a zero-based index, so adding 1 makes the
                                // first topic rank 1 and gives the top three rows medals.
                                TopicRankingItem(i + 1, it as TopicDto)
                            }
                        }

                        // A trailing spacer so the last row does not end flush with the bottom of
                        // the list.
                        item {
                            Spacer(Modifier.height(dimensionResource(R.dimen.spacing_16)))
                        }
                    }
                }
            }
        }
    }
}
