/*
 * Provides the shared Compose pieces for community screens: a cover image with an icon fallback,
 * an empty-state block, a brand-styled primary button, and a bottom sheet for choosing which
 * community, if any, a post is published to. Data flows one way. The sheet reads everything from a
 * CommunityPublishSelectionUiState and reports taps only through its callbacks, so the caller must
 * update that state for a selection to show. Selection rows share one layout, fed either by a
 * CommunityDto or by fixed text for the "no community" choice. The sheet is hidden until the state
 * sets its visibility.
 */
package com.zalnelix.ui.community

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.community.CommunityPublishSelectionUiState
import app.dto.resp.CommunityDto
import app.ui.theme.SpacingTokens
import app.ui.theme.SurfaceColorTokens
import app.ui.theme.TextTokens

import com.zalnelix.R
import com.zalnelix.ui.common.CircleCheckBox
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.ui.common.SvgIcon

/**
 * Draws the placeholder background behind both branches, so the box stays tinted while an image
 * loads or when there is no cover.
 */
@Composable
fun CommunityCover(
    cover: String,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Companion.a(),
    roundedImage: Boolean = true
) {
    Box(
        modifier = modifier.background(SurfaceColorTokens.getImagePlaceholderBackground()),
        contentAlignment = Alignment.Companion.e()
    ) {
        // isBlank also catches whitespace-only values, so a cover of "  " shows the icon rather
        // than requesting an empty key.
        if (cover.isBlank()) {
            SvgIcon(
                src = "svg/community_tab_icon.svg",
                contentDescription = "社区",
                modifier = Modifier.size(28.dp),
                tint = TextTokens.getDisabled()
            )
        } else {
            ImageHelper(
                imageUrl = resolveImageUrl(cover),
                modifier = if (roundedImage) {
                    Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.corner_shape_middle)))
                } else {
                    Modifier.fillMaxSize()
                },
                contentScale = contentScale
            )
        }
    }
}

/**
 * Centers a disabled-tinted icon above a hint-coloured message, with 60dp of vertical padding so
 * it sits apart in an otherwise empty list.
 */
@Composable
fun CommunityEmptyState(
    text: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 60.dp),
        horizontalAlignment = Alignment.Companion.g()
    ) {
        SvgIcon(
            src = "svg/community_tab_icon.svg",
            contentDescription = "空状态",
            modifier = Modifier.size(42.dp),
            tint = TextTokens.getDisabled()
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium.copy(color = TextTokens.getHint())
        )
    }
}

/**
 * Uses a fixed 44dp height with a 22dp corner radius, so the button ends up fully pill-shaped.
 */
@Composable
fun CommunityPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier.height(44.dp),
        enabled = enabled,
        shape = RoundedCornerShape(22.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = SurfaceColorTokens.getBrandAccent(),
            disabledContainerColor = SurfaceColorTokens.getDisabledButtonBackground(),
            contentColor = SurfaceColorTokens.getPrimaryAction(),
            disabledContentColor = TextTokens.getDisabledContent()
        )
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = MaterialTheme.colorScheme.onPrimary,
                fontWeight = FontWeight.Companion.e()
            )
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommunityPublishSelectionSheet(
    state: CommunityPublishSelectionUiState,
    onDismiss: () -> Unit,
    onSelect: (CommunityDto?) -> Unit,
    onConfirm: () -> Unit,
    onLoadMore: () -> Unit
) {
    // Returning early leaves the sheet out of composition entirely. Its remembered sheet state is
    // dropped on hide and built fresh each time it reappears.
    if (!state.visible) return
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = SurfaceColorTokens.getDialogBackground()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = SpacingTokens.pagePadding)
                .padding(bottom = 24.dp)
        ) {
            Text(
                text = "选择社区",
                style = MaterialTheme.typography.titleMedium.copy(
                    color = TextTokens.getTitle(),
                    fontWeight = FontWeight.Companion.e()
                )
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = "不关联社区也可以直接发布",
                style = MaterialTheme.typography.bodySmall.copy(color = TextTokens.getHint())
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The fixed 360dp height makes the list scroll inside the sheet instead of growing it,
            // which keeps the confirm button below the list in view.
            LazyColumn(
                modifier = Modifier.height(360.dp),
                contentPadding = PaddingValues(bottom = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Entry for publishing without linking a community
                item {
                    CommunitySelectionRow(
                        title = "不关联社区",
                        subtitle = "直接发布到个人动态",
                        checked = state.selected == null,
                        onClick = { onSelect(null) }
                    )
                }
                // Keys come from community ids, so ids must be unique across every loaded page.
                // Lazy lists reject duplicate keys.
                items(items = state.communities, key = { it.id }) { community ->
                    CommunitySelectionRow(
                        community = community,
                        selected = state.selected?.id == community.id,
                        onClick = { onSelect(community) }
                    )
                }
                // The load-more row disappears while a page is loading, so repeated taps cannot
                // start overlapping loads. It returns only if hasMore is still true afterwards.
                if (state.hasMore && !state.loading) {
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onLoadMore() }
                                .padding(12.dp),
                            contentAlignment = Alignment.Companion.e()
                        ) {
                            Text(
                                text = "加载更多",
                                color = TextTokens.getSecondary()
                            )
                        }
                    }
                }
            }
            // onConfirm carries no argument. The caller must read the current choice from
            // state.selected, which may be null for publishing without a community.
            CommunityPrimaryButton(
                text = "确认",
                modifier = Modifier.fillMaxWidth(),
                onClick = onConfirm
            )
        }
    }
}

