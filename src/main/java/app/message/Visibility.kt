package app.message

/** Who may see a post. Codes are the server's; an unknown code reads as All. */
enum class Visibility(private val code: Int) {
    Self(0),
    Friends(1),
    NoStrangers(2),
    All(3);

    fun toCode(): Byte = code.toByte()

    companion object {
        fun fromCode(code: Number): Visibility = entries.firstOrNull { it.code == code.toInt() } ?: All

        /** The words a post's settings show for [option]. */
        fun label(option: Visibility): String = when (option) {
            Self -> "仅自己可见"
            Friends -> "好友可见"
            NoStrangers -> "不给陌生人看"
            All -> "公开"
        }
    }
}
