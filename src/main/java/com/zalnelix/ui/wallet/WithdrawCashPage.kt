/*
 * Renders a screen for withdrawing wallet balance to an Alipay account. WithdrawCashPage gets a
 * WalletViewModel, resets it once on entry, and reads its balance state in two forms: a parsed
 * number and a formatted string. It passes both, with the context and navigation actions, into
 * WithdrawCashContent. That composable offers Alipay binding while UserStore holds no open id,
 * keeps the typed amount in local state, and checks it on confirm before calling withdraw.
 * Problems are reported as toasts through sendGroupMessage or as dialogs through
 * sendTextMessageFlag.
 */
package com.zalnelix.ui.wallet

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.DimenRes
import com.zalnelix.MipmapRes
import com.zalnelix.StringResourceIds
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.po.sendTextMessage
import com.zalnelix.repository.po.sendTextMessageFlag
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.zfbOpen.AlipayAuthManager
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.CircularLoading
import com.zalnelix.ui.common.CircularToggle
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.creator.viewModel.WalletViewModel
import app.ui.event.UiEvent
import iconfont.IconFont
import logging.LogTag
import logging.Logger
import app.message.MessageTranslator
import app.ui.theme.ExtendedTheme
import app.util.formatPrice
import app.util.clickableWithoutRipple as noRippleClickable
import app.util.parsePrice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun WithdrawCashPage(navController: AppRouteActions) {
    // The view model comes from viewModel(), so it is tied to the current ViewModelStoreOwner and
    // is kept across recompositions of this page.
    val reWordVm: WalletViewModel = viewModel()
    // LaunchedEffect keyed on Unit runs once when the page first enters composition, so reset is
    // called on entry and not again on recomposition.
    LaunchedEffect(Unit) {
        reWordVm.reset()
    }

    // collectAsState makes the page recompose whenever the view model emits a new state, which
    // refreshes both balance values below.
    val state = reWordVm.state.collectAsState()
    val ctx = LocalContext.current

    // Both values come from the same balance field: the Double is used for limit comparisons and
    // the String for display and for the "withdraw all" fill.
    val balanceValue = state.value.balance.parsePrice()
    val balance = state.value.balance.formatPrice()

    // The Scaffold pads for the status and navigation bars itself, and its inner padding is passed
    // down so the content clears the top bar.
    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            commonTopBar(
                title = "提现",
                onBack = {
                    AppRouteActions(navController).navigateBack()
                })
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        WithdrawCashContent(ctx, balance, balanceValue, reWordVm, navController, innerPadding)
    }
}

/**
 * All withdrawal checks happen in this composable, against the balance values it receives; its
 * only local state is the typed amount.
 */
