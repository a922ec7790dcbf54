/*
 * Builds the Compose sheets and dialogs for @-mentioning users on a blog post and for picking and
 * downloading its images. The AtPopup composable reads BlogViewModel2's uiState and opens a
 * ModalBottomSheet that hosts AtLayout. It passes AtLayout callbacks that record @s through
 * vm.atUsers, optionally send chat messages through ChatViewModel2, then call tapAtSendMsg and
 * atComplete. For downloads, DownLoadBlogImagePopup turns selected positions into image URLs for
 * the caller, while DownLoadProgressPop and DownloadCompleteTips only render the progress and
 * result that the caller's show flags and values dictate. The AtPopup class groups private suspend
 * helpers for timed flag resets and a relation-checked send sequence.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.pointer.PointerInputScope
import api.UserApi
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.po.MsgPo
import com.zalnelix.ui.publish.CheckableItem
import com.zalnelix.viewModel.AtViewModel
import com.zalnelix.viewModel.InChatViewModel
import kotlinx.coroutines.delay
import request.FindRelationReq
import response.UserRelation
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zalnelix.R
import com.zalnelix.repository.dto.resp.BlogBaseDto
import com.zalnelix.repository.dto.resp.UserBase1Dto
import com.zalnelix.repository.po.ToastOps as ToastInfo
import com.zalnelix.repository.po.showToast
import com.zalnelix.router.AppNavigator
import com.zalnelix.ui.common.CircleCheckBox
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.common.shareBlog
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.FollowsViewModel
import app.util.scaledDp as adaptiveDp
import app.util.scaledSp as adaptiveSp
import app.util.clickableWithoutRipple as noRippleClickable
import kotlinx.coroutines.launch
import model.RelationType
import theme.AppTheme
import theme.LocalAppColors
import theme.Palette
import util.sheetMaxWidth

/**
 * Groups private suspend helpers for the @ flow; each must be called from a coroutine, and
 * cancelling that coroutine stops a helper before its state changes land.
 */
class AtPopup {

    /**
     * Hides the tip one second after the call; if the coroutine is cancelled during the delay, the
     * flag stays true.
     */
    private suspend fun atUserTipsTimer(atUserTips: MutableState<Boolean>) {
        delay(1000)
        atUserTips.value = false
    }

    /**
     * Resets selection five seconds later: the checked flag is cleared first, then the index list,
     * as two separate snapshot writes.
     */
    private suspend fun resetSelectionTimer(
        checkedState: MutableState<Boolean>,
        selectedList: SnapshotStateList<Int>
    ) {
        delay(5000)
        checkedState.value = false
        selectedList.clear()
    }

    // Invokes onCancel on every tap
    private suspend fun PointerInputScope.cancelOnTap(onCancel: () -> Unit) {
        // detectTapGestures suspends for as long as the pointer input is active, so this call does
        // not return while taps are being watched; it belongs inside a pointerInput block.
        detectTapGestures(onTap = { onCancel() })
    }

    // Each item toggles its index in selectedList
    private fun LazyListScope.selectableItems(
        items: List<String>,
        selectedList: SnapshotStateList<Int>
    ) {
        // Selection is kept by position, so duplicate strings toggle independently. remove(index)
        // on a list of Int removes the element equal to that value rather than the element at that
        // position, which is what an index-as-value list needs; for example, with [2, 0],
        // unchecking item 0 leaves [2].
        itemsIndexed(items) { index, item ->
            CheckableItem(item, selectedList.contains(index)) { checked ->
                if (checked) selectedList.add(index) else selectedList.remove(index)
            }
        }
    }

