/*
 * Two screens share this file: a party's comment list, driven by PartyCommentViewModel, and one
 * comment's replies, driven by PartyDetailViewModel. Each comment row routes likes and deletes
 * through the view model, and opening replies through the caller's callback. The reply screen
 * loads its comment on entry and ties a disposal handler from ClearStateOnDispose to its view
 * model. It sends whatever is in the input field through submitComment.
 */
package com.zalnelix.business.party.partyDetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.theme.ExtendedTheme
import app.util.clickableWithoutRipple
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.PartySubCommentParam

/**
 * A party's comments: the party's title and the share of good scores, then each comment with its
 * likes, its replies (which open the reply page through [onOpenReplies]) and a delete link on the
 * user's own. They load afresh each time the page shows, so a count changed on the reply page is seen.
 */
@Composable
fun renderCommentPage(
    navController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    partyId: Int,
    onBack: () -> Unit,
    onOpenReplies: (PartySubCommentParam) -> Unit,
) {
    val vm: PartyCommentViewModel = viewModel(viewModelStoreOwner)
    val state by vm.state.collectAsState()
    // switchParty is told to force a reload. The effect restarts when partyId changes, and also
    // each time the page enters composition again.
    LaunchedEffect(partyId) { vm.switchParty(partyId, force = true) }
    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("返回", Modifier.clickableWithoutRipple { onBack() }.padding(end = 12.dp))
            Text(state.pageTitle, fontWeight = FontWeight.Bold)
        }
        Text(state.title, Modifier.padding(horizontal = 16.dp))
        Text("好评率 ${state.overview.positiveRate}%", Modifier.padding(horizontal = 16.dp), fontSize = 12.sp)
        LazyColumn(Modifier.weight(1f)) {
            // Comments are keyed by id, so a deleted or reordered comment keeps its own row state.
            items(state.comments, key = { it.id }) { comment ->
                Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
                    Text(comment.userName, fontSize = 13.sp, color = ExtendedTheme.colors.secondaryText)
                    Text(comment.content, fontSize = 14.sp)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(comment.createdAt, Modifier.weight(1f), fontSize = 11.sp, color = ExtendedTheme.colors.hintText)
                        if (comment.userId == UserStore.getUserId()) {
                            Text("删除", Modifier.clickableWithoutRipple { vm.deleteComment(comment.id) }.padding(end = 12.dp), fontSize = 12.sp)
                        }
                        // The party id is widened to Long for PartySubCommentParam, which takes
                        // the party and the comment id.
                        Text(
                            "回复 ${comment.replyCount}",
                            Modifier.clickableWithoutRipple { onOpenReplies(PartySubCommentParam(partyId.toLong(), comment.id)) }.padding(end = 12.dp),
                            fontSize = 12.sp,
                        )
                        // The label puts 已赞 or 赞 before the count from state. toggleAgree receives
                        // only the comment id, not the current liked flag.
                        Text(
                            (if (comment.isLiked) "已赞 " else "赞 ") + comment.likeCount,
                            Modifier.clickableWithoutRipple { vm.toggleAgree(comment.id) },
                            fontSize = 12.sp,
                        )
                    }
                }
            }
        }
    }
}

/**
 * One comment and its replies: a reply is written in the field below and sent; tapping a reply
 * answers its author.
 */
@Composable
fun ScreenEntry(
    navController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    commentId: Long,
    partyId: Long,
    onBack: () -> Unit,
) {
    val vm: PartyDetailViewModel = viewModel(viewModelStoreOwner)
    val state = vm.state.collectAsState()
    LaunchedEffect(partyId, commentId) {
        // The third argument is passed as null. The load runs again whenever either id changes.
        vm.loadDetail(partyId, commentId, null)
    }
    // The disposal result comes from ClearStateOnDispose. It runs when the page leaves composition
    // or when vm changes.
    DisposableEffect(vm) { ClearStateOnDispose(vm) }
    val replies = state.value.replies
    // The rows capture the replies, vm and state of this composition, and the list below asks them
    // for each index's row.
    val rows = IndexedItemContent(replies, vm, state)
    Column(Modifier.fillMaxSize().statusBarsPadding().imePadding()) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("返回", Modifier.clickableWithoutRipple { onBack() }.padding(end = 12.dp))
            Text(state.value.activityTitle, fontWeight = FontWeight.Bold)
        }
        state.value.parentComment?.let { parent ->
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                Text(parent.userName, fontSize = 13.sp, color = ExtendedTheme.colors.secondaryText)
                Text(parent.content, fontSize = 15.sp)
            }
        }
        LazyColumn(Modifier.weight(1f)) {
            // Replies are keyed by id through ItemKeyMapper, which casts each item to
            // PartyCommentReplyItem. The list must therefore hold only that type, or the keying
            // throws.
            items(replies.size, ItemKeyMapper({ _, item -> (item as PartyCommentReplyItem).id }, replies), NullContentTypeMapper(replies)) { index ->
                rows.renderItem(this, index)
            }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // Edits go to the view model through UpdateInputReference rather than local state, so
            // the field shows only what vm.state holds. The placeholder names the reply target
            // when replyToUserName is not blank, and otherwise prompts for a plain reply.
            OutlinedTextField(
                value = state.value.inputText,
                onValueChange = UpdateInputReference(vm),
                modifier = Modifier.weight(1f),
                placeholder = { Text(if (state.value.replyToUserName.isNotBlank()) "回复 ${state.value.replyToUserName}" else "写回复") },
            )
            Text("发送", Modifier.clickableWithoutRipple { vm.submitComment() }.padding(12.dp))
        }
    }
}
