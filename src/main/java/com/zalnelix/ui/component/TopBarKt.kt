/*
 * Builds the app's 44dp top bars in Compose: a fixed bar with a centered title, optional back
 * button and right-side actions, a search variant that swaps its title for an input field, and a
 * lenient entry point. The lowercase commonTopBar accepts many alias parameters, resolves each
 * group to one value by first-match priority, and forwards the result to CommonTopBar, which lays
 * the back button, title and actions over one Box. SearchTopBar keeps its own remembered state for
 * whether search is open and for the typed query, and hands the query to its caller only when the
 * search label is tapped. Back taps in both bars pass through debouncedAction before reaching the
 * caller's callback.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.theme.LocalExtendedColors
import com.zalnelix.R
import com.zalnelix.ui.common.showSvgIcon
import app.util.clickableWithoutRipple
import com.zalnelix.ui.common.debouncedAction
import com.zalnelix.ui.discovery.SearchField

/**
 * Draws a Column holding an optional status-bar strip, then a 44dp Box whose children are aligned
 * independently. The back button (start), full-width centered title and actions Row (end)
 * therefore overlap rather than share width, so a long title can run under the buttons. The
 * caller's modifier applies to the 44dp Box, not to the Column. hideBackButton removes the button
 * without reserving its space, and the title stays centered either way.
 */
@Composable
fun CommonTopBar(
    modifier: Modifier = Modifier,
    title: String,
    iconTint: Color = LocalExtendedColors.current.icon,
    titleColor: Color? = null,
    backFn: () -> Unit,
    hasBackground: Boolean = true,
    backgroundColor: Color = MaterialTheme.colorScheme.surface,
    showDivider: Boolean = false,
    hideBackButton: Boolean = false,
    actions: @Composable () -> Unit = {}
) {

    // With hasBackground false, backgroundColor is ignored for both the strip and the bar. For
    // example, hasBackground=false with backgroundColor=Red gives a transparent bar.
    val safeBackgroundColor = if (hasBackground) backgroundColor else Color.Transparent

    Column(modifier = Modifier) {
        // Despite its name, this flag adds a strip the height of the status bar above the bar.
        // Without it, the bar starts at the top of whatever space its parent gives it.
        if (showDivider) {
            // Area behind the status bar, filled with the bar's background
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(safeBackgroundColor)
                    .windowInsetsPadding(WindowInsets.statusBars)
            ) {
                // The Box's status-bar inset padding gives the strip its height, and the Spacer
                // gives the Box a child to measure.
                Spacer(
                    modifier = Modifier
                        .statusBarsPadding()
                        .height(1.dp)
                        .fillMaxWidth()
                )
            }

        }
        Box(
            modifier = modifier
                .height(44.dp)
                .fillMaxWidth()
                .background(safeBackgroundColor)
        ) {
            if (!hideBackButton) {
                backButton(
                    modifier = Modifier.align(Alignment.CenterStart),
                    tint = iconTint,
                    onClick = debouncedAction({ backFn() })
                )
            }
            // When titleColor is null, the title falls back to onSurface.
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge.copy(
                    color = titleColor ?: MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Bold
                )
            )

            Row(modifier = Modifier.align(Alignment.CenterEnd)) {
                actions()
            }
        }
    }
}

/**
 * Lays out a Row with the back button, a weighted middle column and a right-hand control. The
 * middle column shows the title until search is opened, then a SearchField bound to searchText.
 * The right-hand control is a search icon that opens search, then a text label that submits the
 * current query.
 */
@Composable
fun SearchTopBar(
    modifier: Modifier = Modifier,
    title: String,
    iconTint: Color = LocalExtendedColors.current.icon,
    titleColor: Color? = null,
    backFn: () -> Unit,
    search: (String) -> Unit
) {
    // Both values are remembered for this composition only. If the bar leaves composition, it
    // comes back closed with an empty query.
    val isSearchActive = remember { mutableStateOf(false) }
    val searchText = remember { mutableStateOf("") }

    Row(
        modifier = modifier
            .height(44.dp)
            .fillMaxWidth()
            .background(Color.Transparent),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        backButton(
            modifier = Modifier,
            tint = iconTint,
            onClick = debouncedAction({ backFn() })
        )

        // weight(1f) gives the middle column all the width left after the back button and the
        // right-hand control. The title or field is centered within that space, not within the
        // whole bar.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1.0f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (!isSearchActive.value) {
                // This title color falls back to titleLarge's color, not to onSurface as in
                // CommonTopBar.
                Text(
                    text = title,
                    modifier = Modifier,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = titleColor ?: MaterialTheme.typography.titleLarge.color,
                        fontWeight = FontWeight.Bold
                    )
                )
            } else {
                // Each keystroke is written to searchText. The search callback is not called here.
                SearchField(
                    query = searchText.value,
                    onQueryChange = { str -> searchText.value = str },
                )
            }
        }

        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (!isSearchActive.value) {
                showSvgIcon(
                    imagePath = "svg/search.svg",
                    contentDescription = "搜索",
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.icon_size))
                        .clickableWithoutRipple {
                            // The first tap flips false to true. After that the icon is no longer
                            // rendered, and the text label takes its place.
                            isSearchActive.value = !isSearchActive.value
                        },
                    tintColor = LocalExtendedColors.current.icon
                )
            } else {
                // Sends the current query, which may be an empty string, to search. isSearchActive
                // is left unchanged, so the field stays open after submitting.
                Text(
                    text = "搜索",
                    modifier = Modifier.clickableWithoutRipple { search(searchText.value) },
                    style = MaterialTheme.typography.titleLarge
                )
            }
        }
    }
}

