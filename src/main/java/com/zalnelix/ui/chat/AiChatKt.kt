/*
 * Builds a Compose AI chat screen: a top bar, a reversed list of question-and-answer pairs taken
 * from ChatViewModel state, an input row, and a slide-in panel of recent conversations. AiChat
 * owns the current roomId, the input text and the bottom padding that follows the keyboard height.
 * Sending runs upsertAnswer on a background coroutine with the current roomId, and picking a
 * history row clears the answers, adopts that room's id and loads its history. AiChat and
 * AIChatHistory both get ChatViewModel through viewModel(), so under the same ViewModelStoreOwner
 * they share one instance: its list feeds the messages and its history feeds the panel.
 * AIChatMsgItem draws one pair with Markdown, and CommonTextFile is a single-line field that keeps
 * a local copy of its external value.
 */
package com.zalnelix.ui.chat

import android.content.Context
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.KeyboardHeightListener
import com.zalnelix.appScope as globalScope
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.base.getApplicationInstance
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.common.copyToClipboard
import com.zalnelix.ui.component.commonTopBar as TopBar
import com.zalnelix.utils.ScreenUtils
import com.zalnelix.viewModel.ChatViewModel
import com.mikepenz.markdown.compose.Markdown
import com.mikepenz.markdown.model.DefaultMarkdownColors
import com.mikepenz.markdown.model.DefaultMarkdownTypography
import app.util.clickableWithoutRipple as noRippleClickable
import app.util.scaledDp as sdp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.geo.ChatAiEntity
import app.ui.theme.ExtendedTheme
import app.ui.theme.LocalExtendedColors
import java.util.UUID

/**
 * AI 聊天页面
 * - 顶部标题栏（新建对话 / 会话列表开关）
 * - 中部展示当前对话消息
 * - 底部输入框 + 发送按钮
 *
 * @param onBack 返回按钮点击回调，为空时由 navController 返回
 */
