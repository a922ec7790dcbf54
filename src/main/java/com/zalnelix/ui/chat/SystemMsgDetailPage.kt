/*
 * Renders the detail screen for one system notice: the notice's numeric kind picks a payload type,
 * parseNotice decodes msg.content into it, and the matching branch draws label and value rows
 * through SystemMsgItem or a dedicated section composable. Sections that need more data (tip,
 * party order, party, blog) start a load from their own view model in a LaunchedEffect and show
 * empty or default values until the state updates. For kinds 129 and 130 the page writes the
 * payload's source id into blogId, which restarts the keyed effect so the blog is fetched over
 * MediaHttp and then shown as a card. A payload that fails to decode, or an unmatched kind, leaves
 * the body empty below the top bar.
 */
package com.zalnelix.ui.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zalnelix.R
import com.zalnelix.business.HomePage.BusOrderViewModel
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps as ToastModel
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.SystemCensorMsg
import com.zalnelix.repository.im.SystemContentTipMsg
import com.zalnelix.repository.im.SystemMailNoticeMsg
import com.zalnelix.repository.im.SystemNotice
import com.zalnelix.repository.im.SystemRefundMsg
import com.zalnelix.repository.im.SystemUserAuthMsg
import com.zalnelix.repository.im.describeAuthMsg
import com.zalnelix.repository.im.describeNotice
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.Avatar
import com.zalnelix.ui.component.CommonTopBar
import com.zalnelix.ui.component.encodeUrl
import com.zalnelix.ui.party.UserPartyOrder.UserPartyOrderViewModel
import com.zalnelix.ui.profile.AccountCopyRow as menuRow
import com.zalnelix.ui.wallet.WithdrawCashDetailsBean
import com.zalnelix.ui.wallet.WithdrawCashDetailsRow
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.TimeUtils
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.party.PartyViewModel
import com.zalnelix.viewModel.wallet.WalletTipViewModel
import iconfont.IconFont
import logging.Logger as AppLog
import logging.LogTag
import app.dto.resp.Blog
import app.bus.apply.FindPartyDetail as PartyIdParams
import app.util.formatCents
import app.dto.request.GetBlogDto as BlogDetailRequest
import theme.AppTheme
import theme.IconGray

/**
 * Shows a tip record: a card with the blog cover and text, the tipping user's avatar and nickname,
 * then the amount and time rows, all read from the WalletTipViewModel state.
 */
@Composable
fun RewordDetailInNotice(id: String) {
    // viewModel() takes the instance from the current ViewModelStoreOwner, so every caller under
    // the same owner shares this state rather than getting a fresh one.
    val reWordVm: WalletTipViewModel = viewModel()
    val rewordState by reWordVm.state.collectAsState()

    // Keyed on Unit, so the load runs once each time this enters composition; a later change of id
    // does not reload. An empty id skips the load and the rows keep their empty fallbacks.
    LaunchedEffect(Unit) {
        if (id.isNotEmpty()) {
            reWordVm.loadTipDetail(id)
        }
    }
    Column(modifier = Modifier.padding(top = 16.dp)) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(84.dp)
                .clip(RoundedCornerShape(8.dp))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = dimensionResource(R.dimen.spacing_16), vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // While detailDto is still null the data is null, so the placeholder drawable
                // stays until the detail arrives.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(rewordState.detailDto?.blogCover)
                        .placeholder(R.drawable.img_placeholder)
                        .error(R.drawable.img_load_fail)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(60.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = rewordState.detailDto?.blogContent ?: "",
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                )
            }
        }
        Spacer(Modifier.size(16.dp))
        Row {
            Text(text = "用户名称", style = MaterialTheme.typography.titleSmall.copy(fontSize = 14.sp))
            Spacer(modifier = Modifier.size(20.dp))
            AsyncImage(
                model = rewordState.detailDto?.userProfile,
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.size(4.dp))
            Text(text = rewordState.detailDto?.userNickname ?: "", style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.size(8.dp))
            IconFont(stringResource(R.string.ic_wallet_more), color = IconGray, size = 12)
        }
        Spacer(Modifier.size(dimensionResource(R.dimen.spacing_16)))
        // The amount is formatted with formatCents only when detailDto exists; otherwise the row
        // shows an empty string.
        WithdrawCashDetailsRow(
            WithdrawCashDetailsBean("打赏金额", rewordState.detailDto?.let { it.price.formatCents() } ?: ""))
        Spacer(Modifier.size(dimensionResource(R.dimen.spacing_16)))
        WithdrawCashDetailsRow(
            WithdrawCashDetailsBean("打赏时间", rewordState.detailDto?.let { DisplayFormatter.formatRelativeTime(it.createTime) } ?: ""))
    }
}

