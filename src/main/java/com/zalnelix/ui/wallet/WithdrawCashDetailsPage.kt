/*
 * Renders a withdrawal details screen from the wallet view model's bill state.
 * WithdrawCashDetailsPage collects that state, reads its detailsBill and builds a large amount
 * header followed by rows for status, account, time and order number. Each row goes through
 * WithdrawCashDetailsRow, which lays out title and content and adds a copy action or a more-icon
 * depending on the flags in WithdrawCashDetailsBean. Every bill-derived text falls back to an
 * empty string while detailsBill is null, so the screen renders before any bill is loaded.
 */
package com.zalnelix.ui.wallet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import iconfont.IconFont
import app.ui.theme.ColorPalette
import app.ui.theme.ExtendedTheme
import app.util.pickOrderPrice
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.creator.viewModel.WalletViewModel
import com.zalnelix.utils.DisplayFormatter
import wallet.BillState

@Composable
fun WithdrawCashDetailsPage(navController: AppRouteActions, viewModelProvider: ViewModelProvider) {
    // Indexing the provider returns the view model already held for its owner, so this page reads
    // the same state the rest of the wallet flow writes.
    val viewModel: WalletViewModel = viewModelProvider[WalletViewModel::class]
    // Reading this State's value during composition subscribes the page, so a new BillState
    // recomposes the content.
    val billState = viewModel.state.collectAsState()
    val withdrawCashHistoryItem = account.WithdrawCashHistoryItem()
    withdrawCashHistoryItem.account = "138****0000"
    withdrawCashHistoryItem.price = 18
    withdrawCashHistoryItem.time = 1763452933044L
    withdrawCashHistoryItem.zfbId = "AE000000000000000000"
    Scaffold(
        modifier = Modifier.navigationBarsPadding().statusBarsPadding(),
        topBar = {
            commonTopBar(
                title = "资金详情",
                onBackClick = { navigateBack(navController) }
            )
        },
        content = { innerPadding ->
            val state = getDetail(billState)
            val bill = state.detailsBill
            Column(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The amount comes from pickOrderPrice on the bill; with no bill the header is
                // blank rather than failing.
                Text(
                    text = bill?.let { it.pickOrderPrice() } ?: "",
                    modifier = Modifier.padding(top = 25.dp, bottom = 4.dp),
                    style = MaterialTheme.typography.headlineMedium.copy(fontSize = 36.sp, fontWeight = FontWeight.Bold)
                )
                Text(
                    text = "提现金额",
                    modifier = Modifier.padding(bottom = 40.dp),
                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 14.sp)
                )
                HorizontalDivider(color = ExtendedTheme.colors.divider)
                Column(
                    modifier = Modifier.padding(dimensionResource(R.dimen.spacing_25)),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Codes 0 to 3 each map to one fixed label; a null bill or any other code
                    // gives an empty status.
                    val status = when (bill?.status) {
                        0 -> "待入账"
                        1 -> "提现成功"
                        2 -> "提现失败"
                        3 -> "提现撤销"
                        else -> ""
                    }
                    WithdrawCashDetailsRow(info = WithdrawCashDetailsBean(title = "提现状态", content = status))
                    // The account row shows a fixed value that does not depend on the bill.
                    WithdrawCashDetailsRow(info = WithdrawCashDetailsBean(title = "提现账户", content = "支付宝"))
                    // The creation time is shown relative to now through DisplayFormatter, or left
                    // empty without a bill.
                    val time = bill?.let { DisplayFormatter.formatRelativeTime(it.createTime) } ?: ""
                    WithdrawCashDetailsRow(info = WithdrawCashDetailsBean(title = "提现时间", content = time))
                    val orderNo = bill?.id ?: ""
                    // Only this row sets isCopy, so it is the only one with a copy action, and it
                    // copies the order id.
                    WithdrawCashDetailsRow(info = WithdrawCashDetailsBean(title = "流水单号", content = orderNo, isCopy = true))
                }
            }
        }
    )
}

/**
 * Returns the state's current value; when called during composition it registers the read for
 * recomposition.
 */
private fun getDetail(state: androidx.compose.runtime.State<BillState>) = state.value

private fun navigateBack(navController: AppRouteActions) {
    AppRouteActions(navController).navigateBack()
}

@Composable
fun WithdrawCashDetailsRow(info: WithdrawCashDetailsBean, modifier: Modifier = Modifier) {
    // The context is captured here because the click lambda below is not composable and cannot
    // read LocalContext itself.
    val context = LocalContext.current
    Row(
        modifier = modifier.padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = info.title,
            style = MaterialTheme.typography.bodyLarge.copy(fontSize = 14.sp)
        )
        Spacer(
            modifier = Modifier.width(20.dp)
        )
        Text(
            text = info.content,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.width(8.dp))
        // When isCopy is set, tapping the label copies the row's content, not its title, and then
        // posts a toast message with a 2000L duration.
        if (info.isCopy) {
            Text(
                text = stringResource(R.string.copy),
                modifier = Modifier.clickable {
                    com.zalnelix.ui.common.copyToClipboard(context, info.content)
                    sendGroupMessage(ToastOps("已复制", 2000L))
                },
                style = MaterialTheme.typography.bodyLarge.copy(fontSize = 14.sp)
            )
        }
        // No row on this page sets isMore, so the icon appears only for callers that pass it.
        if (info.isMore) {
            IconFont(
                stringResource(R.string.ic_wallet_more),
                color = ExtendedTheme.colors.iconTint,
                size = 12
            )
        }
    }
}
