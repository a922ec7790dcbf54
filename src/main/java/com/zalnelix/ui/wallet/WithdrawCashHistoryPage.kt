/*
 * Renders the withdrawal history screen as a scaffold with a back-capable top bar over a lazy list
 * of rows. WithdrawCashHistoryPage builds five records in place and hands each one to
 * WithdrawCashHistoryItem for layout. Row taps and the back action both go through a new
 * AppRouteActions built around the passed navController.
 */
package com.zalnelix.ui.wallet

import account.WithdrawCashHistoryItem as WithdrawCashRecord
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.util.clickableWithoutRipple
import com.zalnelix.DimenRes
import com.zalnelix.MipmapRes
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.utils.DisplayFormatter

/**
 * Draws one record as a clickable row with no ripple; itemTap takes no arguments, so the caller
 * decides what a tap does.
 */
@Composable
fun WithdrawCashHistoryItem(
  item: WithdrawCashRecord,
  itemTap: () -> Unit,
) {
  Row(modifier = Modifier.clickableWithoutRipple { itemTap() }, verticalAlignment = Alignment.CenterVertically) {
    Image(painter = painterResource(id = MipmapRes.ic_zhifubao), contentDescription = "zhifubao icon", modifier = Modifier.size(36.dp))
    Spacer(modifier = Modifier.size(8.dp))
    // Weight 1 makes this column take all width left after the icon and the amount column, which
    // pushes the amount to the row's end.
    Column(modifier = Modifier.weight(weight = 1F)) {
      Text(
        text = "提现到${item.account}",
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
      )
      Spacer(modifier = Modifier.size(4.dp))
      Text(
        text = DisplayFormatter.formatRelativeTime(item.time),
        style = MaterialTheme.typography.bodySmall,
      )
    }
    Column(horizontalAlignment = Alignment.End) {
      // The price is interpolated as it is, so price 23 shows as ¥23 with no decimals or digit
      // grouping.
      Text(
        text = "¥${item.price}",
        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
      )
      Spacer(modifier = Modifier.size(4.dp))
      // The status label is fixed text, so every row shows as successful whatever the record
      // holds.
      Text(
        text = "提现成功",
        style = MaterialTheme.typography.bodySmall,
      )
    }
  }
}

/**
 * 提现记录页
 */
@Composable
fun WithdrawCashHistoryPage(navController: AppRouteActions) {
  // The list is created inside the composable without remember, so it is rebuilt on every
  // recomposition; all five entries share one account and time and differ only in price.
  val historyItems = arrayListOf(
    WithdrawCashRecord().apply {
      account = "150****0000"
      price = 23
      time = 1763452933044L
    },
    WithdrawCashRecord().apply {
      account = "150****0000"
      price = 57
      time = 1763452933044L
    },
    WithdrawCashRecord().apply {
      account = "150****0000"
      price = 88
      time = 1763452933044L
    },
    WithdrawCashRecord().apply {
      account = "150****0000"
      price = 9
      time = 1763452933044L
    },
    WithdrawCashRecord().apply {
      account = "150****0000"
      price = 18
      time = 1763452933044L
    },
  )
  // Status-bar and navigation-bar insets are applied outside the scaffold; the list then adds the
  // scaffold's innerPadding plus a spacing_16 margin, with spacing_25 between rows.
  Scaffold(
    modifier = Modifier.statusBarsPadding().navigationBarsPadding(),
    topBar = {
      commonTopBar(title = "提现记录", onBackTap = { AppRouteActions(navController).navigateBack() })
    },
  ) { innerPadding ->
    LazyColumn(
      modifier = Modifier.fillMaxWidth().padding(paddingValues = innerPadding).padding(dimensionResource(id = DimenRes.spacing_16)),
      verticalArrangement = Arrangement.spacedBy(dimensionResource(id = DimenRes.spacing_25)),
    ) {
      // Every row opens the same WithdrawCashDetails route, whichever record was tapped.
      items(historyItems) { item ->
        WithdrawCashHistoryItem(item = item, itemTap = { AppRouteActions(navController).navigateTo(route = NavigationItem.WithdrawCashDetails) })
      }
    }
  }
}
