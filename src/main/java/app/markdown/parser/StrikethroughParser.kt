/*
 * Finds GFM strikethrough spans built from tilde tokens. scan turns each run of tildes into one
 * delimiter entry per tilde, all sharing the opener and closer flags computed for the whole run;
 * process then reads the pairing stored in each entry's closerIndex and emits a STRIKETHROUGH node
 * only where the pair is doubled.
 */
package app.markdown.parser

import org.intellij.markdown.flavours.gfm.GFMElementTypes as GfmElementTypes
import org.intellij.markdown.parser.sequentialparsers.DelimiterParser
import org.intellij.markdown.parser.sequentialparsers.SequentialParser
import org.intellij.markdown.parser.sequentialparsers.TokensCache
import org.intellij.markdown.parser.sequentialparsers.impl.EmphStrongDelimiterParser as EmphasisDelimiterParser

class StrikethroughParser : DelimiterParser() {
    override fun scan(tokens: TokensCache, iterator: TokensCache.Iterator, delimiters: MutableList<DelimiterParser.Info>): Int {
        val currentType = iterator.type
        if (currentType == GfmTokens.TILDE) {
            var end = iterator
            var delimiterLen = 1
            // The run grows while the next raw token is a tilde, but stops once delimiterLen
            // exceeds 50, so at most 51 tildes are taken; for "~~" it ends at 2.
            while (delimiterLen <= 50 && end.rawLookup(1) == GfmTokens.TILDE) {
                end = end.advance()
                delimiterLen++
            }

            // The flags are judged over the full run from iterator to end.
            val (isOpener, isCloser) = canOpenClose(tokens, iterator, end, true)

            for (i in 0 until delimiterLen) {
                delimiters.add(
                    DelimiterParser.Info(
                        GfmTokens.TILDE,
                        iterator.index + i,
                        0,
                        isOpener,
                        isCloser,
                        '~'
                    )
                )
            }
            // Returns the run length; 0 marks a token that is not a tilde.
            return delimiterLen
        }
        return 0
    }

    override fun process(
        tokens: TokensCache,
        iterator: TokensCache.Iterator,
        delimiters: MutableList<DelimiterParser.Info>,
        result: SequentialParser.ParsingResultBuilder
    ) {
        var lastMatchUsed = false

        // Walks from the last delimiter to the first. Each closer's closerIndex gives the index of its
        // opener.
        for (currentDelimiterIndex in delimiters.size - 1 downTo 0) {
            // After a match at index i, the entry at i - 1 is passed over without a check.
            if (lastMatchUsed) {
                lastMatchUsed = false
                continue
            }
            val closingDelimiter = delimiters[currentDelimiterIndex]
            if (closingDelimiter.tokenType == GfmTokens.TILDE && closingDelimiter.closerIndex != -1) {
                // Only a doubled tilde pair forms a strikethrough; the neighbouring delimiter is consumed with it.
                lastMatchUsed = EmphasisDelimiterParser.areAdjacentSameMarkers(
                    delimiters,
                    currentDelimiterIndex,
                    closingDelimiter.closerIndex
                )
                // The range runs from one before this delimiter's position to two past the
                // partner's position; positions 1 and 3 give 0..5.
                val openingDelimiter = delimiters[closingDelimiter.closerIndex]
                if (lastMatchUsed) {
                    result.withNode(
                        SequentialParser.Node(
                            IntRange(
                                closingDelimiter.position - 1,
                                openingDelimiter.position + 2
                            ),
                            GfmElementTypes.STRIKETHROUGH
                        )
                    )
                }
            }
        }
    }
}
