/*
 * Composable pieces of a user profile screen: a header background with an optional back button and
 * a menu slot, the avatar, name, account, IP and introduction block, a pager-linked tab bar, media
 * cards, collection folder rows and a suggested-community banner. Most pieces take data objects
 * plus callbacks and keep only local UI flags such as menu, dialog and expansion state in
 * remember. ProFileCollectionItem and ManagerCollectItem also change shared state objects
 * directly: the collection list in the view model's collect state, and the selected-id set in
 * CollectState. ExpandableIntroductionText decides whether a toggle is needed with
 * computeDisplayWidth, then cuts the text to fit with truncateWithSuffix. The media cards branch
 * on attachmentCode, and ProfileMediaItemSvg picks the overlay icon from that same code.
 */
package com.zalnelix.ui.profile

import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ErrorResult
import coil.request.ImageRequest
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps as ToastModel
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.ClipboardHelper
import com.zalnelix.ui.common.ConfirmDialog
import com.zalnelix.ui.common.SelectCheckBox
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.component.BlogTextCover
import com.zalnelix.ui.component.CollectionEditPopup
import com.zalnelix.ui.component.CollectionMenuPopup
import com.zalnelix.ui.component.fullImageUrl
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.utils.ScreenUtils
import com.zalnelix.viewModel.BlogViewModel
import dto.AttachmentInfoDTO
import app.dto.resp.CollectPartDto
import app.dto.resp.UserDto
import app.util.scaledDp as adaptDp
import app.util.scaledSp as adaptSp
import app.util.clickableWithoutRipple as noRippleClickable
import kotlinx.coroutines.launch
import level.CreatorLevel
import logging.Logger as AppLog
import logging.LogTag as LogModule
import state.CollectState
import app.state.ProfileState
import theme.AppTheme
import theme.AppTypography
import theme.IconLight
import kotlin.math.rint
import androidx.compose.material.Text as MaterialText

