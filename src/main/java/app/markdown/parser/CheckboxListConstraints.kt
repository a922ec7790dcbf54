/*
 * Recognises a task box such as [ ] or [x] right after a list marker and carries that fact through
 * a list constraint. fetchListMarker widens the marker to cover the box and shifts its type up by
 * 100; createNewConstraints shifts the innermost type back down and sets isCheckbox when it had
 * been shifted.
 */
package app.markdown.parser

import org.intellij.markdown.parser.LookaheadText
import org.intellij.markdown.parser.constraints.CommonMarkdownConstraints

class CheckboxListConstraints(
    indents: IntArray,
    types: CharArray,
    isExplicit: BooleanArray,
    charsEaten: Int,
    val isCheckbox: Boolean
) : CommonMarkdownConstraints(indents, types, isExplicit, charsEaten) {

    companion object {
        private val BASE = CheckboxListConstraints(intArrayOf(), charArrayOf(), booleanArrayOf(), 0, false)

        fun getBase(): CheckboxListConstraints = BASE

        // A checkbox list item keeps its marker type shifted out of the ASCII range.
        private fun shiftUp(character: Char): Char = (character + 100)

        /**
         * Example: '-' is 45 and is shifted up to 145; since 145 is not below 128 it comes back to
         * 45, while an unshifted '-' is kept as it is.
         */
        private fun shiftDown(character: Char): Char = if (character < 128.toChar()) character else character - 100
    }

    override val base: CommonMarkdownConstraints get() = BASE

    override fun fetchListMarker(pos: LookaheadText.Position): CommonMarkdownConstraints.ListMarkerInfo? {
        val result = super.fetchListMarker(pos) ?: return null

        val text = pos.currentLine

        val charsToSkip = result.markerLength

        // For "- [x] a" at offset 0 with markerLength 1, offset moves from 1 past the space to 2,
        // where the bracket test matches and the length becomes 5.
        var offset = pos.offsetInCurrentLine + charsToSkip
        while (offset < text.length && (text[offset] == ' ' || text[offset] == '\t')) {
            ++offset
        }

        if (offset + 3 <= text.length &&
            text[offset + 0] == '[' &&
            (text[offset + 1] == 'x' || text[offset + 1] == 'X' || text[offset + 1] == ' ') &&
            text[offset + 2] == ']'
        ) {
            // The length runs from pos.offsetInCurrentLine through the closing bracket, so the box is eaten with
            // the marker.
            return CommonMarkdownConstraints.ListMarkerInfo(offset + 3 - pos.offsetInCurrentLine, shiftUp(result.markerType), result.markerLength)
        }

        return result
    }

    override fun createNewConstraints(
        indents: IntArray,
        types: CharArray,
        isExplicit: BooleanArray,
        charsEaten: Int
    ): CommonMarkdownConstraints {
        val type = types.get(types.size - 1)
        val decodedType = shiftDown(type)
        types[types.size - 1] = decodedType
        return CheckboxListConstraints(indents, types, isExplicit, charsEaten, type != decodedType)
    }
}
