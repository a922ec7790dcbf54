/*
 * Draws the tab bars for the profile and notice screens and the pager whose pages they switch.
 * Each bar keeps a remembered selected index, seeded from the index the caller passes. A tap
 * updates that local index at once and reports the new index through a callback. A LaunchedEffect
 * keyed on the caller's index copies it back in whenever the caller passes a different value. The
 * scrollable bar shares a PagerState with the pager: a tap calls the select callback and then
 * animates the pager, while its highlight follows the clamped index passed in.
 */
package com.zalnelix.ui.profile

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.R
import com.zalnelix.ui.chat.NoticeMenu
import com.zalnelix.viewModel.ProfileViewModel
import app.util.clickableWithoutRipple as click
import app.util.scaledDp
import logging.Logger as AppLog
import logging.LogTag
import app.ui.theme.ExtendedTheme
import kotlinx.coroutines.launch

/**
 * Hand-built row of equal-width tabs, each with an optional red dot and a short bar under the
 * selected title.
 */
@Composable
fun BitEqualWidthTabs(
    select: Int,
    options: List<String>,
    redDotIndexes: Set<Int> = emptySet(), // 显示红点的索引
    indicatorWidth: Dp = 25.dp,
    indicatorColor: Color = ExtendedTheme.colors.primary,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    statusBarPadding: Boolean = false, // 顶部留出状态栏高度
    onTabSelected: (Int) -> Unit = {},
) {
    // Local copy of select so a tap highlights immediately. For example, with select 0 and a tap
    // on tab 2, selectIndex becomes 2 and stays 2 until the caller passes a select different from
    // the last one.
    var selectIndex by remember { mutableIntStateOf(select) }
    // Keyed on select, so it reruns only when the caller's value changes. Passing the same select
    // again does not undo a local tap.
    LaunchedEffect(select) { selectIndex = select }

    Column {
        if (statusBarPadding) {
            // statusBarsPadding adds the status bar inset above the 1 dp height, so the spacer is
            // the inset plus 1 dp tall.
            Spacer(modifier = Modifier.fillMaxWidth().statusBarsPadding().height(1.dp))
        }
        Row(
            modifier = Modifier.height(54.dp).background(backgroundColor).fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) on every Box splits the 54 dp row evenly, so with 4 options each tab gets
            // a quarter of the width. An empty list leaves an empty coloured row.
            options.forEachIndexed { index, title ->
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .click {
                            selectIndex = index
                            onTabSelected(index)
                        }
                ) {
                    Text(
                        text = title,
                        modifier = Modifier.align(Alignment.Center),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = if (index == selectIndex) ExtendedTheme.colors.primary else ExtendedTheme.colors.secondary
                        )
                    )
                    // The dot is centred at the top and then pushed right by the 36 dp start
                    // padding. The padded box is 44 dp wide, so the 8 dp dot spans from 14 dp to
                    // 22 dp right of the tab's centre, 10 dp below its top.
                    if (redDotIndexes.contains(index)) {
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopCenter)
                                .padding(start = 36.dp, top = 10.dp)
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(Color(0xFFF72D25))
                        )
                    }
                    // Only the selected tab draws the bar. It is a Divider clipped to a 3 dp
                    // capsule of indicatorWidth, pinned to the bottom centre.
                    if (index == selectIndex) {
                        Divider(
                            modifier = Modifier
                                .height(3.dp)
                                .width(indicatorWidth)
                                .clip(CircleShape)
                                .background(indicatorColor)
                                .align(Alignment.BottomCenter)
                        )
                    }
                }
            }
        }
    }
}

/**
 * 等宽标签栏
 */
@Composable
fun EqualWidthTabs(
    index: Int,
    options: List<String>,
    onTabSelected: (Int) -> Unit = {},
) {
    // Same local-selection pattern as above. Here the key is index, and the indicator below reads
    // this value.
    var selectedTabIndex by remember { mutableStateOf(index) }
    val indicatorWidth = 40.dp
    val indicatorHeight = 3.dp
    LaunchedEffect(index) { selectedTabIndex = index }

    // The indicator centres a 40 dp bar under the selected tab and springs it there when the
    // selection changes. A tab at left 120 dp and 100 dp wide gives a target of 120 + (100 − 40) /
    // 2 = 150 dp. The index must stay within options, because tabPositions is indexed with it
    // directly.
    TabRow(
        selectedTabIndex = selectedTabIndex,
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = ExtendedTheme.colors.secondary,
        indicator = { tabPositions ->
            // 指示器水平居中于当前标签
            val indicatorOffset = animateDpAsState(
                targetValue = tabPositions[selectedTabIndex].left +
                    (tabPositions[selectedTabIndex].width - indicatorWidth) / 2,
                animationSpec = spring(stiffness = 1500f)
            )
            val currentTabPosition = tabPositions[selectedTabIndex]
            Box(modifier = Modifier.fillMaxWidth()) {
                // Starts at the bottom-left of a full-width box and is shifted right by the
                // animated offset, so the offset is measured from the row's left edge.
                Box(
                    modifier = Modifier
                        .offset(x = indicatorOffset.value)
                        .width(indicatorWidth)
                        .height(indicatorHeight)
                        .align(Alignment.BottomStart)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary)
                )
            }
        },
        divider = {},
    ) {
        // onClick sets the local index first, so the callback receives tabIndex.
        options.forEachIndexed { tabIndex, title ->
            Tab(
                selected = selectedTabIndex == tabIndex,
                onClick = {
                    selectedTabIndex = tabIndex
                    onTabSelected(selectedTabIndex)
                },
                text = {
                    Box(
                        modifier = Modifier
                            .height(44.dp)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = title,
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = if (selectedTabIndex == tabIndex) MaterialTheme.colorScheme.primary else ExtendedTheme.colors.secondary,
                                fontSize = 16.sp,
                                lineHeight = 16.sp
                            )
                        )
                    }
                }
            )
        }
    }
}

