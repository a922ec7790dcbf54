package state

/**
 * The login page: the phone step comes first (phoneStep), then the code step.
 */
data class LoginState(
    val phone: String = "",
    val captcha: String = "",
    val phoneStep: Boolean = true,
    val accepted: Boolean = false,
    val privacyAccepted: Boolean = false,
    val rids: String = "",
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val loginFailed: Boolean = false,
    val hasError: Boolean = false,
    val captchaVisible: Boolean = false,
    val toastVisible: Boolean = false,
    val toastMessage: String = "",
    val errorVisible: Boolean = false,
)
