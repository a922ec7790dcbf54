/*
 * Serializable body for updating a user profile; every field is nullable, and birthday defaults to
 * zero rather than null.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class UpdateUserInfoDto(
    // 昵称
    var nickname: String? = null,
    var gender: Byte? = null,
    var birthday: Long?=0,
    var address: String? = null,
    // 介绍
    var introduce: String? = null,
    var extraInfo: String? = null,
){
}
