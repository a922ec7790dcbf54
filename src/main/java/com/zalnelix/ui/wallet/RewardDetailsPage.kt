/*
 * Shows the details of a single tip on a wallet page, in one of two modes. If a tip id is given,
 * the tip's detail comes from WalletTipViewModel. If the id is empty and the bill selected in
 * WalletViewModel has bizType 6, the page shows an official reward built from that bill and its
 * linked blog. Every displayed value is resolved once at the top from whichever source is active.
 * A LaunchedEffect then asks WalletTipViewModel to load the missing data, and the state flows
 * recompose the page when it arrives.
 */
package com.zalnelix.ui.wallet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zalnelix.DimenRes
import com.zalnelix.MipmapRes
import com.zalnelix.StringResourceIds
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.creator.viewModel.WalletViewModel
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.viewModel.wallet.WalletTipViewModel
import widget.TintedIcon
import app.ui.theme.ColorPalette
import app.ui.theme.ExtendedTheme
import app.util.pickItemPrice
import app.util.pickOrderPrice

@Composable
fun RewardDetailsPage(
    id: String,
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    // Both view models come from the same provider, so the page reads whatever instances the
    // caller shares with other wallet screens, including the bill already selected there.
    val vm = viewModelProvider[WalletTipViewModel::class]
    val walletVm = viewModelProvider[WalletViewModel::class]
    val state by vm.state.collectAsState()
    val walletState by walletVm.state.collectAsState()
    // This stays null until loadTipDetail fills it, so every tip-mode value below falls back to an
    // empty string or 0.
    val dto = state.detailDto
    // Without a tip id, the selected wallet bill of type 6 is shown as an official reward
    val officialReward = walletState.detailsBill
        ?.takeIf { id.isEmpty() && it.bizType == 6 }
    // This flag picks the source for every value and branch below, and it only becomes true when
    // the id is empty.
    val isOfficialReward = officialReward != null
    // With no blogId in the bill's extra, this is 0, which later disables the blog card click.
    val officialBlogId = officialReward?.extra?.blogId ?: 0L
    // The cached blog is used only when its id matches the current bill's blog, so a blog loaded
    // for an earlier bill is ignored. For example, a cached blog 42 with officialBlogId 57 gives
    // null, and the page uses the bill's own title and an empty image.
    val officialBlogDetail =
        state.officialRewardBlog?.takeIf { state.officialRewardBlogId == officialBlogId }
    // The elvis only applies to the tip branch: a missing dto gives 0, not null.
    val blogId = if (isOfficialReward) officialBlogId else dto?.blogId ?: 0L
    // The official branch falls back to 0, while the tip branch can stay null; the time row treats
    // both as no time.
    val createTime = if (isOfficialReward) officialReward?.updateTime ?: 0L else dto?.createTime
    val img = if (isOfficialReward) officialBlogDetail?.url.orEmpty() else dto?.blogCover.orEmpty()
    val title = if (isOfficialReward) {
        // A blank blog title counts as missing, so the bill's title shows instead.
        officialBlogDetail?.title?.takeIf { it.isNotBlank() } ?: officialReward?.title.orEmpty()
    } else {
        dto?.blogContent.orEmpty()
    }
    // Each source has its own price helper, and a missing bill or dto gives an empty price string.
    val price = if (isOfficialReward) officialReward?.pickOrderPrice().orEmpty() else dto?.pickItemPrice().orEmpty()
    // Keying on the tip id, bill id and blog id restarts the load whenever any of them changes.
    // Otherwise it runs once per page entry.
    LaunchedEffect(id, officialReward?.id, officialBlogId) {
        if (isOfficialReward) {
            vm.selectBlog(officialBlogId)
        } else if (id.isNotEmpty()) {
            vm.loadTipDetail(id)
        }
    }

    Scaffold(
        modifier = Modifier.statusBarsPadding().navigationBarsPadding(),
        topBar = {
            commonTopBar(
                title = "打赏详情",
                onBack = { AppRouteActions(navController).navigateBack() }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(dimensionResource(DimenRes.spacing_16)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The card is clickable only for a positive blogId, so a 0 from a missing dto or bill
            // extra leaves it inert.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(84.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable(enabled = blogId > 0L) {
                        if (blogId > 0L) {
                            // It opens the blog by id only, passing empty strings for the other
                            // two arguments.
                            AppRouteActions(navController).navigateToBlogDetails(blogId, "", uuid = "")
                        }
                    }
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = dimensionResource(DimenRes.spacing_16), vertical = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // An empty img, for example before the official blog loads, shows the error
                    // image rather than the placeholder.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(img)
                            .placeholder(MipmapRes.img_placeholder)
                            .error(MipmapRes.img_load_fail)
                            .build(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(60.dp)
                            .clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(modifier = Modifier.size(8.dp))
                    Text(
                        text = title,
                        maxLines = 2,
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
                    )
                }
            }
            Spacer(modifier = Modifier.size(16.dp))
            // In official mode, a fixed type row takes the place of the tipping user row.
            if (isOfficialReward) {
                WithdrawCashDetailsRow(WithdrawCashDetailsBean("打赏类型", "官方打赏"))
            } else {
                Row(
                    modifier = Modifier
                        .clickable(
                            enabled = (dto?.userId ?: 0L) > 0L
                        ) {
                            dto?.let {
                                if (it.userId > 0L) {
                                    // The other user's page gets the id, avatar and nickname from
                                    // the dto, so it can show them before loading its own data.
                                    AppRouteActions(navController).navigate(
                                        OtherPageParam(
                                            otherId = it.userId,
                                            otherProfile = it.userProfile,
                                            otherNickname = it.userNickname
                                        )
                                    )
                                }
                            }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(text = "用户名称", style = MaterialTheme.typography.bodySmall.copy(fontSize = 14.sp))
                    Spacer(modifier = Modifier.size(20.dp))
                    AsyncImage(
                        model = dto?.userProfile,
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                    Text(text = dto?.userNickname.orEmpty(), style = MaterialTheme.typography.bodyMedium)
                    Spacer(modifier = Modifier.size(8.dp))
                    // This is the trailing chevron that marks the user row as tappable.
                    TintedIcon(painterResource(StringResourceIds.ic_wallet_more), tint = ExtendedTheme.colors.iconTint, size = 12)
                }
            }
            Spacer(modifier = Modifier.size(dimensionResource(DimenRes.spacing_16)))
            WithdrawCashDetailsRow(WithdrawCashDetailsBean("打赏金额", price))
            Spacer(modifier = Modifier.size(dimensionResource(DimenRes.spacing_16)))
            // A null or non-positive time gives an empty string instead of formatting the epoch
            // zero. Otherwise the time is shown relative to now.
            val timeText = createTime?.takeIf { it > 0 }?.let { DisplayFormatter.formatRelativeTime(it) }.orEmpty()
            WithdrawCashDetailsRow(WithdrawCashDetailsBean("打赏时间", timeText))
        }
    }
}
