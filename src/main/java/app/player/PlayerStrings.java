/*
 * Keeps Android string resource ids as int constants for aspect labels and descriptions, engine
 * names and descriptions, track kinds, stream metadata labels, control and download texts, and
 * engine setting titles with their defaults. Most fields in the first groups are blank finals
 * assigned in the static initializer, so they are read at run time and are not compile-time
 * constants. The fields with an inline value are constants that javac copies into every class that
 * reads them. Each id must match the one the resource build assigns, or a lookup returns another
 * string or throws Resources.NotFoundException.
 */
package app.player;

/**
 * String resource ids used by the player.
 */
public final class PlayerStrings {

  /**
   * Aspect label ids; blank final, so each one is assigned once in the static block.
   */
  public static final int aspect_16_10;

  public static final int aspect_16_9;

  public static final int aspect_4_3;

  public static final int aspect_box;

  /**
   * Description ids, one for each aspect label above: 16_10, 16_9, 4_3, box, full, original and
   * zoom.
   */
  public static final int aspect_description_16_10;

  public static final int aspect_description_16_9;

  public static final int aspect_description_4_3;

  public static final int aspect_description_box;

  public static final int aspect_description_full;

  public static final int aspect_description_original;

  public static final int aspect_description_zoom;

  public static final int aspect_full;

  public static final int aspect_original;

  public static final int aspect_zoom;

  public static final int hz;

  public static final int mbitsec;

  /**
   * Engine display name ids; each engine with a name id also has a desc id, and all except vlc
   * also have a short id.
   */
  public static final int player_virtual_android;

  public static final int player_virtual_desc_android;

  public static final int player_virtual_desc_engine_amcodec;

  public static final int player_virtual_desc_engine_ffmpeg;

  public static final int player_virtual_desc_engine_mediacodec;

  public static final int player_virtual_desc_engine_mediaplayerplus;

  public static final int player_virtual_desc_engine_openmax;

  public static final int player_virtual_desc_exoplayer;

  /**
   * An inline constant, unlike the blank finals around it, so it has no line in the static block
   * and it has no short counterpart.
   */
  public static final int player_virtual_desc_vlc = 2131690124;

  public static final int player_virtual_engine;

  public static final int player_virtual_engine_amcodec;

  public static final int player_virtual_engine_ffmpeg;

  public static final int player_virtual_engine_mediacodec;

  public static final int player_virtual_engine_mediaplayerplus;

  public static final int player_virtual_engine_openmax;

  public static final int player_virtual_exoplayer;

  public static final int player_virtual_short_android;

  public static final int player_virtual_short_engine_amcodec;

  public static final int player_virtual_short_engine_ffmpeg;

  public static final int player_virtual_short_engine_mediacodec;

  public static final int player_virtual_short_engine_mediaplayerplus;

  public static final int player_virtual_short_engine_openmax;

  public static final int player_virtual_short_exoplayer;

  public static final int player_virtual_standart;

  /**
   * Also an inline constant, and skipped by the static block for the same reason.
   */
  public static final int player_virtual_vlc = 2131690140;

  /**
   * Track kind label ids, all assigned in the static block.
   */
  public static final int track_audio;

  public static final int track_default;

  public static final int track_disable;

  public static final int track_metadata;

  public static final int track_subtitle;

  public static final int track_timedtext;

  public static final int track_unknow;

  public static final int track_video;

  /**
   * Metadata label ids, the largest blank-final group; the static block assigns them in the order
   * they are declared.
   */
  public static final int virtualmetada_audiobitrade;

  public static final int virtualmetada_audioformat;

  public static final int virtualmetada_ispresent3d;

  public static final int virtualmetada_ispresentsubtitle;

  public static final int virtualmetada_ispresentteletext;

  public static final int virtualmetada_isrecording;

  public static final int virtualmetada_language;

  public static final int virtualmetada_networkbuffer;

  public static final int virtualmetada_playbackmode;

  public static final int virtualmetada_player;

  public static final int virtualmetada_url;

