package extensions

/** The text cut to [max] characters, an ellipsis marking a cut. */
fun String.limitLength(max: Int): String = if (length > max) take(max) + "…" else this
