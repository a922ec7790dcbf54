package app.state

/** The action bar entry of a blog that is busy: none, the @-friends sheet, collecting or commenting. */
enum class BlogOperation {
    None,
    At,
    Collect,
    Comment
}