/**
 * Entry point for a system notice; onBack overrides the default back action, which otherwise
 * returns to the root route through a new AppRouteActions built around navHostController.
 */
@Composable
fun SystemMsgDetailPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    msg: SystemNotice,
    onBack: (() -> Unit)? = null
) {

    // Filled once from the text after the first "原因:" marker in msg.content, split on commas.
    val reasons = remember { mutableStateListOf<String>() }
    // Starts empty so the blog fetch effect does nothing until a kind 129 or 130 payload writes a
    // source id.
    val blogId = remember { mutableStateOf("") }
    // Holds the fetched blog; the blog card for kinds 129 and 130 is drawn only once this is
    // non-null.
    val blogInfo = remember { mutableStateOf<Blog?>(null) }
    val rewordVm = viewModelProvider[WalletTipViewModel::class]
    // The key is the current blog id value, so the effect runs again whenever the id changes.
    // The body reads blogId.value when the effect starts.
    LaunchedEffect(blogId.value) {
        if (blogId.value.isNotEmpty()) {
            // A non-empty id is converted with toLong, so the source id written for kinds 129 and
            // 130 is expected to be numeric.
            val request = BlogDetailRequest(blogId.value.toLong())
            val url = MediaHttp.host + "/service/blog/getBlog"
            val headers = emptyMap<String, String>()
            // The request encodes the body with JsonUtils.json and decodes the reply text as Blog;
            // await suspends inside the effect, so the request is cancelled along with the effect
            // if the id changes or the page leaves composition.
            val result = MediaHttp.request(
                { body: BlogDetailRequest -> JsonUtils.json.encodeToString(body) },
                { text: String -> JsonUtils.fromJson<Blog>(text) },
                "POST",
                url,
                request,
                headers,
                true
            ).await()
            val value = result.value
            // On an ApiError the previous blogInfo value, null at first, stays in place and no
            // card appears.
            if (value !is ApiError) {
                blogInfo.value = value as Blog
            }
        }
    }
    // Runs once per entry into composition, so reasons is built from the msg present at that
    // moment.
    LaunchedEffect(Unit) {
        AppLog.log(LogTag.Notice, "msg:" + msg)
        // Example: content "x原因:a,,b" splits into ["x", "a,,b"], then into "a", "", "b"; the empty
        // piece is skipped, leaving reasons [a, b]. Content without the marker yields one part, so
        // reasonStr is "" and nothing is added.
        val parts = msg.content.split("原因:")
        val reasonStr = if (1 < parts.size) parts[1] else ""
        reasonStr.split(",").forEach {
            if (it.isNotEmpty()) reasons.add(it)
        }
    }
    Scaffold(
        topBar = {
            CommonTopBar(
                modifier = Modifier,
                title = msg.describeNotice(),
                backFn = {
                    if (onBack != null)
                        onBack.invoke()
                    else
                        AppRouteActions(navHostController).navigateBackToRoot()
                },
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(horizontal = 16.dp)
                .navigationBarsPadding()
        ) {
            // Each branch decodes msg.content with its own payload type; kinds that share a branch
            // share that payload type.
            when (msg.kind) {
                129, 130 -> {
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_16)))
                    // If decoding fails, this branch draws only the spacer.
                    val parsed = parseNotice<SystemCensorMsg>(msg.content).value
                    if (parsed !is ApiError) {
                        val censorMsg = parsed as SystemCensorMsg
                        // Written during composition; mutableStateOf ignores a write of an equal
                        // value, so the fetch effect restarts only when the source id actually
                        // changes.
                        blogId.value = censorMsg.sourceId
                        // Null until the fetch stores a Blog, so the card appears on a later
                        // recomposition while the divider and review row show at once.
                        blogInfo.value?.let {
                            SystemNoticeBlogInfo(it)
                        }
                        HorizontalDivider(color = colorResource(R.color.gray_f9))
                        SystemMsgItem("审核留言", censorMsg.censorContent)
                    }
                }

                131, 134, 135 -> {
                    val parsed = parseNotice<SystemUserAuthMsg>(msg.content).value
                    if (parsed !is ApiError) {
                        val systemUserAuthMsg = parsed as SystemUserAuthMsg
                        SystemMsgItem("权限类型", systemUserAuthMsg.describeAuthMsg())
                        HorizontalDivider(color = colorResource(R.color.gray_f9))
                        // An authKind of -105 drops the expiry row and its divider, leaving only
                        // the permission type and the review message.
                        if (systemUserAuthMsg.authKind != -105) {
                            // An endTime of -1L shows the fixed "永久有效" label; any other value is
                            // formatted with TimeUtils.formatDateTime.
                            SystemMsgItem(
                                "到期时间",
                                if (systemUserAuthMsg.endTime == -1L)
                                    "永久有效"
                                else
                                    TimeUtils.formatDateTime(systemUserAuthMsg.endTime)
                            )
                            HorizontalDivider(color = colorResource(R.color.gray_f9))
                        }
                        SystemMsgItem("审核留言", systemUserAuthMsg.censorContent)
                    }
                }

                136 -> {
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_16)))
                    val parsed = parseNotice<SystemCensorMsg>(msg.content).value
                    if (parsed !is ApiError) {
                        val pcm = parsed as SystemCensorMsg
                        // The card shows the user currently held in UserStore, not anyone named in
                        // the payload.
                        SystemNoticeUserInfo()
                        SystemMsgItem("审核类型", pcm.content)
                        HorizontalDivider(color = colorResource(R.color.gray_f9))
                        SystemMsgItem("审核留言", pcm.censorContent)
                    }
                }

                138 -> {
                    val parsed = parseNotice<SystemContentTipMsg>(msg.content).value
                    if (parsed !is ApiError) {
                        // The payload id is passed as is; RewordDetailInNotice skips its load when
                        // the id is empty.
                        RewordDetailInNotice((parsed as SystemContentTipMsg).id)
                    }
                }

                139 -> {
                    val parsed = parseNotice<SystemRefundMsg>(msg.content).value
                    if (parsed !is ApiError) {
                        val pcm = parsed as SystemRefundMsg
                        // sourceId is converted with toLong here; UserPartyRefundNotice loads only
                        // for ids above zero.
                        UserPartyRefundNotice(id = pcm.sourceId.toLong(), msg = pcm.content)
                    }
                }

                140, 141 -> {
                    val parsed = parseNotice<SystemRefundMsg>(msg.content).value
                    if (parsed !is ApiError) {
                        val pcm = parsed as SystemRefundMsg
                        // msg.kind is passed on so that kind 141 adds the refund reason section
                        // and 140 does not.
                        RefundDetailInNotice(id = pcm.sourceId.toString(), kind = msg.kind, content = pcm.content)
                    }
                }

                142 -> {
                    val parsed = parseNotice<SystemCensorMsg>(msg.content).value
                    if (parsed !is ApiError) {
                        val pcm = parsed as SystemCensorMsg
                        // sourceId is converted with toInt for the party lookup, while kind 139
                        // uses toLong on the same field name.
                        UserPartyStatusUpdateContent(pcm.sourceId.toInt(), pcm.content)
                    }
                }

                143 -> {
                    val parsed = parseNotice<SystemContentTipMsg>(msg.content).value
                    if (parsed !is ApiError) {
                        val pcm = parsed as SystemContentTipMsg
                        // pcm.id is logged as a Long, or as null when it does not parse.
                        AppLog.log(LogTag.Notice, pcm.id.toLongOrNull().toString())
                        // Price and time are formatted here and passed down as ready strings; only
                        // the id is used for a further load.
                        AdminRewordDetailInNotice(
                            id = pcm.id,
                            price = pcm.price.formatCents(),
                            time = TimeUtils.formatDateTime(pcm.createTime),
                            content = pcm.content
                        )
                    }
                }

                144 -> {
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_16)))
                    val parsed = parseNotice<SystemMailNoticeMsg>(msg.content).value
                    if (parsed !is ApiError) {
                        val pcm = parsed as SystemMailNoticeMsg
                        // ifBlank means a subject made only of spaces also falls back to the fixed
                        // "收到新信件" text.
                        SystemMsgItem("通知内容", msg.subject.ifBlank { "收到新信件" })
                        HorizontalDivider(color = AppTheme.colors.divider)
                        SystemMsgItem("信件内容", pcm.content)
                        HorizontalDivider(color = AppTheme.colors.divider)
                        // The time shown is the notice's own msg.time, not a field of the decoded
                        // payload.
                        SystemMsgItem("接收时间", TimeUtils.formatDateTime(msg.time))
                    }
                }

                else -> {}
            }
        }
    }
}