@Composable
fun AiChat(navController: AppRouteActions, onBack: (() -> Unit)? = null) {
    // 复用统一的 ChatViewModel
    val chatViewModel = viewModel<ChatViewModel>()
    // collectAsState recomposes this screen on every state emission; chatState.list drives the
    // message list and chatState.history is read by AIChatHistory.
    val chatState by chatViewModel.state.collectAsState()

    // 对话 id 在重组间保持不变，新建对话时重新生成
    var roomId by remember { mutableStateOf(UUID.randomUUID().toString()) }

    // 输入框与焦点管理
    var inputText = remember { mutableStateOf("") }
    // The requester is only attached inside CommonTextFile through its focusRequester modifier.
    val focusRequester = remember { FocusRequester() }
    val extendedColors = LocalExtendedColors.current
    val keyboardController = LocalSoftwareKeyboardController.current

    // 软键盘高度，用作内容底部留白
    val keyboardHeight = remember { mutableStateOf(0.dp) }
    val title = remember { mutableStateOf("AI小助手") }
    // The listener writes each reported height into keyboardHeight, and the main Column uses that
    // value as bottom padding so the input row sits above the keyboard; the second callback
    // argument is ignored.
    KeyboardHeightListener { height, _ ->
        keyboardHeight.value = height
    }

    // 是否显示聊天历史列表面板
    val showHistory = remember { mutableStateOf(false) }

    // 会话列表面板的横向偏移（dp）
    val panelOffset = animateIntAsState(
        targetValue = if (showHistory.value) (ScreenUtils.screenWidth * 0.6).toInt() else ScreenUtils.screenWidth,
        label = ""
    )
    // listState belongs to the reversed LazyColumn below; panelOffset above animates between 60%
    // of the screen width and the full width, so with a screenWidth of 400 the target is (400 *
    // 0.6).toInt() = 240 while the panel is shown and 400 while it is hidden.
    val listState = rememberLazyListState()
    val app = getApplicationInstance()

    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        Box(modifier = Modifier.padding(WindowInsets.statusBars.asPaddingValues())) {
            // Bottom padding equal to the keyboard height shrinks this Column, and the weighted
            // message area absorbs the loss, so the top bar and input row stay visible.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = keyboardHeight.value),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Back uses the onBack lambda when the caller supplies one, and otherwise calls
                // navController.canNavigateBackNow().
                TopBar(
                    title = title.value,
                    onBack = {
                        if (onBack != null) {
                            onBack()
                        } else {
                            navController.canNavigateBackNow()
                        }
                    },
                    centerTitle = true,
                    actions = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            SvgIcon(
                                "svg/ic_ai_new_chat.svg",
                                "",
                                Modifier.size(20.dp).clickable {
                                    // Answers are cleared before a fresh UUID is assigned, so the
                                    // next send writes into the new room and the list shows
                                    // nothing from the old one.
                                    chatViewModel.clearAnswers()
                                    roomId = UUID.randomUUID().toString()
                                },
                                extendedColors.iconTint
                            )
                            // Fixed gaps separate the two 20dp icons from each other and from the
                            // bar's end.
                            Spacer(modifier = Modifier.width(20.dp))
                            // Only flips showHistory; the panel's composition and its offset
                            // animation both react to that flag.
                            SvgIcon(
                                "svg/ic_ai_setting.svg",
                                "",
                                Modifier.size(20.dp).clickable {
                                    // 展开或收起会话列表
                                    showHistory.value = !showHistory.value
                                },
                                extendedColors.iconTint
                            )
                            Spacer(modifier = Modifier.width(10.dp))
                        }
                    }
                )

                // weight(1f) gives the message list all the height left between the top bar and
                // the 70dp input row.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) {
                    // 倒序布局，最新消息贴近底部
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        state = listState,
                        contentPadding = PaddingValues(20.dp),
                        reverseLayout = true,
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // With reverseLayout the first element of chatState.list is drawn at the
                        // bottom; indexOf returns the first equal element, so entries that compare
                        // equal get the same index.
                        val list = chatState.list
                        items(list) { msg ->
                            AIChatMsgItem(msg, list.indexOf(msg))
                        }
                    }
                }

                Row(
                    modifier = Modifier
                        .height(70.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The text flows down as value and back up through contentChange; clearing
                    // inputText after a send reaches the field through its LaunchedEffect(value).
                    CommonTextFile(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        value = inputText.value,
                        focusManager = LocalFocusManager.current,
                        focusRequester = focusRequester,
                        placeholder = "请输入问题",
                        contentChange = {
                            inputText.value = it
                        }
                    )

                    IconButton(
                        onClick = {
                            val question = ChatAiEntity(question = inputText.value)
                            globalScope.launch(Dispatchers.IO) {
                                // The question entity is built from the text at click time, while
                                // roomId is read when the coroutine runs; globalScope keeps the
                                // work running if this screen leaves composition, and the input is
                                // cleared and the keyboard hidden only after upsertAnswer returns.
                                chatViewModel.upsertAnswer(question, roomId, app)
                                inputText.value = ""
                                keyboardController?.hide()
                            }
                        },
                        modifier = Modifier.padding(vertical = 10.dp)
                    ) {
                        Text("发送")
                    }
                }
            }

            // The overlay exists only while showHistory is true, so closing removes it at once and
            // only the opening slide from full width to 60% is visible.
            if (showHistory.value) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                ) {
                    // 遮罩：点击关闭会话列表
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .noRippleClickable {
                                // Tapping anywhere on the scrim outside the panel closes the
                                // overlay.
                                showHistory.value = false
                            }
                            .background(extendedColors.panelBackground)
                    )
                    // 会话列表面板，空点击用于拦截，避免穿透到遮罩
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(0.4f)
                            .fillMaxHeight()
                            .offset(x = panelOffset.value.dp)
                            .noRippleClickable { }
                            .background(extendedColors.panelBackground)
                    ) {
                        // Selecting a room leaves showHistory unchanged, so the panel stays open
                        // over the newly loaded conversation.
                        AIChatHistory { room ->
                            // 切换对话：清空并按 roomId 加载历史
                            chatViewModel.clearAnswers()
                            roomId = room.roomId
                            chatViewModel.loadRoomHistory(room.roomId, app)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lists recent conversations from chatState.history, one row per entity showing its question, and
 * hands the whole entity to roomClick when a row is tapped.
 */
@Composable
fun AIChatHistory(roomClick: (room: ChatAiEntity) -> Unit) {

    // 复用统一的 ChatViewModel
    val vm = viewModel<ChatViewModel>()

    // 订阅全局状态（对话与会话历史）
    val chatState by vm.state.collectAsState()

    val app = getApplicationInstance()

    // 加载最近会话
    LaunchedEffect(Unit) {
        // Keyed on Unit, this runs once each time the composable enters composition; because
        // AiChat composes it only while the panel is open, every opening reloads the recent rooms.
        vm.loadRecentRooms(app)
    }

    DisposableEffect(Unit) {
        onDispose { }
    }

    Column(Modifier.fillMaxSize()) {
        Text(
            "会话记录",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 50.dp, bottom = 30.dp),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Black)
        )
        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The rows follow history order from top to bottom, unlike the reversed message list.
            val list = chatState.history
            items(list) { room ->
                // 行点击：打开对应会话
                Text(
                    text = room.question,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { roomClick(room) }
                )
            }
        }
    }
}

