/*
 * Lists the video aspect modes and maps each mode, by ordinal, to a text key, a name string, a
 * description string and an icon resource. Lookups go through parallel arrays indexed by
 * ordinal(), so every array must keep exactly the order of the enum constants. The static helpers
 * turn ordinals or keys back into modes and fall back to MODE_NONE when the input matches nothing.
 */
package team.anterra.virtualmediaplayer.aspect;

import android.content.Context;

import app.player.PlayerDrawables;
import app.player.PlayerStrings;

public enum AspectMode {
	MODE_NONE,
	MODE_ZOOM,
	MODE_BOX,
	MODE_ORIGINAL,
	MODE_4_3,
	MODE_16_9,
	MODE_16_10;

	/**
	 * Keys are matched case-insensitively by isValidTag and getInstance(String): "full" maps to
	 * MODE_NONE, "height" to MODE_ZOOM and "width" to MODE_BOX.
	 */
	private static String[] sKeys = new String[]{
		"full",
		"height",
		"width",
		"original",
		"4:3",
		"16:9",
		"16:10"
	};

	/**
	 * Unlike getAspectMode, this does not catch an ordinal outside 0..6; it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getAspectName(Context context, int ordinal) {
		return context.getResources().getString(sResourcesName[ordinal]);
	}

	public static CharSequence[] getAspectModeList(Context context) {
		CharSequence[] list = new CharSequence[values().length];
		for (int i = 0; i < values().length; i++) list[i] = getAspectName(context, values()[i]);
		return list;
	}

	public static String[] getAspectModeStringList(Context context) {
		String[] list = new String[values().length];
		for (int i = 0; i < values().length; i++) list[i] = getAspectName(context, values()[i]);
		return list;
	}

	/**
	 * Returns the shared array itself, so a caller writing into it changes every later description
	 * lookup.
	 */
	public static int[] getAspectModeDescriptionResList(Context context) {
		return sResourcesDescription;
	}

	public static String[] getAspectModeDescriptionStringList(Context context) {
		String[] list = new String[values().length];
		for (int i = 0; i < values().length; i++) list[i] = getAspectDescription(context, values()[i]);
		return list;
	}

	private static int[] sResourcesName = new int[]{
		PlayerStrings.aspect_full,
		PlayerStrings.aspect_zoom,
		PlayerStrings.aspect_box,
		PlayerStrings.aspect_original,
		PlayerStrings.aspect_4_3,
		PlayerStrings.aspect_16_9,
		PlayerStrings.aspect_16_10
	};
	private static int[] sResourcesDescription = new int[]{
		PlayerStrings.aspect_description_full,
		PlayerStrings.aspect_description_zoom,
		PlayerStrings.aspect_description_box,
		PlayerStrings.aspect_description_original,
		PlayerStrings.aspect_description_4_3,
		PlayerStrings.aspect_description_16_9,
		PlayerStrings.aspect_description_16_10
	};

	/**
	 * Public and mutable, and also returned directly by getIconsRes; MODE_ORIGINAL is paired with
	 * the ic_player_aspect_none icon.
	 */
	public static int[] sResourcesIcon = new int[]{
		PlayerDrawables.ic_player_aspect_full,
		PlayerDrawables.ic_player_aspect_zoom,
		PlayerDrawables.ic_player_aspect_box,
		PlayerDrawables.ic_player_aspect_none,
		PlayerDrawables.ic_player_aspect_4_3,
		PlayerDrawables.ic_player_aspect_16_9,
		PlayerDrawables.ic_player_aspect_16_10
	};

	public static String getAspectDescription(Context context, AspectMode aspectMode) {
		return context.getResources().getString(sResourcesDescription[aspectMode.ordinal()]);
	}

	public static String getAspectName(Context context, AspectMode aspectMode) {
		return context.getResources().getString(sResourcesName[aspectMode.ordinal()]);
	}

	public static Integer getIconRes(AspectMode aspectMode) {
		return getIconRes(aspectMode.ordinal());
	}

	/**
	 * Returns null instead of throwing for a position outside the array, such as -1 or 7.
	 */
	public static Integer getIconRes(int position) {
		if (position < 0 || position >= sResourcesIcon.length) return null;
		else return sResourcesIcon[position];
	}

	public static int[] getIconsRes() {
		return sResourcesIcon;
	}

	/**
	 * An out-of-range state is caught and logged, and the result stays MODE_NONE.
	 */
	public static AspectMode getAspectMode(int state) {
		AspectMode res = MODE_NONE;
		try {
			res = values()[state];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	public static boolean isValidTag(String tag) {
		for (String key : sKeys) {
			if (tag.equalsIgnoreCase(key)) return true;
		}
		return false;
	}
	/**
	 * The counter i advances in step with sKeys, so a match on the third key returns values()[2],
	 * MODE_BOX; an unknown tag gives MODE_NONE.
	 */
	public static AspectMode getInstance(String tag) {
		int i = 0;
		for (String key : sKeys) {
			if (tag.equalsIgnoreCase(key)) return values()[i];
			else i++;
		}
		return MODE_NONE;
	}
	/**
	 * Same fallback as getAspectMode, but taken through getDefault.
	 */
	public static AspectMode getInstance(int ordinal) {
		try {
			return values()[ordinal];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getDefault();
	}

	public static AspectMode getDefault() {
		return MODE_NONE;
	}

	public String getAspectKey() {
		return sKeys[ordinal()];
	}

	public String getAspectDescription(Context context) {
		return context.getResources().getString(sResourcesDescription[ordinal()]);
	}

	public String getAspectName(Context context) {
		return context.getResources().getString(sResourcesName[ordinal()]);
	}

}