// Decodes a notice payload; bad JSON is logged and turned into a failure result.
private inline fun <reified T> parseNotice(content: String): ApiResult<T> =
    try {
        // The function is inline so that T can be reified, which lets decodeFromString find the
        // serializer for the caller's payload type.
        ApiResult.success(JsonUtils.json.decodeFromString<T>(content))
    } catch (e: Exception) {
        // The log line carries both the raw content and the target class so a failed decode can be
        // matched to its notice kind.
        AppLog.log(LogTag.Base, "Bad json: $content ,${T::class.java}")
        e.printStackTrace()
        // Callers test the result value against ApiError and draw nothing for that kind when
        // decoding failed.
        ApiResult.failure(-1, "Bad json", content)
    }

/**
 * Draws one labelled block: the label in medium weight, a 20dp gap, then the value in grey with
 * 16dp of space below it.
 */
@Composable
fun SystemMsgItem(type: String, content: String) {
    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 16.dp)) {
        Text(
            text = type,
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Column {
            Text(
                text = content.ifEmpty { "暂无" },
                modifier = Modifier,
                color = Color(0xFF666666),
                fontSize = 14.sp
            )
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Shows the fetched blog as a grey rounded card with its cover and title.
 */
@Composable
fun SystemNoticeBlogInfo(blog: Blog) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(90.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(colorResource(R.color.gray_f5))
            .padding(horizontal = dimensionResource(R.dimen.spacing_16)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(encodeUrl(blog.cover))
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_load_fail)
                .build(),
            contentDescription = null,
            modifier = Modifier
                .size(64.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.spacing_16)))
        Text(text = blog.title, color = Color(0xFF333333), fontSize = 16.sp)
    }
}

