/*
 * Defines shared element-type tokens for GitHub-flavored markdown parsing. Each constant is a
 * MarkdownElementType created once when the class loads, so parsers can compare tokens by
 * identity.
 */
package app.markdown.parser;

import org.intellij.markdown.IElementType;
import org.intellij.markdown.MarkdownElementType;

/**
 * Token definitions specific to GFM markdown
 */
public final class GfmTokens {
    public static final GfmTokens INSTANCE = new GfmTokens();

    /**
     * Every constant in this class passes true as the second argument; what that flag means is
     * decided by MarkdownElementType.
     */
    public static final IElementType TILDE = new MarkdownElementType("~", true);
    public static final IElementType TABLE_SEPARATOR = new MarkdownElementType("TABLE_SEPARATOR", true);
    public static final IElementType GFM_AUTOLINK = new MarkdownElementType("GFM_AUTOLINK", true);
    public static final IElementType CHECK_BOX = new MarkdownElementType("CHECK_BOX", true);
    public static final IElementType CELL = new MarkdownElementType("CELL", true);
    public static final IElementType DOLLAR = new MarkdownElementType("DOLLAR", true);
}
