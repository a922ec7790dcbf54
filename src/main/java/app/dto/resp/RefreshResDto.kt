/*
 * Refresh response holding an access TokenDto and a list of AuthDto, defaulting to a new TokenDto
 * and an empty list when keys are absent.
 */
package app.dto.resp

import app.dto.TokenDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.resp.RefreshResDto")
data class RefreshResDto(
    var access: TokenDto = TokenDto(),
    var auths: List<AuthDto> = emptyList()
)
