/*
 * Renders the detail screen for one EventsPo record and a bottom sheet with a sign-up and payment
 * form for it. EventsItemDetail stacks Detail under a full-width button. Detail shows the image,
 * name, start and end times, address and a random head count. The button flips a remembered flag,
 * and while that flag is true a ModalBottomSheet holding BottomDetail is composed. BottomDetail
 * keeps its own remembered form state for the payment choice, country code and contact number. It
 * builds the dial-code field from PhoneNumberSelector, which reports picks back through a
 * callback, and uses GrayText for its small hint lines. All state is local remember state, so it
 * is dropped when its composable leaves composition.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.IconButton
import androidx.compose.material.RadioButton
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zalnelix.R
import com.zalnelix.repository.po.EventsPo
import com.zalnelix.router.AppRouteActions

import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 活动详情页面
 * @param navController 路由
 * @param eventsPo 事件信息
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EventsItemDetail(
    navController: AppRouteActions,
    eventsPo: EventsPo,
) {
    // Decides whether the bottom sheet exists at all: the button sets it to true, and the sheet's
    // dismiss request sets it back to false, so the sheet is composed only while this holds true.
    var isSheet by remember {
        mutableStateOf(false)
    }
    // Declared above the conditional block so the sheet has a state object whenever it is
    // composed; skipPartiallyExpanded = false lets the sheet rest at a partial height as well as
    // fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    Box(
        modifier = Modifier,
    ) {
        // Declared first so the button declared after it is layered on top of the detail content
        // inside this Box.
        Detail(eventsPo)
        // Aligned to the bottom end and filling the width, this button floats over the lower edge
        // of Detail; its click only opens the sheet.
        Button(
            onClick = { isSheet = true },
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .fillMaxWidth()
                .padding(20.dp)
                .clip(RoundedCornerShape(30.dp)),
        ) {}
    }
    if (isSheet) {
        ModalBottomSheet(
            onDismissRequest = { isSheet = false },
            modifier = Modifier.fillMaxHeight(),
            sheetState = sheetState,
        ) {
            // BottomDetail's remembered values live only while the sheet is shown, so after a
            // dismiss they start again from their initial values on the next open.
            BottomDetail(eventsPo)
        }
    }
}

/**
 * 报名底部弹窗内容
 * @param eventsPo 事件信息
 */
