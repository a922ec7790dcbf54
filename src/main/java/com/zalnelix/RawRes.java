/*
 * Maps raw resource names to int IDs; like_ani, 2131755055, and like_ani_double_top, 2131755056,
 * are separate resources, so read each by its own field.
 */
package com.zalnelix;

public abstract class RawRes {
    public static int audio_play_black = 2131755008;
    public static int audio_play_white = 2131755009;
    public static int collect_ani = 2131755010;
    public static int follow_ani = 2131755012;
    public static int follow_new_ani = 2131755013;
    public static int like_ani = 2131755055;
    public static int like_ani_double_top = 2131755056;
    public static int mute_ani = 2131755057;
    public static int play_speeding = 2131755058;
}
