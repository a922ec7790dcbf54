/*
 * Maps names to int ids as public static fields of an abstract class, which code reaches only
 * through the class name, such as StringResourceIds.cancel, since an abstract class cannot be
 * instantiated and this one has no instance members. Each field binds one name to one number and
 * nothing more. The values rise strictly from top to bottom, from 2131820571 to 2131821325, with
 * jumps between some neighbours, so a value must always be found by its name, never by its
 * position in the listing or by adding an offset to another id. Because no field is final, none is
 * a compile-time constant: every reader loads the current value when it runs.
 */
package com.zalnelix;

/**
 * Generated string resource IDs.
 */
public abstract class StringResourceIds {
  /**
   * Without final this is a plain static variable, not a constant expression, so it cannot be used
   * as a case label in a switch statement. Code that branches on one of these ids has to compare
   * against the field values at run time, for example with if and else. The same holds for every
   * field below, since all of them are declared the same way.
   */
  public static int acceleration_2 = 2131820571;
  /**
   * Neighbouring ids often differ by exactly one, as with 2131820571 and 2131820572 here. That
   * only holds inside a run with no jump, so it gives no basis for deriving one id from another by
   * adding one.
   */
  public static int acceleration_3 = 2131820572;
  /**
   * The first class initialization sets all of these fields, and a field read triggers that
   * initialization when it is the first use of the class. Any thread reading after that sees these
   * starting values. A later assignment from elsewhere is a plain write with no synchronization
   * here, so another thread is not guaranteed to see it.
   */
  public static int activity_publish = 2131820573;
  public static int activity_rule = 2131820574;
  public static int activity_rule_pop = 2131820575;
  public static int add = 2131820576;
  public static int add_creation = 2131820577;
  public static int address = 2131820578;
  public static int age = 2131820579;
  public static int agree = 2131820580;
  public static int agree_service = 2131820581;
  /**
   * The value jumps here from 2131820581 on agree_service to 2131820643, a step of 62, and no
   * field in this class holds any of the 61 values in between.
   */
  public static int all_party = 2131820643;
  public static int allow_download = 2131820644;
  public static int and = 2131820645;
  /**
   * app_name at 2131820649 comes after and at 2131820645, a step of four. Counting fields from the
   * top therefore gives the wrong number: this is the fifteenth field, but it is 78 above the
   * first value, not 14.
   */
  public static int app_name = 2131820649;
  public static int area_code = 2131820650;
  public static int at_dynamic = 2131820651;
  public static int at_friend = 2131820652;
  public static int at_he = 2131820653;
  public static int at_success = 2131820654;
  public static int audit_day = 2131820655;
  public static int audit_tip = 2131820656;
  public static int auth_entication_hint1 = 2131820657;
  public static int auth_entication_hint2 = 2131820658;
  public static int auth_entication_tips = 2131820659;
  public static int auth_entication_title = 2131820660;
  public static int auth_entication_type = 2131820661;
  public static int author = 2131820662;
  /**
   * avatar at 2131820664 skips one value after author at 2131820662.
   */
  public static int avatar = 2131820664;
  public static int background_img = 2131820665;
  public static int basic_info = 2131820666;
  public static int birthday = 2131820667;
  public static int blog_auth = 2131820668;
  public static int blog_block_hint = 2131820669;
  public static int blog_copy_share = 2131820670;
  public static int blog_delete = 2131820671;
  public static int blog_dongtai_auth = 2131820672;
  public static int blog_dtl_follow = 2131820673;
  public static int blog_dtl_followed = 2131820674;
  public static int blog_fans = 2131820675;
  public static int blog_follow = 2131820676;
  public static int blog_gen_image = 2131820677;
  public static int blog_latest = 2131820678;
  public static int blog_masking = 2131820679;
  public static int blog_more_title = 2131820680;
  public static int blog_not_interested = 2131820681;
  public static int blog_post = 2131820682;
  public static int blog_qrcode = 2131820683;
  public static int blog_recommend = 2131820684;
  public static int blog_remove_masking = 2131820685;
  public static int blog_report = 2131820686;
  public static int blog_report_fail = 2131820687;
  public static int blog_report_hint = 2131820688;
  public static int blog_report_hint_weifafanzui = 2131820689;
  public static int blog_report_success = 2131820690;
  public static int blog_visibility = 2131820691;
  public static int bug_fixing_tip = 2131820692;
  /**
   * The camel case inside this name is part of the identifier as it stands. Java names are
   * case-sensitive, so this is a separate field from upload_business_license_content1, which holds
   * 2131821297 rather than 2131820693.
   */
  public static int businessLicense_content1 = 2131820693;
  public static int businessLicense_content2 = 2131820694;
  public static int businessLicense_content3 = 2131820695;
  /**
   * cancel at 2131820703 comes after businessLicense_content3 at 2131820695, a step of eight, so
   * seven values in this range have no name here.
   */
  public static int cancel = 2131820703;
  public static int cancel_data_content = 2131820704;
  public static int cancel_data_sub_content = 2131820705;
  public static int cancel_follow = 2131820706;
  public static int cancel_party = 2131820707;
  public static int canceled_recommend = 2131820708;
  public static int captcha = 2131820709;
  public static int change_collection = 2131820710;
  public static int change_one_click = 2131820711;
  public static int chat_black_msg = 2131820712;
  public static int chat_change_face = 2131820713;
  public static int chat_failed_msg = 2131820714;
  public static int chat_hint = 2131820715;
  public static int chat_photo_album = 2131820716;
  public static int chat_reject_msg = 2131820717;
  public static int clear_user_data_now = 2131820718;
  /**
   * collect_success at 2131820721 skips two values after clear_user_data_now at 2131820718.
   */
  public static int collect_success = 2131820721;
  public static int comment_all = 2131820722;
  public static int comment_close = 2131820723;
  public static int comment_fans = 2131820724;
  public static int comment_friend = 2131820725;
  public static int comment_list_empty_hint = 2131820726;
  public static int comment_list_qiannpai_hint = 2131820727;
  public static int comment_permission = 2131820728;
  public static int comment_self = 2131820729;
  /**
   * community_add at 2131820748 comes 19 above comment_self at 2131820729, so eighteen values here
   * have no name in this class.
   */
  public static int community_add = 2131820748;
  public static int community_home_entry = 2131820749;
  public static int complete = 2131820750;
  public static int confirm = 2131820751;
  public static int copied = 2131820752;
  public static int copy = 2131820753;
  public static int count_down = 2131820754;
  public static int create_activity_audit_day = 2131820755;
  public static int create_activity_audit_tip = 2131820756;
  public static int create_activity_tip = 2131820757;
  public static int create_activity_tip2 = 2131820758;
  public static int create_activity_tip3 = 2131820759;
  public static int create_activity_upload_tip = 2131820760;
  public static int create_at = 2131820761;
  public static int create_collection = 2131820762;
  public static int create_party = 2131820763;
  public static int create_rule_count_tip1 = 2131820764;
  public static int create_rule_tip1 = 2131820765;
  public static int creation = 2131820766;
  public static int data_is_loading = 2131820767;
  public static int default_bgi_cannot_download = 2131820768;
  public static int default_cannot_download = 2131820769;
  public static int default_delete_collection_hint = 2131820770;
  /**
   * delete at 2131820773 skips two values after default_delete_collection_hint at 2131820770.
   */
  public static int delete = 2131820773;
  public static int delete_success = 2131820774;
  public static int detail_title = 2131820775;
  public static int dev_info = 2131820776;
  public static int dev_info_tip = 2131820777;
  public static int disabled_data_content = 2131820778;
  public static int disabled_data_sub_content = 2131820779;
  public static int disagree = 2131820780;
  public static int dontai_visible_hint = 2131820781;
  public static int download = 2131820782;
  public static int download_avatar = 2131820783;
  public static int download_bgi = 2131820784;
  public static int download_fail = 2131820785;
  public static int download_permission = 2131820786;
  public static int download_success = 2131820787;
  public static int draft = 2131820788;
  /**
   * edit at 2131820790 skips one value after draft at 2131820788.
   */
  public static int edit = 2131820790;
  public static int error_data_content = 2131820791;
  public static int error_data_sub_content = 2131820792;
  public static int events_awards_pop = 2131820793;
  public static int events_part_pop = 2131820794;
  public static int events_part_rule = 2131820795;
  public static int events_rule_pop = 2131820796;
  public static int events_theme_pop = 2131820797;
  public static int events_time_pop = 2131820798;
  public static int events_work = 2131820799;
  public static int exit = 2131820800;
  /**
   * expand_home at 2131820853 comes after exit at 2131820800, a step of 53, the third largest jump
   * in the class.
   */
  public static int expand_home = 2131820853;
  public static int expand_reel = 2131820854;
  public static int face_content1 = 2131820855;
  public static int face_tip_content = 2131820856;
  public static int face_tip_content1 = 2131820857;
  public static int face_tip_title = 2131820858;
  public static int fans = 2131820859;
  public static int fans_visible = 2131820860;
  /**
   * feedback at 2131820862 skips one value after fans_visible at 2131820860.
   */
  public static int feedback = 2131820862;
  public static int follow = 2131820863;
  public static int follow_blog = 2131820864;
  public static int follow_work = 2131820865;
  public static int followable_all = 2131820866;
  public static int followable_fans = 2131820867;
  public static int followable_follow = 2131820868;
  public static int followable_friend = 2131820869;
  public static int followable_none = 2131820870;
  public static int followable_self = 2131820871;
  public static int followable_team = 2131820872;
  public static int friend_visible = 2131820873;
  public static int friends_list = 2131820874;
  public static int full_text = 2131820875;
  public static int gd_map_location_gps_dialog_cancel = 2131820876;
  public static int gd_map_location_gps_dialog_ok = 2131820877;
  public static int gd_map_location_gps_no_open = 2131820878;
  public static int gender = 2131820879;
  public static int get_captcha = 2131820880;
  public static int get_captcha_first = 2131820881;
  public static int group_admin_tips1 = 2131820882;
  public static int group_admin_tips2 = 2131820883;
  public static int group_admin_tips3 = 2131820884;
  public static int group_chat = 2131820885;
  public static int group_chat_notice_title = 2131820886;
  public static int group_opt_any = 2131820887;
  public static int group_opt_need = 2131820888;
  public static int group_opt_no = 2131820889;
  /**
   * hold_to_speak at 2131820903 comes 14 above group_opt_no at 2131820889.
   */
  public static int hold_to_speak = 2131820903;
  public static int home_permissions_str_1 = 2131820904;
  public static int home_permissions_str_2 = 2131820905;
  public static int home_search_hint = 2131820906;
  public static int home_tab_add_title = 2131820907;
  public static int home_tab_chat_title = 2131820908;
  public static int home_tab_discovery_title = 2131820909;
  public static int home_tab_home_title = 2131820910;
  public static int home_tab_mine_title = 2131820911;
  public static int home_topic_hot_rank = 2131820912;
  public static int home_topic_recommend_featured = 2131820913;
  /**
   * This begins the run of names starting with ic_. Nothing in the class treats them differently
   * from the other fields. Their values continue the same rising sequence without a gap: 59
   * fields, from here to ic_wallet_thaw, holding every value from 2131820914 to 2131820972.
   */
  public static int ic_about_at = 2131820914;
  public static int ic_account_secure = 2131820915;
  public static int ic_author_center = 2131820916;
  public static int ic_blog_music = 2131820917;
  public static int ic_blog_share = 2131820918;
  public static int ic_blog_topic = 2131820919;
  public static int ic_bus_home_auth_lab = 2131820920;
  public static int ic_bus_home_chat = 2131820921;
  public static int ic_challenge_title = 2131820922;
  public static int ic_chat_add_group = 2131820923;
  public static int ic_chat_friend = 2131820924;
  public static int ic_chat_group = 2131820925;
  public static int ic_chat_group_dismiss = 2131820926;
  public static int ic_chat_location = 2131820927;
  public static int ic_chat_more = 2131820928;
  public static int ic_chat_notice = 2131820929;
  public static int ic_chat_qr_code = 2131820930;
  public static int ic_chat_recall = 2131820931;
  public static int ic_chat_scan = 2131820932;
  public static int ic_check_ok = 2131820933;
  public static int ic_check_update = 2131820934;
  public static int ic_clear_cache = 2131820935;
  public static int ic_comment_add = 2131820936;
  public static int ic_comment_data = 2131820937;
  public static int ic_delete = 2131820938;
  public static int ic_home_menu = 2131820939;
  public static int ic_jianji = 2131820940;
  public static int ic_music_collect = 2131820941;
  public static int ic_music_collect_line = 2131820942;
  public static int ic_order_bus_more = 2131820943;
  public static int ic_paid_community = 2131820944;
  public static int ic_party_bus_more = 2131820945;
  public static int ic_party_entry = 2131820946;
  public static int ic_party_hot = 2131820947;
  public static int ic_party_time = 2131820948;
  public static int ic_privacy_policy = 2131820949;
  public static int ic_privacy_setting = 2131820950;
  public static int ic_profile_alias = 2131820951;
  public static int ic_ps_info = 2131820952;
  public static int ic_report_line = 2131820953;
  public static int ic_reword_record = 2131820954;
  public static int ic_setting_ai_chat = 2131820955;
  public static int ic_setting_draft = 2131820956;
  public static int ic_setting_line = 2131820957;
  public static int ic_setting_notice = 2131820958;
  public static int ic_setting_reward = 2131820959;
  public static int ic_setting_shop = 2131820960;
  public static int ic_third_sdk = 2131820961;
  public static int ic_underage_setting = 2131820962;
  public static int ic_user_agreement = 2131820963;
  public static int ic_viewing_history = 2131820964;
  public static int ic_wallet_challenge = 2131820965;
  public static int ic_wallet_dashang = 2131820966;
  public static int ic_wallet_dashang_admin = 2131820967;
  public static int ic_wallet_dashang_more = 2131820968;
  public static int ic_wallet_jaingchi = 2131820969;
  public static int ic_wallet_more = 2131820970;
  public static int ic_wallet_recharge = 2131820971;
  public static int ic_wallet_thaw = 2131820972;
  public static int id_info_content1 = 2131820973;
  public static int id_info_content2 = 2131820974;
  public static int id_info_content3 = 2131820975;
  public static int illegal = 2131820976;
  /**
   * income_challenge at 2131820978 skips one value after illegal at 2131820976, and input_capture
   * further down skips one after income_reward.
   */
  public static int income_challenge = 2131820978;
  public static int income_challenge_details = 2131820979;
  public static int income_prize_pool = 2131820980;
  public static int income_reward = 2131820981;
  public static int input_capture = 2131820983;
  public static int input_correct_phone = 2131820984;
  public static int input_hint = 2131820985;
  public static int input_introduction = 2131820986;
  public static int input_phone = 2131820987;
  public static int input_search_topic = 2131820988;
  public static int interaction = 2131820989;
  public static int introduction_tip = 2131820990;
  public static int ip_area = 2131820991;
  public static int is_loading = 2131820992;
  public static int is_newest_version = 2131820993;
  /**
   * know at 2131820998 comes five above is_newest_version at 2131820993.
   */
  public static int know = 2131820998;
  public static int learn_more = 2131820999;
  public static int load_data_fail_content = 2131821000;
  public static int load_data_fail_sub_content = 2131821001;
  public static int load_fail_network_err = 2131821002;
  public static int load_fail_network_time_out = 2131821003;
  public static int load_more_success = 2131821004;
  public static int load_success = 2131821005;
  public static int local = 2131821006;
  public static int login = 2131821007;
  public static int login_alert_string_1 = 2131821008;
  public static int login_captcha_title = 2131821009;
  public static int login_register = 2131821010;
  public static int login_sub_title = 2131821011;
  public static int login_title = 2131821012;
  public static int login_with_capture = 2131821013;
  public static int login_with_other_number = 2131821014;
  public static int logout_auth_account = 2131821015;
  public static int logout_tip = 2131821016;
  /**
   * max_size_5 at 2131821083 comes after logout_tip at 2131821016, a step of 67, the largest jump
   * between neighbours anywhere in this class. The next field, mine_about_at, skips one more
   * value.
   */
  public static int max_size_5 = 2131821083;
  public static int mine_about_at = 2131821085;
  public static int mine_feedback = 2131821086;
  public static int mine_logout = 2131821087;
  public static int mine_setting = 2131821088;
  public static int mine_setting_ai_reg = 2131821089;
  public static int mine_setting_notice = 2131821090;
  public static int mine_setting_notice_enable = 2131821091;
  public static int mine_version = 2131821092;
  public static int more = 2131821093;
  public static int move_scale = 2131821094;
  /**
   * next_step at 2131821096 skips one value after move_scale at 2131821094.
   */
  public static int next_step = 2131821096;
  public static int nickname = 2131821097;
  public static int nickname_tip = 2131821098;
  public static int no = 2131821099;
  public static int no_collection_content = 2131821100;
  public static int no_collection_sub_content = 2131821101;
  public static int no_comment = 2131821102;
  public static int no_data = 2131821103;
  public static int no_data_content = 2131821104;
  public static int no_data_sub_content = 2131821105;
  public static int no_follow_content = 2131821106;
  public static int no_follow_sub_content = 2131821107;
  public static int no_history_content = 2131821108;
  public static int no_msg_content = 2131821109;
  public static int no_msg_sub_content = 2131821110;
  public static int no_network_content = 2131821111;
  public static int no_network_sub_content = 2131821112;
  public static int no_verify_content = 2131821113;
  public static int no_verify_sub_content = 2131821114;
  /**
   * one_click at 2131821116 skips one value after no_verify_sub_content at 2131821114.
   */
  public static int one_click = 2131821116;
  public static int one_click_phone_number = 2131821117;
  public static int operation_failed = 2131821118;
  public static int operation_success = 2131821119;
  public static int optimize_user_experience = 2131821120;
  public static int order_management_after = 2131821121;
  public static int order_management_all = 2131821122;
  public static int order_management_verified = 2131821123;
  public static int order_management_wait = 2131821124;
  public static int pack_up = 2131821125;
  public static int part_buy_title = 2131821126;
  public static int part_user_add_title = 2131821127;
  public static int part_user_edit_title = 2131821128;
  public static int partied = 2131821129;
  public static int party_buy_contact = 2131821130;
  public static int party_buy_electronic_ticket = 2131821131;
  public static int party_buy_electronic_ticket_desc = 2131821132;
  public static int party_buy_electronic_ticket_real = 2131821133;
  public static int party_buy_is_delivery_title = 2131821134;
  public static int party_buy_is_real_desc = 2131821135;
  public static int party_buy_is_real_title = 2131821136;
  public static int party_buy_pay_way = 2131821137;
  public static int party_user_add = 2131821138;
  public static int party_user_add_idcard_title = 2131821139;
  public static int party_user_add_name_title = 2131821140;
  public static int party_user_add_phone_title = 2131821141;
  public static int permission_application_content = 2131821142;
  public static int permission_application_title = 2131821143;
  public static int personal_letter = 2131821144;
  public static int photograph = 2131821145;
  public static int pinned = 2131821146;
  public static int privacy_policy = 2131821147;
  public static int privacy_visible = 2131821148;
  public static int process_party = 2131821149;
  public static int profile_works_empty_action = 2131821150;
  public static int profile_works_empty_subtitle = 2131821151;
  public static int profile_works_empty_title = 2131821152;
  public static int program_card_content1 = 2131821153;
  public static int program_card_title1 = 2131821154;
  public static int program_card_title2 = 2131821155;
  public static int program_card_title3 = 2131821156;
  public static int program_intro_protocol = 2131821157;
  public static int program_intro_title = 2131821158;
  public static int publish = 2131821159;
  public static int publish_content = 2131821160;
  public static int publish_list_display_rule_hint = 2131821161;
  public static int publish_list_display_rule_title = 2131821162;
  public static int publish_location_add = 2131821163;
  public static int publish_more_setting = 2131821164;
  public static int publish_option_add_image_video = 2131821165;
  public static int publish_option_at = 2131821166;
  public static int publish_option_follow = 2131821167;
  public static int publish_option_friend = 2131821168;
  public static int publish_option_topic = 2131821169;
  public static int publish_option_visibility = 2131821170;
  public static int publish_photo = 2131821171;
  public static int publish_preview_button = 2131821172;
  public static int publish_preview_just_now = 2131821173;
  public static int publish_preview_page_hint = 2131821174;
  public static int publish_preview_title = 2131821175;
  public static int publish_success = 2131821176;
  public static int publish_text = 2131821177;
  public static int publish_title_hint = 2131821178;
  public static int publish_video = 2131821179;
  /**
   * reached_bottom at 2131821184 comes five above publish_video at 2131821179.
   */
  public static int reached_bottom = 2131821184;
  public static int read_agree = 2131821185;
  public static int recalled_one_msg = 2131821186;
  public static int recommend = 2131821187;
  public static int recommend_success = 2131821188;
  public static int recording_short_send_fail = 2131821189;
  public static int release_party = 2131821190;
  public static int release_to_cancel_recording = 2131821191;
  public static int release_to_end = 2131821192;
  public static int release_to_send = 2131821193;
  public static int reply_hint_other = 2131821194;
  public static int reply_hint_self = 2131821195;
  public static int reset = 2131821196;
  public static int reward_title = 2131821197;
  public static int save = 2131821198;
  public static int save_in_photos = 2131821199;
  public static int scan_find_myself = 2131821200;
  public static int search_fail_content = 2131821201;
  public static int search_fail_sub_content = 2131821202;
  public static int search_friend = 2131821203;
  /**
   * search_nickname at 2131821205 skips one after search_friend at 2131821203, and select_all at
   * 2131821207 skips one again. Two single gaps sit close together here.
   */
  public static int search_nickname = 2131821205;
  public static int select_all = 2131821207;
  public static int select_from_photos = 2131821208;
  public static int select_group_opt = 2131821209;
  public static int select_identity_tips = 2131821210;
  public static int select_identity_title = 2131821211;
  public static int select_photo = 2131821212;
  public static int select_topic = 2131821213;
  public static int select_type = 2131821214;
  /**
   * The names are in character order, and the underscore sorts before lowercase letters. That puts
   * select_topic and select_type before selected_topics. This field also skips one value,
   * 2131821216 after 2131821214.
   */
  public static int selected_topics = 2131821216;
  public static int selected_users = 2131821217;
  public static int send = 2131821218;
  public static int send_code = 2131821219;
  public static int send_msg = 2131821220;
  public static int setting_account_secure = 2131821221;
  public static int setting_account_tip = 2131821222;
  public static int setting_blacklist = 2131821223;
  public static int setting_blacklist_remove = 2131821224;
  public static int setting_blacklist_remove_cancel = 2131821225;
  public static int setting_blacklist_remove_hint = 2131821226;
  public static int setting_browser_history = 2131821227;
  public static int setting_clear_cache = 2131821228;
  public static int setting_feedback = 2131821229;
  public static int setting_feedback_content = 2131821230;
  public static int setting_feedback_img = 2131821231;
  public static int setting_feedback_submit = 2131821232;
  public static int setting_feedback_submit_load = 2131821233;
  public static int setting_feedback_type = 2131821234;
  public static int setting_info_collect = 2131821235;
  public static int setting_info_collect_tip = 2131821236;
  public static int setting_logout_apply = 2131821237;
  public static int setting_logout_auth_hint = 2131821238;
  public static int setting_person_info = 2131821239;
  public static int setting_privacy = 2131821240;
  public static int setting_underage = 2131821241;
  public static int setting_underage_close = 2131821242;
  public static int setting_underage_open = 2131821243;
  public static int setting_usage_process_info = 2131821244;
  public static int setting_usage_process_tip = 2131821245;
  public static int setting_user_agreement = 2131821246;
  public static int setting_user_privacy = 2131821247;
  public static int setting_website = 2131821248;
  /**
   * A name that is a prefix of another sorts first, so setting_website at 2131821248 comes right
   * before setting_website_url at 2131821249. The two are still separate fields with their own
   * values.
   */
  public static int setting_website_url = 2131821249;
  public static int share_icons = 2131821250;
  /**
   * sub_comment_reply_hint at 2131821256 comes six above share_icons at 2131821250.
   */
  public static int sub_comment_reply_hint = 2131821256;
  public static int submit = 2131821257;
  public static int successful_cancel_mask = 2131821258;
  public static int successful_mask = 2131821259;
  public static int sure_block_other = 2131821260;
  public static int sure_cancel_follow_other = 2131821261;
  public static int sure_clear_history = 2131821262;
  public static int sure_clear_history_users = 2131821263;
  public static int sure_delete_the_collection = 2131821264;
  public static int sure_delete_the_work = 2131821265;
  public static int sure_save_as_draft = 2131821266;
  /**
   * system at 2131821268 skips one value after sure_save_as_draft at 2131821266, and take_photo at
   * 2131821271 skips two after it.
   */
  public static int system = 2131821268;
  public static int take_photo = 2131821271;
  public static int talk_to_friends = 2131821272;
  public static int target = 2131821273;
  /**
   * toolbar_close at 2131821275 skips one value after target at 2131821273, and try_again at
   * 2131821278 skips two more. After that the values run without a break to the end of the class.
   */
  public static int toolbar_close = 2131821275;
  public static int try_again = 2131821278;
  public static int unbind_tips = 2131821279;
  public static int unbind_tips_title = 2131821280;
  public static int under_review = 2131821281;
  public static int unknown = 2131821282;
  public static int update = 2131821283;
  public static int update_avatar = 2131821284;
  public static int update_bg = 2131821285;
  public static int update_bgi = 2131821286;
  public static int update_failed = 2131821287;
  public static int update_success = 2131821288;
  public static int update_version = 2131821289;
  public static int update_version_sub = 2131821290;
  public static int update_version_title = 2131821291;
  public static int upgrade = 2131821292;
  public static int upload_business_id_card_desc1 = 2131821293;
  public static int upload_business_id_card_desc2 = 2131821294;
  public static int upload_business_id_card_title1 = 2131821295;
  public static int upload_business_id_card_title2 = 2131821296;
  public static int upload_business_license_content1 = 2131821297;
  public static int upload_business_license_content2 = 2131821298;
  public static int upload_business_license_content3 = 2131821299;
  public static int upload_business_license_content4 = 2131821300;
  public static int upload_business_license_content5 = 2131821301;
  public static int upload_business_license_title = 2131821302;
  public static int upload_id_card_tip = 2131821303;
  public static int upload_screenshot_tips = 2131821304;
  public static int upload_screenshot_title = 2131821305;
  public static int uploading_work = 2131821306;
  public static int user_agreement = 2131821307;
  public static int user_agreement_privacy_policy = 2131821308;
  public static int user_part_all = 2131821309;
  public static int user_part_cancel = 2131821310;
  public static int user_part_sign_up = 2131821311;
  public static int user_part_success = 2131821312;
  public static int user_part_wait_pay = 2131821313;
  public static int users = 2131821314;
  public static int verify = 2131821315;
  public static int view_at_qr = 2131821316;
  public static int visibility_all = 2131821317;
  public static int visibility_friend = 2131821318;
  public static int visibility_self = 2131821319;
  public static int wallet_details_all = 2131821320;
  public static int wallet_details_in = 2131821321;
  public static int wallet_details_out = 2131821322;
  public static int works = 2131821323;
  public static int yes = 2131821324;
  /**
   * This is the highest value in the class. From 2131820571 to 2131821325 the table spans 755
   * values but declares 501 fields, so 254 values in that span, about a third, have no name here.
   * Because the values strictly rise, no two fields share a value, and any value within the span
   * maps back to at most one field.
   */
  public static int you = 2131821325;
}
