package com.zalnelix.repository.singleChat

import app.json.adapters.NoticeMsgListParser
import app.json.adapters.FetchNoticeReqEncoder
import app.json.adapters.ParseSystemMsgListAdapter
import app.json.adapters.FetchSystemReqEncoder
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.AppConfig
import com.zalnelix.BitApplication
import com.zalnelix.mainScope
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.MessageItem
import com.zalnelix.repository.po.sendMessage
import com.zalnelix.repository.singleChat.MsgDto.ChatMsg
import com.zalnelix.repository.singleChat.MsgDto.NoticeMsg
import com.zalnelix.repository.singleChat.MsgDto.SystemMsg
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.NotificationOpsSocial
import com.zalnelix.ui.common.NotificationOpsSystem
import com.zalnelix.utils.FlowUtils
import com.zalnelix.utils.JsonUtils
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.MessageListViewModel
import app.dto.request.FetchMsgReq
import app.geo.NoticeMsgEntity
import app.geo.SystemMsgEntity
import app.ui.event.UiEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger

// 消息 -> 本地数据库 -> UI 红点
object ChatDatabaseHolder {

    private val actor = FlowUtils.createBufferedFlow(mainScope, 16)
    private const val NOTICE_MSG_ACK:Byte = 2
    private const val SYSTEM_MSG_ACK:Byte = 3
    lateinit var outChatRoomVM: MessageListViewModel
    private lateinit var vmProvider:ViewModelProvider
    private const val CHAT_MSG_ACK:Byte = 1
    private const val LIMIT = 100L
    private var inChatRoomVM: ChatViewModel2? = null
    lateinit var bitApp: BitApplication

    fun launchFetchNotice(): Job {
        return mainScope.launch(Dispatchers.IO) {
            var fromId = UserStore.currentUserId()
            // A zero user id skips both the notice and the system-message fetch.
            if(fromId==0L) return@launch
            val reqDto = FetchMsgReq()
            reqDto.limit = LIMIT
            var keepFetching = true
            while(keepFetching) {
                val url = MediaHttp.host + "/msgMaster/msg/fetchNotice"
                val reqBody = MediaHttp.request(FetchNoticeReqEncoder(JsonUtils), NoticeMsgListParser, "POST", url, reqDto, emptyMap(), true)
                val page =  reqBody.await().getOrNull() as MsgDto.NoticeMsgList?
                Logger.log(LogTag.SingleChat, "fetchNotice  reqDto:${reqDto} ")
                if (page != null) {
                    val latest = page.msgList.lastOrNull()
                    if (page.msgList.size > 0) {
                        for (value in page.msgList) {
                            // Kinds 2, 3 and 4 never raise the interactive-notice flag; any other
                            // kind does.
                            if (value.kind != 2 && value.kind != 3 && value.kind != 4) {
                                AppConfig.isInteractiveNotice.set(true)
                            }
                        }
                    }
                    page.msgList.forEach {
                        Logger.log(LogTag.SingleChat, "fetchNotice  sourceId:${it.sourceId} targetId:${it.targetId}")
                    }
                    if (latest != null) {
                        // Moves the cursor to the last message's fromId and time so the next
                        // request continues after this page.
                        reqDto.ack = NOTICE_MSG_ACK
                        reqDto.fromId = latest.fromId
                        reqDto.time = latest.time
                        val entityList = ArrayList<NoticeMsgEntity>(10)
                        for (value in page.msgList) {
                            // Only kinds 100–103 and 11 raise the @-count flag.
                            if (value.kind == 100
                                || value.kind == 103 || value.kind == 101
                                || value.kind == 102 || value.kind == 11) {
                                AppConfig.isAtCountNotice.set(true)
                            }
                            val noticeEntity = NoticeMsgEntity()
                            noticeEntity.userId = value.toId
                            noticeEntity.fromId = value.fromId
                            noticeEntity.sourceId = value.sourceId
                            noticeEntity.targetId = value.targetId
                            noticeEntity.time = value.time
                            noticeEntity.kind = value.kind
                            entityList.add(noticeEntity)
                        }

                        // filterNew drops entries already stored for this user, so a page fetched
                        // twice is not inserted twice.
                        val new = bitApp.database.noticeMsgDao().filterNew(fromId,entityList,bitApp)
                        bitApp.database.noticeMsgDao().insertList(new)

                        // A full page of LIMIT (100) messages means more may remain, so the loop
                        // requests again from the cursor set above; a shorter page is the last
                        // one.
                        if (page.msgList.size >= LIMIT) {

                        } else {
                            keepFetching = false
                        }
                    } else {
                      // An empty list resets the request, so the system-message fetch below starts
                      // from a cleared request rather than the notice cursor.
                      reqDto.clear()
                      keepFetching = false
                    }
                } else {
                    keepFetching = false
                }
            }
            // 拿完通知拿系统消息
            reqDto.clear()
            reqDto.limit = LIMIT
            fetchSystemMsg(fromId,reqDto)
        }
    }

