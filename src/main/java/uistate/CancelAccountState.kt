package uistate

/**
 * The SMS re-check of CancelAccountPage and CaptchaDialog: the phone the code goes to and the code typed.
 */
data class CancelAccountState(
    val phone: String = "",
    val code: String = "",
) {
    /** Both typed: the next step may run. */
    val isReady: Boolean get() = phone.isNotEmpty() && code.isNotEmpty()
    val isVerifyEnabled: Boolean get() = isReady
}