    /**
     * Looks up the relation to userArr on the server, always records the @ on the current blog,
     * and sends a blog card plus optional text through chat only when the relation is mutual.
     * atComplete is reached on both paths, and tapAtSendMsg runs last with the current blog.
     */
    private suspend fun sendAtMessageTask(
        userArr: List<Long>,
        vm: AtViewModel,
        inChatVm: InChatViewModel,
        atComplete: () -> Unit,
        tapAtSendMsg: (BlogItem) -> Unit,
        stateDelegate: State<UiState>,
        msgContent: String
    ) {

        // await suspends until the response arrives; if the call throws, nothing below runs, so
        // neither the @ nor any message is sent.
        val atResp = UserApi.findRelation(
            FindRelationReq(userArr)
        ).await()

        val data = atResp.data()
        // Mutual means rel == 1 and revRel == 1 on the first result only. For example, userArr [7,
        // 9] with a first entry of rel 1 and revRel 1 takes the chat path for both ids. When data
        // is an ApiError, the && stops before the cast.
        val isRel = data !is ApiError &&
            (data as List<UserRelation>)[0].rel == 1 && data[0].revRel == 1
        if (isRel) {
            // The same sendBlogAt call appears in both branches, so the @ record is made whether
            // or not a chat message follows.
            vm.sendBlogAt(
                userArr,
                stateDelegate.value.currentBlog.authorId,
                stateDelegate.value.currentBlog.id
            )
            // The card carries the cover for kind 1 and the resource for any other kind.
            // atComplete is moved into the completion callback so it runs only after the card send
            // reports back.
            inChatVm.sendBlogMsg(
                userArr,
                stateDelegate.value.currentBlog.id,
                stateDelegate.value.currentBlog.kind,
                if (stateDelegate.value.currentBlog.kind == 1) {
                    stateDelegate.value.currentBlog.cover
                } else {
                    stateDelegate.value.currentBlog.resource
                },
                isRel,
            ) { atMsgResp ->
                sendAtMessages(msgContent, inChatVm, userArr, atComplete, atMsgResp)
            }
        } else {
            vm.sendBlogAt(
                userArr,
                stateDelegate.value.currentBlog.authorId,
                stateDelegate.value.currentBlog.id
            )
            // Without a mutual relation, no chat message is sent and completion is signalled right
            // away.
            atComplete()
        }
        // Runs once the calls above return. It does not wait for the sendBlogMsg callback, so its
        // order relative to atComplete depends on when that callback fires.
        tapAtSendMsg(stateDelegate.value.currentBlog)
    }

    /**
     * Sends the typed text as a type 1 message to the same users only when it is non-empty.
     * atComplete is called from the send's completion lambda, or immediately for empty text.
     */
    private fun sendAtMessages(
        msgContent: String, inChatVm: InChatViewModel, userArr: List<Long>,
        atComplete: () -> Unit, atMsgResp: MsgPo
    ) {
        if (msgContent.isNotEmpty()) {
            inChatVm.sendMsg(
                userArr,
                1,
                msgContent,
                {}
            ) {
                atComplete()
            }
        } else {
            atComplete()
        }
    }

}

