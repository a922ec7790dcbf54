package com.zalnelix;

/**
 * Dimension resource IDs, not sizes. For example, spacing_16 holds 2131165367, not 16; pass it to
 * a dimension lookup, as UploadLicenseAlbumComposables does, to get the actual size. The same rules as
 * ColorRes apply: the fields are non-final and each must match its resource.
 */
public abstract class DimenRes {
    public static int blog_top_height = 2131165276;
    public static int bottom_spacer = 2131165277;
    public static int bus_colum_space = 2131165278;
    public static int button_height = 2131165279;
    public static int common_padding = 2131165280;
    public static int corner_shape_middle = 2131165288;
    public static int home_tab_height = 2131165336;
    public static int icon_size = 2131165337;
    public static int icon_size_16 = 2131165338;
    public static int icon_size_40 = 2131165339;
    public static int line_height = 2131165343;
    public static int medium_space = 2131165344;
    public static int msgPadding = 2131165345;
    public static int msg_Horizontal = 2131165346;
    public static int msg_avatar = 2131165347;
    public static int spacing_10 = 2131165364;
    public static int spacing_12 = 2131165365;
    public static int spacing_14 = 2131165366;
    public static int spacing_16 = 2131165367;
    public static int spacing_18 = 2131165368;
    public static int spacing_2 = 2131165369;
    public static int spacing_20 = 2131165370;
    public static int spacing_24 = 2131165371;
    public static int spacing_25 = 2131165372;
    public static int spacing_32 = 2131165373;
    public static int spacing_4 = 2131165374;
    public static int spacing_6 = 2131165375;
    public static int spacing_8 = 2131165376;
    public static int text_min_spacer = 2131165388;
}
