/*
 * Collects video stream properties that arrive as short name/value pairs through applyProperty,
 * then judges them with isUsable. Names match case-insensitively, unknown names are ignored, and a
 * repeated property that sets a field overwrites the earlier value.
 */
package com.norbeno.engine.beta;

import android.text.TextUtils;

public class StreamFormat {
	
	public int scanMode;
	public int videoWidth;
	public int videoHeight;
	public int bitDepth;
	
	public int level;
	
	public String transferFunction;
	public String captionText;
	
	public boolean stereo3d;

	
	public StreamFormat() {
	
	}
	public void applyProperty(String name, String value) {
		// A null or empty name or value is dropped before any matching, so no field can be cleared
		// this way.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
			return;
		}
		if(name.equalsIgnoreCase("sci")) {
			scanMode = ParseUtil.parseInt(value);
		}
		else if(name.equalsIgnoreCase("cap")) {
			captionText = value;
		}
		else if (name.equalsIgnoreCase("url")) {
			// url is ignored
		}
		else if(name.equalsIgnoreCase("trf")) {
			transferFunction = value;
		}
		else if(name.equalsIgnoreCase("lev")) {
			int streamLevel = ParseUtil.parseInt(value);
		}
		else if(name.equalsIgnoreCase("3ds")) {
			stereo3d = value.equals("1");
		}
		else if(name.equalsIgnoreCase("rad")) {
			boolean is16To9 = value.equals("1");
		}
		else if(name.equalsIgnoreCase("bit")) {
			bitDepth = ParseUtil.parseInt(value);
		}
		else if(name.equalsIgnoreCase("rcp")) {
			boolean limitedRange = value.equals("1");
		}
		else if(name.equalsIgnoreCase("dlb")) {
			boolean dolbyVision = value.equals("1");
		}
		else if(name.equalsIgnoreCase("vwd")) {
			videoWidth = ParseUtil.parseInt(value);
		}
		else if(name.equalsIgnoreCase("vht")) {
			videoHeight = ParseUtil.parseInt(value);
		}
		else if(name.equalsIgnoreCase("lit")) {
			level = ParseUtil.parseInt(value);
		}
	}
	/**
	 * Needs a positive scan mode and a level of 0 or 4: scanMode 1 with level never set is usable,
	 * scanMode 0 is not.
	 */
	public boolean isUsable() {
		return scanMode > 0 && isDefaultLevel();
	}
	public boolean isDefaultLevel() {
		return level == 4 || level == 0;
	}
}
