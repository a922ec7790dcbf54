/*
 * Serializable bundle of a TokenDto, an AuthDto list and a UserDto, each defaulting when its key
 * is absent.
 */
package app.dto.resp

import app.dto.TokenDto
import kotlinx.serialization.Serializable

@Serializable
data class LoginResDto(
    var access: TokenDto = TokenDto(),
    var auths: List<AuthDto> = listOf(),
    var user: UserDto = UserDto()
)