/**
 * Adapts a community to the generic row: its name becomes the title, and the member count forms
 * the subtitle, e.g. 1200 gives "1200 人加入".
 */
@Composable
private fun CommunitySelectionRow(
    community: CommunityDto,
    selected: Boolean,
    onClick: () -> Unit
) {
    CommunitySelectionRow(
        title = community.name,
        subtitle = "${community.memberCount} 人加入",
        checked = selected,
        cover = community.cover,
        onClick = onClick
    )
}

/**
 * The cover defaults to empty, which makes CommunityCover fall back to its icon. The "no
 * community" row relies on this because it passes no cover.
 */
@Composable
private fun CommunitySelectionRow(
    title: String,
    subtitle: String,
    checked: Boolean,
    cover: String = "",
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .background(SurfaceColorTokens.getInputBackground())
            .padding(12.dp),
        verticalAlignment = Alignment.Companion.i()
    ) {
        CommunityCover(
            cover = cover,
            modifier = Modifier.size(48.dp)
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left between the 48dp cover and the check
        // mark, and single-line ellipsis keeps long names from pushing the check off the row.
        Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                overflow = TextOverflow.Companion.b(),
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = TextTokens.getTitle(),
                    fontWeight = FontWeight.Companion.e()
                )
            )
            Text(
                text = subtitle,
                overflow = TextOverflow.Companion.b(),
                maxLines = 1,
                style = MaterialTheme.typography.labelSmall.copy(color = TextTokens.getHint())
            )
        }
        // The check mark calls the same onClick as the row, so tapping either selects. Tapping an
        // already-checked row selects it again rather than clearing it.
        CommunitySelectionCheck(
            checked = checked,
            onClick = onClick
        )
    }
}

@Composable
private fun CommunitySelectionCheck(
    checked: Boolean,
    onClick: () -> Unit
) {
    // The new checked value from the box is ignored. The checked state always comes from the
    // caller, so the box cannot drift from the sheet's state.
    CircleCheckBox(
        Modifier.size(20.dp),
        Color(0xFF999999),
        checked = checked,
        onCheckedChange = { onClick() }
    )
}

// Values that are not already absolute URLs are treated as keys on the file host.
fun resolveImageUrl(urlOrKey: String): String {
    // The prefix test also matches "https", so both schemes pass through unchanged. Any key that
    // happens to begin with those letters is treated as a URL too.
    if (urlOrKey.startsWith("http")) {
        return urlOrKey
    }
    // Keys are joined to the host prefix as they stand, without trimming or encoding, so a leading
    // slash in a key ends up doubled in the result.
    return "http://files.example/" + urlOrKey
}