/**
 * Renders one collection folder as a title row plus up to three cover thumbnails. A tap opens the
 * folder's detail screen. A long press opens a menu to delete or edit the folder. Confirmation
 * dialogs and the edit popup are driven by the local boolean flags below, so only one of them is
 * normally shown at a time.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun ProFileCollectionItem(
    index: Int,
    collectVm: BlogViewModel,
    item: CollectPartDto,
    isMineUser: Boolean = false,
    navController: AppRouteActions
) {
    // The four flags are remembered per composition of this item and start false each time it
    // enters composition. They are flipped only by the gestures and popup callbacks in this
    // function.
    var showMenu by remember { mutableStateOf(false) }
    var showEdit by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    var showDefaultHint by remember { mutableStateOf(false) }
    // Collected as state so the delete confirmation and the edit popup act on the same collect
    // state object that the view model exposes.
    val collectState by collectVm.collectState.collectAsState()
    // Partial expansion is skipped, so the menu sheet opens straight to its full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // 进入收藏夹详情
    val toDetail: () -> Unit = {
        collectVm.select(item)
        collectVm.loadCollectionBlogs(item.key) { }
        AppRouteActions(navController).navigateTo(NavigationItem.CollectDetail)
    }
    // A long press selects the item in the view model before the menu opens, so menu actions that
    // read the selection see this folder. A normal tap runs toDetail.
    Column(
        modifier = Modifier.combinedClickable(
            onLongClick = {
                showMenu = true
                collectVm.select(item)
            },
            onClick = toDetail
        )
    ) {
        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.name,
                style = MaterialTheme.typography.titleSmall.copy(fontSize = 16.sp)
            )
            // The arrow has its own click handler with the same toDetail action, so tapping it
            // behaves like tapping the whole row.
            Row(modifier = Modifier.clickable(onClick = toDetail)) {
                SvgIcon("svg/arrow_r.svg", modifier = Modifier.size(12.dp))
            }
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(start = 11.dp, end = 16.dp)
        ) {
            // Copies the covers into a fresh list so that the take below works on a local copy of
            // item.covers.
            val allList = mutableListOf<AttachmentInfoDTO>()
            allList.addAll(item.covers)
            if (item.covers.isNotEmpty()) {
                // Shows at most three covers. For example, five covers show the first three, and
                // two covers show only two with no placeholders for the third slot.
                allList.take(if (allList.size >= 3) 3 else allList.size)
                    .forEachIndexed { _, blog ->
                        ProfileMediaItem(blog, isMineUser, modifier = Modifier, blogOnClick = { toDetail() })
                    }
            } else {
                // 没有内容时显示占位块
                repeat(3) {
                    // Each empty slot is 111dp by 148dp with a 5dp start inset, matching the
                    // visual size of a media card. Exactly three are drawn whenever covers is
                    // empty.
                    Box(
                        modifier = Modifier
                            .width(111.dp)
                            .height(148.dp)
                            .padding(start = 5.dp)
                            .clip(RoundedCornerShape(5.dp))
                            .background(MaterialTheme.colorScheme.surface)
                    ) {
                    }
                }
            }
        }
    }
    // Three callbacks are passed positionally. The first leads to deletion, the second to editing
    // and the third only closes the menu. Each of them clears showMenu, so the sheet never stays
    // open behind a dialog.
    CollectionMenuPopup(
        showMenu,
        item.name,
        sheetState,
        {
            // 第一个收藏夹为默认收藏夹，不可删除
            if (index == 0) {
                // Index 0 is treated as the default folder, so it gets the hint dialog instead of
                // the delete confirmation.
                showDefaultHint = true
            } else {
                showDeleteDialog = true
            }
            // Runs after either branch, so the menu closes whether or not deletion is allowed.
            showMenu = false
        },
        {
            showMenu = false
            showEdit = true
        },
        { showMenu = false }
    )
    if (showDeleteDialog) {
        // On confirm, the removal request goes to the view model by key, and the item is also
        // dropped from the collected state's list. The visible list therefore shrinks right away,
        // without waiting for another load.
        ConfirmDialog(
            stringResource(R.string.sure_delete_the_collection),
            confirmText = stringResource(R.string.delete),
            confirmColor = Color.White,
            onConfirm = {
                collectVm.removeItem(item.key)
                collectState.collections.remove(item)
                showDeleteDialog = false
            },
            onCancel = { showDeleteDialog = false },
            onDismiss = { showDeleteDialog = false }
        )
    }
    // Shows the explanation only. Both confirm and dismiss just close it, and nothing is removed.
    if (showDefaultHint) {
        ConfirmDialog(
            stringResource(R.string.default_delete_collection_hint),
            confirmText = stringResource(R.string.confirm),
            confirmColor = Color.White,
            onConfirm = { showDefaultHint = false },
            onDismiss = { showDefaultHint = false }
        )
    }
    // The popup gets the same view model and collect state as the delete path, and closes itself
    // through the callback that clears showEdit.
    CollectionEditPopup(showEdit, item, collectVm, collectState, { showEdit = false })
}

/**
 * Returns the longest prefix of text, trimmed and followed by "···", that still fits within
 * maxLines at maxWidth pixels when the suffix is appended after it. Each probe runs a full text
 * measurement, so the cost is about log2(text.length + 1) measurements. The returned string never
 * contains the suffix itself; the caller appends that separately.
 */
fun truncateWithSuffix(
    text: String,
    suffix: String,
    textStyle: TextStyle,
    maxLines: Int,
    maxWidth: Int,
    textMeasurer: TextMeasurer
): String {
    // A zero or negative width leaves no room to measure, so only the ellipsis is returned.
    if (maxWidth <= 0) return "···"
    var start = 0
    var end = text.length
    // Stays "···" if no prefix length passes the check, including the case where even the empty
    // prefix fails.
    var result = "···"

    // 二分查找能与后缀一起放下的最长前缀
    while (start <= end) {
        // Searches over prefix lengths 0 to text.length. With a length of 10, the first probe is
        // 5. If it fits, the next probe is 8; if 8 fails, the search continues between 6 and 7,
        // and so on.
        val mid = (start + end) / 2
        // trim() can drop spaces at the cut point, so a candidate may be shorter than mid
        // characters. Even when mid equals the full length, "···" is still appended.
        val candidate = text.take(mid).trim() + "···"
        // The measured string adds a space, the suffix and two trailing spaces. This roughly
        // matches the space and the inline toggle placeholder that ExpandableIntroductionText
        // appends after the returned text.
        val layout = textMeasurer.measure(
            AnnotatedString(candidate + " " + suffix + "  "),
            textStyle,
            TextOverflow.Clip,
            maxLines = maxLines,
            constraints = Constraints(maxWidth = maxWidth)
        )

        // A candidate passes when the layout's i() check is false and its n() value is at most
        // maxLines. A pass moves the lower bound up and records the candidate; a failure moves the
        // upper bound down.
        if (!layout.i() && layout.n() <= maxLines) {
            start = mid + 1
            result = candidate
        } else {
            end = mid - 1
        }
    }

    // This is the last accepted candidate. Because accepted lengths only grow, it is the longest
    // one that passed.
    return result
}

