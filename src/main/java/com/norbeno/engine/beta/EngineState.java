/*
 * Keeps one process-wide snapshot of engine playback state, rebuilt by parsing the comma-separated
 * name/value text from API.ThGetAllState. getInstance, isActive and, through it, isLive refresh
 * before answering, while getPlayMode and hasTimeLimit read whatever the last refresh left. The
 * single lazily created instance is reused, so a field absent from the latest text keeps its
 * previous value.
 */
package com.norbeno.engine.beta;

import android.util.Pair;

import com.norbeno.engine.API;

public class EngineState {
	
	public long tsBegin;
	public long tsEnd;
	public long tsValid;
	public int tuneTimeout;
	public int bitrate;
	public int port;
	public int rate;
	public int pageType;
	public int lowLatency;
	public int targetId;  
	public boolean playing;
	public int signalLevel;
	public int quality;
	public long dataTime;	
	public long resumeTime;	
	public int playMode;
	public boolean protectedContent;
	public boolean multiSession;
	public String comment;
	
	// 5 is the one positive mode that isLive() does not count as live
	public int mode;	

	public float timeScale;
	public long timeRemaining;
	
	private static EngineState instance;
	
	public static EngineState getInstance() {
		refresh();
		return instance;
	}	
	
	public static int getPlayMode() {
		return instance != null ? instance.playMode : -1;
	}
	
	public static boolean isActive() {		
		refresh();
		return instance != null ? instance.playing : false;
	}
	
	/**
	 * True only when nothing is playing after a fresh refresh and mode is positive but not 5;
	 * playing false with mode 3 is live, mode 0 is not.
	 */
	public static boolean isLive() {
		return !isActive() && instance != null && instance.mode > 0 && instance.mode != 5;
	}
	
	public static boolean hasTimeLimit() {
		return instance != null ? instance.timeRemaining > 0 : false;
	}
		
	private static void refresh() {
		if (instance == null) {
			instance = new EngineState();
		}
		
		String state = API.ThGetAllState();
		// A null state leaves the instance as it was, all zeros and false on the very first call.
		if (state == null) return;
		
		ParamPairs pairs = new ParamPairs(state, ",", 2);
		for (Pair<String, String> item : pairs.getPairs()) {
			String name = item.first;
			String value = item.second;
			
			// Names not listed are ignored. tb, te and tv go through parseScaledLong, which has no
			// catch, so a non-numeric value there throws out of refresh, whereas ParseUtil fields
			// fall back to 0.
			switch (name) {			
			case "tb":
				instance.tsBegin = parseScaledLong(value);
				break;
			case "te":
				instance.tsEnd = parseScaledLong(value);
				break;
			case "tv":
				instance.tsValid = parseScaledLong(value);
				break;
			case "tt":
				instance.tuneTimeout = ParseUtil.parseInt(value);
				break;				
			case "cm":
				instance.comment = value.replace("|", ",");
				break;				
			case "dt":
				instance.dataTime = ParseUtil.parseLong(value);
				break;
			case "rs":
				instance.resumeTime = ParseUtil.parseLong(value);
				break;				
			case "dq":
				instance.quality = ParseUtil.parseInt(value);
				break;
			case "ds":
				instance.signalLevel = ParseUtil.parseInt(value);
				break;
			case "tu":
				// Thousandths to a factor: 1500 gives 1.5.
				instance.timeScale = ParseUtil.parseInt(value) / 1000f;
				break;
			case "tr":
				int remainingSec = ParseUtil.parseInt(value);
				// Seconds to milliseconds: 90 gives 90000; the 1000L keeps the product in long
				// arithmetic.
				instance.timeRemaining = 1000L * remainingSec;
				break;
			case "db":
				instance.bitrate = ParseUtil.parseInt(value);
				break;
			case "dp":
				instance.port = ParseUtil.parseInt(value);
				break;
			case "dr":
				instance.rate = ParseUtil.parseInt(value);
				break;
			case "dl":
				instance.lowLatency = value.equals("1") ? 1: 0;
				break;
			case "dn":
				instance.mode = ParseUtil.parseInt(value);
				break;
			case "pt":
				instance.pageType = ParseUtil.parseInt(value);
				break;				
			case "gp":
				instance.playing = value.equals("1");
				break;
			case "tg":
				instance.targetId = ParseUtil.parseInt(value);
				break;
			case "pc":
				instance.protectedContent = value.equals("1");
				break;
			case "ms":
				instance.multiSession = value.equals("1");
				break;

			case "pm":
				instance.playMode = ParseUtil.parseInt(value);
				break;
			}
		}
		if (instance.pageType == 1 || instance.pageType == 2 || instance.pageType == 3) {
			// shift the time window so that it begins at the current time
			if (instance.tsBegin != 0 && instance.tsValid != 0) {
				long now = System.currentTimeMillis();
				// delta makes tsBegin equal now while keeping the gaps between the three stamps:
				// tsBegin 5000, tsEnd 8000, now 6000 give delta -1000, so 6000 and 9000.
				long delta = instance.tsBegin - now;
				instance.tsBegin -= delta;
				instance.tsEnd -= delta;
				instance.tsValid -= delta;
			}
		}
	}
	
	/**
	 * Multiplies by 2^20 through the shift, then divides by 10,000,000: 10 becomes 10,485,760,
	 * then 1. Positive inputs at or above 2^43 lose high bits in the shift.
	 */
	static long parseScaledLong(String longStr) {
		long value = Long.parseLong(longStr);
		long posixSec = value << 20;
		return posixSec / 10000000;
	}	
	
	
}
