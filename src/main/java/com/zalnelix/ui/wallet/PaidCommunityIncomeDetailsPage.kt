/*
 * Shows the income details for one paid-community bill, built from the WalletViewModel state. The
 * bill and its extra supply the order id, community id, payer nickname, amount and time, while the
 * loaded paid community supplies the name and cover. A LaunchedEffect asks the view model to load
 * the community whenever the id changes. The header card and the community row navigate to that
 * community only when the id is positive.
 */
package com.zalnelix.ui.wallet

import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.CachedImage
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.creator.viewModel.WalletViewModel
import com.zalnelix.utils.DisplayFormatter
import app.util.pickOrderPrice
import theme.AppTheme

@Suppress("AssignedValueIsNeverRead", "UnusedMaterialScaffoldPaddingParameter")

@Composable
fun PaidCommunityIncomeDetailsPage(
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    val reWordVm = viewModelProvider[WalletViewModel::class]
    // Every row below is derived from this state, and collectAsState recomposes the page on each
    // new value, including when the loaded community arrives.
    val billState by reWordVm.state.collectAsState()

    val bill = billState.detailsBill
    // Uses bizID when it has non-blank text, otherwise the bill id, otherwise an empty string; for
    // example, a blank bizID and id "A1" give "A1".
    val bizId = bill?.bizID?.takeIf { it.isNotBlank() } ?: bill?.id.orEmpty()
    val paidCommunity = billState.paidCommunity

    val extra = bill?.extra
    // A missing extra or community id becomes 0, which disables both clickable areas and the more
    // marker, though loadCommunity(0) is still called.
    val communityId = extra?.communityId ?: 0L
    val payerRemark = extra?.userNickname.orEmpty()

    // Falls back from the loaded community name to the bill title and then to a fixed label; a
    // blank name is skipped, but a blank bill title is kept because only null falls through.
    val communityName = paidCommunity?.name?.takeIf { it.isNotBlank() }
        ?: bill?.title
        ?: "付费社区入账"
    val cover = paidCommunity?.cover.orEmpty()

    // Remembered so the click lambda is rebuilt only when the id, router or loaded community
    // changes; the community number is empty until the community has loaded.
    val onCommunityClick = remember(communityId, navController, paidCommunity) {
        {
            // Checked again here, so a zero id never opens a community even if the lambda is
            // invoked directly.
            if (communityId > 0) {
                AppRouteActions(navController).openCommunity(communityId, paidCommunity?.communityNo.orEmpty())
            }
        }
    }

    // Keyed on communityId so the load runs once per id rather than on every recomposition.
    LaunchedEffect(communityId) {
        reWordVm.loadCommunity(communityId)
    }

    Scaffold(
        modifier = Modifier
            .navigationBarsPadding()
            .statusBarsPadding(),
        topBar = {
            commonTopBar(
                title = "入账详情",
                backButton = { AppRouteActions(navController).navigateBack() }
            )
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .padding(dimensionResource(R.dimen.spacing_16))
            ) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(84.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(enabled = communityId > 0) { onCommunityClick() },
                    color = MaterialTheme.colorScheme.surfaceContainer
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimensionResource(R.dimen.spacing_16), vertical = 12.dp)
                    ) {

                        // Without a cover, a placeholder of the same size and shape keeps the
                        // title in the same position.
                        if (cover.isNotBlank()) {
                            CachedImage(
                                imageUrl = cover,
                                modifier = Modifier
                                    .size(60.dp)
                                    .clip(RoundedCornerShape(8.dp)),
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            Surface(
                                modifier = Modifier
                                    .size(60.dp)
                                    .clip(RoundedCornerShape(8.dp)),
                                color = AppTheme.colors.placeholder
                            ) {}
                        }

                        Spacer(Modifier.size(12.dp))

                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = communityName,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold)
                            )
                        }
                    }
                }

                Spacer(Modifier.size(dimensionResource(R.dimen.spacing_16)))

                WithdrawCashDetailsRow(
                    WithdrawCashDetailsBean(
                        title = "社区信息",
                        content = paidCommunity?.name?.takeIf { it.isNotBlank() } ?: communityName,
                        isMore = communityId > 0
                    ),
                    modifier = Modifier.clickable(enabled = communityId > 0) { onCommunityClick() }
                )

                // The payer row and its spacer are both left out when the bill has no nickname.
                if (payerRemark.isNotBlank()) {
                    Spacer(Modifier.size(dimensionResource(R.dimen.spacing_16)))
                    WithdrawCashDetailsRow(
                        WithdrawCashDetailsBean(
                            title = "下单用户",
                            content = payerRemark
                        )
                    )
                }

                Spacer(Modifier.size(dimensionResource(R.dimen.spacing_16)))

                WithdrawCashDetailsRow(
                    WithdrawCashDetailsBean(
                        title = "流水单号",
                        content = bizId,
                        isCopy = bizId.isNotBlank()
                    )
                )

                Spacer(Modifier.size(dimensionResource(R.dimen.spacing_16)))

                WithdrawCashDetailsRow(
                    WithdrawCashDetailsBean(
                        title = "入账金额",
                        content = bill?.let { it.pickOrderPrice() }.orEmpty()
                    )
                )

                Spacer(Modifier.size(dimensionResource(R.dimen.spacing_16)))

                WithdrawCashDetailsRow(
                    WithdrawCashDetailsBean(
                        title = "入账时间",
                        content = bill?.createTime?.let { DisplayFormatter.formatRelativeTime(it) }.orEmpty()
                    )
                )
            }
        }
    )
}
