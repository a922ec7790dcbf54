package toasticons

/** The icons of a toast's outcome; each one's picture is an extension in its own package. */
object ToastIcons {
    object Success
    object Fail
}