const val defaultId=-1L
/**
 * Bottom sheet that lets the user tick pictures of a blog and save them. Selection is stored as
 * positions in pictureList. The selection state is remembered outside the show check, so it
 * survives hiding and reshowing unless the close icon or the save button clears it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DownLoadBlogImagePopup(pictureList: List<String>, downloadImage: (List<String>) -> Unit, show: Boolean, close: () -> Unit = {}){
    // Only the select-all box, the close icon and the save button write this flag; ticking single
    // pictures leaves it unchanged.
    val selectedAll= remember { mutableStateOf(false) }
    // Remembered without a key, so stored positions are kept even if a different pictureList is
    // passed in later.
    val selectedIndexes = remember { mutableStateListOf<Int>() }
    val scope = rememberCoroutineScope()
    // skipPartiallyExpanded makes the sheet open fully, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The sheet exists only while show is true. Dismissing it calls close, and the caller must
    // turn show off for it to disappear.
    if(show) {
        ModalBottomSheet(
            onDismissRequest = {
                close()
            },
            modifier = Modifier.wrapContentHeight(),
            sheetState = sheetState,
            sheetMaxWidth = sheetMaxWidth(),
            containerColor = Palette.sheetBackground
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                Box(Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(R.string.select_photo),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.Black,
                        fontSize = 14.sp,
                        style = MaterialTheme.typography.titleSmall
                    )
                    SvgIcon(
                        "svg/delete.svg", "",
                        Modifier.padding(end = 10.adaptiveDp).size(24.adaptiveDp).align(Alignment.CenterEnd)
                            .noRippleClickable {
                                // Clears the selection before closing, so the next opening starts
                                // empty. A swipe or outside-tap dismissal goes through
                                // onDismissRequest instead and keeps the selection.
                                selectedAll.value=false
                                selectedIndexes.clear()// 确保列表被清空
                                close()
                            },
                        Color.DarkGray
                    )
                }
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    // itemsIndexed supplies the position that serves as the selection key for each
                    // picture.
                    itemsIndexed(pictureList) { index, picture ->
                        Box(Modifier.size(100.dp)) {
                            AsyncImage(
                                model = picture,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                            // The box is checked while its position is in the list, and each
                            // change adds or removes that position value.
                            CircleCheckBox(
                                Modifier.align(Alignment.TopEnd).padding(6.dp).size(18.dp),
                                Color.DarkGray,
                                checked = selectedIndexes.contains(index),
                                onCheckedChange = { checked ->
                                    if (checked) selectedIndexes.add(index) else selectedIndexes.remove(index)
                                }
                            )
                        }
                    }
                }
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircleCheckBox(
                            Modifier.padding(end = 2.dp).offset(0.dp, (-2).dp).size(18.dp),
                            Color.DarkGray,
                            checked = selectedAll.value,
                            onCheckedChange = { checked ->
                                selectedAll.value=checked
                                if (checked) {
                                    // Clears first so that refilling does not duplicate entries.
                                    // indexOf yields the first position of each URL, so
                                    // ["a","b","a"] fills the list with [0, 1, 0].
                                    selectedIndexes.clear()
                                    // 将所有的索引添加到选中的列表中
                                    for (picture in pictureList) {
                                        selectedIndexes.add(pictureList.indexOf(picture))
                                    }
                                } else {
                                    // 清空选中的索引
                                    selectedIndexes.clear()
                                }
                            }
                        )
                        Box {
                            Text(
                                text = stringResource(R.string.select_all),
                                color = Color.Black,
                                fontSize = 14.sp,
                                style = MaterialTheme.typography.titleSmall
                            )
                        }
                    }
                    // Highlighted when anything is selected. A tap still goes through with nothing
                    // selected and passes an empty list to downloadImage.
                    Box(
                        Modifier.padding(top = 5.dp)
                            .background(if (selectedIndexes.isNotEmpty()) Color(0xFFFD2451) else colorResource(R.color.gray_E0))
                            .noRippleClickable {
                                // URLs follow the order in which positions were ticked, not
                                // display order. Ticking 2 then 0 gives [pictureList[2],
                                // pictureList[0]].
                                val newList= mutableListOf<String>()
                                selectedIndexes.forEach { index->
                                    newList.add(pictureList[index])
                                }
                                downloadImage(newList)
                                // The reset is launched after downloadImage has returned, so the
                                // callback receives the list built before clearing. The sheet
                                // stays open afterwards.
                                scope.launch {
                                    selectedAll.value=false
                                    selectedIndexes.clear()
                                    delay(800)
                                }
                            }
                    ) {
                        // With 3 selected, the label is the save string followed by "(3)"; with
                        // none, the parentheses are empty.
                        Text(
                            text = "${stringResource(R.string.save)}(${if (selectedIndexes.isNotEmpty()) selectedIndexes.size else ""})",
                            modifier = Modifier.padding(horizontal = 8.dp).align(Alignment.Center),
                            color = Color.White,
                            fontSize = 14.sp,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                }
            }
        }
    }
}
/**
 * Modal progress dialog for a percentage from 0 to 100. Its onDismissRequest does nothing, so back
 * presses do not close it; only a tap, routed to close, does. The caller still has to turn show
 * off.
 */