/**
 * Shows the signed-in user's avatar, nickname and a copyable profile row, all read from
 * UserStore.current() on each composition.
 */
@Composable
fun SystemNoticeUserInfo() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(90.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = dimensionResource(R.dimen.spacing_16)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The two trailing lambdas are empty, so tapping the avatar does nothing here.
        Avatar(UserStore.current().avatar, 64, false, false, 0, {}, {})
        Spacer(modifier = Modifier.width(dimensionResource(R.dimen.spacing_16)))
        Column {
            Text(
                text = UserStore.current().nickname,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 16.sp
            )
            // The row's callback shows an "已复制" toast after it runs.
            menuRow(UserStore.current().profile) {
                showToast(ToastModel("已复制"))
            }
        }
    }
}

/**
 * Shows the party order behind a refund notice: a cover and title card loaded through
 * BusOrderViewModel, then the notice text under a heading.
 */
@Composable
fun UserPartyRefundNotice(id: Long, msg: String) {
    val busVm: BusOrderViewModel = viewModel()
    val busState by busVm.busState.collectAsState()

    LaunchedEffect(Unit) {
        // Ids of zero or below skip the load, so the card shows whatever currentOrderDetail holds
        // by default.
        if (id > 0L) busVm.loadOrderDetail(id)
    }

    Column(modifier = Modifier.padding(top = 16.dp)) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(84.dp)
                .clip(RoundedCornerShape(8.dp))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = dimensionResource(R.dimen.spacing_16), vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(busState.currentOrderDetail.partyCover)
                        .placeholder(R.drawable.img_placeholder)
                        .error(R.drawable.img_load_fail)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(60.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(Modifier.size(8.dp))
                Text(
                    text = busState.currentOrderDetail.partyTitle,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                )
            }
        }
        Spacer(modifier = Modifier.size(16.dp))
        Text(
            text = "通知内容",
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
        )
        Spacer(modifier = Modifier.size(16.dp))
        Text(
            text = msg,
            style = MaterialTheme.typography.bodyMedium.copy(color = AppTheme.colors.textSecondary)
        )
    }
}

/**
 * Shows a party's cover, title and formatted price from PartyViewModel, then the status change
 * text as a SystemMsgItem row.
 */
@Composable
fun UserPartyStatusUpdateContent(partyId: Int, msg: String) {
    val partyVm: PartyViewModel = viewModel()
    val partyState by partyVm.partyState.collectAsState()

    // Unlike the other sections this load has no id guard; it runs once per composition entry with
    // whatever partyId was given.
    LaunchedEffect(Unit) {
        partyVm.loadParty(PartyIdParams(partyId))
    }

    Column {
        Row(modifier = Modifier.height(80.dp)) {
            AsyncImage(
                model = partyState.currentParty.cover,
                contentDescription = "",
                modifier = Modifier
                    .size(110.dp, 80.dp)
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.size(dimensionResource(R.dimen.spacing_16)))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                Text(text = partyState.currentParty.title, style = MaterialTheme.typography.bodyMedium)
                Spacer(modifier = Modifier.size(dimensionResource(R.dimen.spacing_16)))
                Text(
                    text = "金额：" + partyState.currentParty.price.formatCents(),
                    style = MaterialTheme.typography.bodyMedium.copy(color = Color.Red)
                )
            }
        }
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.spacing_16)))
        SystemMsgItem("活动状态变更", msg)
    }
}

