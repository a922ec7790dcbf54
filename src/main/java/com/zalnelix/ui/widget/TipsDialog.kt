/*
 * Renders a tip dialog for a blog. The user picks one of five preset amounts or types a whole
 * number, chooses a pay type in a nested picker dialog, and confirms. TipsDialog owns the pay type
 * index and the picker's visibility, and passes the index down to TipsDialogContent.
 * TipsDialogContent keeps the amount, the field text and the highlighted preset in its own
 * remembered state. TipsDialogPrice and TipsDialogPriceEditBox hold no state; they only report
 * taps and accepted text upward. The confirm button passes the amount and index to the caller's
 * pay callback only for amounts from 1 to 200, and each of its branches calls onDismiss.
 */
package com.zalnelix.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps as ToastMsg
import com.zalnelix.repository.po.showToast
import com.zalnelix.ui.chat.UserAvatar
import com.zalnelix.ui.common.SvgIcon
import app.dto.resp.Blog
import app.util.clickableWithoutRipple as noRippleClickable
import theme.CancelButtonColor
import theme.CancelTextColor
import app.ui.theme.ExtendedTheme
import theme.SelectedColor

/**
 * Pay type choices travel in a loop: the picker writes payType, which reaches TipsDialogContent as
 * selectIndex and drives both its label and the index handed to pay.
 */
