package app.dto.resp

import com.zalnelix.repository.store.TokenManager

// Copies the profile fields onto the stored user, or onto a new one when none is stored
fun UserInfo.toCollectPart(): UserDto {
    // Kept because inside apply, this refers to the UserDto.
    val userInfo = this
    // The object TokenManager.getUser() returns is changed in place and returned; only when it is null
    // is a new UserDto filled.
    return (TokenManager.getUser() ?: UserDto()).apply {
        nickname = userInfo.nickname
        profile = userInfo.profile
        cover = userInfo.cover
        address = userInfo.address
        ipTerritory = userInfo.ipTerritory
        introduce = userInfo.introduce
        account = userInfo.account
        gender = userInfo.gender
        status = userInfo.status
        verified = userInfo.verified
        friends = userInfo.friends
        fans = userInfo.fans
        hasOfficial = userInfo.hasOfficial
        follows = userInfo.follows
        blogs = userInfo.blogs
        photos = userInfo.photos
        topBlogs = userInfo.topBlogs
        collects = userInfo.collects
        agrees = userInfo.agrees
        birthday = userInfo.birthday
        phone = userInfo.phone
    }
}
