package app.markdown

import app.theme.Typography
import app.ast.MarkdownNode

/**
 * Holds the source text, its parsed node and the typography together.
 */
data class MarkdownComponentModel(
        public val content: String,
        public val node: MarkdownNode,
        public val typography: Typography
)