/**
 * Shows a reward notice: a blog card fetched by id, a source row naming the app, then the amount,
 * content and time rows, which arrive already formatted.
 */
@Composable
fun AdminRewordDetailInNotice(id: String, price: String, time: String, content: String) {
    val blogVm: BlogViewModel4 = viewModel()
    // Starts as a default Blog so the card can draw before the fetch completes.
    var blog by remember { mutableStateOf(Blog()) }

    LaunchedEffect(Unit) {
        // A non-empty id is converted with toLong, so it is expected to be numeric; an empty id
        // leaves the default Blog in place.
        if (id.isNotEmpty())
            blogVm.fetchBlogById(id.toLong()) {
                // The callback receives a list and only its first element is kept.
                blog = it.first()
            }
    }
    Column(modifier = Modifier.padding(top = 16.dp)) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(84.dp)
                .clip(RoundedCornerShape(8.dp))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = dimensionResource(R.dimen.spacing_16), vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(blog.cover)
                        .placeholder(R.drawable.img_placeholder)
                        .error(R.drawable.img_load_fail)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(60.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.size(8.dp))
                // title may be null on Blog, so the card falls back to an empty string.
                Text(
                    text = blog.title ?: "",
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                )
            }
        }
        Spacer(modifier = Modifier.size(16.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = "来源", style = MaterialTheme.typography.titleSmall.copy(fontSize = 14.sp))
            Spacer(modifier = Modifier.size(20.dp))
            // The source row always names this app with a fixed suffix rather than a user from the
            // payload.
            Text(text = stringResource(R.string.app_name) + "平台", style = MaterialTheme.typography.bodyMedium)
            Spacer(modifier = Modifier.size(8.dp))
            IconFont(stringResource(R.string.ic_wallet_more), color = IconGray, size = 12)
        }
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.spacing_16)))
        WithdrawCashDetailsRow(
            WithdrawCashDetailsBean("奖励金额", price)
        )
        WithdrawCashDetailsRow(
            WithdrawCashDetailsBean("内容", content)
        )
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.spacing_16)))
        WithdrawCashDetailsRow(
            WithdrawCashDetailsBean("奖励时间", time)
        )
    }
}

/**
 * Shows a party order for kinds 140 and 141: cover and title from UserPartyOrderViewModel, the
 * notice content, and for kind 141 the order's refund reason.
 */
@Composable
fun RefundDetailInNotice(id: String, kind: Int, content: String) {
    val partyOrderVm: UserPartyOrderViewModel = viewModel()
    val orderState by partyOrderVm.orderState.collectAsState()
    LaunchedEffect(Unit) {
        // The id is kept as a string here because fetchOrder takes a string; an empty id skips the
        // load.
        if (id.isNotEmpty()) partyOrderVm.fetchOrder(id)
    }

    Column(modifier = Modifier.padding(top = 16.dp)) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(84.dp)
                .clip(RoundedCornerShape(8.dp))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = dimensionResource(R.dimen.spacing_16), vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(orderState.currentPartyOrder.partyCover)
                        .placeholder(R.drawable.img_placeholder)
                        .error(R.drawable.img_load_fail)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(60.dp)
                        .clip(RoundedCornerShape(8.dp)),
                    contentScale = ContentScale.Crop
                )
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = orderState.currentPartyOrder.partyTitle,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                )
            }
        }
        Spacer(modifier = Modifier.size(16.dp))
        Text(
            text = "通知内容",
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
        )
        Spacer(modifier = Modifier.size(16.dp))
        Text(
            text = content,
            style = MaterialTheme.typography.bodyMedium.copy(color = AppTheme.colors.textSecondary)
        )
        HorizontalDivider(color = colorResource(R.color.gray_f9))
        // Only kind 141 adds the refund reason block; kind 140 ends after the notice content and
        // its divider.
        if (kind == 141) {
            Spacer(modifier = Modifier.size(16.dp))
            Text(
                text = "退款原因",
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
            )
            Spacer(modifier = Modifier.size(16.dp))
            Text(
                text = orderState.currentPartyOrder.refundReason,
                style = MaterialTheme.typography.bodyMedium.copy(color = AppTheme.colors.textSecondary)
            )
            HorizontalDivider(color = colorResource(R.color.gray_f9))
        }
    }
}