/**
 * 页面通用顶栏（CommonTopBar）。各页面对同一参数用的名字不一，这里都收下：
 * 标题 title/text/name/nickname/pageName/pageTitle/leftTitle，返回 onBack 及其别名，
 * 是否显示返回 isBack/showBack/showBackIcon/…，顶部条 showDivider/showLine/…，背景 isBg/backgroundColor/transparent/…，
 * 右侧 actions/actionContent/rightButton/rightActions。
 */
@Composable
fun commonTopBar(
    modifier: Modifier = Modifier,
    title: String = "",
    onBack: (() -> Unit)? = null,
    text: String = "",
    name: String = "",
    nickname: String = "",
    pageName: String = "",
    pageTitle: String = "",
    leftTitle: String = "",
    titleColor: Color? = null,
    iconColor: Color? = null,
    onBackClick: (() -> Unit)? = null,
    backFn: (() -> Unit)? = null,
    navigateUp: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    backAction: (() -> Unit)? = null,
    navigateBack: (() -> Unit)? = null,
    onNavigateBack: (() -> Unit)? = null,
    navigateToBack: (() -> Unit)? = null,
    onLeftClick: (() -> Unit)? = null,
    onBackFn: (() -> Unit)? = null,
    onBackTap: (() -> Unit)? = null,
    onNavBack: (() -> Unit)? = null,
    backButton: (() -> Unit)? = null,
    isBack: Boolean? = null,
    showBack: Boolean? = null,
    showBackIcon: Boolean? = null,
    canBack: Boolean? = null,
    canNavigateBack: Boolean? = null,
    enableBackNavigation: Boolean? = null,
    showNavIcon: Boolean? = null,
    showDivider: Boolean = false,
    showLine: Boolean = false,
    showBottomLine: Boolean = false,
    hasBoard: Boolean = false,
    enableShadow: Boolean = false,
    showShadow: Boolean = false,
    isBg: Boolean? = null,
    showBackground: Boolean? = null,
    enableDefaultStyle: Boolean? = null,
    backgroundColor: Color? = null,
    transparent: Boolean = false,
    overlay: Boolean = false,
    isTitleCenter: Boolean = true,
    centerTitle: Boolean = true,
    showDefaultMenuIcon: Boolean = false,
    hideTryPageTitle: Boolean = false,
    actionContent: (@Composable () -> Unit)? = null,
    rightButton: (@Composable () -> Unit)? = null,
    rightActions: (@Composable () -> Unit)? = null,
    actions: @Composable () -> Unit = {},
) {
    // The first non-empty name wins in listed order. For example, title="" and pageName="Home"
    // gives "Home". If all are empty, the result is "".
    val titleText = listOf(title, text, name, nickname, pageName, pageTitle, leftTitle).firstOrNull { it.isNotEmpty() } ?: ""
    // The first non-null callback wins, and onClick and backButton count as back aliases too. If
    // none is given, a no-op lambda is used, so CommonTopBar always receives a callable backFn.
    val back = onBack ?: onBackClick ?: backFn ?: navigateUp ?: onClick ?: backAction ?: navigateBack ?: onNavigateBack
        ?: navigateToBack ?: onLeftClick ?: onBackFn ?: onBackTap ?: onNavBack ?: backButton ?: {}
    // The first non-null flag decides, even when it is false. For example, isBack=null,
    // showBack=false and showBackIcon=true hides the button. If all are null, the button is shown.
    val showBackButton = isBack ?: showBack ?: showBackIcon ?: canBack ?: canNavigateBack ?: enableBackNavigation ?: showNavIcon ?: true
    // transparent or overlay forces no background whatever the other flags say. For example,
    // isBg=true with overlay=true gives false, and isBg=null with showBackground=false also gives
    // false.
    val hasBackground = !(transparent || overlay) && (isBg ?: showBackground ?: enableDefaultStyle ?: true)
    // The status-bar strip appears if any of the six divider-style flags is true. For actions,
    // actionContent takes priority over rightButton, then rightActions, then actions. A null
    // backgroundColor falls back to the theme surface.
    CommonTopBar(
        modifier = modifier,
        title = titleText,
        iconTint = iconColor ?: LocalExtendedColors.current.icon,
        titleColor = titleColor,
        backFn = back,
        hasBackground = hasBackground,
        backgroundColor = backgroundColor ?: MaterialTheme.colorScheme.surface,
        showDivider = showDivider || showLine || showBottomLine || hasBoard || enableShadow || showShadow,
        hideBackButton = !showBackButton,
        actions = actionContent ?: rightButton ?: rightActions ?: actions
    )
}
