package model

import kotlinx.serialization.Serializable

/**
 * The body of /auth/login/unbindAly: the code texted to the user's phone.
 */
@Serializable
data class UnBindAlyDto(
    val captcha: String
)
