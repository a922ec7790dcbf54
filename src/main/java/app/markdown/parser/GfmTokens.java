package app.markdown.parser;

import markdown.MarkdownToken;
import markdown.MarkdownTokenImpl;

/**
 * Token definitions specific to GFM markdown
 */
public final class GfmTokens {
    /**
     * Single shared holder; the tokens themselves are static constants.
     */
    public static final GfmTokens INSTANCE = new GfmTokens();

    /**
     * TILDE is named by its literal character; the others carry a descriptive name instead.
     */
    public static final MarkdownToken TILDE = new MarkdownTokenImpl("~", true);
    public static final MarkdownToken TABLE_SEPARATOR = new MarkdownTokenImpl("TABLE_SEPARATOR", true);
    public static final MarkdownToken GFM_AUTOLINK = new MarkdownTokenImpl("GFM_AUTOLINK", true);
    public static final MarkdownToken CHECK_BOX = new MarkdownTokenImpl("CHECK_BOX", true);
    public static final MarkdownToken CELL = new MarkdownTokenImpl("CELL", true);
    public static final MarkdownToken DOLLAR = new MarkdownTokenImpl("DOLLAR", true);
}