@Composable
fun BottomDetail(
    eventsPo: EventsPo,
) {
    // Dial codes offered by PhoneNumberSelector's menu, in the order the menu lists them.
    val items = listOf("+86", "+81", "+82", "+800", "+852", "+853")
    // Shared by both payment radio buttons: "Option 1" marks the 支付宝 row and "Option 2" the 微信
    // row, so the starting value preselects the first row.
    var selectOption by remember {
        mutableStateOf("Option 1")
    }
    // Written by PhoneNumberSelector's callback each time a code is picked from its menu.
    var countryCode by remember {
        mutableStateOf("+86")
    }
    // Contact number text that the TextField edits; every change is written straight back here,
    // starting from a prefilled value.
    var numberOfContact by remember {
        mutableStateOf("13800000000")
    }
    // Sections stack top to bottom: sign-up person, ticket pickup, contact, price, discount,
    // countdown notice, payment method, then the total with a pay button.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        Row(modifier = Modifier) {
            // Weight 1f gives this label column all the row width left after the unweighted button
            // on the right is measured.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                    .height(50.dp)
                    .weight(1f),
            ) {
                Text(
                    text = "实名报名人",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                GrayText(content = "仅需选择一位;入场携带对应证件")
            }
            Button(
                onClick = { },
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(16.dp)
                    .clip(RoundedCornerShape(10.dp)),
            ) {}
        }
        Row(modifier = Modifier) {
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                    .height(50.dp)
                    .weight(1f),
            ) {
                Text(
                    text = "取票方式",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                GrayText(content = "支付成功后，无需取票，前往订单查看入场凭证")
            }
            Button(
                onClick = { },
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(16.dp)
                    .clip(RoundedCornerShape(10.dp)),
            ) {}
        }
        Row(modifier = Modifier) {
            // At 70dp this column is taller than the 50dp label columns, leaving room for the
            // selector and text field under the heading.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp)
                    .height(70.dp)
                    .weight(1f),
            ) {
                Text(
                    text = "联系方式",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                Row(modifier = Modifier) {
                    // selectedItem is only a starting value: PhoneNumberSelector remembers it on
                    // first composition, and later picks flow out through onItemSelected into
                    // countryCode.
                    PhoneNumberSelector(
                        items = items,
                        selectedItem = "+86",
                        onItemSelected = { countryCode = it },
                    )
                    TextField(
                        value = numberOfContact,
                        onValueChange = { numberOfContact = it },
                        modifier = Modifier.background(MaterialTheme.colorScheme.background),
                    )
                }
            }
            // The label column's 1f and this button's 0.2f split the row's leftover width 5 : 1.
            // For example, with 240dp left, the column gets 200dp and the button 40dp.
            IconButton(
                onClick = { },
                modifier = Modifier
                    .padding(16.dp)
                    .weight(0.2f),
            ) {
                Icon(
                    imageVector = Icons.Default.Add,
                    contentDescription = "Add",
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
            }
        }
        Row(modifier = Modifier) {
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .height(50.dp)
                    .weight(1f),
            ) {
                Text(
                    text = "价格",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                GrayText(content = "成人票*1")
            }
            // Shows money through its string form after the yuan sign; the total row at the bottom
            // repeats the same text.
            Text(
                text = "￥${eventsPo.money}",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(16.dp),
                color = Color.Magenta,
            )
        }
        Row(modifier = Modifier) {
            Column(
                modifier = Modifier
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    .height(50.dp)
                    .weight(1f),
            ) {
                Text(
                    text = "优惠",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
                GrayText(content = "抵用券/优惠码")
            }
            // Unweighted, so it is measured at its natural width first, and the weighted column
            // and icon button then share what remains.
            Text(
                text = "无可用",
                modifier = Modifier.align(Alignment.CenterVertically),
                color = Color.Black,
            )
            IconButton(
                onClick = { },
                modifier = Modifier
                    .padding(16.dp)
                    .weight(0.2f),
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowForward,
                    contentDescription = "ArrowForward",
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
            }
        }
        Column(modifier = Modifier) {
            Row(modifier = Modifier) {
                Text(
                    text = "支付倒计时",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Fixed notice text in magenta under the countdown heading, with a divider closing the
            // section.
            Text(
                text = "温馨提示：30分钟内未完成支付，系统将自动取消订单",
                color = Color.Magenta,
            )
            HorizontalDivider(
                modifier = Modifier.padding(top = 2.dp),
                thickness = 1.dp,
                color = Color.DarkGray,
            )
        }
        // Both payment rows are built the same way. Each RadioButton is checked when selectOption
        // equals its own tag and sets that tag on click, so exactly one row is selected at a time.
        Column(modifier = Modifier) {
            Text(
                text = "支付方式",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Row(
                modifier = Modifier
                    .height(46.dp)
                    .padding(top = 16.dp),
            ) {
                // Icon taken from the app's drawable resources and drawn at its intrinsic size
                // inside the 46dp row.
                Image(
                    painter = painterResource(R.drawable.zfb),
                    contentDescription = "alipay",
                )
                Text(
                    text = "支付宝",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 16.dp)
                        .weight(1f),
                    color = Color.DarkGray,
                    fontSize = 16.sp,
                )
                RadioButton(
                    selected = selectOption == "Option 1",
                    onClick = { selectOption = "Option 1" },
                )
            }
            Row(
                modifier = Modifier
                    .height(46.dp)
                    .padding(top = 16.dp),
            ) {
                Image(
                    painter = painterResource(R.drawable.wx),
                    contentDescription = "wx",
                )
                Text(
                    text = "微信",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(start = 16.dp)
                        .weight(1f),
                    color = Color.DarkGray,
                    fontSize = 16.sp,
                )
                RadioButton(
                    selected = selectOption == "Option 2",
                    onClick = { selectOption = "Option 2" },
                )
            }
            HorizontalDivider(
                modifier = Modifier.padding(top = 2.dp),
                thickness = 1.dp,
                color = Color.DarkGray,
            )
        }
        Row(modifier = Modifier) {
            Text(
                text = "实付款:",
                modifier = Modifier.align(Alignment.CenterVertically),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // Weight 1f gives the amount all the leftover width, which pushes the pay button to
            // the row's right edge.
            Text(
                text = "￥${eventsPo.money}",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .weight(1f),
                color = Color.Magenta,
            )
            Button(
                onClick = { },
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(16.dp)
                    .clip(RoundedCornerShape(20.dp)),
            ) {}
        }
    }
}

/**
 * 灰色文本组件
 * @param content 文本内容
 */
@Composable
fun GrayText(
    content: String,
) {
    // Small 10sp dark-gray text used for the hint line under each form heading.
    Text(
        text = content,
        color = Color.DarkGray,
        fontSize = 10.sp,
    )
}

/**
 * 电话号码选择器组件
 * @param items 国家代码列表
 * @param selectedItem 默认选择的国家代码
 * @param onItemSelected 选择项变化时的回调函数
 */
@Composable
fun PhoneNumberSelector(
    items: List<String>,
    selectedItem: String,
    onItemSelected: (String) -> Unit,
) {
    // Controls the DropdownMenu's visibility: the trailing icon button opens it, and a dismiss or
    // an item click closes it.
    var isExpanded by remember {
        mutableStateOf(false)
    }
    // Seeded from selectedItem only on first composition because remember has no key; a different
    // selectedItem passed on a later recomposition does not replace it.
    var selectedState by remember {
        mutableStateOf(selectedItem)
    }
    Box(
        modifier = Modifier
            .wrapContentSize(Alignment.TopStart)
            .width(100.dp),
    ) {
        // Read-only field showing the current code. With readOnly set, typing does not edit it, so
        // the menu below is what changes the value.
        TextField(
            value = selectedState,
            onValueChange = {
                // 只接受列表中的国家代码
                if (items.contains(it)) {
                    selectedState = it
                    onItemSelected(it)
                }
            },
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
            readOnly = true,
            trailingIcon = {
                IconButton(
                    onClick = { isExpanded = true },
                    modifier = Modifier
                        .width(30.dp)
                        .height(30.dp),
                ) {}
            },
        )
        // Positioned relative to this Box, which wraps its content from the top start at a fixed
        // 100dp width.
        DropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { isExpanded = false },
            modifier = Modifier.background(MaterialTheme.colorScheme.background),
        ) {
            // One menu entry per code. A click stores the code locally, reports it to the caller
            // and then closes the menu, so the field and the caller's state agree after each pick.
            items.forEach { item ->
                DropdownMenuItem(
                    text = { Text(item) },
                    onClick = {
                        selectedState = item
                        onItemSelected(item)
                        isExpanded = false
                    },
                )
            }
        }
    }
}

/**
 * 详细信息组件
 * @param eventsPo 事件信息
 */
@Composable
fun Detail(
    eventsPo: EventsPo,
) {
    // Reads both times from eventsPo on every composition; they are formatted below with the same
    // formatter.
    val startTime = eventsPo.startTime
    val endTime = eventsPo.endTime
    // Typed as Format, so format(Object) is used: startTime and endTime must be a Date or a Number
    // of epoch milliseconds, or SimpleDateFormat throws IllegalArgumentException. The pattern
    // gives a 24-hour date and time to the second, in the device's default locale.
    val timeFormat: Format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val startTimeString = timeFormat.format(startTime)
    val endTimeString = timeFormat.format(endTime)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // Card content is laid out in a column, so the sibling Columns below stack vertically
        // inside it.
        Card(
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp)
                .clip(RoundedCornerShape(10.dp)),
        ) {
            Column(modifier = Modifier) {
                Box(modifier = Modifier) {
                    // painterResource takes a resource id, so imageUrl holds a drawable id here.
                    // The width fills the card and aspectRatio derives the height: at 360dp wide
                    // the image is 202.5dp tall, and Crop fills that box.
                    Image(
                        painter = painterResource(eventsPo.imageUrl),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(16f / 9f)
                            .clip(RoundedCornerShape(8.dp)),
                        contentScale = ContentScale.Crop,
                    )
                    // Aligned to the Box's bottom end, this card overlays the event name on the
                    // lower part of the image; the name is shown again in the title section below.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp)
                            .align(Alignment.BottomEnd)
                            .clip(RoundedCornerShape(10.dp)),
                    ) {
                        Column(modifier = Modifier.padding(10.dp)) {
                            Text(
                                text = eventsPo.name,
                                modifier = Modifier.padding(10.dp),
                                fontSize = 30.sp,
                                fontStyle = FontStyle.Normal,
                                textAlign = TextAlign.Start,
                            )
                        }
                    }
                }
            }
            Column(modifier = Modifier.padding(10.dp)) {
                Text(
                    text = "标题",
                    color = Color.DarkGray,
                )
                Text(
                    text = eventsPo.name,
                    fontSize = 30.sp,
                    style = TextStyle(fontStyle = FontStyle.Normal),
                )
                HorizontalDivider(
                    modifier = Modifier.padding(top = 2.dp),
                    thickness = 1.dp,
                    color = Color.DarkGray,
                )
            }
            Column(modifier = Modifier.padding(10.dp)) {
                // Two equal 1f weights split each row in half, so these labels line up over the
                // start and end time values in the next row.
                Row(modifier = Modifier.padding(10.dp)) {
                    Text(
                        text = "活动时间",
                        modifier = Modifier.weight(1f),
                        color = Color.DarkGray,
                    )
                    Text(
                        text = "截止时间",
                        modifier = Modifier.weight(1f),
                        color = Color.DarkGray,
                    )
                }
                Row(modifier = Modifier.padding(10.dp)) {
                    Text(
                        text = startTimeString,
                        modifier = Modifier.weight(1f),
                    )
                    Text(
                        text = endTimeString,
                        modifier = Modifier.weight(1f),
                    )
                }
                // Divider closing the time section, matching the 1dp dark-gray dividers used
                // between the other sections.
                HorizontalDivider(
                    modifier = Modifier.padding(top = 2.dp),
                    thickness = 1.dp,
                    color = Color.DarkGray,
                )
            }
            Column(modifier = Modifier.padding(10.dp)) {
                Text(
                    text = "活动地点",
                    color = Color.DarkGray,
                )
                Text(
                    text = eventsPo.address,
                    fontSize = 20.sp,
                )
                HorizontalDivider(
                    modifier = Modifier.padding(top = 2.dp),
                    thickness = 1.dp,
                    color = Color.DarkGray,
                )
            }
            Row(modifier = Modifier.padding(10.dp)) {
                Text(text = "当前人数")
                // The head count does not come from eventsPo. randomCount picks from 100 to 1000,
                // both ends included, and runs on every recomposition of Detail, so the shown
                // number can change whenever Detail recomposes.
                Text(
                    text = randomCount().toString(),
                    color = Color.Magenta,
                    fontSize = 20.sp,
                )
            }
            HorizontalDivider(
                modifier = Modifier.padding(top = 2.dp),
                thickness = 1.dp,
                color = Color.DarkGray,
            )
        }
    }
}

/**
 * 当前人数，取100到1000之间的随机数
 */
fun randomCount(): Int = (100..1000).random()
