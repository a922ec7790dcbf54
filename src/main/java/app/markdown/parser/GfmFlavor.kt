package app.markdown.parser

import flavor.MarkdownFlavor
import inlineparsers.AutolinkParser
import inlineparsers.BacktickParser
import inlineparsers.EmphasisDelimiterParser
import inlineparsers.ImageParser
import inlineparsers.InlineLinkParser
import inlineparsers.MathParser
import inlineparsers.ReferenceLinkParser
import lexer.MarkdownLexer
import org.intellij.markdown.parser.f_2
import org.intellij.markdown.parser.sequentialparsers.b_2
import org.intellij.markdown.parser.sequentialparsers.g_2
import scanner.MarkdownScanner
import tokens.TokenTypes

open class GfmFlavor(
    useSafeLinks: Boolean = true,
    absolutizeAnchorLinks: Boolean = false,
    private val makeHttpsAutoLinks: Boolean = false
) : MarkdownFlavor(useSafeLinks, absolutizeAnchorLinks) {

    /**
     * Both are built once per flavor and handed out by the getters below.
     */
    private val markerProcessorFactory: f_2 = GfmMarkerProcessor.Factory
    private val sequentialParserManager: g_2 = GfmParserManager()

    /**
     * Each call builds a fresh lexer with its own scanner.
     */
    override fun createTokenProvider(): MarkdownLexer = MarkdownLexer(MarkdownScanner())
    override fun getSequentialParserManager(): g_2 = sequentialParserManager
    override fun getMarkerProcessorFactory(): f_2 = markerProcessorFactory

    class GfmParserManager: g_2() {
        override fun a(): List<org.intellij.markdown.parser.sequentialparsers.f_2> {
            // One autolink parser covers both the standard and the GFM autolink token types.
            val autolinkParser = AutolinkParser(listOf(
                TokenTypes.AUTOLINK,
                GfmTokens.GFM_AUTOLINK
            ))
            // Strikethrough sits in the same array as emphasis because it reuses
            // EmphasisDelimiterParser's adjacency check on the same delimiter list.
            return listOf(
                autolinkParser,
                BacktickParser(),
                MathParser(),
                ImageParser(),
                InlineLinkParser(),
                ReferenceLinkParser(),
                b_2(
                    arrayOf(
                        EmphasisDelimiterParser(),
                        StrikethroughParser()
                    )
                )
            )
        }
    }
}
