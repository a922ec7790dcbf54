/*
 * Sends blog and comment agree operations to the server, sending one request right away when the
 * previous agree was more than 500 ms ago and otherwise queueing it for a batched flush.
 * submitAgree hands each submission to a buffered flow as a block, and that block chooses between
 * the direct request and the queue and completes the deferred it returned. Queued agrees wait in
 * two concurrent maps keyed by post or comment id. The first queued agree launches one IO job that
 * waits for 500 ms with no new agree, posts both maps as batches and removes only the entries that
 * were sent and accepted.
 */
package com.zalnelix.utils

import app.json.adapters.FromJsonPlainAdapter as BlogAgreeDecoder
import app.json.adapters.BlogAgreeEncoder
import app.json.adapters.FromJsonPlainAdapter as BlogAgreesDecoder
import app.json.adapters.BlogAgreesEncoder
import app.json.adapters.FromJsonPlainAdapter as CommentAgreeDecoder
import app.json.adapters.CommentAgreeEncoder
import app.json.adapters.FromJsonPlainAdapter as CommentAgreesDecoder
import app.json.adapters.CommentAgreesEncoder
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import java.util.concurrent.ConcurrentHashMap
import app.dto.request.BlogAgreeDto
import app.dto.request.CommentOperationDto
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger

object AgreeManager {


    // The actor and the flush run on different IO threads, so these are shared between threads.
    @Volatile
    private var opsTime = 0L

    /**
     * Non-null while a flush job is waiting or running, so later queued agrees only update the
     * maps and the quiet window instead of launching a second job.
     */
    @Volatile
    private var task: Job? = null
    /**
     * Queued blog agrees keyed by blogId; a later agree on the same post overwrites the earlier
     * one, so only the latest state is sent.
     */
    private val blogDict = ConcurrentHashMap<Long, PendingAgree>()
    private val commentDict = ConcurrentHashMap<Long, PendingAgree>()
    /**
     * Buffered with capacity 8; each submission is passed in as a suspend block, and the deferred
     * result is completed from inside that block.
     */
    private val actor = FlowUtils.createBufferedFlow(MainScopeHolder.mainScope, 8)
    suspend fun submitAgree(
        blogAgreeDto: BlogAgreeDto,
        commentOperationDto: CommentOperationDto,
        agreeKind: Int
    ): CompletableDeferred<ApiResult<*>> {
        // Completed with the server response on the direct path, or with success as soon as the
        // agree is queued.
        val result = CompletableDeferred<ApiResult<*>>()
        actor.emit {
            Logger.log(LogTag.Blog, "blogAgreeDto.ops  ${blogAgreeDto.ops}")
            // 距上次操作超过 500ms 直接发送请求，否则先合并，稍后批量提交
            if (AppInfo.now() - opsTime > 500) {
                opsTime = AppInfo.now()
                // Any other kind skips both requests and reaches the when below, which throws.
                if (agreeKind == 1) {
                    val json = MediaHttp.requestJson(
                        BlogAgreeEncoder(JsonUtils),
                        BlogAgreeDecoder(JsonUtils),
                        "POST",
                        MediaHttp.host + "/service/blogOps/agree",
                        blogAgreeDto,
                        emptyMap(),
                        true
                    )
                    // opsTime was stamped above, so a submission within 500 ms is queued.
                    result.complete(json.await())
                    return@emit
                } else if (agreeKind == 2) {
                    val json = MediaHttp.requestJson(
                        CommentAgreeEncoder(JsonUtils),
                        CommentAgreeDecoder(JsonUtils),
                        "POST",
                        MediaHttp.host + "/service/commentOps/agree",
                        commentOperationDto,
                        emptyMap(),
                        true
                    )
                    result.complete(json.await())
                    return@emit
                }
            }
            // Every queued agree restamps opsTime, so the flush keeps waiting until 500 ms pass
            // with no new agree.
            opsTime = AppInfo.now()

            val agrDict = when {
                agreeKind == 1 -> blogDict
                agreeKind == 2 -> commentDict
                else -> throw RuntimeException("Bad agree kind")
            }
            // Blog agrees are keyed by blogId and comment agrees by commentId, so only a later agree
            // on the same post or comment replaces a queued one.
            val key = if (agreeKind == 1) blogAgreeDto.blogId else commentOperationDto.commentId
            val pending = agrDict[key]
            if (pending == null) {
                // PendingAgree holds both DTOs, but the blog map only ever sends blog and the
                // comment map only sends comment.
                agrDict[key] = PendingAgree(blogAgreeDto, commentOperationDto)
            } else {
                // Updated in place rather than replaced, which changes the blog or comment
                // reference that the flush compares against.
                pending.blog = blogAgreeDto
                pending.comment = commentOperationDto
            }
            //如果没有进行中的任务  则开启
            if (task == null) {
                task = MainScopeHolder.mainScope.launch(Dispatchers.IO) {
                    delay(500)
                    // Example: a direct agree at 0 ms and a queued one at 200 ms; the job wakes at
                    // about 700 ms, sees 500 <= 500 and sleeps again, then at about 1200 ms sees
                    // 1000 > 500 and flushes.
                    while (AppInfo.now() - opsTime <= 500) {
                        delay(500)
                    }
                    // Cleared before the dictionaries are read, so an agree queued from here on
                    // starts the next flush instead of waiting in them.
                    task = null
                    // 开始真正的批量发送流程
                    val items = mutableListOf<BlogAgreeDto>()
                    val keys = mutableListOf<Long>()
                    // Keys and DTOs are copied into parallel lists, so index i pairs each key with
                    // the exact object that was sent.
                    blogDict.forEach { k, value -> keys.add(k); items.add(value.blog) }
                    val batchResp = MediaHttp.requestJson(
                        BlogAgreesEncoder(JsonUtils),
                        BlogAgreesDecoder(JsonUtils),
                        "POST",
                        MediaHttp.host + "/service/blogOps/agrees",
                        items,
                        emptyMap(),
                        true
                    )
                    // Sent entries are removed only on success, so failed entries stay for the
                    // next flush.
                    batchResp.await().onSuccess {
                        Logger.log(LogTag.Blog, "批量提交点赞成功！")
                        // The identity check keeps an entry whose DTO was replaced by a newer
                        // agree while the batch was in flight, so that newer state is sent on the
                        // next flush.
                        keys.forEachIndexed { i, k -> if (blogDict[k]?.blog === items[i]) blogDict.remove(k) }
                    }

                    // Comment agrees get the same snapshot, send and identity-checked removal as
                    // blog agrees, after the blog batch has been awaited.
                    val commentItems = mutableListOf<CommentOperationDto>()
                    val commentKeys = mutableListOf<Long>()
                    commentDict.forEach { k, value -> commentKeys.add(k); commentItems.add(value.comment) }
                    val batchCommentResp =
                        MediaHttp.requestJson(
                            CommentAgreesEncoder(JsonUtils),
                            CommentAgreesDecoder(JsonUtils),
                            "POST",
                            MediaHttp.host + "/service/commentOps/agrees",
                            commentItems,
                            emptyMap(),
                            true
                        )
                    batchCommentResp.await().onSuccess {
                        Logger.log(LogTag.Blog, "批量提交点赞成功！")
                        commentKeys.forEachIndexed { i, k -> if (commentDict[k]?.comment === commentItems[i]) commentDict.remove(k) }
                    }
                }
            }
            // The caller sees success before the batch is sent; a later batch failure is not
            // reported through this result.
            result.complete(ApiResult.success(Unit))
        }
        // Callers await the returned deferred for the outcome.
        return result
    }

}
