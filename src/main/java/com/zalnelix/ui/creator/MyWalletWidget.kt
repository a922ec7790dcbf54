/*
 * Draws three stateless Compose pieces of a wallet screen: a bill row, a month header row and a
 * balance card. `BillRecordItem` picks an icon from `bizType`, shows the title, a relative time
 * and a price, and hands taps back through its callback. `MonthHeaderItem` shows a month label and
 * that month's total formatted from cents. `WalletCard` lays its content over a background image
 * and forwards the withdraw tap. It also shows a frozen-amount entry, gated on an auth status
 * check, whose tap opens an explanatory dialog.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.dto.resp.BalanceDto
import app.ui.event.UiEvent
import androidx.compose.foundation.shape.RoundedCornerShape
import app.ui.theme.ExtendedTheme
import app.util.clickableWithoutRipple
import app.util.formatCents
import app.util.pickFallbackPrice
import app.util.pickOrderPrice
import app.util.pickOriginalPrice
import app.util.pickSalePrice
import widget.TintedIcon
import account.BillItem.BillDto
import account.BillItem.MonthHeader
import com.zalnelix.DimenRes
import com.zalnelix.MipmapRes
import com.zalnelix.R
import com.zalnelix.repository.po.sendTextMessage
import com.zalnelix.repository.po.showDialog
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.utils.DisplayFormatter

/**
 * The whole row is the tap target and passes the same `BillDto` back, so the caller decides what a
 * tap does; `clickableWithoutRipple` means no ripple is drawn.
 */
@Composable
fun BillRecordItem(
    item: BillDto,
    itemClick: (BillDto) -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .clickableWithoutRipple { itemClick(item) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The `when` has no `else`, so a `bizType` outside 1 to 7 draws no icon and the title
        // starts right after the 12dp spacer.
        when (item.bizType) {
            1 ->
                Image(
                    painter = painterResource(MipmapRes.ic_zhifubao),
                    contentDescription = "zhifubao icon",
                    modifier = Modifier.size(36.dp),
                )
            2 ->
                Image(
                    painter = painterResource(MipmapRes.ic_wallet_tuikuan),
                    contentDescription = "zhifubao icon",
                    modifier = Modifier.size(36.dp),
                )
            3 ->
                Image(
                    painter = painterResource(MipmapRes.ic_wallet_challenge),
                    contentDescription = "",
                    modifier = Modifier.size(36.dp),
                )
            // Types 4 to 6 use tinted vector icons and the rest use raster images, but every
            // branch is 36 in size, so titles line up across types.
            4 ->
                TintedIcon(
                    ImageVector.vectorResource(R.drawable.ic_wallet_dashang),
                    tint = Color(0xFF46BB36),
                    size = 36,
                )
            5 ->
                TintedIcon(
                    ImageVector.vectorResource(R.drawable.ic_wallet_thaw),
                    tint = Color(0xFF46BB36),
                    size = 36,
                )
            6 ->
                TintedIcon(
                    ImageVector.vectorResource(R.drawable.ic_wallet_dashang_admin),
                    tint = Color(0xFF47CCE7),
                    size = 36,
                )
            7 ->
                Image(
                    painter = painterResource(MipmapRes.ic_paid_community),
                    contentDescription = "zhifubao icon",
                    modifier = Modifier.size(36.dp),
                )
        }
        Spacer(Modifier.width(12.dp))
        // `weight(1f)` gives the text column all width left over after the icon and price, which
        // keeps the price pinned to the row's right end.
        Column(Modifier.weight(1f)) {
            Text(item.title, style = MaterialTheme.typography.bodyLarge)
            // `updateTime` is turned into a relative label by
            // `DisplayFormatter.formatRelativeTime` rather than shown as a raw timestamp.
            Text(
                DisplayFormatter.formatRelativeTime(item.updateTime),
                modifier = Modifier.padding(top = 2.dp),
                style = MaterialTheme.typography.bodySmall.copy(fontSize = 12.sp),
            )
        }
        // The amount string comes from the `pickOrderPrice` extension on the bill.
        Text(
            item.pickOrderPrice(),
            style = MaterialTheme.typography.bodyLarge.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold),
        )
    }
}

@Composable
fun MonthHeaderItem(item: MonthHeader) {
    // `SpaceBetween` puts the month at the left edge and the monthly total at the right, and the
    // surface colour gives the header a solid background.
    Row(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 20.dp, vertical = 9.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(item.month, style = MaterialTheme.typography.bodyMedium)
        // The label reads as the month's total, with `total` rendered through `formatCents`.
        Text(
            "本月合计: ${item.total.formatCents()}",
            style = MaterialTheme.typography.bodySmall.copy(color = ExtendedTheme.colors.textSecondary),
        )
    }
}

