/*
 * Gives one object with a function for each of the markdown renderer's element components. Every
 * function reads the matching CurrentComponentsBridge property at call time, so nothing is cached
 * here. Only composable returns a nullable, custom component type.
 */
package app.markdown

import com.mikepenz.markdown.compose.components.CurrentComponentsBridge
import com.mikepenz.markdown.compose.components.CustomMarkdownComponent
import com.mikepenz.markdown.compose.components.MarkdownComponent

/**
 * The renderer library's own component for each markdown element.
 */
object MarkdownDefaults {
    fun text(): MarkdownComponent = CurrentComponentsBridge.text
    fun eol(): MarkdownComponent = CurrentComponentsBridge.eol
    /**
     * Fenced code reads a different bridge property than codeBlock.
     */
    fun codeFence(): MarkdownComponent = CurrentComponentsBridge.codeFence
    fun codeBlock(): MarkdownComponent = CurrentComponentsBridge.codeBlock
    /**
     * Heading levels map one to one onto heading1 through heading6 of the bridge.
     */
    fun heading1(): MarkdownComponent = CurrentComponentsBridge.heading1
    fun heading2(): MarkdownComponent = CurrentComponentsBridge.heading2
    fun heading3(): MarkdownComponent = CurrentComponentsBridge.heading3
    fun heading4(): MarkdownComponent = CurrentComponentsBridge.heading4
    fun heading5(): MarkdownComponent = CurrentComponentsBridge.heading5
    fun heading6(): MarkdownComponent = CurrentComponentsBridge.heading6
    /**
     * Setext headings use their own two components, separate from heading1 and heading2.
     */
    fun setextHeading1(): MarkdownComponent = CurrentComponentsBridge.setextHeading1
    fun setextHeading2(): MarkdownComponent = CurrentComponentsBridge.setextHeading2
    fun blockQuote(): MarkdownComponent = CurrentComponentsBridge.blockQuote
    fun paragraph(): MarkdownComponent = CurrentComponentsBridge.paragraph
    fun orderedList(): MarkdownComponent = CurrentComponentsBridge.orderedList
    fun unorderedList(): MarkdownComponent = CurrentComponentsBridge.unorderedList
    fun image(): MarkdownComponent = CurrentComponentsBridge.image
    fun linkDefinition(): MarkdownComponent = CurrentComponentsBridge.linkDefinition
    fun horizontalRule(): MarkdownComponent = CurrentComponentsBridge.horizontalRule
    fun table(): MarkdownComponent = CurrentComponentsBridge.table
    /**
     * Callers must handle null here, because the bridge's custom component has a nullable type.
     */
    fun composable(): CustomMarkdownComponent? = CurrentComponentsBridge.custom
}
