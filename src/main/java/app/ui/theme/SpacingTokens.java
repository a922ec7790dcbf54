/*
 * Builds spacing sizes once at class load with Dimension.of: page, input and section spacing all
 * come from one base of 16, and item spacing from 8. Only page padding can be read.
 */
package app.ui.theme;

import app.unit.Dimension;

public final class SpacingTokens {

    public static final int $stable = 0;

    public static final SpacingTokens INSTANCE = new SpacingTokens();

    private static final float pagePadding;

    private static final float inputPadding;

    private static final float sectionSpacing;

    private static final float itemSpacing;

    static {
        float base = 16;
        pagePadding = Dimension.of(base);
        inputPadding = Dimension.of(base);
        sectionSpacing = Dimension.of(base);
        itemSpacing = Dimension.of(8);
    }

    public final float getPagePadding() {
        return pagePadding;
    }
}
