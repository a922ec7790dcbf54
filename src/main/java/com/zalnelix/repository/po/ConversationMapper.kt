/*
 * Turns Tencent IM SDK conversation and group-info objects into ConversationPo rows for the
 * current user. fromConversation copies identity, pin, unread and draft data and flags unread
 * @-mentions. It then builds a preview text and a numeric kind from the last message's element
 * type, decoding custom-message JSON and, for kind -3, a nested reply JSON. fromGroupInfo builds a
 * bare group row with no unreads and no SDK conversation. Both functions read the current user id
 * from UserStore.
 */
package com.zalnelix.repository.po

import app.message.GroupChangeType
import app.message.toDescription
import app.message.toGroupTipsType
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.singleChat.CustomMessage
import com.zalnelix.repository.store.ChatDraftStore
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.JsonUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMMessage
import kotlinx.serialization.decodeFromString

/**
 * When lastMessage is null, content, kind, updateTime and isMute keep their ConversationPo
 * defaults.
 */
fun V2TIMConversation.fromConversation(): ConversationPo {
    val po = ConversationPo()

    po.selfId = UserStore.currentUserId()
    po.conversation = conversationID
    po.nickname = showName
    // A C2C conversation takes the peer's user id; any other type takes the group id.
    po.otherId = if (type == V2TIMConversation.V2TIM_C2C) userID else groupID
    po.profile = faceUrl
    po.roomType = 0
    po.top = if (isPinned) 1 else 0
    po.unreads = unreadCount
    po.chatType = type
    po.v2TIMConversation = this

    val draft = ChatDraftStore.getDraft(conversationID)
    po.draft = draft

    // 群聊@ (at types 1 and 3)
    val atInfoList =
        groupAtInfoList.orEmpty().filter { it.atType == 1 || it.atType == 3 }
    // The flag needs both a positive unread count and at least one matching at-info; atMessageSeq
    // is the highest seq among them, or 0 when none match.
    po.isAtMe = unreadCount > 0 && atInfoList.isNotEmpty()
    po.atMessageSeq = atInfoList.maxOfOrNull { it.seq } ?: 0

    lastMessage?.let { message ->
        var conentType: Int = Int.MAX_VALUE
        when (message.elemType) {
            V2TIMMessage.V2TIM_ELEM_TYPE_TEXT -> {
                val content = message.textElem.text
                conentType = 1
                po.content = content
            }

            V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE -> {
                conentType = 2
            }

            V2TIMMessage.V2TIM_ELEM_TYPE_SOUND -> {
                conentType = 4
            }

            V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO -> {
                conentType = 3
            }

            V2TIMMessage.V2TIM_ELEM_TYPE_FACE -> {
                val content = message.faceElem.data.toString(Charsets.UTF_8)
                conentType = 5
                po.content = content
            }

            V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM -> {
                val jsonStr = String(message.customElem.data, Charsets.UTF_8)
                // A decode failure is logged and returned as a failure, so onSuccess is skipped:
                // kind stays 9 and content keeps its default.
                val result = try {
                    ApiResult.success(JsonUtils.json.decodeFromString<CustomMessage>(jsonStr))
                } catch (e: Exception) {
                    Logger.d(LogTag.Base, "Bad json: $jsonStr ,${CustomMessage::class.java}")
                    e.printStackTrace()
                    ApiResult.failure(-1, "Bad json", jsonStr)
                }
                conentType = 9
                result.onSuccess {
                    po.content = it.content
                    if (it.kind == -3) {
                        // the content of a kind -3 message is itself a reply message json
                        val replyJson = it.content
                        val replyResult = try {
                            ApiResult.success(JsonUtils.json.decodeFromString<ReplyMsgVo>(replyJson))
                        } catch (e: Exception) {
                            Logger.d(LogTag.Base, "Bad json: $replyJson ,${ReplyMsgVo::class.java}")
                            e.printStackTrace()
                            ApiResult.failure(-1, "Bad json", replyJson)
                        }
                        val reply = replyResult.unwrap()
                        // Content is empty unless unwrap yields a ReplyMsgVo, and kind becomes -2
                        // in either case.
                        po.content = (reply as? ReplyMsgVo)?.content ?: ""
                        conentType = -2
                    }
                }
            }

            V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION -> {
                val desc = message.locationElem.desc
                // Only the first colon-separated part is kept, e.g. "12.3:45.6" gives "12.3"; an
                // empty desc gives "".
                val split = desc.split(":")
                val latitude = split.getOrNull(0)
                po.content = latitude ?: ""
                conentType = 7
            }

            V2TIMMessage.V2TIM_ELEM_TYPE_GROUP_TIPS -> {
                // Prefers the first listed member's nickname, then the operator's nickname, which
                // is paired with the first change's title when change info exists. If neither is
                // present, only the tip type description is used.
                val desc = if (message.groupTipsElem.memberList.isNotEmpty() && message.groupTipsElem.memberList[0].nickName != null) {
                    message.groupTipsElem.memberList[0].nickName + " " + toGroupTipsType(message.groupTipsElem.type).toDescription()
                } else if (message.groupTipsElem.opMember != null && message.groupTipsElem.opMember.nickName != null) {
                    if (message.groupTipsElem.groupChangeInfoList.isNotEmpty()) {
                        message.groupTipsElem.opMember.nickName + " " + GroupChangeType.fromValue(message.groupTipsElem.groupChangeInfoList[0].type).title
                    } else {
                        message.groupTipsElem.opMember.nickName + " " + toGroupTipsType(message.groupTipsElem.type).toDescription()
                    }
                } else {
                    toGroupTipsType(message.groupTipsElem.type).toDescription()
                }
                po.content = desc
                conentType = 1
            }
        }
        po.kind = conentType
        // A locally revoked message overrides any element-derived kind with -1.
        if (message.status == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            po.kind = -1
        }
        // Scaled by 1000, e.g. a timestamp of 1700 becomes 1700000.
        po.updateTime = message.timestamp * 1000
        // Only recvOpt value 3 counts as muted.
        po.isMute = recvOpt == 3
    }

    return po
}

/**
 * The conversation key is "group_" plus the group id, and joinTime is copied into updateTime
 * without scaling.
 */
fun V2TIMGroupInfo.fromGroupInfo(): ConversationPo {
    val po = ConversationPo()

    po.selfId = UserStore.currentUserId()
    po.conversation = "group_$groupID"
    po.nickname = groupName
    po.otherId = groupID
    po.profile = faceUrl
    po.roomType = 0
    po.top = 0
    po.unreads = 0
    po.chatType = V2TIMConversation.V2TIM_GROUP
    po.v2TIMConversation = null
    po.updateTime = joinTime

    return po
}