    // 再拿系统消息
    suspend fun fetchSystemMsg(
        value:Long,
        reqDto:FetchMsgReq)  {
        // Reuses the request from the notice fetch, cleared of the notice cursor and with its
        // limit of 100 set again; only ack and time are moved here.
        var reqDto = reqDto
        var fromId = value
        var keepFetching = true
        while(keepFetching) {
            val url = MediaHttp.host + "/msgMaster/msg/fetchSystem"
            val reqBody = MediaHttp.request(FetchSystemReqEncoder(JsonUtils), ParseSystemMsgListAdapter, "POST", url, reqDto, emptyMap(), true)
            val page =  reqBody.await().getOrNull() as MsgDto.SystemMsgList?
            if(page!=null) {
                val latest = page.msgList.lastOrNull()
                if (page.msgList.size > 0) {
                    // Any non-empty page raises the system-count flag, even when every entry turns
                    // out to be stored already.
                    AppConfig.isSystemCountNotice.set(true)
                }

                if (latest != null) {
                    reqDto.ack = SYSTEM_MSG_ACK
                    reqDto.time = latest.time
                    val entityList = ArrayList<SystemMsgEntity>(10)
                    for (value in page.msgList) {
                        val systemEntity = SystemMsgEntity()
                        systemEntity.userId = value.toId
                        systemEntity.sourceId = value.sourceId
                        systemEntity.time = value.time
                        systemEntity.kind = value.kind
                        systemEntity.content = value.content
                        entityList.add(systemEntity)
                    }

                    // value is the user id passed in from launchFetchNotice, used to drop entries
                    // that already exist.
                    val new = bitApp.database.systemMsgDao().filterNew(fromId, entityList, bitApp)
                    bitApp.database.systemMsgDao().insertAll(new)

                    // Same paging rule as the notice fetch: only a full page of LIMIT continues
                    // the loop.
                    if (page.msgList.size >= LIMIT) {

                    } else {
                        keepFetching = false
                    }
                } else {
                    keepFetching = false
                }
            }else{
                keepFetching = false
            }
        }
    }

    // 刷新邮局红点
     fun refreshOutChatRedDot() {
        // outChatRoomVM is lateinit, so reading it before initViewModels would throw; the check
        // turns that case into a logged skip.
        if(::outChatRoomVM.isInitialized)  outChatRoomVM.refreshNoticeCounts()
        else Logger.log(LogTag.SingleChat,"OutChatRoomVM 未初始化，跳过邮局红点 VM 更新")
    }




     /**
      * Must run before any fetch or receive handler, since those read bitApp without an
      * initialization check.
      */
     fun initViewModels( vm:ViewModelProvider,bitApplication: BitApplication) {
        vmProvider = vm
        inChatRoomVM = vmProvider.get(ChatViewModel2::class)
        outChatRoomVM = vmProvider.get(MessageListViewModel::class)
         bitApp = bitApplication
    }


    /**
     * 处理收到的 ChatMsg
     */
    suspend fun onChatMsgReceived(msg: ChatMsg, ackFn: (Boolean) -> Unit) {
        actor.emit {
            val selfId = msg.toId
            val otherId = msg.fromId
            Logger.log(LogTag.SingleChat,"收到消息：${msg.content}，当前页面:${AppConfig.appCurrentPage},kind:${msg.kind}")
            var item = MessageItem()
                        item.selfId = selfId
                        item.otherId = otherId
                        item.time = msg.time
                        // A new item starts with status -1.
                        item.status = -1
                        item.kind = msg.kind
                        item.content = msg.content
        }
    }



