package app.markdown.parser

import inlineparsers.EmphasisDelimiterParser
import org.intellij.markdown.parser.sequentialparsers.a_2
import org.intellij.markdown.parser.sequentialparsers.f_2
import org.intellij.markdown.parser.sequentialparsers.i

class StrikethroughParser : a_2() {
    override fun g(tokens: i, iterator: i.a_2, delimiters: MutableList<a_2.b_2>): Int {
        val currentType = iterator.h()
        if (currentType == GfmTokens.TILDE) {
            var end = iterator
            var delimiterLen = 1
            // Caps the run. The loop stops once delimiterLen passes 50, so at most 51 tildes are
            // counted.
            while (delimiterLen <= 50 && end.j(1) == GfmTokens.TILDE) {
                end = end.a()
                delimiterLen++
            }

            val (isOpener, isCloser) = a(tokens, iterator, end, true)

            // One delimiter is added per tilde, at consecutive positions. All of them share the
            // opener and closer flags computed for the whole run.
            for (i in 0 until delimiterLen) {
                delimiters.add(
                    a_2.b_2(
                        GfmTokens.TILDE,
                        iterator.e() + i,
                        0,
                        isOpener,
                        isCloser,
                        '~'
                    )
                )
            }
            // 0 means the current token is not a tilde and nothing was added.
            return delimiterLen
        }
        return 0
    }

    override fun f(
        tokens: i,
        iterator: i.a_2,
        delimiters: MutableList<a_2.b_2>,
        result: f_2.c_2
    ) {
        var lastMatchUsed = false

        // Walks from the last delimiter to the first. Each closer's c() gives the index of its
        // opener.
        for (currentDelimiterIndex in delimiters.size - 1 downTo 0) {
            // After a match, the next delimiter down was consumed as the paired tilde, so it is
            // skipped once.
            if (lastMatchUsed) {
                lastMatchUsed = false
                continue
            }
            val closingDelimiter = delimiters[currentDelimiterIndex]
            if (closingDelimiter.g() == GfmTokens.TILDE && closingDelimiter.c() != -1) {
                // Only a doubled tilde pair forms a strikethrough; the neighbouring delimiter is consumed with it.
                lastMatchUsed = EmphasisDelimiterParser.areAdjacentSameMarkers(
                    delimiters,
                    currentDelimiterIndex,
                    closingDelimiter.c()
                )
                val openingDelimiter = delimiters[closingDelimiter.c()]
                if (lastMatchUsed) {
                    result.d(
                        f_2.a_2(
                            IntRange(
                                closingDelimiter.f() - 1,
                                openingDelimiter.f() + 2
                            ),
                            GfmElementTypes.STRIKETHROUGH
                        )
                    )
                }
            }
        }
    }
}