  public static final int virtualmetada_videobitrade;

  public static final int virtualmetada_videoformat;

  public static final int virtualmetada_videoframerate;

  public static final int virtualmetada_videoframeskipped;

  public static final int virtualmetada_videosamplerate;

  public static final int virtualmetada_videosize;

  public static final int virtualmetada_videostreamratio;

  /**
   * The last blank final; the static block ends with its assignment.
   */
  public static final int yes;

  /**
   * Every id from here on is an inline constant, so changing one means recompiling each class that
   * reads it.
   */
  public static final int exo_controls_fastforward_description = 2131689881;

  public static final int exo_controls_fullscreen_description = 2131689882;

  public static final int exo_controls_next_description = 2131689883;

  public static final int exo_controls_pause_description = 2131689884;

  public static final int exo_controls_play_description = 2131689885;

  public static final int exo_controls_previous_description = 2131689886;

  public static final int exo_controls_repeat_all_description = 2131689887;

  public static final int exo_controls_repeat_off_description = 2131689888;

  public static final int exo_controls_repeat_one_description = 2131689889;

  public static final int exo_controls_rewind_description = 2131689890;

  public static final int exo_controls_shuffle_description = 2131689891;

  public static final int exo_controls_stop_description = 2131689892;

  /**
   * Download status and notification channel text ids.
   */
  public static final int exo_download_completed = 2131689893;

  public static final int exo_download_description = 2131689894;

  public static final int exo_download_downloading = 2131689895;

  public static final int exo_download_failed = 2131689896;

  public static final int exo_download_notification_channel_name = 2131689897;

  public static final int exo_download_removing = 2131689898;

  public static final int exo_item_list = 2131689899;

  /**
   * Ids for track description texts used when listing tracks.
   */
  public static final int exo_track_bitrate = 2131689900;

  public static final int exo_track_mono = 2131689901;

  public static final int exo_track_resolution = 2131689902;

  public static final int exo_track_selection_auto = 2131689903;

  public static final int exo_track_selection_none = 2131689904;

  public static final int exo_track_selection_title_audio = 2131689905;

  public static final int exo_track_selection_title_text = 2131689906;

  public static final int exo_track_selection_title_video = 2131689907;

  public static final int exo_track_stereo = 2131689908;

  public static final int exo_track_surround = 2131689909;

  public static final int exo_track_surround_5_point_1 = 2131689910;

  public static final int exo_track_surround_7_point_1 = 2131689911;

  public static final int exo_track_unknown = 2131689912;

  public static final int status_bar_notification_info_overflow = 2131691244;

  /**
   * Single inline id, not grouped with the others.
   */
  public static final int app_name = 2131689531;

  /**
   * Engine setting ids come in _default and _title pairs, one pair per setting.
   */
  public static final int enginesetting_audio_agc_enable_default = 2131689848;

  public static final int enginesetting_audio_agc_enable_title = 2131689849;

  public static final int enginesetting_audio_agc_periodms_default = 2131689850;

  public static final int enginesetting_audio_agc_periodms_title = 2131689851;

  public static final int enginesetting_audio_agc_useperiod_default = 2131689852;

  public static final int enginesetting_audio_agc_useperiod_title = 2131689853;

  public static final int enginesetting_audio_enableprocessor_default = 2131689854;

  public static final int enginesetting_audio_enableprocessor_title = 2131689855;

  public static final int enginesetting_base_httpbufferms_default = 2131689856;

  public static final int enginesetting_base_httpbufferms_title = 2131689857;

  public static final int enginesetting_base_pathrecord_default = 2131689858;

  public static final int enginesetting_base_pathrecord_title = 2131689859;

  public static final int enginesetting_base_pathtimeshift_default = 2131689860;

  public static final int enginesetting_base_pathtimeshift_title = 2131689861;

  public static final int enginesetting_base_timeshift_infile_default = 2131689862;

  public static final int enginesetting_base_timeshift_infile_title = 2131689863;

  public static final int enginesetting_base_timeshiftms_default = 2131689864;

