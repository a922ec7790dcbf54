/*
 * Maps drawable resource names to int IDs; each field is read when used and can be reassigned, so
 * a change here reaches every caller that reads it afterwards.
 */
package com.zalnelix;

public abstract class DrawableRes {
    /**
     * Values rise in field order with gaps, e.g. ait 2131230799 and animated_vector 2131230804, so
     * a neighbour cannot be reached by adding one.
     */
    public static int ait = 2131230799;
    public static int animated_vector = 2131230804;
    public static int at_logo = 2131230805;
    public static int bg_btn_black = 2131230818;
    public static int btn_black_bg = 2131230819;
    public static int bus_end_icon = 2131230828;
    public static int bus_start_icon = 2131230829;
    /**
     * A drawable ID, 2131230940, distinct from ColorRes.ic_launcher_background 2131099753 despite
     * the shared name.
     */
    public static int ic_launcher_background = 2131230940;
    public static int ic_launcher_background_white = 2131230941;
    public static int ic_map_end_guide_icon = 2131230942;
    public static int ic_map_location_self = 2131230943;
    public static int ic_map_start_guide_icon = 2131230944;
    public static int ic_map_start_location = 2131230945;
    public static int ic_nav_back = 2131230946;
    public static int ic_public_mailbox = 2131230947;
    public static int ic_road_condition_off = 2131230948;
    public static int ic_road_condition_on = 2131230949;
    public static int ic_share_forward = 2131230950;
    /**
     * icon here is 2131230951, while MipmapRes.icon is 2131624025; the class a caller names
     * decides which resource it gets.
     */
    public static int icon = 2131230951;
    public static int load_fail = 2131230962;
    public static int logo = 2131230963;
    public static int mail_bottom_fade_dark = 2131230964;
    public static int mail_bottom_fade_light = 2131230965;
    public static int mail_figma_bg_dark = 2131230966;
    public static int mail_figma_bg_light = 2131230967;
    public static int mail_figma_empty_sent = 2131230968;
    public static int mail_figma_pigeon_dark = 2131230969;
    public static int mail_figma_pigeon_light = 2131230970;
    public static int mail_postmark = 2131230971;
    public static int mail_postmark_share = 2131230972;
    public static int mail_stamp_calm = 2131230973;
    public static int mail_stamp_dizzy = 2131230974;
    public static int mail_stamp_love = 2131230975;
    public static int mail_stamp_neutral = 2131230976;
    public static int mail_stamp_share = 2131230977;
    public static int mail_stamp_sleepy = 2131230978;
    /**
     * The four merchant_type fields hold consecutive IDs 2131230979 to 2131230982, but nothing
     * here ties them to an index, so select each one by its field.
     */
    public static int merchant_type_brand = 2131230979;
    public static int merchant_type_club = 2131230980;
    public static int merchant_type_company = 2131230981;
    public static int merchant_type_village = 2131230982;
    public static int nav_add = 2131230983;
    public static int nav_ait = 2131230984;
    public static int nav_home = 2131230985;
    public static int nav_homed = 2131230986;
    public static int nav_homepage_line = 2131230987;
    public static int nav_msg_fill = 2131230988;
    public static int nav_msg_line = 2131230989;
    public static int nav_search_fill = 2131230990;
    public static int nav_search_line = 2131230991;
    public static int no_certification = 2131230992;
    public static int no_collection = 2131230993;
    public static int no_data = 2131230994;
    public static int no_follow = 2131230995;
    public static int no_history = 2131230996;
    public static int no_message = 2131230997;
    public static int no_network = 2131230998;
    public static int profile_works_empty = 2131231012;
    public static int purple_pin = 2131231013;
    public static int rainbow_image = 2131231014;
    public static int rank_bg = 2131231015;
    public static int rank_list_bg = 2131231016;
    public static int rounded_black_button = 2131231017;
    public static int search_fail = 2131231018;
    /**
     * splash_at and splash_at_white are consecutive IDs 2131231019 and 2131231020;
     * ColorRes.splash_at, 2131099798, is a separate color resource.
     */
    public static int splash_at = 2131231019;
    public static int splash_at_white = 2131231020;
    /**
     * Also declared in MipmapRes, as 2131624073; the names match but the two fields refer to
     * different resources.
     */
    public static int touxiang_3 = 2131231025;
    public static int wx = 2131231027;
    public static int zfb = 2131231029;
}
