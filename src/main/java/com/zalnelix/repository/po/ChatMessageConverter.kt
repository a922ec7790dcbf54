/*
 * Converts instant-messaging SDK messages into ChatMessageItem records and builds the short
 * preview text for them. The three suspend URL getters turn the SDK's callback lookups into
 * coroutine calls that yield an empty string on null or error, so a failed lookup never aborts
 * conversion. toChatMessage fills the sender, conversation and time fields, picks a numeric kind
 * from the element type and fills content, content2 and content3 for that kind. getMessagePreview
 * later reads kind and content back, so both functions must agree on the kind codes.
 */
package com.zalnelix.repository.po

import app.message.GroupChangeType
import app.message.toDescription
import app.message.toGroupTipsType
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.singleChat.CustomMessage
import com.zalnelix.utils.ImageParams
import com.zalnelix.utils.JsonUtils
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSoundElem
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.imsdk.v2.V2TIMVideoElem
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.decodeFromString
import kotlin.coroutines.resume

/**
 * 获取语音 URL，失败时返回空字符串
 */
suspend fun V2TIMSoundElem.getUrl(): String = suspendCancellableCoroutine { continuation ->
    this.getUrl(object : V2TIMValueCallback<String?> {
        override fun onSuccess(url: String?) {
            // A null URL becomes "" so the function always returns a non-null string.
            continuation.resume(url ?: "")
        }

        override fun onError(code: Int, desc: String?) {
            Logger.d(LogTag.TXChat, "获取url失败，code:$code,msg:$desc")
            // The error is only logged, so callers cannot tell a failed lookup from an empty URL.
            continuation.resume("")
        }
    })
}

/**
 * Works the same way as the sound getter: empty string on null or error.
 */
suspend fun V2TIMVideoElem.getSnapshotUrl(): String = suspendCancellableCoroutine { continuation ->
    this.getSnapshotUrl(object : V2TIMValueCallback<String?> {
        override fun onSuccess(url: String?) {
            continuation.resume(url ?: "")
        }

        override fun onError(code: Int, desc: String?) {
            Logger.d(LogTag.TXChat, "获取url失败，code:$code,msg:$desc")
            continuation.resume("")
        }
    })
}

suspend fun V2TIMVideoElem.getVideoUrl(): String = suspendCancellableCoroutine { continuation ->
    this.getVideoUrl(object : V2TIMValueCallback<String?> {
        override fun onSuccess(url: String?) {
            continuation.resume(url ?: "")
        }

        override fun onError(code: Int, desc: String?) {
            Logger.d(LogTag.TXChat, "获取url失败，code:$code,msg:$desc")
            continuation.resume("")
        }
    })
}

// 前两个取非空白值，最后一个只取非空值
fun firstNonBlank(first: String?, second: String?, fallback: String?): String {
    // Example: ("  ", "Ann", "u1") gives "Ann", while (null, "", "") gives "" because the fallback
    // is only checked for null.
    return first?.takeUnless { it.isBlank() }
        ?: second?.takeUnless { it.isBlank() }
        ?: fallback ?: ""
}


/**
 * Kinds 11 and -1 and Int.MAX_VALUE, all of which toChatMessage can produce, have no case here and
 * fall to "[消息]".
 */
fun ChatMessageItem.getMessagePreview(): String {
    return when (kind) {
        1 -> content
        2 -> "[图片]"
        7 -> "[位置]" + content
        9 -> "[分享]"
        3 -> "[视频]"
        4 -> "[语音]"
        5 -> "[表情]"
        -2 -> {
            val replyJson = content
            // The result is "[引用消息]" whenever data is not a ReplyMsgVo or its quoteContent is
            // null.
            val replyRes: ApiResult<ReplyMsgVo> = try {
                ApiResult.success(JsonUtils.json.decodeFromString<ReplyMsgVo>(replyJson))
            } catch (e: Exception) {
                Logger.d(LogTag.Base, "Bad json: $replyJson ,${ReplyMsgVo::class.java}")
                e.printStackTrace()
                ApiResult.error(-1, "Bad json", replyJson)
            }
            (replyRes.data as? ReplyMsgVo)?.quoteContent ?: "[引用消息]"
        }

        else -> "[消息]"
    }
}


/**
 * Suspends on the sound and video URL lookups, so it must run in a coroutine.
 */