/**
 * Draws the identity badge drawable at the app's 16-unit icon dimension, scaled to fill its width.
 * The caller's modifier is applied before the size.
 */
@Composable
fun officialIcon(modifier: Modifier = Modifier) {
    Image(
        painterResource(R.drawable.ic_topic_identity_guanfang),
        "identity icon",
        modifier.size(dimensionResource(R.dimen.icon_size_16)),
        contentScale = ContentScale.FillWidth
    )
}

/**
 * Counts width units per UTF-16 char. Any char with a code of 127 or less counts 1, and every
 * other char counts 2, not only Chinese ones. A character outside the Basic Multilingual Plane is
 * two chars, so it counts 4.
 */
fun computeDisplayWidth(text: String): Int {
    var width = 0
    for (char in text) {
        // ASCII字符占1单位，中文字符占2单位
        width += if (char.code <= 127) 1 else 2
    }
    // For example, "Hi你好" gives 1 + 1 + 2 + 2 = 6.
    return width
}

/**
 * A 208dp-tall header image that can be tapped without a ripple. An optional circular back button
 * sits over it, and a caller-supplied menu is drawn last, so the menu paints above the image and
 * the back button.
 */
@Composable
fun ProFile_bg(
    url: String,
    onClick: () -> Unit = {},
    needToolbar: Boolean = false,
    onBack: () -> Unit = {},
    menu: @Composable () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(208.dp)
            .noRippleClickable { onClick() }
    ) {
        // When the full URL is empty, the bundled default background drawable is loaded instead.
        // The same drawable is the error fallback, while the loading drawable shows during the
        // fetch.
        val bgUrl = fullImageUrl(url)
        AsyncImage(
            ImageRequest.Builder(LocalContext.current)
                .data(if (bgUrl.isEmpty()) R.drawable.myprofile_bg else bgUrl)
                .placeholder(R.drawable.loading)
                .error(R.drawable.myprofile_bg)
                .build(),
            null,
            Modifier
                .fillMaxWidth()
                .align(Alignment.TopStart),
            contentScale = ContentScale.Crop
        )
        // The back button is pushed below the status bar and has 16dp padding. Its 32dp circle
        // uses 40% black so the light icon stays visible on bright images.
        if (needToolbar) {
            Box(
                modifier = Modifier
                    .padding(16.dp)
                    .statusBarsPadding()
                    .align(Alignment.TopStart)
            ) {
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.4f))
                        .noRippleClickable { onBack() },
                    contentAlignment = Alignment.Center
                ) {
                    SvgIcon("svg/new_backup_icon.svg", "", Modifier.size(24.dp, 30.dp), IconLight)
                }
            }
        }
        // The menu slot gets 10dp of top padding below the status bar and stays at the Box's
        // default top-start alignment.
        Box(
            modifier = Modifier
                .padding(top = 10.dp)
                .statusBarsPadding()
        ) {
            menu()
        }
    }
}

@Composable
fun ProfileAccountRow(account: String, copySuccessFn: () -> Unit) {
    val context = LocalContext.current
    Row(
        modifier = Modifier.clickable {
            // The copy happens before the callback, so a success toast fired by copySuccessFn
            // follows the clipboard write.
            ClipboardHelper.copy(context, account)
            copySuccessFn()
        },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "@号: " + account,
            style = MaterialTheme.typography.labelSmall.copy(fontSize = 12.sp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        SvgIcon("svg/copy_icon.svg", "", Modifier.size(16.dp), AppTheme.colors.primary)
    }
}

/**
 * A heart icon and like count. The icon size is given in dp through size, and the filled red heart
 * versus the gray outline depends only on isLiked.
 */
@Composable
fun CollectManagerLike(
    size: Int = 12,
    isLiked: Boolean,
    likesNum: Int,
    textStyle: TextStyle = AppTypography.e()
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        SvgIcon(
            if (isLiked) "svg/heart-fill.svg" else "svg/heart-line.svg",
            "",
            Modifier.size(size.dp),
            if (isLiked) Color(0xFFE83A33) else colorResource(R.color.gray_99)
        )
        // Counts of zero or below, negatives included, show the literal "0". Positive counts go
        // through DisplayFormatter.formatCount.
        Text(
            if (likesNum > 0) DisplayFormatter.formatCount(likesNum) else "0",
            Modifier.padding(start = 3.dp),
            colorResource(R.color.gray_99),
            style = textStyle
        )
    }
}

/**
 * Shows an introduction that is collapsed to maxLines, with an inline "更多"/"收起" toggle placed
 * right after the text. Whether a toggle appears is decided by the character-width heuristic.
 * Where the collapsed text is cut is decided by real text measurement at the available pixel
 * width.
 */
