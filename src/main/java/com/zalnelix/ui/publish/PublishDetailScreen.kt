/*
 * Builds the post editor and its two picker sheets around PublishViewModel, reading the view
 * model's publish and media state flows. The editor keeps its own Compose state: the text with its
 * cursor, which sheet is open, the sheets' search words, a working copy of the picked topics and a
 * publishing flag. Text edits reach the view model as they happen. Topics chosen in a sheet stay
 * in the working copy until addSelectedItems hands them over and takes back the new text and
 * cursor, while @-users go straight into the state's list. option drives both the sheet and the
 * back key, and setPickerState is what changes it.
 */
package com.zalnelix.ui.publish

import androidx.activity.compose.BackHandler
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import app.dto.resp.BlogFindTagDto
import app.dto.resp.UserItem
import app.message.Visibility
import app.state.PublishState
import com.zalnelix.BitApplication
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.blog.cover.VideoFrameUtils
import com.zalnelix.ui.common.CommonAsyncImage
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.viewModel.pulish.PublishViewModel

/**
 * The editor of a new post: the text, the picked pictures and the publish button. The post goes
 * out through PublishViewModel.publish; once it is out, closeFn leaves the page.
 */
@Composable
fun publishDetailPage(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    backFn: () -> Unit,
    closeFn: () -> Unit
) {
    val vm = viewModelProvider[PublishViewModel::class]
    val state by vm.getPublishState().collectAsState()
    val media by vm.getMediaStateFlow().collectAsState()
    val app = LocalContext.current.applicationContext as BitApplication
    // The open picker sheet (topics or users), the text with its cursor and the topics picked in the sheet.
    val option = remember { mutableStateOf(DetailSection.None) }
    // Starts with the saved content and the cursor at its end, e.g. content "abc" puts it at 3;
    // remember keeps this value, so later content changes reach the field only through
    // onValueChange here or addSelectedItems.
    val textFieldValue = remember { mutableStateOf(TextFieldValue(state.content, TextRange(state.content.length))) }
    // Nullable, so readers fall back to "" with ?:; the last topic search survives a closed sheet
    // until addSelectedItems clears it.
    val topicKeyword = remember { mutableStateOf<String?>("") }
    val userKeyword = remember { mutableStateOf("") }
    // Typed Any?; addSelectedItems keeps only its BlogFindTagDto items when it commits them.
    val currentTopicList = remember { mutableStateListOf<Any?>() }
    val publishing = remember { mutableStateOf(false) }
    // Back closes an open sheet first and leaves the page only when no sheet is open.
    BackHandler { if (option.value != DetailSection.None) setPickerState(option, DetailSection.None) else backFn() }
    Column(Modifier.fillMaxSize().statusBarsPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = backFn) { Text(stringResource(R.string.cancel)) }
            Spacer(Modifier.weight(1f))
            // The draft is saved before closeFn leaves the page.
            TextButton(onClick = { vm.saveDraft(app); closeFn() }, content = PublishDetailSingletons.draftButton)
        }
        // Each edit updates both the local value, which keeps the cursor, and the view model's
        // content, so the two hold the same text.
        TextField(value = textFieldValue.value, onValueChange = { textFieldValue.value = it; vm.setContent(it.text) }, modifier = Modifier.fillMaxWidth())
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Keyed by item.key so each picture keeps its place and image state when the list
            // changes.
            items(media.imageList, key = { it.key }) { item ->
                CommonAsyncImage(item.uri, Modifier.size(80.dp))
            }
        }
        // Uri.EMPTY means no video was picked, so the cover block is skipped.
        if (media.videoPath != Uri.EMPTY) {
            // The video's cover (its first frame until one is picked); a tap opens the cover editor.
            val firstFrame by produceState<Bitmap?>(null, media.videoPath) { value = VideoFrameUtils.extractFrame(app, media.videoPath, 0) }
            Column(Modifier.clickable { navigation.navigateToVideoCover(media.videoPath.toString()) }) {
                // A picked cover wins; otherwise the extracted frame is used, which is null while
                // it is still loading.
                CommonAsyncImage(if (media.coverPath != Uri.EMPTY) media.coverPath else firstFrame, Modifier.size(80.dp))
                Text("编辑封面", style = MaterialTheme.typography.bodySmall)
            }
        }
        Row {
            // Opening the topic sheet copies the post's topics into the working list, so the sheet
            // shows them as picked, and reruns the last search before the sheet appears.
            TopicOptionsInPublish(stringResource(R.string.selected_topics)) {
                currentTopicList.clear()
                currentTopicList.addAll(state.topics)
                vm.searchTopic(topicKeyword.value ?: "")
                setPickerState(option, DetailSection.Topic)
            }
            TopicOptionsInPublish(stringResource(R.string.selected_users)) {
                // The follow list is requested before the user sheet opens, since that sheet lists
                // state.followList.
                vm.loadFollowList()
                setPickerState(option, DetailSection.At)
            }
        }
        // Shows the current visibility's label; the choice itself is made on the settings page.
        SettingOptionRow("svg/visibility.svg", stringResource(R.string.blog_visibility), Visibility.label(state.visibility)) {
            navigation.navigateToMoreSettingPublish()
        }
        if (publishing.value) {
            // With a known total the percent is progress over maxProgress, e.g. 30 of 120 gives
            // 25; with maxProgress 0 the compress progress is shown instead.
            val percent = if (media.maxProgress > 0) media.progress * 100 / media.maxProgress else media.compressProgress
            // The first picture is the thumbnail; with no pictures the cover is used.
            PublishProgress(media.imageList.firstOrNull()?.uri ?: media.coverPath, "${percent.toInt()}%", stageText(media.videoStage, percent))
        }
        // The progress shows only if the view model reports content; publish's callback hides it
        // again and closes the page once the post is out.
        Button(onClick = { publishing.value = vm.hasContent(); vm.publish(app) { publishing.value = false; closeFn() } }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.publish))
        }
    }
    // Placed after the Column so the sheet draws over the editor; it composes nothing while option
    // is None.
    PickerSheet(option, vm, state, currentTopicList, textFieldValue, topicKeyword, userKeyword)
}

