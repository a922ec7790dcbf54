package parser

/**
 * Splits a topic's tag text ("a,b c", "#a#b") into its tag names, blanks dropped.
 */
object TagParser {
    fun parse(tagName: String): List<String> =
        tagName.split(',', '，', ' ', '#').map { it.trim() }.filter { it.isNotEmpty() }
}