@Composable
fun DownLoadProgressPop(show: Boolean = false, progress: Long, close: () -> Unit = {}){
    if(show) {
        Dialog(onDismissRequest = {}) {
            Box(
                Modifier.fillMaxSize().background(Color.Transparent).pointerInput(Unit) {
                    detectTapGestures { close() }
                },
                contentAlignment = Alignment.Center
            ) {
                Column(
                    Modifier.height(150.adaptiveDp).width(238.adaptiveDp).clip(RoundedCornerShape(6.dp))
                        .background(Color(0xBF000000)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A start padding of 208 plus a width of 20 inside the 238-wide card leaves
                    // the icon 10 from the right edge.
                    SvgIcon(
                        "svg/delete.svg", "",
                        Modifier.padding(start = 208.adaptiveDp, top = 10.adaptiveDp).size(20.adaptiveDp)
                            .noRippleClickable {
                                close()
                            },
                        Color.DarkGray
                    )
                    Box(Modifier.size(98.adaptiveDp), contentAlignment = Alignment.Center) {
                        // The indicator takes a fraction, so a progress of 45 draws 0.45 of the
                        // ring and the label reads "45%".
                        CircularProgressIndicator(
                            progress.toFloat() / 100f,
                            Modifier.size(98.adaptiveDp),
                            color = Color.White
                        )
                        Text(
                            text = "$progress%",
                            color = Color.White,
                            fontSize = 12.sp,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                }
            }
        }
    }
}
/**
 * Result dialog with no close callback. It stays up while show is true, and back presses do
 * nothing, so the caller must hide it. Success uses a 301x104 card with an icon; failure uses a
 * 200x70 card with text only.
 */
@Composable
fun DownloadCompleteTips(show: Boolean, success: Boolean, title: String){
    if(show){
        Dialog(onDismissRequest = {}){
            Box(Modifier.fillMaxSize().background(Color.Transparent), contentAlignment = Alignment.Center){
                Row(
                    Modifier.width((if (success) 301 else 200).adaptiveDp).height((if (success) 104 else 70).adaptiveDp)
                        .clip(RoundedCornerShape(10.dp)).background(Color(0xBF000000)),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ){
                    if(success) {
                        SvgIcon(
                            "svg/success_icon.svg", "",
                            Modifier.size(51.adaptiveDp).padding(end = 20.adaptiveDp),
                            Color.Unspecified
                        )
                    }
                    Box {
                        Text(
                            text = title,
                            color = Color.White,
                            fontSize = 12.sp,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                }
            }
        }
    }
}
/**
 * Body of the @ sheet. It shows the ranking list, whose taps @ a single user at once, and the
 * searchable user list, whose taps toggle users in a local selection seeded from users. The bottom
 * button then passes each selected id to atFun, caches the blog and shows a toast.
 */
@Composable
fun AtLayout(
    navHostController: AppNavigator,
    viewModelProvider: ViewModelProvider,
    users:List<UserBase1Dto>,
    atRankUsers:List<UserBase1Dto>,
    sendFun: (Long, String) -> Unit,
    atFun: (Long) -> Unit,
    tapAtSendMsg: (BlogBaseDto) -> Unit,
    keyword:String,
    updateKeyword: (String) -> Unit,
    closeOuterPop:()->Unit,
    canRecommend: Boolean,
    showRecommend: Boolean,
    recommendSuccessTap:()->Unit,
    recommendCancelTap:()->Unit,
    tapFullAt:()->Unit={},
    openGenImage:()->Unit,
    copy:()->Unit,
    closePopup:()->Unit={},
){
    // Both ViewModels come from the shared provider, so they are the same instances AtPopup uses,
    // and ps reflects the same uiState.
    val vm = viewModelProvider[BlogViewModel2::class]
    val ps by vm.uiState.collectAsState()
    val bVm = viewModelProvider[BlogViewModel4::class]
    val followsVm = viewModelProvider[FollowsViewModel::class]
    val selectedIndexes = remember { mutableStateListOf<UserBase1Dto>().apply { addAll(atRankUsers) } }
    // remember without a key seeds this list only when AtLayout enters composition. Inside AtPopup
    // that happens on each opening of the sheet, so changes to users while it is open are not
    // picked up.
    val ats = remember { mutableStateListOf<UserBase1Dto>().apply { addAll(users) } }
    // 选中或取消选中艾特用户
    fun chooseUsers(user: UserBase1Dto) {
        if (!ats.contains(user)) {
            ats.add(user)
            return
        }
        ats.remove(user)
    }
    var myUserRelateSelected by remember { mutableStateOf(false) }//false:所有用户+艾特我的用户 true:只有艾特我的用户
    val scope = rememberCoroutineScope()
    // Set by a ranking tap and turned back off one second later by a launched coroutine.
    var atAll by remember { mutableStateOf(false) }
    val enable= remember { mutableStateOf(false) }
    val sending= remember { mutableStateOf(false) }
    val c = LocalAppColors.current
    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Column(modifier = Modifier.background(c.background)) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp).noRippleClickable {
                    AppNavigator(navHostController).toAtRank()
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "@艾特榜单",
                    fontSize = 14.sp,
                    style = MaterialTheme.typography.bodySmall.copy(fontSize = 14.sp, fontWeight = FontWeight.Medium)
                )
                Spacer(Modifier.width(4.dp))
                SvgIcon("svg/unfold.svg", "more", Modifier.size(10.dp), c.icon)   //点击展开
            }
            // The ranking list appears only when rankUsers is non-empty; otherwise an 80dp
            // placeholder line takes its place.
            if (ps.rankUsers.isNotEmpty()) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // A ranking tap @s that one user immediately, apart from the ats selection,
                    // then records the rank entry and reports the blog through tapAtSendMsg.
                    AtRankList(viewModelProvider, { item ->
                        vm.atUsers(listOf(item.userId), ps.blog.id, ps.blog.userId)
                        vm.recordAtRank(item)
                        tapAtSendMsg(ps.blog)
                        atAll = true
                        scope.launch {
                            delay(1000)
                            atAll = false
                        }
                    }) {
                        AppNavigator(navHostController).toAtRank()
                    }
                }
            } else {
                Box(Modifier.fillMaxWidth().height(80.dp), contentAlignment = Alignment.Center) {
                    Text(
                        text = "还没有人上榜~",
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
        //艾特列表
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The list mode follows myUserRelateSelected, and every user picked there goes through
            // chooseUsers.
            showAtSearchList(
                navHostController,
                ps.user.id,
                viewModelProvider,
                if (!myUserRelateSelected) AtListMode.DEFAULT_AT_USERS else AtListMode.AT_MY_USERS,
                RelationType.Follow,
                onChoose = ::chooseUsers
            )
        }
    }
    Column {
        Box(
            modifier = Modifier.fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 30.dp)
                .height(48.dp)
                .noRippleClickable {
                    // Does nothing while no user is selected. Otherwise atFun is called once per
                    // user. In AtPopup each call also fires atComplete, so three selected users
                    // fire it three times, followed by one cache and one toast. The clickable
                    // comes before clip, so the tap area is the unclipped rectangle.
                    if (ats.isNotEmpty()) {
                        for (user in ats) {
                            atFun(user.id)
                        }
                        bVm.cacheBlog(ps.blog)
                        showToast(ToastInfo("艾特成功", 1000L))
                    }
                }
                .clip(RoundedCornerShape(24.dp))
                .background(if (ats.isNotEmpty()) MaterialTheme.colorScheme.primary else c.disabledBackground),
            contentAlignment = Alignment.Center
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SvgIcon(
                    "svg/@_icon.svg",
                    stringResource(R.string.send),
                    Modifier.size(24.dp).padding(end = 4.dp),
                    if (ats.isNotEmpty()) MaterialTheme.colorScheme.onPrimary else c.icon
                )
                Text(
                    text = stringResource(R.string.at_he),
                    style = TextStyle(
                        color = if (ats.isNotEmpty()) MaterialTheme.colorScheme.onPrimary else c.disabledText,
                        fontSize = 16.sp
                    )
                )
            }
        }
    }
}

