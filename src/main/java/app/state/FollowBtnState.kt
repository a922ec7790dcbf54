/*
 * Pairs an integer relation code with its string content, both defaulting empty.
 */
package app.state

data class FollowBtnState(
    val rel: Int = 0,
    val relContent: String = ""
)