/**
 * Renders one exchange: the question in a right-aligned bubble, then the reasoning and the answer
 * as Markdown on the left, then a fixed notice that the content is AI generated.
 */
@Composable
fun AIChatMsgItem(msg: ChatAiEntity, index: Int) {
    var showReasoning = remember { mutableStateOf(true) }

    // The context is read during composition so the long-press handler can pass it to
    // copyToClipboard.
    val context: Context = LocalContext.current

    // 消息内容支持 Markdown 渲染
    var fontColor = remember {
        // Held in remembered state, the colors are built once per item and reused on
        // recomposition.
        mutableStateOf(
            DefaultMarkdownColors(
                Color.Unspecified,
                Color.DarkGray,
                Color.Magenta,
                Color.Blue,
                Color.Black,
                Color.Unspecified,
                Color.DarkGray,
                Color.Cyan,
                Color.Unspecified
            )
        )
    }
    // Rebuilt on each recomposition from MaterialTheme, so it follows theme changes; the first six
    // positional slots use bodyLarge and the remaining nine plus table use bodyMedium.
    val markdownTypography = DefaultMarkdownTypography(
        MaterialTheme.typography.bodyLarge,
        MaterialTheme.typography.bodyLarge,
        MaterialTheme.typography.bodyLarge,
        MaterialTheme.typography.bodyLarge,
        MaterialTheme.typography.bodyLarge,
        MaterialTheme.typography.bodyLarge,
        MaterialTheme.typography.bodyMedium,
        MaterialTheme.typography.bodyMedium,
        MaterialTheme.typography.bodyMedium,
        MaterialTheme.typography.bodyMedium,
        MaterialTheme.typography.bodyMedium,
        MaterialTheme.typography.bodyMedium,
        MaterialTheme.typography.bodyMedium,
        MaterialTheme.typography.bodyMedium,
        MaterialTheme.typography.bodyMedium,
        textLink = TextLinkStyles(),
        table = MaterialTheme.typography.bodyMedium
    )

    // 长按复制回答内容
    Column(
        modifier = Modifier.pointerInput(msg) {
            // Keying pointerInput on msg restarts the detector when the item is rebound, so a long
            // press copies the current message's content, not its question or reasoning, and then
            // shows a toast.
            detectTapGestures(onLongPress = {
                copyToClipboard(context, msg.content)
                showToast(ToastOps("复制成功"))
            })
        }
    ) {
        // 提问气泡靠右
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.End
        ) {
            // screenWidth is treated as a dp count, so a width of 400 caps the bubble at 272dp.
            val maxWidth = (ScreenUtils.screenWidth * 0.68).toFloat().dp
            // widthIn lets a short question shrink the bubble down to 10dp, while a long one wraps
            // at maxWidth.
            Surface(
                modifier = Modifier
                    .padding(horizontal = 30.sdp, vertical = 10.sdp)
                    .widthIn(min = 10.dp, max = maxWidth),
                shape = chatBubbleShape,
                color = chatBubbleColor,
                shadowElevation = 4.dp
            ) {
                Text(
                    msg.question,
                    modifier = Modifier.padding(horizontal = 26.sdp, vertical = 14.sdp),
                    color = chatBubbleTextColor,
                    fontSize = 13.sp
                )
            }
        }

        // ====== 渲染 AI 回答 ======
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start
        ) {
            // The reasoning is rendered above the answer, with its own spacer, only while showReasoning
            // is true.
            if (showReasoning.value) {
                Spacer(modifier = Modifier.height(10.dp))
                // showReasoning starts true, so by default the reasoning is drawn before the
                // answer.
                Markdown(msg.reasoning, fontColor.value, markdownTypography)
            }
            Spacer(modifier = Modifier.height(10.dp))
            // The answer always renders, with the same colors and typography as the reasoning.
            Markdown(msg.content, fontColor.value, markdownTypography)
            Spacer(modifier = Modifier.height(10.dp))
            Text("内容由人工智能生成，仅供参考。", style = MaterialTheme.typography.labelSmall)

            if (index < 0) {
                Text("")
            }
        }
    }
}

