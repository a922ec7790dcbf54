package app.render

import app.markdown.parser.GfmFlavor
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.html.HtmlGenerator

/**
 * Renders a parsed markdown tree to HTML with the app's GFM flavour.
 */
object MarkdownRenderer {
    fun render(node: ASTNode, content: String): String =
        HtmlGenerator(content, node, GfmFlavor()).generateHtml()
}