/**
 * 通知标签（含未读红点）
 */
@Composable
fun NoticeEqualWidthTabs(
    index: Int,
    options: List<NoticeMenu>,
    onTabSelected: (Int) -> Unit = {},
) {
    // Same local-selection pattern, driven by NoticeMenu items that supply the label text and the
    // unread flag.
    var selectedTabIndex by remember { mutableStateOf(index) }
    LaunchedEffect(index) { selectedTabIndex = index }

    // No indicator is passed, so TabRow draws its default one. The divider is replaced with
    // nothing.
    TabRow(selectedTabIndex = selectedTabIndex, containerColor = MaterialTheme.colorScheme.surface, divider = {}) {
        options.forEachIndexed { tabIndex, data ->
            Tab(
                selected = selectedTabIndex == tabIndex,
                onClick = { selectedTabIndex = tabIndex; onTabSelected(selectedTabIndex) },
                text = {
                    Box(modifier = Modifier.height(44.dp).fillMaxWidth(), contentAlignment = Alignment.Center) {
                        Text(
                            text = data.content,
                            style = MaterialTheme.typography.bodyLarge.copy(
                                color = if (selectedTabIndex == tabIndex) ExtendedTheme.colors.primary else ExtendedTheme.colors.secondary,
                                fontSize = 16.sp,
                                lineHeight = 16.sp
                            )
                        )
                        // The unread dot sits in the top-right corner of the 44 dp label box, not
                        // beside the text itself.
                        if (data.isUnread) {
                            Box(
                                modifier = Modifier
                                    .size(scaledDp(15))
                                    .clip(CircleShape)
                                    .background(colorResource(R.color.msg_notice_red))
                                    .align(Alignment.TopEnd)
                            )
                        }
                    }
                }
            )
        }
    }
}

/**
 * 与 PagerState 联动的可滚动标签栏
 */
@Composable
fun ProfileTabBar(
    pagerState: PagerState,
    options: List<String>,
    initialIndex: Int = pagerState.currentPage,
    onSelect: (Int) -> Unit = {},
) {
    // animateScrollToPage is a suspend function, so tab taps need a scope tied to this composable
    // to launch it.
    val coroutineScope = rememberCoroutineScope()
    // Clamps into 0..last index. With 3 options, 5 becomes 2 and −1 becomes 0. With no options the
    // range is 0..0.
    val validIndex = initialIndex.coerceIn(0, (options.size - 1).coerceAtLeast(0))
    var selectedTabIndex by remember { mutableStateOf(validIndex) }
    // Sits in the composable body, so it logs on every recomposition of the bar, not only the
    // first.
    AppLog.log(LogTag.Profile, "tab bar init$validIndex")

    // edgePadding 0 lets the first tab start at the left edge. Selection, highlighting and the
    // indicator all use validIndex, so they change only when the caller recomposes with a new
    // initialIndex.
    ScrollableTabRow(
        selectedTabIndex = validIndex,
        containerColor = MaterialTheme.colorScheme.surface,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            val currentTabPosition = tabPositions[validIndex]
            Box(
                modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(currentTabPosition) }
                    .height(4.dp)
                    .padding(horizontal = 16.dp)
                    .background(MaterialTheme.colorScheme.primary, CircleShape)
            )
        },
        divider = {},
    ) {
        // Taps on the label hit the Text's own click handler, and taps elsewhere in the 60 dp tab
        // reach Tab's onClick. Both call onSelect and then scroll the pager.
        options.forEachIndexed { index, title ->
            Tab(
                selected = index == validIndex,
                onClick = {
                    selectedTabIndex = index
                    coroutineScope.launch {
                        // onSelect runs inside the coroutine before the scroll starts. The scroll
                        // then suspends until the animation finishes or the scope is cancelled.
                        onSelect(index)
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier.width(80.dp).height(60.dp),
            ) {
                // Reads the clamped parameter, so the label colour matches the indicator.
                val isSelected = index == validIndex
                Text(
                    modifier = Modifier.click {
                        coroutineScope.launch { onSelect(index); pagerState.animateScrollToPage(index) }
                    }.width(120.dp).padding(vertical = 16.dp),
                    text = title,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = if (isSelected) ExtendedTheme.colors.primary else ExtendedTheme.colors.secondary
                    )
                )
            }
        }
    }
}

/**
 * Hosts the pager that the profile tab bar drives through the shared PagerState.
 */
@Composable
fun ProfileTabView(
    initialIndex: Int,
    userId: Long,
    pagerState: PagerState,
    viewModelProvider: ViewModelProvider,
    onTabSelected: () -> Unit = {}
) {
    // ViewModelProvider returns the instance already held by its owner for this class, or creates
    // one.
    val viewModel: ProfileViewModel = viewModelProvider[ProfileViewModel::class]
    viewModel.uiState.collectAsState()

    // Page count and current page come from pagerState, so a tab-triggered animateScrollToPage
    // moves this pager. Each page is rendered by horizontalPagerPageContent with the pager scope
    // and the page index.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface),
        verticalAlignment = Alignment.Top
    ) { index ->
        ProfileTabComposables.horizontalPagerPageContent(this, index)
    }
}