@Composable
fun ExpandableIntroductionText(
    introduction: String,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    textStyle: TextStyle = MaterialTheme.typography.bodySmall.copy(fontSize = 12.sp)
) {
    // Keyed on introduction, so new text starts collapsed. The LaunchedEffect below resets the
    // flag again when introduction changes.
    var isExpanded by remember(introduction) { mutableStateOf(false) }
    // A rough count of 36 width units per line. With maxLines = 1, twenty Chinese characters give
    // 40 > 36 and get a toggle, while 36 ASCII characters give exactly 36 and do not.
    val hasMoreContent = remember(introduction, maxLines) {
        computeDisplayWidth(introduction) > maxLines * 36
    }
    LaunchedEffect(introduction) {
        isExpanded = false
    }
    BoxWithConstraints(modifier) {
        val measurer = rememberTextMeasurer()
        // The constraint width in pixels is passed to the measurer, so a truncation made for one
        // width is not reused at another.
        val maxWidthPx = with(LocalDensity.current) { maxWidth.roundToPx() }
        val toggleText = if (isExpanded) "收起" else "更多"
        // Truncation runs only while collapsed and only when a toggle is shown. When expanded, or
        // when the heuristic says the text is short, the full introduction is shown.
        val displayText = if (hasMoreContent && !isExpanded) {
            // The keys include toggleText and the width, so a rotation or a change of style
            // measures again, while plain recompositions reuse the cached string.
            remember(introduction, maxLines, maxWidthPx, textStyle, toggleText) {
                truncateWithSuffix(introduction, toggleText, textStyle, maxLines, maxWidthPx, measurer)
            }
        } else {
            introduction
        }
        val text = buildAnnotatedString {
            append(displayText)
            if (hasMoreContent) {
                append(" ")
                // The id string must equal the key in the inlineContent map below. If they differ,
                // the placeholder renders nothing and the toggle disappears.
                appendInlineContent("profile_intro_expand", toggleText)
            }
        }
        // When expanded the line limit is lifted entirely. Clip is used instead of an ellipsis
        // because truncateWithSuffix already adds "···".
        Text(
            text,
            overflow = TextOverflow.Clip,
            maxLines = if (isExpanded) Int.MAX_VALUE else maxLines,
            inlineContent = if (hasMoreContent) {
                // The placeholder is 2.6em wide and 1.1em tall in the text's own font size, enough
                // for the two-character toggle. Its vertical alignment comes from
                // PlaceholderVerticalAlign.e().
                mapOf(
                    "profile_intro_expand" to InlineTextContent(
                        Placeholder(2.6.em, 1.1.em, PlaceholderVerticalAlign.e())
                    ) {
                        // Only this inline text flips isExpanded. The rest of the introduction is
                        // not clickable.
                        Text(
                            toggleText,
                            Modifier.noRippleClickable { isExpanded = !isExpanded },
                            style = textStyle.copy(color = AppTheme.colors.primary)
                        )
                    }
                )
            } else {
                emptyMap()
            },
            style = textStyle
        )
    }
}

/**
 * Shows an "IP:" label, plus an address pill when one is given. If ip is empty, the row is
 * composed with nothing in it. The address is shown only when both ip and address are non-empty.
 */
@Composable
fun ProfileIp(ip: String, offsetTop: Long, address: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (ip != "") {
            ProfileLabelText("IP:", ip)
            Spacer(modifier = Modifier.width(4.dp))
            if (address != "") {
                Text(
                    address,
                    Modifier
                        .clip(CircleShape)
                        .background(AppTheme.colors.tagBackground)
                        .padding(horizontal = 8.dp, vertical = 5.dp),
                    style = AppTypography.w().copy(color = AppTheme.colors.tagText, fontSize = 11.sp)
                )
            }
        }
    }
}

/**
 * A thumbnail card whose width is a third of the screen minus margins. A text cover or a network
 * image, chosen by attachmentCode, sits under an optional type icon and a views or likes counter,
 * with a two-line caption below.
 */
