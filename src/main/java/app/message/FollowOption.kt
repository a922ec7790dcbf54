package app.message

import androidx.compose.runtime.Composable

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

        /** The icon of an audience in the follow choices. */
        @Composable
        fun iconOf(option: FollowOption): String = Followable.getUiDownloadableSvg(option.followable)

        fun titleOf(option: FollowOption): String = label(option)

        /** The words a post's settings show for who may follow its album. */
        fun label(option: FollowOption): String = when (option) {
            All -> "所有人"
            Fans -> "粉丝"
            Friends -> "好友"
            Follows -> "关注的人"
            None -> "不允许"
        }
    }
}
