/*
 * Holds the flags, tokens, phone number and error text for the one-click flow.
 */
package app.state

/**
 * By default it starts initialized and supported, but disabled and not signing.
 */
data class OneClickState(
    val oneClickContent: String = "",
    val initialized: Boolean = true,
    val signing: Boolean = false,
    val supported: Boolean = true,
    val enabled: Boolean = false,
    val accessToken: String = "",
    val token: String = "",
    val phoneNumber: String = "",
    val errorMsg: String = "",
    val secret: String = ""
)
