package app.markdown.parser

import org.intellij.markdown.parser.constraints.a_2

class CheckboxListConstraints(
    indents: IntArray,
    types: CharArray,
    isExplicit: BooleanArray,
    charsEaten: Int,
    val isCheckbox: Boolean
) : a_2(indents, types, isExplicit, charsEaten) {

    companion object {
        private val BASE = CheckboxListConstraints(intArrayOf(), charArrayOf(), booleanArrayOf(), 0, false)

        fun getBase(): CheckboxListConstraints = BASE

        // A checkbox list item keeps its marker type shifted out of the ASCII range.
        private fun shiftUp(character: Char): Char = (character + 100)

        /**
         * Reverses shiftUp: '-' (45) is stored as 145 and decodes back to 45. Values below 128
         * pass through unchanged.
         */
        private fun shiftDown(character: Char): Char = if (character < 128.toChar()) character else character - 100
    }

    override fun o(): a_2 = BASE

    override fun n(pos: org.intellij.markdown.parser.c_2.a_2): a_2.b_2? {
        val result = super.n(pos) ?: return null

        val text = pos.c()

        val charsToSkip = result.b()

        var offset = pos.i() + charsToSkip
        while (offset < text.length && (text[offset] == ' ' || text[offset] == '\t')) {
            ++offset
        }

        // All three characters of "[ ]", "[x]" or "[X]" must fit in the text, after any spaces or
        // tabs.
        if (offset + 3 <= text.length &&
            text[offset + 0] == '[' &&
            (text[offset + 1] == 'x' || text[offset + 1] == 'X' || text[offset + 1] == ' ') &&
            text[offset + 2] == ']'
        ) {
            // The length runs from pos.i() through the closing bracket, so the box is eaten with
            // the marker.
            return a_2.b_2(offset + 3 - pos.i(), shiftUp(result.c()), result.b())
        }

        return result
    }

    override fun m(
        indents: IntArray,
        types: CharArray,
        isExplicit: BooleanArray,
        chars: Int
    ): a_2 {
        val type = types.get(types.size - 1)
        val decodedType = shiftDown(type)
        types[types.size - 1] = decodedType
        // isCheckbox is true only when the last type was shifted.
        return CheckboxListConstraints(indents, types, isExplicit, chars, type != decodedType)
    }
}