@Composable
fun TipsDialog(blog: Blog, pay: (Long, Int) -> Unit, onDismiss: () -> Unit) {

    // Becomes true only through selectPayType, and becomes false when a picker row is tapped or
    // the picker is dismissed.
    var popupVisible by remember { mutableStateOf(false) }
    // The picker can only write 0 or 1. The state starts at 0, so a user who never opens the
    // picker pays with index 0.
    var payType by remember { mutableStateOf(0) }

    // Dismissing only calls onDismiss. The dialog stays on screen for as long as the caller keeps
    // composing TipsDialog.
    Dialog(onDismissRequest = { onDismiss() }) {
        // selectPayType only raises the flag. The picker is composed below, outside this dialog's
        // content.
        TipsDialogContent(
            blog = blog,
            selectIndex = payType,
            pay = { amount, type -> pay(amount, type) },
            onDismiss = { onDismiss() },
            selectPayType = { popupVisible = true },
        )
    }

    // Pay type picker
    if (popupVisible) {
        // Dismissing the picker without tapping a row keeps the previous payType.
        Dialog(onDismissRequest = { popupVisible = false }) {
            // The fixed 312 by 218 dp card leaves room for the title and the two rows inside 24 dp
            // padding.
            Box(
                Modifier
                    .width(312.dp)
                    .height(218.dp)
                    .background(
                        color = ExtendedTheme.colors.surface,
                        shape = RoundedCornerShape(8.dp)
                    )
            ) {
                Column(Modifier.padding(24.dp)) {
                    Text(
                        text = "支付方式",
                        style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
                    )
                    Spacer(modifier = Modifier.height(25.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.noRippleClickable {
                            // Writing payType recomposes TipsDialogContent with selectIndex 0, and
                            // its LaunchedEffect then refreshes the label. Because the picker
                            // closes in the same tap, the checkmark is only seen when the picker
                            // is next opened.
                            payType = 0
                            popupVisible = false
                        }
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.wechat_img),
                            contentDescription = null,
                            modifier = Modifier.size(36.dp)
                        )
                        Text(
                            text = "微信支付",
                            modifier = Modifier.padding(start = 12.dp)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        // The checkmark follows the stored payType, so reopening the picker shows
                        // the last choice.
                        if (payType == 0) {
                            Image(
                                painter = painterResource(
                                    id = R.mipmap.select_icon
                                ),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp)
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(28.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.noRippleClickable {
                            // Follows the same flow as the first row, but stores index 1, which
                            // the content's label and the pay callback then use.
                            payType = 1
                            popupVisible = false
                        }
                    ) {
                        Image(
                            painter = painterResource(id = R.mipmap.ic_zhifubao),
                            contentDescription = null,
                            modifier = Modifier.size(36.dp)
                        )
                        Text(
                            text = "支付宝支付",
                            modifier = Modifier.padding(start = 12.dp)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        if (payType == 1) {
                            Image(
                                painter = painterResource(
                                    id = R.mipmap.select_icon
                                ),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * FlowRow below requires this opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TipsDialogContent(
    blog: Blog,
    selectIndex: Int,
    pay: (Long, Int) -> Unit,
    onDismiss: () -> Unit,
    selectPayType: () -> Unit,
) {
    // Holds the label for the pay type row. It is empty on the first frame until the effect below
    // runs, and it stays empty for any index other than 0 or 1.
    var payText by remember { mutableStateOf("") }
    // Holds the highlighted preset's index. Its start value 0 matches none of the preset indices 1
    // to 5, so no cell is highlighted at first.
    var selectedOption by remember { mutableStateOf(0) }

    // Keyed on selectIndex, so the effect reruns each time the picker writes a new payType and the
    // label follows the choice.
    LaunchedEffect(selectIndex) {
        payText = when (selectIndex) {
            0 -> "微信支付"
            1 -> "支付宝支付"
            else -> ""
        }
    }

    // Each PriceItem pairs a highlight index with an amount; for example, tapping the item with
    // index 3 sets the amount to 50.
    val amountOptions = listOf(
        PriceItem(1, 5L),
        PriceItem(2, 20L),
        PriceItem(3, 50L),
        PriceItem(4, 100L),
        PriceItem(5, 200L)
    )
    // This is the only amount read by the total text and by the confirm button. Both a preset tap
    // and typing write it.
    var amountValue by remember { mutableLongStateOf(0L) }
    // Holds the edit box text. A preset tap copies its amount here, so tapping 20 makes the box
    // show "20".
    var amountText by remember { mutableStateOf("") }

    Box(
        Modifier
            .background(
                color = ExtendedTheme.colors.surface,
                shape = RoundedCornerShape(9.dp)
            )
    ) {
        Column(Modifier.padding(24.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                UserAvatar(
                    avatar = blog.avatar,
                    size = 32.dp
                )
                Text(
                    text = blog.title,
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
                )
            }
            FlowRow(
                modifier = Modifier.padding(vertical = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Each cell compares its own index with selectedOption, so after a tap exactly one
                // preset carries the highlighted border.
                amountOptions.forEachIndexed { _, option ->
                    TipsDialogPrice(
                        price = option.price,
                        isSelected = selectedOption == option.index,
                        onSelect = { newValue ->
                            amountValue = newValue
                            selectedOption = option.index
                            amountText = newValue.toString()
                        }
                    )
                }
                // The box filters its input before calling changeValue, so only the empty string
                // or digit-only strings reach this lambda.
                TipsDialogPriceEditBox(
                    value = amountText,
                    changeValue = { newValue ->
                        amountText = newValue
                        try {
                            // toLongOrNull returns null for the empty string and for digit strings
                            // too large for a Long, such as twenty nines. Both become 0, which the
                            // confirm button treats as no amount chosen. A string with leading
                            // zeros like "007" parses to 7.
                            val parsedValue = newValue.toLongOrNull()
                            val safeValue = parsedValue ?: 0L
                            amountValue = safeValue
                        } catch (e: Exception) {
                            onDismiss()
                            showToast(ToastMsg("请输入有效的金额"))
                        }
                    }
                )
            }
            HorizontalDivider(
                modifier = Modifier.padding(top = 2.dp),
                thickness = 1.dp,
                color = Color.Unspecified
            )
            Row(
                modifier = Modifier.padding(top = 16.dp, bottom = 9.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "打赏金额:",
                )
                // Shows the parsed amount rather than the raw field text, so a typed "007"
                // displays as 7.
                Text(
                    text = "￥${amountValue}",
                    color = Color.Red,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.weight(1f))
                // Tapping the current pay label raises the picker flag held by TipsDialog.
                Row(
                    modifier = Modifier.clickable { selectPayType() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = payText,
                        modifier = Modifier.padding(end = 4.dp)
                    )
                    SvgIcon(
                        path = "svg/arrow_r.svg",
                        contentDescription = "",
                        modifier = Modifier
                            .size(12.dp)
                            .offset(y = 2.dp),
                        tint = ExtendedTheme.colors.iconTint
                    )
                }
            }

            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .weight(1f)
                        .background(
                            color = CancelButtonColor,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .clickable { onDismiss() }
                ) {
                    Text(
                        text = "取消",
                        modifier = Modifier.align(Alignment.Center),
                        color = CancelTextColor
                    )
                }
                Spacer(modifier = Modifier.width(24.dp))
                Box(
                    modifier = Modifier
                        .height(40.dp)
                        .weight(1f)
                        .background(
                            color = MaterialTheme.colorScheme.primary,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .clickable {
                            // Only amounts in (0, 200] are paid; otherwise the dialog closes with a hint
                            val amount = amountValue
                            // For example, a preset or typed 200 pays, and a typed 250 takes the
                            // second branch. An empty field or "0" yields 0 and takes the last
                            // branch. Negative amounts cannot occur, because the field only
                            // accepts digits.
                            if (amount > 0 && amount <= 200) {
                                // pay runs before onDismiss, so the caller receives the amount and
                                // index while the dialog is still composed.
                                pay(amount, selectIndex)
                                onDismiss()
                            } else if (amount > 200) {
                                // In both rejecting branches the dialog closes first and the toast
                                // follows, so any typed amount is lost with the dialog's
                                // remembered state.
                                onDismiss()
                                showToast(ToastMsg("打赏金额不能超过200"))
                            } else {
                                onDismiss()
                                showToast(ToastMsg("请选择金额"))
                            }
                        }
                ) {
                    Text(
                        text = "去支付",
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colorScheme.onPrimary
                    )
                }
            }
        }
    }
}

/**
 * Draws a preset cell that holds no state. The caller decides whether it is highlighted and what a
 * tap does with the price.
 */
@Composable
fun TipsDialogPrice(
    price: Long,
    isSelected: Boolean,
    onSelect: (Long) -> Unit
) {
    // The border color is the only selection cue; unselected cells use a fixed light grey.
    Box(
        modifier = Modifier
            .border(
                width = 1.dp,
                color = if (isSelected) SelectedColor else Color(0xFFECECEC),
                shape = RoundedCornerShape(4.dp)
            )
            .width(80.dp)
            .height(36.dp)
            .noRippleClickable { onSelect(price) },
        contentAlignment = Alignment.Center
    ) {
        // fillMaxWidth with centered alignment keeps the label centered within the fixed 80 dp
        // cell.
        Text(
            text = "${price}元",
            modifier = Modifier
                .padding(vertical = 6.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

/**
 * The text lives in the caller, so an edit that is not forwarded leaves the shown value unchanged.
 */
@Composable
fun TipsDialogPriceEditBox(
    value: String,
    changeValue: (String) -> Unit,
) {
    Box(
        modifier = Modifier
            .border(
                width = 1.dp,
                color = Color(0xFFECECEC),
                shape = RoundedCornerShape(4.dp)
            )
            .width(80.dp)
            .height(36.dp)
    ) {
        Row(
            modifier = Modifier
                .height(36.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart
            ) {
                // The field shows only the value passed in. Input is forwarded only when it is
                // empty or consists of one or more ASCII digits, so "12a", "-5" and "1.5" are
                // dropped while clearing the field is allowed.
                BasicTextField(
                    value = value,
                    onValueChange = { newValue ->
                        if (newValue.isEmpty() || newValue.matches(Regex("^\\d+$"))) {
                            changeValue(newValue) // 输入框显示新内容
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(16.dp),
                    textStyle = MaterialTheme.typography.bodyLarge.copy(
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    maxLines = 1
                )
            }
            // The unit suffix sits outside the weighted box, so it stays visible at the right edge
            // however much is typed.
            Text(
                text = "元",
                modifier = Modifier,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
