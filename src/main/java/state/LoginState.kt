package state

/**
 * The login page: the phone step comes first, then the code step. The page reads under its own names what
 * [com.zalnelix.viewModel.LoginViewModel] sets: the step ([privacyAccepted]), the countdown prompt ([loginFailed]),
 * the submit toast ([submitting]), the error toast ([hasError]) and the developer info's id ([rids]).
 */
data class LoginState(
    val phone: String = "",
    val captcha: String = "",
    val accepted: Boolean = false,
    val privacyAccepted: Boolean = true,
    val rids: String = "",
    val loading: Boolean = false,
    val submitting: Boolean = false,
    val loginFailed: Boolean = false,
    val hasError: Boolean = false,
    val toastMessage: String = "",
) {
    val phoneStep: Boolean get() = privacyAccepted
    val captchaVisible: Boolean get() = loginFailed
    val toastVisible: Boolean get() = submitting
    val errorVisible: Boolean get() = hasError
    val oaid: String get() = rids
}
