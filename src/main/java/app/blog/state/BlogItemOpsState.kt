/*
 * Immutable visibility flags for one blog item's comment, at, ops, image and download dialogs.
 */
package app.blog.state

/**
 * Every flag defaults to false, so a fresh instance shows nothing.
 */
data class BlogItemOpsState(
    val commentVisible: Boolean = false,
    val atVisible: Boolean = false,
    val blogOpsVisible: Boolean = false,
    val genImageVisible: Boolean = false,
    val selectImageVisible: Boolean = false,
    val downloadVisible: Boolean = false,
    val downloadResultVisible: Boolean = false,
    val downloadProgressVisible: Boolean = false
)