@Composable
fun ProfileMediaItem(
    item: AttachmentInfoDTO,
    isMineUser: Boolean = false,
    maxLines: Int = 6,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle(fontSize = 12.sp, lineHeight = 20.sp),
    blogOnClick: () -> Unit
) {
    // The screen width is treated as dp and split into three after 42 units of margins. Integer
    // division rounds down, so a width of 375 gives (375 - 42) / 3 = 111.
    val mediaSize = (ScreenUtils.getScreenWidth() - 42) / 3
    Column(
        modifier = modifier
            .padding(start = 5.dp)
            .width(mediaSize.dp)
            .clickable { blogOnClick() }
    ) {
        Box {
            // Code 1 renders the text itself as the cover. Every other code loads thumbImage as a
            // 148dp-tall cropped image.
            if (item.attachmentCode == 1) {
                BlogTextCover(item.attachmentUrl, maxLines, textStyle = textStyle)
            } else {
                AsyncImage(
                    ImageRequest.Builder(LocalContext.current)
                        .data(fullImageUrl(item.thumbImage))
                        .listener(object : ImageRequest.Listener {
                            // Load failures are logged with the thumbnail path and the throwable's
                            // cause and message. The user sees the placeholder drawable set by
                            // error().
                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                AppLog.info(
                                    LogModule.Profile,
                                    "MediaItem 图片加载失败 data:" + item.thumbImage + ", throwable:" +
                                        result.throwable.cause + ", message:" + result.throwable.message
                                )
                            }
                        })
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.img_placeholder)
                        .build(),
                    "",
                    modifier
                        .height(148.dp)
                        .width(mediaSize.dp)
                        .clip(RoundedCornerShape(5.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            // Code 0 gets no overlay at all. Every other code gets the top-end type strip and the
            // bottom-start counter.
            if (item.attachmentCode != 0) {
                Box(modifier = Modifier.align(Alignment.TopEnd)) {
                    ProfileMediaItemSvg(item.attachmentCode)
                }
                Box(
                    modifier = Modifier
                        .padding(adaptDp(10))
                        .align(Alignment.BottomStart)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The owner sees a views icon, and other viewers see a like icon.
                        SvgIcon(
                            if (isMineUser) "svg/work_views.svg" else "svg/like_line.svg",
                            "",
                            Modifier
                                .width(adaptDp(21))
                                .height(adaptDp(19)),
                            IconLight
                        )
                        Spacer(modifier = Modifier.width(adaptDp(5)))
                        // The owner's views are shown when positive. Otherwise, including for the
                        // owner with zero views, the agrees count is shown when positive. If
                        // neither case applies, only the icon is shown.
                        if (isMineUser && item.views > 0) {
                            MaterialText(
                                DisplayFormatter.formatCount(item.views),
                                style = AppTypography.c().copy(color = IconLight, fontSize = adaptSp(18))
                            )
                        } else if (item.agrees > 0) {
                            MaterialText(
                                DisplayFormatter.formatCount(item.agrees),
                                style = AppTypography.c().copy(color = IconLight, fontSize = adaptSp(18))
                            )
                        }
                    }
                }
            }
        }
        Log.d("ProfileMediaItem", "item.content:" + item.attachmentUrl)
        // attachmentUrl is used as the caption text. It is limited to two lines and ends with an
        // ellipsis.
        Text(
            item.attachmentUrl,
            Modifier.padding(start = 4.dp, top = 2.dp, end = 4.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = AppTypography.e().copy(color = Color.Black, fontWeight = FontWeight.d())
        )
    }
}

/**
 * Draws a full-width strip with a top-to-bottom dark fade and a right-aligned type icon. The size
 * parameter is the attachment code: 1 gives a text icon, 2, 3, 10 or 11 give an image icon, 4 or 5
 * give a video icon, and any other value gives the empty faded strip.
 */
@Composable
fun ProfileMediaItemSvg(
    size: Int,
    imageSize: Int = 28,
    padding: PaddingValues = PaddingValues(adaptDp(15))
) {
    // The gradient ends at an infinite y offset, so it spans the full height of the strip, going
    // from 30% to 1% opacity of a near-black color.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(5.dp))
            .background(
                Brush.linearGradient(
                    listOf(Color(0xFF111111).copy(alpha = 0.3f), Color(0xFF111111).copy(alpha = 0.01f)),
                    start = Offset.Zero,
                    end = Offset(0f, Float.POSITIVE_INFINITY)
                )
            )
            .padding(padding),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        when (size) {
            1 -> {
                // The text icon is drawn smaller than imageSize. With the default 28, it is 22
                // wide and 22 × 0.9 = 19.8 tall in adaptDp units.
                val iconSize = imageSize - 6
                SvgIcon(
                    "svg/text_icon.svg",
                    "",
                    Modifier
                        .width(adaptDp(iconSize))
                        .height(adaptDp(iconSize * 0.9)),
                    Color.White
                )
            }
            2, 3, 10, 11 -> {
                SvgIcon(
                    "svg/image_icon_fill.svg",
                    "",
                    Modifier
                        .width(adaptDp(imageSize))
                        .height(adaptDp(imageSize * 0.67)),
                    Color.White
                )
            }
            4, 5 -> {
                SvgIcon(
                    "svg/video_icon_fill.svg",
                    "",
                    Modifier
                        .width(adaptDp(imageSize))
                        .height(adaptDp(imageSize * 0.64)),
                    Color.White
                )
            }
            else -> {}
        }
    }
}

/**
 * A waterfall-grid card for the collection manager. It shows a cover whose height depends on the
 * item's position, an optional selection checkbox, a caption, the first tag, and the author's
 * avatar and name next to a like counter.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ManagerCollectItem(
    index: Int,
    item: AttachmentInfoDTO,
    state: CollectState,
    isManage: Boolean = false,
    isCollected: Boolean = false,
    maxLines: Int = 2,
    modifier: Modifier = Modifier,
    onSelect: (List<Long>) -> Unit = {},
    onUserClick: () -> Unit = {},
    textStyle: TextStyle = TextStyle(fontSize = 12.sp, lineHeight = 20.sp),
    blogOnClick: () -> Unit
) {
    // Half the screen width, treated as dp, minus 5. A width of 365 gives 180.
    var coverHeight = (ScreenUtils.getScreenWidth() - 5) / 2
    val position = index % 4
    // 瀑布流中部分卡片使用更高的封面
    if (position == 0 || position == 3) {
        // Positions 0 and 3 of every group of four (indexes 0, 3, 4, 7, 8…) divide by 0.75 and
        // round to the nearest integer, so 180 becomes 240.
        coverHeight = rint(coverHeight / 0.75).toInt()
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { blogOnClick() }
    ) {
        Box {
            // As in ProfileMediaItem, code 1 draws a text cover. Note that this text cover does
            // not use coverHeight; only the image branch does.
            if (item.attachmentCode == 1) {
                BlogTextCover(item.attachmentUrl, maxLines, textStyle = textStyle)
            } else {
                AsyncImage(
                    ImageRequest.Builder(LocalContext.current)
                        .data(fullImageUrl(item.thumbImage))
                        .listener(object : ImageRequest.Listener {
                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                AppLog.info(
                                    LogModule.Profile,
                                    "MediaItem 图片加载失败 data:" + item.thumbImage + ", throwable:" +
                                        result.throwable.cause + ", message:" + result.throwable.message
                                )
                            }
                        })
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.img_placeholder)
                        .build(),
                    "",
                    Modifier
                        .height(coverHeight.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(5.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            Box(modifier = Modifier.align(Alignment.TopStart)) {
                // In manage mode the checkbox replaces the type icon, so the two never show
                // together.
                if (isManage) {
                    Box(modifier = Modifier.padding(16.dp)) {
                        // Checked state is read from, and written straight into,
                        // state.selectedIds. Selection therefore lives in the shared CollectState,
                        // not in this card, and it stays in place when the card is recomposed or
                        // scrolled away.
                        SelectCheckBox(
                            Modifier.size(24.dp),
                            IconLight,
                            checked = state.selectedIds.contains(item.id),
                            onCheckedChange = { selected ->
                                if (selected) {
                                    state.selectedIds.add(item.id)
                                } else {
                                    state.selectedIds.remove(item.id)
                                }
                            }
                        )
                    }
                } else {
                    ProfileMediaItemSvg(item.attachmentCode)
                }
            }
        }
        Text(
            item.attachmentUrl,
            Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.e())
        )
        // Only the first tag is shown. With no tags, an 8dp spacer keeps the author row from
        // sitting directly under the caption.
        if (item.tags.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .padding(start = 8.dp, bottom = 6.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(AppTheme.colors.tagBackground),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
                    Text(
                        "#",
                        Modifier.padding(end = 2.dp),
                        style = MaterialTheme.typography.bodySmall
                            .copy(color = AppTheme.colors.tagText, fontSize = 11.sp)
                    )
                    Text(
                        item.tags[0].name,
                        style = MaterialTheme.typography.bodySmall
                            .copy(color = AppTheme.colors.tagText, fontSize = 11.sp)
                    )
                }
            }
        } else {
            Spacer(modifier = Modifier.height(8.dp))
        }
        Row(modifier = Modifier.padding(horizontal = 8.dp)) {
            // Only the avatar and nickname trigger onUserClick. A tap elsewhere on the card goes
            // to blogOnClick.
            Row(modifier = Modifier.clickable { onUserClick() }) {
                AsyncImage(
                    ImageRequest.Builder(LocalContext.current)
                        .data(item.profile)
                        .listener(object : ImageRequest.Listener {
                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                AppLog.info(
                                    LogModule.Base,
                                    "图片加载失败: " + result.throwable.message + "，url：" + item.profile
                                )
                            }
                        })
                        .placeholder(R.drawable.img_placeholder)
                        .error(R.drawable.img_load_fail)
                        .build(),
                    null,
                    Modifier
                        .size(16.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
                Text(
                    item.nickname,
                    Modifier.padding(start = 3.dp),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // The weighted spacer takes the leftover width and pushes the like counter to the
            // row's end.
            Spacer(modifier = Modifier.weight(1f))
            CollectManagerLike(isLiked = item.isLiked, likesNum = item.agrees)
        }
    }
}

/**
 * A suggested-community banner. It shows the community image or a default icon, the name with its
 * subscriber count, a "参与" button that runs tapFn, and a small delete icon that runs onclick.
 */
@Composable
fun ProfileRandomTag(
    profileState: ProfileState,
    navController: AppRouteActions,
    tapFn: () -> Unit,
    onclick: () -> Unit
) {
    Box(modifier = Modifier.padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 10.dp)) {
        Row(
            modifier = Modifier
                .border(1.dp, AppTheme.colors.border, RoundedCornerShape(8.dp))
                .clip(RoundedCornerShape(8.dp))
                .background(AppTheme.colors.tagBackground)
                .padding(start = 16.dp, top = 10.dp, end = 12.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Blank or whitespace-only image strings fall back to the bundled SVG, so no network
            // request is made for them.
            if (!profileState.randomTag.image.isBlank()) {
                AsyncImage(
                    ImageRequest.Builder(LocalContext.current)
                        .data(profileState.randomTag.image)
                        .crossfade(true)
                        .build(),
                    "",
                    Modifier
                        .size(40.dp)
                        .clip(RoundedCornerShape(4.dp)),
                    contentScale = ContentScale.Crop
                )
            } else {
                SvgIcon("svg/random_tag.svg", "", Modifier.size(40.dp))
            }
            Column(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1f)
            ) {
                Text(
                    profileState.randomTag.name,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The subscriber count goes through DisplayFormatter.formatCount before the fixed
                // "人订阅" label is appended.
                Text(
                    "可能感兴趣的社区 · " +
                        DisplayFormatter.formatCount(profileState.randomTag.subscribeCount) + "人订阅",
                    style = MaterialTheme.typography.labelSmall
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            // The join button and the delete icon have separate no-ripple handlers, so each tap
            // reaches only its own callback.
            Box(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(15.dp))
                    .noRippleClickable { tapFn() }
            ) {
                Text(
                    "参与",
                    Modifier.padding(horizontal = 9.dp, vertical = 7.dp),
                    style = MaterialTheme.typography.bodyMedium
                        .copy(color = MaterialTheme.colorScheme.onPrimary, fontSize = 12.sp)
                )
            }
            Box(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .noRippleClickable { onclick() }
            ) {
                SvgIcon("svg/delete_tag.svg", "", Modifier.size(8.dp))
            }
        }
    }
}

/**
 * The profile header block. It shows the avatar with social counters, the name row with an
 * optional creator badge, the copyable account, the IP line and a one-line expandable
 * introduction. Every navigation goes through a new AppRouteActions wrapped around navController.
 */
@Composable
fun Profile_info(
    navController: AppRouteActions,
    userInfo: UserDto,
    isOther: Boolean = false,
    offset: Int
) {
    SideEffect {
        println("Parent received url: " + userInfo.profile)
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp)
        ) {
            // Remembered inside the Column, so it survives recomposition. Only the first
            // social-data callback toggles it.
            var isPanelExpanded by remember { mutableStateOf(false) }
            Row(modifier = Modifier.fillMaxWidth()) {
                // The avatar opens the others-profile route with this user's pid and avatar URL,
                // including when the profile is the viewer's own.
                ProfileAvatar(
                    userInfo.profile,
                    showBorder = false,
                    onClick = { AppRouteActions(navController).navigateToOthers(userInfo.userPid, userInfo.profile) }
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, end = 10.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The callbacks are passed in order: toggle the panel, then follow list 0,
                    // then follow list 1 (fans and follows are passed in that same order).
                    ProfileSocialData(
                        userInfo.fans,
                        userInfo.follows,
                        userInfo.agrees,
                        { isPanelExpanded = !isPanelExpanded },
                        { AppRouteActions(navController).navigateToFollowList(0) },
                        { AppRouteActions(navController).navigateToFollowList(1) }
                    )
                }
            }
            // The name row opens the edit-profile screen only for the user's own profile. When
            // isOther is true, the tap does nothing.
            Row(
                modifier = Modifier
                    .clickable {
                        if (!isOther) {
                            AppRouteActions(navController).navigateTo(NavigationItem.EditProfile)
                        }
                    }
                    .padding(top = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    userInfo.nickname,
                    style = MaterialTheme.typography.bodyLarge
                        .copy(fontSize = 19.sp, fontWeight = FontWeight.e(), lineHeight = 19.sp)
                )
                Spacer(modifier = Modifier.width(4.dp))
                // The badge appears only for a positive level. The label text comes from
                // CreatorLevel's toString().
                if (userInfo.creatorLevel > 0) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Image(painterResource(R.drawable.creator_v), null, Modifier.size(16.dp))
                        Text(
                            CreatorLevel(userInfo.creatorLevel).toString(),
                            Modifier.padding(start = 3.dp),
                            Color(0xFF5D411A),
                            fontSize = 12.sp
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.width(4.dp))
            // After the account is copied, a "已复制" toast is sent with 2000L as its duration value.
            ProfileAccountRow(userInfo.account) {
                ToastOps.send(ToastModel("已复制", 2000L))
            }
            Spacer(modifier = Modifier.height(4.dp))
            // ipTime is passed as offsetTop, which ProfileIp takes but does not use for its
            // layout.
            ProfileIp(userInfo.ip, userInfo.ipTime, userInfo.address)
            // Collapsed to one line, so introductions wider than 36 width units get the toggle.
            ExpandableIntroductionText(
                userInfo.introduction,
                Modifier.padding(top = 12.dp, end = 10.dp),
                1,
                MaterialTheme.typography.bodySmall.copy(fontSize = 12.sp)
            )
        }
        if (offset < 0) {
            Text("")
        }
    }
}

/**
 * A scrollable tab row bound to a pager. The highlighted tab and the indicator follow
 * selectedIndex, whose default comes from pagerState.A(). A tap calls onTap and then animates the
 * pager to that page.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyProfileTabBar(
    pagerState: PagerState,
    options: List<String>,
    isLightTheme: Boolean = false,
    selectedIndex: Int = pagerState.A(),
    onTap: (Int) -> Unit = {}
) {
    val coroutineScope = rememberCoroutineScope()
    // Clamps the index into the option range. With 3 options, 5 becomes 2, and with no options the
    // range collapses to 0.
    val selected = selectedIndex.coerceIn(0, (options.size - 1).coerceAtLeast(0))
    var tabIndex by remember { mutableStateOf(selected) }
    AppLog.info(LogModule.Profile, "tab bar init$selected")
    // The indicator is 3dp tall and inset 34dp on each side of the selected tab's position, drawn
    // as a pill in the primary color.
    ScrollableTabRow(
        selected,
        containerColor = MaterialTheme.colorScheme.background,
        contentColor = AppTheme.colors.tabUnselected,
        edgePadding = 0.dp,
        indicator = { tabPositions ->
            Box(
                modifier = Modifier
                    .tabIndicatorOffset(tabPositions[selected])
                    .height(3.dp)
                    .padding(horizontal = 34.dp)
                    .background(MaterialTheme.colorScheme.primary, CircleShape)
            )
        },
        divider = {}
    ) {
        // Each tab is a quarter of the screen width, treated as dp. With more than four options,
        // the row scrolls horizontally.
        options.forEachIndexed { index, item ->
            Tab(
                index == selected,
                {
                    tabIndex = index
                    // onTap runs first, inside the coroutine, and the pager scroll starts after it
                    // returns. A caller that updates selectedIndex in onTap therefore moves the
                    // highlight before the page animation begins.
                    coroutineScope.launch {
                        onTap(index)
                        pagerState.animateScrollToPage(index)
                    }
                },
                Modifier.width((ScreenUtils.getScreenWidth() / 4).dp),
                selectedContentColor = MaterialTheme.colorScheme.background,
                unselectedContentColor = MaterialTheme.colorScheme.background
            ) {
                // The label has its own no-ripple handler that repeats the Tab's action, so
                // tapping the text calls onTap and scrolls the pager just as a tap on the Tab
                // does. Its color alone marks the selected tab, because the Tab's content colors
                // are both set to the background.
                Text(
                    item,
                    Modifier
                        .noRippleClickable {
                            coroutineScope.launch {
                                onTap(index)
                                pagerState.animateScrollToPage(index)
                            }
                        }
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = if (index == selected) AppTheme.colors.tabSelected else AppTheme.colors.tabUnselected
                    )
                )
            }
        }
    }
}