  public static final int enginesetting_base_timeshiftms_title = 2131689865;

  public static final int enginesetting_codec_deinterlace_h_default = 2131689866;

  public static final int enginesetting_codec_deinterlace_h_title = 2131689867;

  public static final int enginesetting_codec_deinterlace_mpeg_default = 2131689868;

  public static final int enginesetting_codec_deinterlace_mpeg_title = 2131689869;

  public static final int enginesetting_codec_remuxforopenmax_default = 2131689870;

  public static final int enginesetting_codec_remuxforopenmax_title = 2131689871;

  public static final int enginesetting_codec_savescreen_default = 2131689872;

  public static final int enginesetting_codec_savescreen_title = 2131689873;

  static {
    // The assignments follow declaration order; leaving out a blank final here, or assigning one
    // twice, is a compile error.
    aspect_16_10 = 2131689569;
    aspect_16_9 = 2131689570;
    aspect_4_3 = 2131689571;
    aspect_box = 2131689572;
    aspect_description_16_10 = 2131689573;
    aspect_description_16_9 = 2131689574;
    aspect_description_4_3 = 2131689575;
    aspect_description_box = 2131689576;
    aspect_description_full = 2131689577;
    aspect_description_original = 2131689578;
    aspect_description_zoom = 2131689579;
    aspect_full = 2131689580;
    aspect_original = 2131689581;
    aspect_zoom = 2131689582;
    hz = 2131689927;
    mbitsec = 2131690000;
    player_virtual_android = 2131690116;
    player_virtual_desc_android = 2131690117;
    player_virtual_desc_engine_amcodec = 2131690118;
    player_virtual_desc_engine_ffmpeg = 2131690119;
    player_virtual_desc_engine_mediacodec = 2131690120;
    player_virtual_desc_engine_mediaplayerplus = 2131690121;
    player_virtual_desc_engine_openmax = 2131690122;
    player_virtual_desc_exoplayer = 2131690123;
    player_virtual_engine = 2131690125;
    player_virtual_engine_amcodec = 2131690126;
    player_virtual_engine_ffmpeg = 2131690127;
    player_virtual_engine_mediacodec = 2131690128;
    player_virtual_engine_mediaplayerplus = 2131690129;
    player_virtual_engine_openmax = 2131690130;
    player_virtual_exoplayer = 2131690131;
    player_virtual_short_android = 2131690132;
    player_virtual_short_engine_amcodec = 2131690133;
    player_virtual_short_engine_ffmpeg = 2131690134;
    player_virtual_short_engine_mediacodec = 2131690135;
    player_virtual_short_engine_mediaplayerplus = 2131690136;
    player_virtual_short_engine_openmax = 2131690137;
    player_virtual_short_exoplayer = 2131690138;
    player_virtual_standart = 2131690139;
    track_audio = 2131691451;
    track_default = 2131691452;
    track_disable = 2131691453;
    track_metadata = 2131691454;
    track_subtitle = 2131691455;
    track_timedtext = 2131691456;
    track_unknow = 2131691457;
    track_video = 2131691458;
    virtualmetada_audiobitrade = 2131691501;
    virtualmetada_audioformat = 2131691502;
    virtualmetada_ispresent3d = 2131691503;
    virtualmetada_ispresentsubtitle = 2131691504;
    virtualmetada_ispresentteletext = 2131691505;
    virtualmetada_isrecording = 2131691506;
    virtualmetada_language = 2131691507;
    virtualmetada_networkbuffer = 2131691508;
    virtualmetada_playbackmode = 2131691509;
    virtualmetada_player = 2131691510;
    virtualmetada_url = 2131691511;
    virtualmetada_videobitrade = 2131691512;
    virtualmetada_videoformat = 2131691513;
    virtualmetada_videoframerate = 2131691514;
    virtualmetada_videoframeskipped = 2131691515;
    virtualmetada_videosamplerate = 2131691516;
    virtualmetada_videosize = 2131691517;
    virtualmetada_videostreamratio = 2131691518;
    yes = 2131691581;
  }
}