    // 处理通知
     suspend fun onNoticeReceived(msg: NoticeMsg,ackFn: () -> Unit) {
        actor.emit {
            // 处理通知
            val notice = NoticeMsgEntity(
                0, msg.toId,
                msg.fromId, msg.sourceId,
                msg.targetId, msg.time,
                msg.kind
            )
            Logger.log(LogTag.SingleChat, "收到通知， kind:${notice.kind}")
            // A notice counts as a duplicate when userId, fromId, kind, sourceId and time all
            // match; only duplicates call ackFn here.
            val prev = bitApp.database.noticeMsgDao().findExisting(
                notice.userId,
                notice.fromId,
                notice.kind,
                notice.sourceId,
                notice.time
            )

            if (prev == null) {
                bitApp.database.noticeMsgDao().insert(notice)
            } else
                ackFn.invoke()


            // Kinds 2, 3 and 4 post no social notification and leave the interactive flag alone.
            // Other kinds post one even when the notice was a duplicate.
            if (msg.kind != 2 && msg.kind != 3 && msg.kind != 4) {
                sendMessage(
                    UiEvent.NotificationOps(
                        title = "社交通知",
                        content = "",
                        closeOnAction = true,
                        profile = UserStore.userInfo().userCode,
                        cover = "",
                        kind = notice.kind.toShort(),
                        type = NotificationOpsSocial
                    )
                )
                AppConfig.isInteractiveNotice.set(true)
                // The red dot is pushed to the view model only while the out-chat-room page is
                // showing; elsewhere only the flag is set.
                if (AppConfig.appCurrentPage.get() == NavigationItem.OutChatRoom.route) {
                    updateNoticeRedDot(true)
                }
            }
            if (msg.kind == 100
                || msg.kind == 103 || msg.kind == 101
                || msg.kind == 102 || msg.kind == 11
            ) {
                AppConfig.isAtCountNotice.set(true)
            }
        }
    }

    // 处理系统通知
    suspend fun onSystemMsgReceived(msg:SystemMsg, ackFn: () -> Unit) {
        actor.emit {
            // 处理系统通知
            val systemMsgEntity = SystemMsgEntity()
            systemMsgEntity.userId = msg.toId
            systemMsgEntity.sourceId = msg.sourceId
            systemMsgEntity.time = msg.time
            systemMsgEntity.kind = msg.kind
            systemMsgEntity.content = msg.content

            Logger.log(LogTag.SingleChat, "收到系统通知")
            val dao = bitApp.database.systemMsgDao()
            // System duplicates are matched on userId, sourceId, kind and time, without fromId as
            // notices use.
            val prev = dao.findExisting(
                systemMsgEntity.userId,
                systemMsgEntity.sourceId,
                systemMsgEntity.kind,
                systemMsgEntity.time
            )
            if (prev != null) {
                ackFn.invoke()
            } else
                bitApp.database.systemMsgDao().insert(systemMsgEntity)

            // The flag, red dot and notification run for duplicates as well as new messages.
            AppConfig.isSystemCountNotice.set(true)
            if (AppConfig.appCurrentPage.get() == NavigationItem.OutChatRoom.route) {
                updateNoticeRedDot(true)
            }
            sendMessage(
                UiEvent.NotificationOps(
                    systemMsgEntity.title, systemMsgEntity.content, closeOnAction = true,
                    UserStore.userInfo().userCode, "",
                    systemMsgEntity.kind.toShort(),
                    type = NotificationOpsSystem
                )
            )
        }
    }

    fun updateNoticeRedDot(show: Boolean) {
        // Same guard as refreshOutChatRedDot: without it, a message arriving before initViewModels
        // would throw.
        if (::outChatRoomVM.isInitialized) {
            outChatRoomVM.setNoticeEnabled(show)
        } else {
            Logger.log(LogTag.SingleChat,"OutChatRoomVM 未初始化，跳过通知红点 VM 更新")
        }
    }
}
