/*
 * Carries a title and content for a text preview, both empty by default.
 */
package app.state

data class TextPreviewState(
    val title: String = "", val content: String = ""
)
