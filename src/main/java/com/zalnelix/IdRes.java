/*
 * Holds the single ID view_blog_video_player_texture as a reassignable static int.
 */
package com.zalnelix;

public abstract class IdRes {
    public static int view_blog_video_player_texture = 2131558481;
}
