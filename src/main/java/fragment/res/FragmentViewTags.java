/*
 * Holds integer resource ids for the view tags named below, as non-final statics.
 */
package fragment.res;

public abstract class FragmentViewTags {
   public static int fragment_container_view_tag = 2131362025;
   public static int special_effects_controller_view_tag = 2131362126;
   public static int visible_removing_fragment_view_tag = 2131362198;
}
