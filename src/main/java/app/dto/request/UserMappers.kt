/*
 * Extension mappers that turn user and follow entities into response objects by filling an empty
 * instance field by field. Avatar, bio and status come from the receiver entity. The nickname,
 * follow, fan and blog counts and gender are read from UserStore's profile, and timestamps come
 * from AppInfo.now().
 */
package app.dto.request

import app.dto.resp.CommentDto
import app.dto.resp.FollowUserInfo
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.AppInfo

/**
 * The id argument, not the entity, supplies userId, and gender is narrowed to a Byte.
 */
fun UserEntity.toUserDetail(id: Long): CommentDto {
    val userDetail = CommentDto();
    userDetail.userId = id;
    userDetail.nickName = UserStore.nickName()
    userDetail.userNickName = this.nickName();
    userDetail.userAvatar = this.avatar();
    userDetail.followCount = UserStore.profile().followCount
    userDetail.bio = this.bio();
    userDetail.fansCount = UserStore.profile().fansCount
    userDetail.blogCount = UserStore.profile().blogCount
    userDetail.gender = UserStore.profile().gender.toByte()
    userDetail.updatedAt = AppInfo.now();
    userDetail.status = this.status();
    return userDetail;
}

/**
 * createdAt and updatedAt use separate AppInfo.now() calls, and toNickName and toProfile are
 * copied as passed.
 */
fun FollowEntity.toFollowUserInfo(toNickName: String, toProfile: String): FollowUserInfo {
    val followUserInfo = FollowUserInfo()
    followUserInfo.createdAt = AppInfo.now()
    followUserInfo.nickName = UserStore.nickName()
    followUserInfo.userId = userId()
    followUserInfo.avatar = avatar()
    followUserInfo.followCount = UserStore.profile().followCount
    followUserInfo.bio = bio()
    followUserInfo.fansCount = UserStore.profile().fansCount
    followUserInfo.blogCount = UserStore.profile().blogCount
    followUserInfo.gender = UserStore.profile().gender.toByte()
    followUserInfo.updatedAt = AppInfo.now()
    followUserInfo.followTime = followTime()
    followUserInfo.toNickName = toNickName
    followUserInfo.toProfile = toProfile
    followUserInfo.status = status()
    return followUserInfo

}