/**
 * Opens the @ bottom sheet for the blog held in BlogViewModel2 and wires AtLayout's callbacks to
 * the ViewModels. Every @ path ends in atComplete, and the copy and close paths end in onClose.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AtPopup(
    navHostController: AppNavigator,
    viewModelProvider: ViewModelProvider,
    show:Boolean,
    onClose:()->Unit,
    openGenImage:()->Unit,
    atComplete:()->Unit,
    tapAtSendMsg: (BlogBaseDto) -> Unit,
    showRecommend: Boolean,
    recommendSuccessTap:()->Unit,
    recommendCancelTap:()->Unit,
    tapFullAt:()->Unit={}
){
    val vm = viewModelProvider[BlogViewModel2::class]
    val ps by vm.uiState.collectAsState()
    val bVm = viewModelProvider[BlogViewModel4::class]
    val chatVm = viewModelProvider[ChatViewModel2::class]
    val keyword= remember { mutableStateOf("") }//搜索关键字
    val c = LocalAppColors.current
    val context: Context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Opens fully expanded, and the sheet is composed only while show is true.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    if (ps.blog.content.isNotEmpty()) {
        val content = ps.blog.content
        val title = Regex("\\s{2,}").replace(content, " ")
        if (title.length > 20) {
            title.take(20)
        }
    }
    if(show) {
        ModalBottomSheet(
            onDismissRequest = {
                onClose()
            },
            modifier = Modifier.wrapContentHeight(),
            sheetState = sheetState,
            sheetMaxWidth = sheetMaxWidth(),
            containerColor = c.background
        ) {
            // Because AtLayout sits inside the show check, its remembered selection is rebuilt
            // from ps.users on each opening.
            AtLayout(
                navHostController,
                viewModelProvider,
                ps.users,
                ps.rankUsers,
                sendFun = { userId, msgContent ->
                    val userIds = listOf(userId)
                    scope.launch {
                        // Runs in order inside one coroutine from rememberCoroutineScope: chat
                        // message, then the @ record, then the report and completion. If the sheet
                        // leaves composition first, the coroutine is cancelled.
                        chatVm.sendAtMessage(userIds, ps.blog, msgContent)
                        vm.atUsers(userIds, ps.blog.id, ps.blog.userId)
                        tapAtSendMsg(ps.blog)
                        atComplete()
                    }
                },
                atFun = { userId ->
                    vm.atUsers(listOf(userId), ps.blog.id, ps.blog.userId)
                    atComplete()
                },
                tapAtSendMsg = tapAtSendMsg,
                keyword = keyword.value,
                updateKeyword = {
                    keyword.value = it
                    vm.searchUsers(it)
                },
                closeOuterPop = {
                    onClose()
                },
                canRecommend = bVm.canRecommend(ps.blog.kind, ps.blog.visibility, ps.blog.status, ps.blog.resourceType)
                        && ps.blog.resourceCount > 1,
                showRecommend = showRecommend,
                recommendSuccessTap = {
                    recommendSuccessTap()
                },
                recommendCancelTap = {
                    recommendCancelTap()
                },
                tapFullAt = tapFullAt,
                openGenImage = openGenImage,
                copy = {
                    shareBlog(vm, ps.blog, context) {
                        // The sheet closes only through the callback shareBlog is given.
                        onClose()
                    }
                },
                closePopup = {
                    onClose()
                }
            )
        }
    }
}
/**
 * Message composer with a preview of the blog and a send bar laid over its lower edge. Tapping the
 * bar calls sendFun once for each user in ats, with the current text.
 */
