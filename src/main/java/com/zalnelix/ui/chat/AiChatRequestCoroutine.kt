/*
 * Sends the user's question to the chat endpoint and streams the reply into the view model. It is
 * invoked as a suspend function of a coroutine scope. It first adds chatAiPo to the view model,
 * then posts the earlier message history and the question, and clears the input and hides the
 * keyboard before the call. The response is read in 4096-byte reads and split into "data: "
 * events. Each event's content or reasoning is appended to the shared chatAiPo, and the entity is
 * pushed through upsertAnswer. On "[DONE]" a new entity is also written to the database.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.zalnelix.BitApplication
import com.zalnelix.repository.http.Data as DeepSeekChatRsp
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.AppInfo
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.ChatViewModel
import app.dto.request.Date as DateRequest
import app.dto.request.DeepSeekMsg
import app.geo.ChatAiEntity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.LogTag
import logging.Logger
import app.state.ChatState
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import java.util.concurrent.TimeUnit

/**
 * problem and aiChatRoomId are Ref holders shared with the caller, so the question can be cleared
 * and the room id written back through them.
 */
class AiChatRequestCoroutine(
    private val vm: ChatViewModel,
    private val chatAiPo: ChatAiEntity,
    private val state: State<ChatState>,
    private val problem: Ref.ObjectRef<MutableState<String>>,
    private val keyboardController: SoftwareKeyboardController?,
    private val aiChatRoomId: Ref.ObjectRef<String>,
    private val bitAppContext: BitApplication
): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        vm.prependMessage(chatAiPo)
        var deepSeekMsg: DeepSeekMsg
        val deepSeekMsgList = mutableListOf<DeepSeekMsg>()
        var msgListCount = 0
        state.value.messages.forEach {
            // Only the first 20 messages in list order are sent. With 25 messages, indices 0–19 go
            // out and 20–24 are skipped.
            if (msgListCount <= 19 ){
                deepSeekMsg = DeepSeekMsg(
                    it.reasoningContent,
                    it.question
                )
                deepSeekMsgList.add(deepSeekMsg)
            }
            msgListCount += 1
        }
        val deepSeekMsgApi: DeepSeekMsg
        val question = problem.element.value
        // The history list travels JSON-encoded as a string inside the first field, next to the
        // current question.
        deepSeekMsgApi = DeepSeekMsg(
            JsonUtils.json().encodeToString(deepSeekMsgList),
            question
        )
        val reqBody = DateRequest(arrayListOf(deepSeekMsgApi))
        // The question has already been copied, so the input can be cleared before the network
        // call.
        problem.element.value = ""
        keyboardController?.hide()
        val aiChatRoomId = this.aiChatRoomId.element
        val prompt = chatAiPo.question
        val normalJson = JsonUtils.json().encodeToString(reqBody)
        val json = Json { ignoreUnknownKeys = true }
        // The prompt padded with spaces is stored as the fifth field of the saved entity.
        val address = " $prompt "
        val headers = HashMap<String, String>(2)
        headers["Content-Type"] = "application/json"
        // The Authorization header is added only when checkToken returns a non-null token.
        val token = TokenManager.checkToken()
        if (token != null) {
            headers["Authorization"] = token
        }
        val client = OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build()
        val requestBody = normalJson.toRequestBody()
        // execute() blocks the calling thread until the response headers arrive.
        val response = client.newCall(
            Request.Builder()
                .url(MediaHttp.baseUrl + "/msgMaster/msg/chatAi")
                .post(requestBody)
                .headers(headers.toHeaders())
                .build()
        ).execute()
        // use closes the response on every path, including the early return when there is no body.
        response.use {
        if (response.isSuccessful) {
            // If there is no body, the function returns without calling upsertAnswer.
            val source = response.body?.source() ?: return
            val buffer = Buffer()
            val reasoningContentBuilder = StringBuilder()
            val content = StringBuilder()
            var pending = ""
            try {
                // read returns -1 at end of stream, which ends the loop without saving anything.
                while (source.read(buffer, 4096) != -1L) {
                    // Any event left incomplete by the previous read is placed in front of the new
                    // text.
                    val chunk = pending + buffer.readUtf8()
                    pending = ""
                    // The source timeout is reset to 30 seconds after every read.
                    source.timeout().timeout(30, TimeUnit.SECONDS)
                    // A chunk may carry several "data: " events
                    val lines = chunk.trimIndent().trim().split("data: ").filter { it != "" }
                    buffer.clear()
                    Logger.d(LogTag.AIChat, "res:$lines")
                    for (line in lines) {
                        try {
                            if (line != "[DONE]" && line != "[ERR DONE]") {
                                val chatRsp = json.decodeFromString<DeepSeekChatRsp>(line)
                                // Only the first choice of each event is used.
                                var text = chatRsp.choices[0].delta.content
                                // Empty, null or "null" content counts as a reasoning event and
                                // goes to the else branch.
                                if (text != "" && text != "null" && text != null) {
                                    chatAiPo.content = chatAiPo.content + text
                                    Logger.d(LogTag.AIChat, " 回调：" + chatAiPo.reasoningContent)
                                    vm.upsertAnswer(chatAiPo)
                                    content.append(text)
                                } else {
                                    if (chatRsp.choices[0].delta.reasoningContent != null) {
                                        text = chatRsp.choices[0].delta.reasoningContent
                                        reasoningContentBuilder.append(text)
                                    }
                                    // The shown entity's reasoning grows on every such event.
                                    // reasoningContentBuilder collects only the non-null reasoning
                                    // deltas for the saved record.
                                    chatAiPo.reasoningContent = chatAiPo.reasoningContent + (text ?: "")
                                    Logger.d(LogTag.AIChat, " 回调：" + chatAiPo.reasoningContent)
                                    vm.upsertAnswer(chatAiPo)
                                }
                            }
                        } catch (e: Exception) {
                            // An event cut off at the end of a read is kept and completed by the next read.
                            if (line == lines.last()) {
                                // For example, the chunk "data: {a}data: {b" keeps "data: {b" as
                                // pending. With no "data: " in the chunk, coerceAtLeast(0) keeps
                                // the whole chunk.
                                pending = chunk.substring(chunk.lastIndexOf("data: ").coerceAtLeast(0))
                            }
                            Logger.e(LogTag.AIChat, "Json解析异常：" + e.message + " ，源数据：:" + lines)
                            Logger.d(LogTag.AIChat, " 回调：" + chatAiPo.reasoningContent)
                            // The current partial answer is still pushed, so the UI shows what has
                            // arrived so far.
                            vm.upsertAnswer(chatAiPo)
                        }
                    }
                    // "[DONE]" anywhere in the chunk finishes the stream, after that chunk's
                    // events have been applied.
                    if (chunk.indexOf("[DONE]") != -1) {
                        // The saved record is built from the two builders, not from chatAiPo's
                        // accumulated fields.
                        val aiChatPo = ChatAiEntity(
                            aiChatRoomId,
                            UserStore.getUserId(),
                            reasoningContentBuilder.toString(),
                            content.toString(),
                            address,
                            AppInfo.now()
                        )
                        bitAppContext.database.chatAiDao().insertChat(aiChatPo)
                        // Writes the room id captured at the start back to the shared ref if the
                        // ref has changed since then.
                        if (aiChatRoomId != this.aiChatRoomId.element) {
                            this.aiChatRoomId.element = aiChatRoomId
                        }
                        Logger.d(LogTag.AIChat, " 回调：" + chatAiPo.reasoningContent)
                        vm.upsertAnswer(chatAiPo)
                        break
                    }
                    // "[ERR DONE]" or "[EOF]" stops reading without saving the exchange.
                    if (chunk.indexOf("[ERR DONE]") != -1 || chunk.indexOf("[EOF]") != -1) {
                        Logger.d(LogTag.AIChat, " 回调：" + chatAiPo.reasoningContent)
                        vm.upsertAnswer(chatAiPo)
                        break
                    }
                }
            } catch (e: Exception) {
                // A read failure, including a timeout, keeps whatever was streamed and pushes it
                // once more.
                Logger.e(LogTag.AIChat, "网络异常：" + e.message)
                Logger.d(LogTag.AIChat, " 回调：" + chatAiPo.reasoningContent)
                vm.upsertAnswer(chatAiPo)
            }
        } else {
            // A non-success status pushes chatAiPo as it is, so the pending entry is still shown.
            Logger.d(LogTag.AIChat, " 回调：" + chatAiPo.reasoningContent)
            vm.upsertAnswer(chatAiPo)
        }
        }
    }
}