/**
 * A single-line text field with a rounded background and a placeholder; it mirrors value in local
 * state, reports each edit through contentChange and hides the keyboard on the Done action.
 */
@Composable
fun CommonTextFile(
    modifier: Modifier,
    value: String,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    placeholder: String,
    contentChange: (String) -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // 局部备份外部值以便内部发生变化时回传
    val textFieldValue = remember { mutableStateOf(value) }

    // 外部值变化时同步到内部
    LaunchedEffect(value) {
        // Keyed on value, this runs only when the parent passes a different string, such as the
        // reset to an empty string after sending, and copies it into the local mirror.
        textFieldValue.value = value
    }

    // The 50dp rounded background and the 65dp-high field are stacked in one Box and centered on
    // each other, so the text appears inside the pill.
    Box(
        modifier = modifier.padding(horizontal = 20.sdp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) {
        // 圆角输入背景
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .clip(RoundedCornerShape(22.5.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .padding(10.dp)
        )

        // onValueChange updates the local mirror first so the field redraws at once, then passes
        // the new text to the parent.
        BasicTextField(
            value = textFieldValue.value,
            onValueChange = { newText ->
                textFieldValue.value = newText
                contentChange(newText)
            },
            modifier = Modifier
                .height(65.dp)
                .padding(start = 20.dp)
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                },
            textStyle = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp, lineHeight = 24.sp),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                keyboardController?.hide()
            }),
            singleLine = true,
            cursorBrush = SolidColor(MaterialTheme.typography.bodyMedium.color),
            decorationBox = { innerTextField ->
                // 输入框支持占位渲染：当输入为空时显示占位文字
                Box(contentAlignment = Alignment.CenterStart) {
                    // The check reads the local mirror, so the placeholder disappears on the first
                    // keystroke without waiting for the parent.
                    if (textFieldValue.value.isEmpty()) {
                        Text(
                            placeholder,
                            color = ExtendedTheme.colors.hintColor,
                            fontSize = 14.sp,
                            lineHeight = 24.sp
                        )
                    }
                    // Drawn after the placeholder in the same Box, so the typed text sits at the
                    // same start position the placeholder used.
                    innerTextField()
                }
            }
        )
    }
}
