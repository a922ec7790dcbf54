package app.community

/** Filter of the started-communities list. */
enum class CommunityFilter { All }