@Composable
private fun WithdrawCashContent(
    ctx: Context,
    balance: String,
    balanceValue: Double,
    reWordVm: WalletViewModel,
    navController: AppRouteActions,
    innerPadding: PaddingValues
) {
    // The amount is held as raw text, exactly as typed, and is parsed only when confirm is
    // pressed; remember keeps it across recompositions of this composable.
    var amountText by remember { mutableStateOf("") }

    val padding16 = dimensionResource(id = DimenRes.spacing_16)
    val textSize16 = MaterialTheme.typography.bodyLarge

    Box {
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(padding16)
        ) {
            // The click handler checks zfbOpenId on every tap, so once an account is bound,
            // tapping the row does nothing.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(color = MaterialTheme.colorScheme.surface)
                    .padding(12.dp)
                    .noRippleClickable {
                        // Start Alipay authorization only while no account is bound
                        if (UserStore.userInfo.zfbOpenId.isEmpty()) {
                            // The shared loading flag is switched on before authorization starts;
                            // in this handler, only the authorization callback switches it off
                            // again.
                            CircularToggle.INSTANCE.setCircular(true)
                            // Authorization is launched in a new CoroutineScope on Dispatchers.IO,
                            // which is separate from this composable's own coroutine scope.
                            CoroutineScope(Dispatchers.IO).launch {
                                // authorizeAlipay takes an Activity, so it is only called when the
                                // composition's context is one.
                                if (ctx is Activity) {
                                    AlipayAuthManager.authorizeAlipay(ctx) {
                                        CircularToggle.INSTANCE.setCircular(false)
                                    }
                                }
                            }
                        }
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = MipmapRes.ic_zhifubao),
                    contentDescription = "zhifubao icon",
                    modifier = Modifier.size(36.dp)
                )

                Spacer(modifier = Modifier.size(padding16))

                // weight(1f) gives the title column all the space left over, which pushes the bind
                // label and arrow icon to the row's end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "提现至支付宝",
                        style = textSize16
                    )
                    if (UserStore.userInfo.zfbOpenId.isEmpty()) {
                        Text(
                            text = "还未绑定支付宝",
                            style = MaterialTheme.typography.bodyMedium.copy(color = Color(0xFFFF2E2F))
                        )
                    }
                }
                // The bind label uses the same empty-open-id test as the red hint, so both appear
                // and disappear together.
                if (UserStore.userInfo.zfbOpenId.isEmpty()) {
                    Text(
                        text = "去绑定",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                IconFont(
                    stringResource(id = StringResourceIds.ic_wallet_more),
                    color = ExtendedTheme.colors.secondaryText,
                    size = 12
                )
            }

            Spacer(Modifier.size(padding16))

            // This card holds the amount input, the "withdraw all" shortcut, the available balance
            // and the confirm button.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(color = MaterialTheme.colorScheme.surface)
                    .padding(12.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(text = "提现金额", style = textSize16.copy(fontWeight = FontWeight.Bold))

                Spacer(Modifier.size(8.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(text = "¥", style = textSize16.copy(fontSize = 24.sp, fontWeight = FontWeight.Bold))

                    Spacer(Modifier.size(8.dp))

                    // The Box stacks the placeholder and the text field at the same start
                    // position, so the placeholder appears inside the empty field.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        // BasicTextField has no placeholder slot, so a grey "0.00" is drawn
                        // beneath it only while the text is empty.
                        if (amountText.isEmpty()) {
                            Text(
                                text = "0.00",
                                modifier = Modifier.height(45.dp),
                                color = ExtendedTheme.colors.placeholder,
                                fontSize = 32.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                        // KeyboardType.Decimal only asks for a numeric keyboard and does not
                        // filter input, so malformed text can still reach the confirm handler.
                        BasicTextField(value = amountText,
                            onValueChange = { amountText = it },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(45.dp),
                            textStyle = textSize16.copy(fontSize = 32.sp, fontWeight = FontWeight.Bold),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                    }

                    // "Withdraw all" fills in the largest allowed amount. With balanceValue 6200.5
                    // it sets "5000"; with 320 it copies the formatted balance string, which is
                    // parsed again on confirm.
                    Text(
                        text = "全部提现",
                        modifier = Modifier
                            .noRippleClickable {
                                if (balanceValue > 5000) {
                                    amountText = "5000"
                                } else {
                                    amountText = balance
                                }
                            },
                        style = textSize16
                    )
                }

                Spacer(Modifier.size(8.dp))

                HorizontalDivider(color = ExtendedTheme.colors.dividerColor)

                Spacer(Modifier.size(8.dp))

                // The available amount shown is the formatted balance, the same string that
                // "withdraw all" copies when under the cap.
                Text(
                    text = "可提现金额：" + balance,
                    style = textSize16.copy(color = ExtendedTheme.colors.secondaryText)
                )

                Spacer(Modifier.size(padding16))

                // Checks run in order: a parseable number, the 1 to 5000 range, then the balance.
                // Only input that passes all three reaches withdraw.
                Button(
                    onClick = {
                        try {
                            // Both bounds are inclusive. "1" and "5000" pass, "0.5" falls to the
                            // range toast, and empty or non-numeric text throws
                            // NumberFormatException, which the catch turns into the invalid-amount
                            // toast.
                            if (amountText.toDouble() >= 1 && amountText.toDouble() <= 5000)
                                // For example, 300 against a balance of 250 shows the
                                // exceeds-balance toast and sends no request.
                                if (amountText.toDouble() <= balanceValue) {
                                    // On success only the view model is reset, the same call made
                                    // on entry. amountText keeps the submitted value.
                                    reWordVm.withdraw(price = amountText.toDouble(),
                                        type = 1,
                                        onSuccess = {
                                            reWordVm.reset()
                                        },
                                        onFail = {
                                            Logger.d(
                                                LogTag.Wallet,
                                                "提现失败，code:" + it.code + ",msg:" + it.message
                                            )
                                            // 103: real-name verification is required before withdrawing
                                            if (it.code == 103) {
                                                // For code 103, the dialog shows a cancel button.
                                                // Confirming sends the error as a text message
                                                // tagged with ApiResult's class name plus "
                                                // INNER_ERROR", then pops this screen off the back
                                                // stack.
                                                sendTextMessageFlag(
                                                    UiEvent.DialogOps(title = "提现失败",
                                                        content = "需要实名认证后才能提现，是否前往实名认证？",
                                                        cancelText = "",
                                                        closeOnAction = true,
                                                        showCancel = true,
                                                        onCancel = {},
                                                        onOk = {
                                                            // 报错信息，以及内部错误定位
                                                            sendTextMessage(
                                                                it,
                                                                ApiResult::class.java.name + " INNER_ERROR"
                                                            )
                                                            AppRouteActions(navController).popBackStack()
                                                        }
                                                    ))

                                            } else {
                                                // For any other code, the server message goes
                                                // through MessageTranslator and the dialog shows no
                                                // cancel button. Confirming only sends the same
                                                // tagged error message.
                                                sendTextMessageFlag(
                                                    UiEvent.DialogOps(title = "提现失败",
                                                        content = MessageTranslator.translate(it.message),
                                                        cancelText = "",
                                                        closeOnAction = true,
                                                        showCancel = false,
                                                        onCancel = {},
                                                        onOk = {
                                                            sendTextMessage(
                                                                it,
                                                                ApiResult::class.java.name + " INNER_ERROR"
                                                            )
                                                        }
                                                    )
                                                )
                                            }
                                        })
                                } else {
                                    // Reached when the amount is within the 1 to 5000 range but
                                    // above the parsed balance.
                                    sendGroupMessage(ToastOps("提现金额不能大于余额"))
                                }
                            else {
                                // This else pairs with the range check, not with the balance
                                // check, because the inner if/else forms the single statement
                                // under the range condition.
                                sendGroupMessage(ToastOps("提现金额不能大于5000元或小于1元"))
                            }
                        } catch (e: Exception) {
                            // Besides parse failures, this catch also receives any exception
                            // thrown synchronously by withdraw itself.
                            sendGroupMessage(ToastOps("请输入正确的金额"))
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp),
                    shape = CircleShape
                ) {
                    Text("确认提现")
                }

                Spacer(Modifier.size(padding16))

                // The leading space is part of the literal and is rendered with the centered hint
                // about the per-transaction limits.
                Text(
                    text = " 单笔提现金额需大于1元，单笔最高提现金额5000元",
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }

    // CircularLoading is emitted after the Box inside the same Scaffold content, so it is drawn
    // later than the form, and it is present whether or not any Alipay authorization is running.
    CircularLoading()
}
