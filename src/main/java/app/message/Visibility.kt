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
    }
}
