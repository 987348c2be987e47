/*
 * Keeps Android drawable resource ids as int constants so player code can reference icons for
 * aspect modes, engine types, playback controls and notifications. The ic_ fields are blank finals
 * set in the static initializer, so they are read at run time and are not compile-time constants;
 * they can't be used as case labels. The fields with an inline value are compile-time constants,
 * and javac copies them into every class that reads them. Each value must match the id the
 * resource build gives that drawable, or a lookup loads another image or throws
 * Resources.NotFoundException.
 */
package app.player;

/**
 * Drawable resource ids used by the player.
 */
public final class PlayerDrawables {

  /**
   * Blank final, like every ic_ field down to ic_typeplayer_onm; each one gets its single
   * assignment in the static block below.
   */
  public static final int ic_player_aspect_16_10;

  public static final int ic_player_aspect_16_9;

  public static final int ic_player_aspect_4_3;

  public static final int ic_player_aspect_box;

  public static final int ic_player_aspect_full;

  public static final int ic_player_aspect_none;

  public static final int ic_player_aspect_zoom;

  /**
   * Engine type icons, one per typeplayer suffix, also set in the static block.
   */
  public static final int ic_typeplayer_aml;

  public static final int ic_typeplayer_amp;

  public static final int ic_typeplayer_exo;

  public static final int ic_typeplayer_ffm;

  public static final int ic_typeplayer_mcp;

  public static final int ic_typeplayer_mpp;

  public static final int ic_typeplayer_onm;

  /**
   * From here on each id is an inline constant, so changing a value means recompiling the classes
   * that read it, not only this one.
   */
  public static final int exo_controls_fastforward = 2131230825;

  public static final int exo_controls_fullscreen_enter = 2131230826;

  public static final int exo_controls_fullscreen_exit = 2131230827;

  public static final int exo_controls_next = 2131230828;

  public static final int exo_controls_pause = 2131230829;

  public static final int exo_controls_play = 2131230830;

  public static final int exo_controls_previous = 2131230831;

  public static final int exo_controls_repeat_all = 2131230832;

  public static final int exo_controls_repeat_off = 2131230833;

  public static final int exo_controls_repeat_one = 2131230834;

  public static final int exo_controls_rewind = 2131230835;

  public static final int exo_controls_shuffle = 2131230836;

  public static final int exo_edit_mode_logo = 2131230837;

  public static final int exo_icon_fastforward = 2131230838;

  public static final int exo_icon_next = 2131230839;

  public static final int exo_icon_pause = 2131230840;

  public static final int exo_icon_play = 2131230841;

  public static final int exo_icon_previous = 2131230842;

  public static final int exo_icon_rewind = 2131230843;

  public static final int exo_icon_stop = 2131230844;

  public static final int exo_notification_fastforward = 2131230845;

  public static final int exo_notification_next = 2131230846;

  public static final int exo_notification_pause = 2131230847;

  public static final int exo_notification_play = 2131230848;

  public static final int exo_notification_previous = 2131230849;

  public static final int exo_notification_rewind = 2131230850;

  public static final int exo_notification_small_icon = 2131230851;

  public static final int exo_notification_stop = 2131230852;

  /**
   * Notification background ids, also inline constants.
   */
  public static final int notification_action_background = 2131231426;

  public static final int notification_bg = 2131231427;

  public static final int notification_bg_low = 2131231428;

  public static final int notification_bg_low_normal = 2131231429;

  public static final int notification_bg_low_pressed = 2131231430;

  public static final int notification_bg_normal = 2131231431;

  public static final int notification_bg_normal_pressed = 2131231432;

  public static final int notification_icon_background = 2131231433;

  public static final int notification_template_icon_bg = 2131231434;

  public static final int notification_template_icon_low_bg = 2131231435;

  public static final int notification_tile_bg = 2131231436;

  public static final int notify_panel_notification_icon_bg = 2131231437;

  static {
    // Runs once when the class is first initialized; every blank final above must be assigned
    // exactly once here or the class does not compile.
    ic_player_aspect_16_10 = 2131231277;
    ic_player_aspect_16_9 = 2131231278;
    ic_player_aspect_4_3 = 2131231279;
    ic_player_aspect_box = 2131231280;
    ic_player_aspect_full = 2131231282;
    ic_player_aspect_none = 2131231283;
    ic_player_aspect_zoom = 2131231284;
    ic_typeplayer_aml = 2131231359;
    ic_typeplayer_amp = 2131231360;
    ic_typeplayer_exo = 2131231361;
    ic_typeplayer_ffm = 2131231362;
    ic_typeplayer_mcp = 2131231363;
    ic_typeplayer_mpp = 2131231364;
    ic_typeplayer_onm = 2131231365;
  }
}
