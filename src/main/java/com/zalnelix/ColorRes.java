/*
 * Maps color resource names to int IDs, not to colors. The fields are public, static and not
 * final, so each use reads the current value at run time, and any reassignment reaches every later
 * reader.
 */
package com.zalnelix;

public abstract class ColorRes {
    /**
     * Values rise with field order but not by one each time, e.g. black_8 2131099692 then
     * chat_black_switch_check 2131099703, so no ID can be computed from another.
     */
    public static int black = 2131099686;
    public static int black_0_5 = 2131099687;
    public static int black_11 = 2131099688;
    public static int black_25 = 2131099689;
    public static int black_40 = 2131099690;
    public static int black_60 = 2131099691;
    public static int black_8 = 2131099692;
    public static int chat_black_switch_check = 2131099703;
    public static int chat_black_switch_uncheck = 2131099704;
    public static int chat_msg_send_fail = 2131099705;
    public static int circle_bottom = 2131099706;
    public static int circle_left = 2131099707;
    public static int circle_right = 2131099708;
    public static int circle_top = 2131099709;
    public static int collect_yellow = 2131099710;
    public static int comment_text_filed_bg_dark = 2131099712;
    public static int gray_66 = 2131099742;
    public static int gray_70_25 = 2131099743;
    public static int gray_99 = 2131099744;
    public static int gray_E0 = 2131099745;
    public static int gray_F0 = 2131099746;
    public static int gray_ccc = 2131099747;
    public static int gray_f5 = 2131099748;
    public static int gray_f7 = 2131099749;
    public static int gray_f9 = 2131099750;
    /**
     * Shares its name with DrawableRes.ic_launcher_background (2131230940) but holds a different
     * ID, 2131099753; a color lookup needs this field, not the drawable one.
     */
    public static int ic_launcher_background = 2131099753;
    public static int light_blue = 2131099754;
    public static int light_blue_green = 2131099755;
    public static int light_red = 2131099756;
    public static int light_yellow = 2131099757;
    public static int login_red_agreement = 2131099758;
    public static int matisse_check_box_circle_fill_color = 2131099771;
    public static int msg_notice_red = 2131099772;
    public static int mySplashIconTint = 2131099773;
    public static int pop_bg = 2131099778;
    public static int pop_content_bg = 2131099779;
    public static int purple_200 = 2131099788;
    public static int purple_500 = 2131099789;
    public static int purple_700 = 2131099790;
    public static int search_border = 2131099793;
    /**
     * Same case as ic_launcher_background: DrawableRes.splash_at is a separate ID, so importing
     * the wrong class gives the wrong resource type.
     */
    public static int splash_at = 2131099798;
    public static int teal_200 = 2131099805;
    public static int teal_700 = 2131099806;
    public static int time_bg_gray = 2131099807;
    public static int white = 2131099812;
    public static int white_30 = 2131099813;
    public static int white_8 = 2131099814;
}
