package app.message

/** Who may follow a post's album: the [Followable] audiences with a Long code; an unknown code reads as None. */
enum class FollowOption(val followable: Followable) {
    All(Followable.All),
    Fans(Followable.Fans),
    Friends(Followable.Friends),
    Follows(Followable.Follows),
    None(Followable.None);

    fun toCode(): Long = followable.toCode().toLong()

    companion object {
        fun fromCode(code: Long): FollowOption = entries.firstOrNull { it.toCode() == code } ?: None
    }
}
