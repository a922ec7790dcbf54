package model

/** Who may see a blog, as the Followable code ([app.message.Followable.toCode]) the backend sends. */
data class BlogVisibility(val value: Int)
