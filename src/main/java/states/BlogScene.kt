package states

/** Where a post is drawn; BlogMediaContent gets it from the post's screen. */
enum class BlogScene {
    HOME
}
