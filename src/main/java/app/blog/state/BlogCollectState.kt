/*
 * Immutable state for picking a collection: the selected name plus visibility flags.
 */
package app.blog.state

data class BlogCollectState(
    val selectedCollectName: String = "",
    val collectVisible: Boolean = false,
    val collectBottomBottomSheet: Boolean = false,
    val collectChangeTips: Boolean = false
)
