/*
 * Maps attribute names to int ids through public static fields. The fields aren't final, so any
 * code can reassign them, and they aren't compile-time constants, which rules them out as switch
 * case labels. Values rise in the order the names are listed, with gaps such as font 2130968775
 * followed by fontProviderAuthority 2130968777.
 */
package app.resources.ids;

public abstract class AttrIds {
    public static int alpha = 2130968649;
    public static int font = 2130968775;
    public static int fontProviderAuthority = 2130968777;
    public static int fontProviderCerts = 2130968778;
    public static int fontProviderFallbackQuery = 2130968779;
    public static int fontProviderFetchStrategy = 2130968780;
    public static int fontProviderFetchTimeout = 2130968781;
    public static int fontProviderPackage = 2130968782;
    public static int fontProviderQuery = 2130968783;
    public static int fontProviderSystemFontFamily = 2130968784;
    public static int fontStyle = 2130968785;
    public static int fontVariationSettings = 2130968786;
    public static int fontWeight = 2130968787;
    public static int lStar = 2130968814;
    public static int nestedScrollViewStyle = 2130968873;
    public static int queryPatterns = 2130968901;
    public static int shortcutMatchRequired = 2130968929;
    public static int ttcIndex = 2130969027;
}
