/*
 * Reads engine options from the app's default shared preferences, falling back to defaults held in
 * string resources whose ids come from SettingStrings. Each public getter pairs one key field with
 * one resource id, resolves the default first through a get*Resource helper, then passes it to a
 * getPref* helper that returns the stored value or that default. Numeric options are stored as
 * strings and parsed on every read, so a missing or malformed entry yields the resource default.
 * Nothing is cached; each call reads the preferences and the resource again.
 */
package com.norbeno.engine.beta;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norbeno.engine.SettingStrings;

public class EngineSettings {
	

	
	/**
	 * Preference key names; the getters read through these public non-final fields, so reassigning
	 * one redirects every later read to another stored entry.
	 */
	public static String deinterlaceMpegKey = "enginesetting_codec_deinterlace_mpeg";
	public static String deinterlaceHKey = "enginesetting_codec_deinterlace_h";		
	public static String saveScreenKey = "enginesetting_codec_savescreen";
	public static String remuxOpenMaxKey = "enginesetting_codec_remuxforopenmax";
	
	public static String enableProcessorKey = "enginesetting_audio_enableprocessor";
	public static String agcEnableKey = "enginesetting_audio_agc_enable";
	public static String agcUsePeriodKey = "enginesetting_audio_agc_useperiod";
	public static String agcPeriodMsKey = "enginesetting_audio_agc_periodms";
	
	public static String recordPathKey = "enginesetting_base_pathrecord";
	public static String timeshiftPathKey = "enginesetting_base_pathtimeshift";
	public static String timeshiftMsKey = "enginesetting_base_timeshiftms";
	public static String httpBufferMsKey = "enginesetting_base_httpbufferms";
	
	/**
	 * The resource default is looked up on every call, even when a stored value exists, so a bad
	 * resource id fails here whatever the preferences hold.
	 */
	public static boolean isAgcEnabled(Context context) {
		return getPrefBoolean(context, agcEnableKey, getBooleanResource(context, SettingStrings.enginesetting_audio_agc_enable_default));
	}
	public static int getAgcPeriodMs(Context context) {
		return getPrefInt(context, agcPeriodMsKey, getIntResource(context, SettingStrings.enginesetting_audio_agc_periodms_default));
	}
	public static boolean isAgcUsePeriod(Context context) {
		return getPrefBoolean(context, agcUsePeriodKey, getBooleanResource(context, SettingStrings.enginesetting_audio_agc_useperiod_default));
	}
	public static boolean isProcessorEnabled(Context context) {
		return getPrefBoolean(context, enableProcessorKey, getBooleanResource(context, SettingStrings.enginesetting_audio_enableprocessor_default));
	}
	public static boolean isRemuxForOpenMax(Context context) {
		return getPrefBoolean(context, remuxOpenMaxKey, getBooleanResource(context, SettingStrings.enginesetting_codec_remuxforopenmax_default));
	}
	public static int getDeinterlaceH(Context context) {
		return getPrefInt(context, deinterlaceHKey, getIntResource(context, SettingStrings.enginesetting_codec_deinterlace_h_default));
	}
	public static int getDeinterlaceMpeg(Context context) {
		return getPrefInt(context, deinterlaceMpegKey, getIntResource(context, SettingStrings.enginesetting_codec_deinterlace_mpeg_default));	
	}
	public static int getHttpBufferMs(Context context) {
		return getPrefInt(context, httpBufferMsKey, getIntResource(context, SettingStrings.enginesetting_base_httpbufferms_default));
	}
	
	public static String getRecordPath(Context context) {
		return getPrefString(context, recordPathKey, getStringResource(context, SettingStrings.enginesetting_base_pathrecord_default));	
	}
	public static String getTimeshiftPath(Context context) {
		return getPrefString(context, timeshiftPathKey, getStringResource(context, SettingStrings.enginesetting_base_pathtimeshift_default));	
	}
	public static boolean isSaveScreen(Context context) {
		return getPrefBoolean(context, saveScreenKey, getBooleanResource(context, SettingStrings.enginesetting_codec_savescreen_default));
	}
	public static long getTimeshiftMs(Context context) {
		return getPrefLong(context, timeshiftMsKey, getLongResource(context, SettingStrings.enginesetting_base_timeshiftms_default));
	}
	
	/**
	 * Only the text true, in any letter case, gives true; anything else, including 1 or yes, gives
	 * false.
	 */
	public static boolean getBooleanResource(Context context, int resourceId) {
		String strVal = context.getResources().getString(resourceId);
		return (strVal.equalsIgnoreCase("true"));
	}
	/**
	 * An unparseable resource string prints a stack trace and returns 0, so a bad default becomes
	 * 0 rather than an exception; getLongResource follows the same rule.
	 */
	public static int getIntResource(Context context, int resourceId) {
		int value = 0;
		String strVal = context.getResources().getString(resourceId);
		try {
			value = Integer.parseInt(strVal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	public static long getLongResource(Context context, int resourceId) {
		long value = 0;
		String strVal = context.getResources().getString(resourceId);
		try {
			value = Long.parseLong(strVal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	public static String getStringResource(Context context, int resourceId) {
		return context.getResources().getString(resourceId);
	}
	
	/**
	 * There is no catch here, so an entry stored under this key with a non-boolean type makes
	 * SharedPreferences throw ClassCastException to the caller.
	 */
	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getBoolean(key, defValue);
	}
	/**
	 * A missing key reads as the empty string, which fails to parse and selects defValue; a value
	 * stored as a non-string type does too, because getString then throws ClassCastException into
	 * the same catch. Example: stored "30000" gives 30000, stored "30s" gives defValue.
	 */
	public static Long getPrefLong(Context context, String key, Long defValue) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		long value;
		try {
			String strVal = sharedPref.getString(key, "");
			value = Long.parseLong(strVal);
		} catch (Exception e) {
			value = defValue;
		}
		return value;		
	}
	public static String getPrefString(Context context, String key, String defValue) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPref.getString(key, defValue);
	}	
	/**
	 * Same string-then-parse path as getPrefLong; value starts at defValue, so any failure, such
	 * as "3000000000" being beyond int range, leaves the default.
	 */
	public static int getPrefInt(Context context, String key, int defValue) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		int value = defValue;
		try {
			String strVal = sharedPref.getString(key, "");
			value = Integer.parseInt(strVal);
		} catch (Exception e) {
			
		}
		return value;		
	}
}