/** The topic or user picker over the editor while option names one of them. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PickerSheet(
    option: MutableState<DetailSection>,
    vm: PublishViewModel,
    state: PublishState,
    currentTopicList: SnapshotStateList<Any?>,
    textFieldValue: MutableState<TextFieldValue>,
    topicKeyword: MutableState<String?>,
    userKeyword: MutableState<String>
) {
    val isTopic = option.value == DetailSection.Topic
    // Any section other than Topic and At shows no sheet.
    if (!isTopic && option.value != DetailSection.At) return
    // Dismissing closes the sheet without committing the topic working list; the next opening
    // refills that list from the post's topics.
    ModalBottomSheet(onDismissRequest = { setPickerState(option, DetailSection.None) }) {
        // Topic mode edits the local working list, which only Add commits; user mode edits
        // state.atUsers directly, so a picked user stays even if the sheet is dismissed.
        CommonSheetContent(
            isTopic = isTopic,
            currentList = if (isTopic) currentTopicList else state.atUsers,
            remove = { if (isTopic) currentTopicList.remove(it) else vm.removeFromTopics(it as UserItem) },
            keyword = if (isTopic) topicKeyword.value ?: "" else userKeyword.value,
            updateKeyword = {
                if (isTopic) { topicKeyword.value = it; vm.searchTopic(it) } else { userKeyword.value = it; vm.searchUser(it) }
            },
            optionList = {
                LazyColumn {
                    if (isTopic) {
                        items(state.topicResults) { tag ->
                            TopicOptions(tag.name, onclick = { if (tag !in currentTopicList) currentTopicList.add(tag) })
                        }
                    } else {
                        items(state.followList) { user ->
                            // At most five users go with a post, each once.
                            Text(user.nickname, Modifier.fillMaxWidth().clickable {
                                if (state.atUsers.size < 5 && user !in state.atUsers) state.atUsers.add(user)
                            }.padding(12.dp))
                        }
                    }
                }
            },
            option = option,
            vm = vm,
            currentTopicList = currentTopicList,
            textFieldValue = textFieldValue,
            topicKeyword = topicKeyword
        )
    }
}

/**
 * The one setter of option: None closes any sheet, and Topic or At opens that sheet.
 */
