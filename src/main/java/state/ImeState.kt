package state

/**
 * Keyboard state of the comment input: whether the keyboard is up, the input was tapped and text
 * was typed.
 */
data class ImeState(
    val imeState: Boolean = false,
    val commentClicked: Boolean = false,
    val commentInput: Boolean = false
)
