/*
 * Holds the integer resource ids of the fragment open, close and fade enter and exit animators as
 * non-final statics.
 */
package fragment.res;

public abstract class FragmentAnimatorRes {
   public static int fragment_close_enter = 2130837505;
   public static int fragment_close_exit = 2130837506;
   public static int fragment_fade_enter = 2130837507;
   public static int fragment_fade_exit = 2130837508;
   public static int fragment_open_enter = 2130837509;
   public static int fragment_open_exit = 2130837510;
}
