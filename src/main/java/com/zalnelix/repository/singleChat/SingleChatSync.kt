/*
 * Copies the logged-in user's friend list from the server into local status rows. Each friend is
 * saved as a SigMsgStatusEntity of kind 1 through syncDao. Each call runs on the IO dispatcher and
 * fetches one page of 100 at the shared pageNo. A full page advances pageNo and starts the next
 * call; a shorter page ends the run and resets pageNo to 0.
 */
package com.zalnelix.repository.singleChat

import app.json.adapters.FindFriendListDtoEncoder
import app.json.adapters.UserItemListDecoder
import com.zalnelix.AppHelper
import com.zalnelix.BitApplication
import com.zalnelix.mainScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.JsonUtils
import app.geo.SigMsgStatusEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.dto.request.FindFriendListDto
import app.dto.resp.UserItem

object SingleChatSync {
    val application = (AppHelper.ctx as BitApplication)
    /**
     * Reset to 0 once paging finishes, so a later run starts again from page 0.
     */
    var pageNo = 0
    fun syncFriends() {
        //开启一个异步子线程，读取关系的数据，同步到本地
        mainScope.launch(Dispatchers.IO) {
            // A userId of zero or less counts as logged out; the call returns without touching
            // pageNo.
            if (UserStore.userId <= 0) {
                Logger.log(LogTag.Base,"未登录，不执行关系同步任务")
                return@launch
            }
            val dto = FindFriendListDto(
                pageSize = 100,
                pageNo = pageNo,
            )
            val url = "${MediaHttp.host}/service/user/findFriendList"
            val result = MediaHttp.request(
                FindFriendListDtoEncoder(JsonUtils),
                UserItemListDecoder(JsonUtils),
                "POST",
                url,
                dto,
                emptyMap(),
                true,
            ).await()
            val apiResp = result.value
            // On an ApiError the run stops and pageNo is left unchanged, so the next syncFriends
            // call resumes from the page that failed.
            if (apiResp is ApiError) {
                return@launch
            }
            val friends = apiResp as List<UserItem>
            for (friend in friends) {
                val status = SigMsgStatusEntity()
                status.selfId = UserStore.userId
                status.otherId = friend.id
                status.kind = 1
                application.database.syncDao.saveStatus(status)
            }
            // With 250 friends, pages 0 and 1 each return 100 and page 2 returns 50, which ends
            // the run. With exactly 200 friends, the run ends only when page 2 comes back empty.
            if (friends.size<100) {
                Logger.log(LogTag.Base,"关系同步任务执行完成")
                pageNo = 0
                return@launch
            }
            pageNo += 1
            //继续下一次同步
            syncFriends()
        }
    }
}