internal fun setPickerState(option: MutableState<DetailSection>, section: DetailSection) {
    option.value = section
}

/**
 * "Add" on a picker sheet: picked topics become the post's topics and the cursor moves to where
 * they go; the sheet closes and the next topic search starts empty.
 */
internal fun addSelectedItems(
    vm: PublishViewModel,
    currentTopicList: SnapshotStateList<Any?>,
    textFieldValue: MutableState<TextFieldValue>,
    option: MutableState<DetailSection>,
    topicKeyword: MutableState<String?>
) {
    // Only the topic sheet has work to commit; a user sheet just closes.
    if (option.value == DetailSection.Topic) {
        // Passes the picked topics and the cursor's start; the view model returns the cursor
        // position to use once the topics are placed in the content.
        val cursor = vm.setTopicsAndContent(currentTopicList.filterIsInstance<BlogFindTagDto>(), textFieldValue.value.selection.start)
        // Reads the content after setTopicsAndContent so the field shows the updated text, with
        // the cursor where the view model put it.
        textFieldValue.value = textFieldValue.value.copy(vm.getPublishState().value.content, TextRange(cursor))
        topicKeyword.value = ""
    }
    setPickerState(option, DetailSection.None)
}

/**
 * Casts the held value; anything that is not a TextFieldValue throws ClassCastException.
 */
internal fun getTextFieldValue(textFieldValue: MutableState<Any>): TextFieldValue = textFieldValue.value as TextFieldValue

/**
 * Casts the held value; anything that is not a PublishState throws ClassCastException.
 */
internal fun getFlowState(commonState: State<Any>): PublishState = commonState.value as PublishState

/** The users picked to be @-mentioned in the post. */
internal val PublishState.selected: SnapshotStateList<UserItem> get() = atUsers

/** The search field at the top of a picker sheet. */
@Composable
fun SearchField(keyword: String, updateKeyword: (String) -> Unit, isTopic: Boolean) {
    // The placeholder names the kind of search, topics or users.
    TextField(
        value = keyword,
        onValueChange = updateKeyword,
        singleLine = true,
        placeholder = { Text(stringResource(if (isTopic) R.string.selected_topics else R.string.selected_users)) },
        modifier = Modifier.fillMaxWidth()
    )
}

/** One choice of the media picker: its icon over its name. */
@Composable
fun PickOptionItem(icon: String, title: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        showSvgIcon(icon, "", Modifier.size(28.dp))
        Text(title, style = MaterialTheme.typography.bodySmall)
    }
}

/** A settings row: icon, title, the current value and an arrow; a tap opens its choices. */
@Composable
fun SettingOptionRow(iconName: String, title: String, value: String, rightColor: Dp = 16.dp, onClick: () -> Unit) {
    // The whole row is tappable; the trailing arrow is rightColor square, 16 dp by default.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        showSvgIcon(iconName, "", Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(title, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.weight(1f))
        Text(value, style = MaterialTheme.typography.bodySmall)
        showSvgIcon("svg/arrow_r.svg", "", Modifier.size(rightColor))
    }
}

/** The bottom sheet of a setting's choices, shown while show is true. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowOptionPopup(show: Boolean, onDismiss: () -> Unit, content: @Composable () -> Unit) {
    // With show false nothing is composed, so the sheet leaves the screen.
    if (show) ModalBottomSheet(onDismissRequest = onDismiss) { content() }
}

/**
 * Stores the keyword and searches with it in one step, so the field and the results follow the
 * same text.
 */
internal fun setTopicKeyword(vm: PublishViewModel, topicKeyword: MutableState<String>, keyword: String) {
    topicKeyword.value = keyword
    vm.searchTopic(keyword)
}

/** One row of a choice popup: its icon, its title and a mark when it is the chosen one. */
@Composable
fun popupItem(icon: String, title: String, selected: Boolean) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        showSvgIcon(icon, "", Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(title, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.weight(1f))
        // Unselected rows end in blank space, with no mark.
        if (selected) Text("✓", color = MaterialTheme.colorScheme.primary)
    }
}
