/*
 * Holds public int constants keyed by name, with no methods or state beyond them. Apart from
 * app_name, they come in pairs for each setting: a _default constant followed by a _title constant
 * whose value is one higher. The pairs are grouped under audio, base and codec name prefixes.
 */
package com.norbeno.engine;

public final class SettingStrings {

    /**
     * Stands apart from the setting pairs, and its value does not run on into the block that
     * starts with the next constant.
     */
    public static final int app_name=0x7f0f003b;
    /**
     * From here the pairs run on without gaps, each _default value even and its _title the next
     * odd value. Keeping that pattern while inserting a setting in the middle would mean shifting
     * every later value.
     */
    public static final int enginesetting_audio_agc_enable_default=0x7f0f0178;
    public static final int enginesetting_audio_agc_enable_title=0x7f0f0179;
    public static final int enginesetting_audio_agc_periodms_default=0x7f0f017a;
    public static final int enginesetting_audio_agc_periodms_title=0x7f0f017b;
    public static final int enginesetting_audio_agc_useperiod_default=0x7f0f017c;
    public static final int enginesetting_audio_agc_useperiod_title=0x7f0f017d;
    public static final int enginesetting_audio_enableprocessor_default=0x7f0f017e;
    public static final int enginesetting_audio_enableprocessor_title=0x7f0f017f;
    /**
     * The base_ group covers the buffer, recording path and timeshift settings.
     */
    public static final int enginesetting_base_httpbufferms_default=0x7f0f0180;
    public static final int enginesetting_base_httpbufferms_title=0x7f0f0181;
    public static final int enginesetting_base_pathrecord_default=0x7f0f0182;
    public static final int enginesetting_base_pathrecord_title=0x7f0f0183;
    public static final int enginesetting_base_pathtimeshift_default=0x7f0f0184;
    public static final int enginesetting_base_pathtimeshift_title=0x7f0f0185;
    public static final int enginesetting_base_timeshift_infile_default=0x7f0f0186;
    public static final int enginesetting_base_timeshift_infile_title=0x7f0f0187;
    public static final int enginesetting_base_timeshiftms_default=0x7f0f0188;
    public static final int enginesetting_base_timeshiftms_title=0x7f0f0189;
    /**
     * The codec_ group closes the block at the highest value in this class.
     */
    public static final int enginesetting_codec_deinterlace_h_default=0x7f0f018a;
    public static final int enginesetting_codec_deinterlace_h_title=0x7f0f018b;
    public static final int enginesetting_codec_deinterlace_mpeg_default=0x7f0f018c;
    public static final int enginesetting_codec_deinterlace_mpeg_title=0x7f0f018d;
    public static final int enginesetting_codec_remuxforopenmax_default=0x7f0f018e;
    public static final int enginesetting_codec_remuxforopenmax_title=0x7f0f018f;
    public static final int enginesetting_codec_savescreen_default=0x7f0f0190;
    public static final int enginesetting_codec_savescreen_title=0x7f0f0191;

}