@Composable
fun WalletCard(
    balance: BalanceDto,
    withdrawCashTap: () -> Unit,
) {
    // The `Box` stacks the background image and the content column in the same space, with only
    // the bottom padding at the smaller 8 spacing.
    Box(
        Modifier.padding(
            start = dimensionResource(DimenRes.spacing_16),
            top = dimensionResource(DimenRes.spacing_16),
            end = dimensionResource(DimenRes.spacing_16),
            bottom = dimensionResource(DimenRes.spacing_8),
        ),
    ) {
        // The dialog description is built on every composition but is only shown when the
        // frozen-amount row is tapped. It has no cancel button, closes on action, and its OK
        // handler passes its argument to `sendTextMessage`.
        val frozenDialog = UiEvent.DialogOps(title = "冻结金额", content = "已核销的订单金额会暂时冻结，等待订单质保期结束后会自动解冻(大约1个工作日)", closeOnAction = true, cancelText = "", showCancel = false, onCancel = {}, onOk = {
            sendTextMessage(it)
        })

        // The image and the column below both use a height of 143dp, so the text sits exactly over
        // the cropped, rounded background.
        Image(
            painter = painterResource(MipmapRes.bg_wallet_rect),
            contentDescription = "wallet background",
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().height(143.dp).clip(RoundedCornerShape(8.dp)),
        )

        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(143.dp)
                    .padding(
                        horizontal = dimensionResource(DimenRes.spacing_16),
                        vertical = 20.dp,
                    ),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column {
                    Text(
                        "钱包余额(元)",
                        style = MaterialTheme.typography.bodyMedium.copy(color = Color(0xFFACACAC)),
                    )

                    Spacer(Modifier.size(8.dp))

                    // The main balance figure comes from `pickOriginalPrice` on the balance.
                    Text(
                        balance.pickOriginalPrice(),
                        style =
                            MaterialTheme.typography.headlineMedium
                                .copy(color = ExtendedTheme.colors.text)
                                .copy(fontWeight = FontWeight.Bold),
                    )
                }

                // `clip` comes before `background` so the fill takes the rounded 8dp shape, and
                // the fixed 60 by 32 size keeps the button the same width whatever the balance
                // text.
                Box(
                    modifier =
                        Modifier
                            .size(60.dp, 32.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color(0xFFFEEFC8))
                            .clickableWithoutRipple {
                                // The card does no withdraw work itself; it only calls the
                                // caller's callback.
                                withdrawCashTap()
                            },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "提现",
                        style = MaterialTheme.typography.bodyLarge.copy(color = Color(0xFF5B361F), fontWeight = FontWeight.Bold),
                    )
                }
            }
            // Equal spacing above and below the faint divider, which is the text colour at 8%
            // alpha, splits the balance area from the secondary figures.
            Spacer(Modifier.height(dimensionResource(DimenRes.spacing_16)))
            HorizontalDivider(
                color = ExtendedTheme.colors.text.copy(alpha = .08f),
            )
            Spacer(Modifier.height(dimensionResource(DimenRes.spacing_16)))
            Row {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TintedIcon(
                        ImageVector.vectorResource(R.drawable.ic_wallet_dashang_more),
                        tint = Color(0xFFACACAC),
                        size = 12,
                    )
                    Spacer(Modifier.size(2.dp))
                    Text("收到打赏：", style = MaterialTheme.typography.bodyMedium.copy(color = Color(0xFFACACAC)))
                    // The tips-received figure comes from `pickFallbackPrice` on the same balance.
                    Text(balance.pickFallbackPrice(), style = MaterialTheme.typography.bodyLarge.copy(color = ExtendedTheme.colors.text))
                }
                Spacer(Modifier.size(16.dp))
                // The frozen amount is only shown when status 201 is enabled
                if (TokenManager.getAuthStatus(201).first) {
                    // Unlike the withdraw button, this row uses plain `clickable`, so it shows the
                    // default ripple before opening the dialog.
                    Row(
                        modifier = Modifier.clickable { showDialog(frozenDialog) },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        TintedIcon(
                            ImageVector.vectorResource(R.drawable.ic_wallet_dashang_more),
                            tint = Color(0xFFACACAC),
                            size = 12,
                        )
                        Spacer(Modifier.size(2.dp))
                        Text("冻结金额：", style = MaterialTheme.typography.bodyMedium.copy(color = Color(0xFFACACAC)))
                        // The frozen figure is read through `pickSalePrice` on the balance.
                        Text(balance.pickSalePrice(), style = MaterialTheme.typography.bodyLarge.copy(color = ExtendedTheme.colors.text))
                    }
                }
            }
        }
    }
}
