/*
 * Offers two ways to work with markdown. One renders a single MarkdownComponentModel to a string
 * through MarkdownRenderer. The other builds a component set for the mikepenz markdown library.
 * render only forwards to renderMarkdown, which passes the model's node and content but not its
 * typography. create fills each element slot from MarkdownDefaults unless the caller overrides it.
 */
package app.markdown

import app.render.MarkdownRenderer
import com.mikepenz.markdown.compose.components.CustomMarkdownComponent as MarkdownComposable
import com.mikepenz.markdown.compose.components.MarkdownComponent
import com.mikepenz.markdown.compose.components.MarkdownComponents as MarkdownComponentSet
import com.mikepenz.markdown.compose.components.markdownComponents

/**
 * Forwards to renderMarkdown, so both functions return the same string for a given model.
 */
public fun render(
    model: MarkdownComponentModel
): String = renderMarkdown(model)

/**
 * Only node and content reach the renderer. The model's typography field is not used here, so
 * styling stored there does not change the returned string.
 */
public fun renderMarkdown(
    model: MarkdownComponentModel
): String = MarkdownRenderer.render(
        node = model.node,
        content = model.content
)

/**
 * Each of the 21 arguments defaults to the matching MarkdownDefaults factory, and Kotlin evaluates
 * those defaults on every call. A caller overrides only what it needs: for example,
 * create(heading1 = myHeading) keeps the other twenty defaults. The composable argument goes to
 * the library's custom slot and may be null.
 */
public fun create(
        text: MarkdownComponent = MarkdownDefaults.text(),
        eol: MarkdownComponent = MarkdownDefaults.eol(),
        codeFence: MarkdownComponent = MarkdownDefaults.codeFence(),
        codeBlock: MarkdownComponent = MarkdownDefaults.codeBlock(),
        heading1: MarkdownComponent = MarkdownDefaults.heading1(),
        heading2: MarkdownComponent = MarkdownDefaults.heading2(),
        heading3: MarkdownComponent = MarkdownDefaults.heading3(),
        heading4: MarkdownComponent = MarkdownDefaults.heading4(),
        heading5: MarkdownComponent = MarkdownDefaults.heading5(),
        heading6: MarkdownComponent = MarkdownDefaults.heading6(),
        setextHeading1: MarkdownComponent = MarkdownDefaults.setextHeading1(),
        setextHeading2: MarkdownComponent = MarkdownDefaults.setextHeading2(),
        blockQuote: MarkdownComponent = MarkdownDefaults.blockQuote(),
        paragraph: MarkdownComponent = MarkdownDefaults.paragraph(),
        orderedList: MarkdownComponent = MarkdownDefaults.orderedList(),
        unorderedList: MarkdownComponent = MarkdownDefaults.unorderedList(),
        image: MarkdownComponent = MarkdownDefaults.image(),
        linkDefinition: MarkdownComponent = MarkdownDefaults.linkDefinition(),
        horizontalRule: MarkdownComponent = MarkdownDefaults.horizontalRule(),
        table: MarkdownComponent = MarkdownDefaults.table(),
        composable: MarkdownComposable? = MarkdownDefaults.composable()
): MarkdownComponentSet = markdownComponents(
        text = text,
        eol = eol,
        codeFence = codeFence,
        codeBlock = codeBlock,
        heading1 = heading1,
        heading2 = heading2,
        heading3 = heading3,
        heading4 = heading4,
        heading5 = heading5,
        heading6 = heading6,
        setextHeading1 = setextHeading1,
        setextHeading2 = setextHeading2,
        blockQuote = blockQuote,
        paragraph = paragraph,
        orderedList = orderedList,
        unorderedList = unorderedList,
        image = image,
        linkDefinition = linkDefinition,
        horizontalRule = horizontalRule,
        table = table,
        custom = composable
)
