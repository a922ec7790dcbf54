/*
 * Maps mipmap resource names to int IDs, not to images. Because the fields are public, static and
 * not final, every use reads the value current at run time, and code anywhere can reassign one for
 * all later readers. Each value has to stay equal to the ID the resource table gives that name, or
 * lookups with it reach another resource or none. Several names here also appear in DrawableRes
 * with different numbers, so the class a caller imports decides the resource type it gets.
 */
package com.zalnelix;

public abstract class MipmapRes {
    /**
     * Values rise with field order but not always by one: add_example 2131623936, afoot_icon
     * 2131623937, then app_icon 2131623939, so no ID can be derived from its neighbour.
     */
    public static int add_example = 2131623936;
    public static int afoot_icon = 2131623937;
    public static int app_icon = 2131623939;
    public static int app_launcher = 2131623940;
    public static int at_ranking_img = 2131623941;
    public static int bg_at_ranking_head = 2131623942;
    public static int bg_btn_tixian = 2131623943;
    public static int bg_bus_hoem_empty_party = 2131623944;
    public static int bg_img_share = 2131623945;
    public static int bg_my_price = 2131623946;
    public static int bg_price_pool_count = 2131623947;
    public static int bg_save_album = 2131623948;
    public static int bg_share_pyq = 2131623949;
    public static int bg_share_wx = 2131623950;
    public static int bg_topic_ranking = 2131623951;
    public static int bg_wallet_rect = 2131623952;
    public static int btn_challenge_task = 2131623953;
    public static int btn_to_challenge = 2131623954;
    public static int chat_bg = 2131623955;
    public static int check_icon = 2131623956;
    public static int community_paid_unlock_bg = 2131623957;
    public static int community_started_create_card = 2131623958;
    public static int cooperate = 2131623959;
    public static int count_interval_icon = 2131623960;
    public static int creator_bg = 2131623961;
    public static int creator_v = 2131623962;
    public static int default_bgi = 2131623963;
    public static int end_icon = 2131623964;
    public static int entertainment_blogger = 2131623965;
    public static int events_item_icon = 2131623966;
    public static int first_push_tip = 2131623967;
    public static int follow_connect = 2131623968;
    public static int food_blogger = 2131623969;
    public static int hdzz_img_1 = 2131623970;
    public static int huodong_icon_1 = 2131623971;
    public static int ic_about_at = 2131623972;
    public static int ic_account_secure = 2131623973;
    public static int ic_ai_chat = 2131623974;
    public static int ic_ai_ip = 2131623975;
    public static int ic_at_rank_reward = 2131623976;
    public static int ic_at_ranking_start = 2131623977;
    public static int ic_blog_top = 2131623978;
    public static int ic_bus_order_manager = 2131623979;
    public static int ic_chat_recommend_user = 2131623980;
    public static int ic_chat_room_notice = 2131623981;
    public static int ic_chat_room_strange = 2131623982;
    public static int ic_check_update = 2131623983;
    public static int ic_clear_cache = 2131623984;
    public static int ic_comment_qianpai = 2131623985;
    public static int ic_group_head = 2131623986;
    public static int ic_group_notice = 2131623987;
    public static int ic_group_robot = 2131623988;
    public static int ic_home_discovery = 2131623989;
    public static int ic_jianji_black = 2131623990;
    public static int ic_launcher_round = 2131623991;
    public static int ic_launcher_white = 2131623992;
    /**
     * ic_loading, 2131623993, and loading, 2131624043, are two distinct IDs; the similar names do
     * not make them interchangeable.
     */
    public static int ic_loading = 2131623993;
    public static int ic_music = 2131623994;
    public static int ic_music_collect = 2131623995;
    public static int ic_music_collect_line = 2131623996;
    public static int ic_paid_community = 2131623997;
    public static int ic_privacy_policy = 2131623998;
    public static int ic_privacy_setting = 2131623999;
    public static int ic_ps_info = 2131624000;
    /**
     * ic_rank_top1 to ic_rank_top3 hold consecutive values 2131624001 to 2131624003, but nothing
     * in this class guarantees that spacing, so code that picks a rank image should name each
     * field rather than add an offset to ic_rank_top1.
     */
    public static int ic_rank_top1 = 2131624001;
    public static int ic_rank_top2 = 2131624002;
    public static int ic_rank_top3 = 2131624003;
    public static int ic_report_line = 2131624004;
    public static int ic_reward_corner_mark = 2131624005;
    public static int ic_search_null = 2131624006;
    public static int ic_setting_ai_chat = 2131624007;
    public static int ic_setting_line = 2131624008;
    public static int ic_setting_notice = 2131624009;
    public static int ic_setting_right_arrow = 2131624010;
    public static int ic_third_sdk = 2131624011;
    public static int ic_topic_fire = 2131624012;
    public static int ic_topic_identity_guanfang = 2131624013;
    /**
     * ic_topic_rank_1 to ic_topic_rank_3 run 2131624014 to 2131624016, and ic_topic_rank_else
     * follows at 2131624017; as with the rank_top fields, select each by name rather than by
     * arithmetic on the numbers.
     */
    public static int ic_topic_rank_1 = 2131624014;
    public static int ic_topic_rank_2 = 2131624015;
    public static int ic_topic_rank_3 = 2131624016;
    public static int ic_topic_rank_else = 2131624017;
    public static int ic_underage_setting = 2131624018;
    public static int ic_user_agreement = 2131624019;
    public static int ic_viewing_history = 2131624020;
    public static int ic_wallet_challenge = 2131624021;
    public static int ic_wallet_thaw = 2131624022;
    public static int ic_wallet_tuikuan = 2131624023;
    public static int ic_zhifubao = 2131624024;
    /**
     * Shares its name with DrawableRes.icon (2131230951) but holds 2131624025; a mipmap lookup
     * needs this field, and the drawable one would give a different resource.
     */
    public static int icon = 2131624025;
    public static int identity = 2131624026;
    public static int image_1 = 2131624027;
    public static int image_2 = 2131624028;
    public static int img = 2131624029;
    public static int img_1 = 2131624030;
    public static int img_at_ranking_illustration = 2131624031;
    public static int img_at_user_more = 2131624032;
    public static int img_comment_empty = 2131624033;
    public static int img_create_group = 2131624034;
    public static int img_creater_title = 2131624035;
    public static int img_creator_bg = 2131624036;
    public static int img_letter = 2131624037;
    public static int img_load_fail = 2131624038;
    public static int img_placeholder = 2131624039;
    public static int img_rank_bg = 2131624040;
    public static int img_topic_null = 2131624041;
    public static int img_youchuo = 2131624042;
    public static int loading = 2131624043;
    public static int location_nodata = 2131624044;
    public static int manage_icon = 2131624045;
    public static int music_blogger = 2131624046;
    public static int myprofile_bg = 2131624047;
    public static int outdoor_blogger = 2131624048;
    public static int photography_blogger = 2131624049;
    public static int price_background = 2131624050;
    public static int price_challenge = 2131624051;
    public static int price_dialog = 2131624052;
    public static int price_head = 2131624053;
    public static int process_complete = 2131624054;
    public static int program_head = 2131624055;
    public static int qq_img = 2131624056;
    public static int qq_zone_img = 2131624057;
    public static int recommend = 2131624058;
    public static int review_fail = 2131624059;
    public static int review_png = 2131624060;
    public static int reward = 2131624061;
    public static int reword_icon = 2131624062;
    public static int rl_1 = 2131624063;
    public static int select_icon = 2131624064;
    public static int sfz_img_1 = 2131624065;
    public static int sfz_img_2 = 2131624066;
    public static int splash_hint = 2131624067;
    public static int system_msg_bgi = 2131624068;
    /**
     * take_care_1 to take_care_3 are consecutive, 2131624069 to 2131624071, yet each is its own
     * field and can be reassigned alone, so the run of numbers can break.
     */
    public static int take_care_1 = 2131624069;
    public static int take_care_2 = 2131624070;
    public static int take_care_3 = 2131624071;
    public static int task = 2131624072;
    /**
     * Same name as DrawableRes.touxiang_3, which holds 2131231025; this mipmap ID, 2131624073, is
     * a different resource.
     */
    public static int touxiang_3 = 2131624073;
    public static int travel_blogger = 2131624074;
    public static int vlog_blogger = 2131624075;
    public static int wait = 2131624076;
    public static int wechat_img = 2131624077;
    public static int wechat_moments_img = 2131624078;
    public static int welfare = 2131624079;
    /**
     * Highest ID in this class, 2131624080.
     */
    public static int yyzz_img_1 = 2131624080;
}