@Composable
fun ChatInputBox(
    sendFun: (Long, String) -> Unit,
    ats: List<UserBase1Dto>,
    rank: List<UserBase1Dto>,
    blogType: Byte,
    blogContent: String,
    cover: String
){
    val text = remember { mutableStateOf("") }
    // Starts true, so the bar is highlighted before any typing; after each edit it equals whether
    // the text is non-empty.
    var isFocus= remember { mutableStateOf(true) }
    Box(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(24.dp))) {
        Row(
            modifier = Modifier.fillMaxWidth()
                .padding(start = 16.dp, top = 10.dp, end = 16.dp, bottom = 30.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Multi-line field fixed at 134dp high. The placeholder is drawn under the inner field
            // only while the text is empty.
            BasicTextField(
                value = text.value,
                onValueChange = {
                    text.value = it
                    isFocus.value = text.value.isNotEmpty()
                },
                modifier = Modifier.weight(1f).padding(10.dp).height(134.dp),
                textStyle = MaterialTheme.typography.bodySmall,
                singleLine = false,
                cursorBrush = SolidColor(MaterialTheme.typography.bodySmall.color),
                decorationBox = { innerTextField ->
                    //如果输入框内没有文字则显示占位文字
                    if (text.value.isEmpty()) {
                        Text(
                            text = stringResource(R.string.talk_to_friends),
                            style = MaterialTheme.typography.bodySmall.copy(lineHeight = 14.sp)
                        )
                    }
                    //输入框主体
                    innerTextField()
                })
            // Blog types 0 and 1, and any lower value, show the blog's text in a 70dp black box
            // cut to five lines. Other types show the cover image with a loading placeholder and a
            // launcher-icon fallback on error.
            if (blogType <= 1) {
                Box(
                    Modifier.padding(5.dp).clip(RoundedCornerShape(6.dp)).size(70.dp).background(Color.Black),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = blogContent,
                        color = MaterialTheme.typography.bodySmall.color,
                        fontSize = 14.adaptiveSp,
                        lineHeight = 20.adaptiveSp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 5
                    )
                }
            } else {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current).data(imageUrl(cover))
                        .placeholder(R.drawable.loading).error(R.drawable.app_launcher).build(),
                    contentDescription = null,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp).clip(RoundedCornerShape(8.dp))
                        .size(57.dp).background(Color.Transparent),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // Aligned to the bottom with the same 30dp bottom padding as the input row, so the bar
        // overlaps the lower part of the input area. The tap is not gated by isFocus: it sends
        // even empty text, and with no users in ats it does nothing.
        Row(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 30.dp)
                .height(48.dp)
                .noRippleClickable {
                    // 发送至所有选中的用户
                    ats.forEachIndexed { _, item ->
                        sendFun(item.id, text.value)
                    }
                }
                .clip(RoundedCornerShape(24.dp))
                .background(if (isFocus.value) MaterialTheme.colorScheme.primary else AppTheme.colors.disabledBackground),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            SvgIcon(
                "svg/send_at.svg",
                stringResource(R.string.send),
                Modifier.size(16.dp).padding(end = 4.dp),
                if (isFocus.value) MaterialTheme.colorScheme.onPrimary else AppTheme.colors.disabledText
            )
            Text(
                text = stringResource(R.string.send),
                style = TextStyle(
                    color = if (isFocus.value) MaterialTheme.colorScheme.onPrimary else AppTheme.colors.disabledText,
                    fontSize = 16.sp
                )
            )
        }
    }
}
