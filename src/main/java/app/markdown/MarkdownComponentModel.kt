/*
 * Holds the markdown source text, its parsed AST node and the typography meant for rendering it.
 */
package app.markdown

import com.mikepenz.markdown.model.MarkdownTypography as Typography
import org.intellij.markdown.ast.ASTNode as MarkdownNode

data class MarkdownComponentModel(
        public val content: String,
        public val node: MarkdownNode,
        public val typography: Typography
)
