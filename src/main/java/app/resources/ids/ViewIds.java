/*
 * Maps view and tag names to int ids through public static fields that aren't final, so any code
 * can reassign them and none can serve as a switch case label. Fields are listed in text sort
 * order of their names, and their values rise in that same order, mostly in consecutive runs
 * separated by gaps.
 */
package app.resources.ids;

public abstract class ViewIds {
    /**
     * The single clickable-span id sits directly before the custom-action run, one less than
     * custom action 0.
     */
    public static int accessibility_action_clickable_span = 2131361800;
    /**
     * Custom actions 0 through 31 take the 32 consecutive values 2131361801 to 2131361832,
     * assigned in text order of the names rather than by the trailing number.
     */
    public static int accessibility_custom_action_0 = 2131361801;
    public static int accessibility_custom_action_1 = 2131361802;
    public static int accessibility_custom_action_10 = 2131361803;
    public static int accessibility_custom_action_11 = 2131361804;
    public static int accessibility_custom_action_12 = 2131361805;
    public static int accessibility_custom_action_13 = 2131361806;
    public static int accessibility_custom_action_14 = 2131361807;
    public static int accessibility_custom_action_15 = 2131361808;
    public static int accessibility_custom_action_16 = 2131361809;
    public static int accessibility_custom_action_17 = 2131361810;
    public static int accessibility_custom_action_18 = 2131361811;
    public static int accessibility_custom_action_19 = 2131361812;
    /**
     * Text order puts _2 after _19, so accessibility_custom_action_2 is 2131361813 while _10 is
     * 2131361803; adding an action's number to the value of custom action 0 does not give that
     * action's field.
     */
    public static int accessibility_custom_action_2 = 2131361813;
    public static int accessibility_custom_action_20 = 2131361814;
    public static int accessibility_custom_action_21 = 2131361815;
    public static int accessibility_custom_action_22 = 2131361816;
    public static int accessibility_custom_action_23 = 2131361817;
    public static int accessibility_custom_action_24 = 2131361818;
    public static int accessibility_custom_action_25 = 2131361819;
    public static int accessibility_custom_action_26 = 2131361820;
    public static int accessibility_custom_action_27 = 2131361821;
    public static int accessibility_custom_action_28 = 2131361822;
    public static int accessibility_custom_action_29 = 2131361823;
    public static int accessibility_custom_action_3 = 2131361824;
    public static int accessibility_custom_action_30 = 2131361825;
    public static int accessibility_custom_action_31 = 2131361826;
    public static int accessibility_custom_action_4 = 2131361827;
    public static int accessibility_custom_action_5 = 2131361828;
    public static int accessibility_custom_action_6 = 2131361829;
    public static int accessibility_custom_action_7 = 2131361830;
    public static int accessibility_custom_action_8 = 2131361831;
    public static int accessibility_custom_action_9 = 2131361832;
    /**
     * After custom action 9 the values jump to 2131361841, and the action_* and following fields
     * have gaps between them, such as 2131361844 to 2131361850, so an id here can't be reached by
     * counting from a neighbour.
     */
    public static int action_container = 2131361841;
    public static int action_divider = 2131361843;
    public static int action_image = 2131361844;
    public static int action_text = 2131361850;
    public static int actions = 2131361852;
    public static int async = 2131361878;
    public static int blocking = 2131361904;
    public static int chronometer = 2131361920;
    public static int dialog_button = 2131361946;
    public static int edit_text_id = 2131361952;
    public static int forever = 2131362024;
    public static int hide_ime_id = 2131362032;
    public static int icon = 2131362037;
    public static int icon_group = 2131362038;
    public static int info = 2131362049;
    public static int italic = 2131362052;
    public static int line1 = 2131362057;
    public static int line3 = 2131362058;
    public static int normal = 2131362071;
    public static int notification_background = 2131362072;
    public static int notification_main_column = 2131362073;
    public static int notification_main_column_container = 2131362074;
    public static int right_icon = 2131362097;
    public static int right_side = 2131362098;
    /**
     * The fifteen tag_* fields form one consecutive run from 2131362141 to 2131362155.
     */
    public static int tag_accessibility_actions = 2131362141;
    public static int tag_accessibility_clickable_spans = 2131362142;
    public static int tag_accessibility_heading = 2131362143;
    public static int tag_accessibility_pane_title = 2131362144;
    public static int tag_compat_insets_dispatch = 2131362145;
    public static int tag_on_apply_window_listener = 2131362146;
    public static int tag_on_receive_content_listener = 2131362147;
    public static int tag_on_receive_content_mime_types = 2131362148;
    public static int tag_screen_reader_focusable = 2131362149;
    public static int tag_state_description = 2131362150;
    public static int tag_system_bar_state_monitor = 2131362151;
    public static int tag_transition_group = 2131362152;
    public static int tag_unhandled_key_event_manager = 2131362153;
    public static int tag_unhandled_key_listeners = 2131362154;
    public static int tag_window_insets_animation_callback = 2131362155;
    /**
     * text and text2 continue straight on from the tag run at 2131362156 and 2131362157.
     */
    public static int text = 2131362156;
    public static int text2 = 2131362157;
    /**
     * time and title close the list with the two highest values, after a gap from 2131362157 to
     * 2131362163.
     */
    public static int time = 2131362163;
    public static int title = 2131362164;
}