suspend fun V2TIMMessage.toChatMessage(): ChatMessageItem {
    val m = ChatMessageItem()
    m.id = msgID
    m.selfId = sender
    m.otherId = sender
    // Multiplies the SDK timestamp by 1000 to get milliseconds, e.g. 12 becomes 12000.
    m.time = (this.getTimestamp() * 1000L)
    m.isSelfMsg = this.isSelf


    // Prefers the name card, then the nickname, then the raw sender id.
    m.name = firstNonBlank(nameCard, nickName, sender)

    m.avatar = faceUrl


    // 设置会话参数
    if (userID != null) {
        m.roomType = 1 // 单聊
        m.conversationId = userID
    }
    // This check runs after the userID check, so a message with both ids ends up with the group
    // values.
    if (groupID != null) {
        m.roomType = 2 // 群聊
        m.conversationId = groupID
        m.atUserIds = groupAtUserList?.toList() ?: emptyList()
    }

    // Element types that no case handles get Int.MAX_VALUE.
    m.kind = when (this.elemType) {
        V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
            m.content = this.textElem.text
            1
        }

        V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> {
            // Kotlin's String(ByteArray) decodes the face data as UTF-8.
            m.content = String(this.faceElem.data)
            5
        }

        V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
            val imageList = this.imageElem.imageList
            // The code reads indexes 0 to 2, so the image list must have at least three entries or
            // this throws.
            m.content = imageList[1].url // 大图Url
            m.content2 = imageList[1].url // 大图Url
            m.content3 = imageList[0].url // 原图Url
            val thumb = imageList[2].type // 缩略图类型

            Logger.d(
                LogTag.TXChat, """原始参数：
                    |原图尺寸：${imageList[0].width}:${imageList[0].height}
                    |大图尺寸：${imageList[1].width}:${imageList[1].height}
                    |缩略图尺寸：${imageList[2].width}:${imageList[2].height}
                """.trimMargin()
            )
            // Integer division by ten, e.g. 4005x3000 gives 400x300.
            m.imageParam = ImageParams(imageList[0].width / 10, imageList[0].height / 10)
            2
        }

        V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
            val soundUrl = this.soundElem.getUrl()
            m.content = soundUrl
            Logger.info(LogTag.TXChat, "时长为：${soundElem.duration}")
            // content2 holds the duration as text.
            m.content2 = soundElem.duration.toString()
            4
        }

        V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
            val snapshotUrl = this.videoElem.getSnapshotUrl()
            // The two lookups run one after the other, so this case waits for both.
            val videoUrl = this.videoElem.getVideoUrl()
            m.content = snapshotUrl
            m.content2 = videoUrl
            m.imageParam = ImageParams(videoElem.snapshotWidth, videoElem.snapshotHeight)
            3
        }

        V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> {
            m.content = locationElem.desc
            // content2 holds the longitude and content3 the latitude, both as text.
            m.content2 = "${locationElem.longitude}"
            m.content3 = "${locationElem.latitude}"
            7
        }

        V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
            val jsonString = String(this.customElem.data)
            val dataRes: ApiResult<CustomMessage> = try {
                ApiResult.success(JsonUtils.json.decodeFromString<CustomMessage>(jsonString))
            } catch (e: Exception) {
                Logger.d(LogTag.Base, "Bad json: $jsonString ,${CustomMessage::class.java}")
                e.printStackTrace()
                ApiResult.error(-1, "Bad json", jsonString)
            }
            // When parsing fails, kind is 9 and content keeps its default value.
            if (dataRes.value is ApiError) {
                // 解析失败时按分享消息处理
                9
            } else {
                val data = dataRes.value as CustomMessage
                m.content = data.content
                // Custom kind -3 becomes local kind -2, whose content getMessagePreview decodes as
                // ReplyMsgVo JSON.
                if (data.kind == -3) {
                    -2
                } else {
                    9
                }
            }
        }

        V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS -> {
            val tips = this.groupTipsElem
            val memberList = tips.memberList

            // The first member's nickname is used first, then the operator's nickname with the
            // first change title or the tips description, and otherwise the description alone.
            val content = when {
                memberList.isNotEmpty() &&
                        memberList[0].nickName != null -> {
                    memberList[0].nickName + " " +
                            toGroupTipsType(tips.type).toDescription()
                }

                tips.opMember != null &&
                        tips.opMember.nickName != null -> {
                    val changeList = tips.groupChangeInfoList
                    if (changeList.isNotEmpty()) {
                        tips.opMember.nickName + " " +
                                GroupChangeType.fromValue(changeList[0].type).title
                    } else {
                        tips.opMember.nickName + " " +
                                toGroupTipsType(tips.type)
                                    .toDescription()
                    }
                }

                else -> {
                    toGroupTipsType(tips.type)
                        .toDescription()
                }
            }

            m.content = content
            // Kind 11 has no preview case and shows as "[消息]".
            11
        }

        else -> {
            Int.MAX_VALUE
        }
    }

    // 状态为 6 的消息把类型标记为 -1，其余记录原状态
    if (this.status == 6)
        // In this case msgStatus is not set and the kind worked out above is replaced.
        m.kind = -1
    else
        m.msgStatus = this.status
    // Keeps the SDK message itself on the item, next to the copied fields.
    m.v2TIMMessage = this // 当前消息 保留一份

    return m
}
