/*
 * Sets up a CommonMark-based flavor that uses the GFM block marker processor, the GFM inline lexer
 * and its own inline parser sequence. The parser manager returns its parsers in a fixed order, and
 * the emphasis stage merges ordinary emphasis with strikethrough so both delimiter kinds are
 * paired in one pass.
 */
package app.markdown.parser

import org.intellij.markdown.flavours.commonmark.CommonMarkFlavourDescriptor as MarkdownFlavor
import org.intellij.markdown.flavours.gfm.GFMMarkerProcessor as GfmMarkerProcessor
import org.intellij.markdown.flavours.gfm.lexer._GFMLexer as MarkdownScanner
import org.intellij.markdown.MarkdownTokenTypes as TokenTypes
import org.intellij.markdown.lexer.MarkdownLexer
import org.intellij.markdown.parser.MarkerProcessorFactory
import org.intellij.markdown.parser.sequentialparsers.EmphasisLikeParser
import org.intellij.markdown.parser.sequentialparsers.SequentialParser
import org.intellij.markdown.parser.sequentialparsers.SequentialParserManager
import org.intellij.markdown.parser.sequentialparsers.impl.AutolinkParser
import org.intellij.markdown.parser.sequentialparsers.impl.BacktickParser
import org.intellij.markdown.parser.sequentialparsers.impl.EmphStrongDelimiterParser as EmphasisDelimiterParser
import org.intellij.markdown.parser.sequentialparsers.impl.ImageParser
import org.intellij.markdown.parser.sequentialparsers.impl.InlineLinkParser
import org.intellij.markdown.parser.sequentialparsers.impl.MathParser
import org.intellij.markdown.parser.sequentialparsers.impl.ReferenceLinkParser

open class GfmFlavor(
    useSafeLinks: Boolean = true,
    absolutizeAnchorLinks: Boolean = false,
    private val makeHttpsAutoLinks: Boolean = false
) : MarkdownFlavor(useSafeLinks, absolutizeAnchorLinks) {

    override val markerProcessorFactory: MarkerProcessorFactory = GfmMarkerProcessor.Factory
    /**
     * Built once per flavor instance, though each call to getParserSequence still creates fresh
     * parser objects.
     */
    override val sequentialParserManager: SequentialParserManager = GfmParserManager()

    override fun createInlinesLexer(): MarkdownLexer = MarkdownLexer(MarkdownScanner())

    class GfmParserManager: SequentialParserManager() {
        override fun getParserSequence(): List<SequentialParser> {
            // One parser covers both the CommonMark AUTOLINK token and the GFM autolink token.
            val autolinkParser = AutolinkParser(listOf(
                TokenTypes.AUTOLINK,
                GfmTokens.GFM_AUTOLINK
            ))
            // Order matters: earlier parsers claim their tokens first, so backticks and math are
            // handled before links and emphasis.
            return listOf(
                autolinkParser,
                BacktickParser(),
                MathParser(),
                ImageParser(),
                InlineLinkParser(),
                ReferenceLinkParser(),
                EmphasisLikeParser(
                    *arrayOf(
                        EmphasisDelimiterParser(),
                        StrikethroughParser()
                    )
                )
            )
        }
    }
}
