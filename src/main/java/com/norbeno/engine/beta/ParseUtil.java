/*
 * Lenient number parsing and small conversions; each parse helper turns any failure, null
 * included, into 0 after printing the stack trace, so 0 cannot be told apart from bad input.
 */
package com.norbeno.engine.beta;

import java.nio.ByteBuffer;

public class ParseUtil {
	
	public static long windowsFileTimeToUnixMillis(long windowsFileTime) {
		long windowsToUnixEpoch = 116_444_736_000_000_000L;
		// The offset is in 100-nanosecond ticks, and dividing by 10,000 turns ticks into
		// milliseconds; an input equal to the offset gives 0.
		return (windowsFileTime - windowsToUnixEpoch) / 10_000L;
	}
	
	/**
	 * Takes the four big-endian bytes, decodes them with the platform default charset, walks the
	 * text backwards and keeps only letters: 0x41424344 gives DCBA.
	 */
	public static String intToLetters(int value) {
		byte[] bytes = intToBytes(value);
		String result = null;
		try {
			String temp = new String(bytes);
			StringBuilder builder = new StringBuilder();
			for (int i=temp.length()-1; i>=0; i--) {
				char item = temp.charAt(i);
				if (Character.isLetter(item)) {
					builder.append(item);
				}
			}
			result = builder.toString();
		} catch (Exception e) {
			result = "Unknow";
			e.printStackTrace();
		}
		return result;
	}
	public static byte[] intToBytes(int value) {		
		ByteBuffer b = ByteBuffer.allocate(4);
		b.putInt(value);
	    return b.array();
	}
	
	public static long parseLong(String s) {
		long value = 0;
		try {
			value = Long.parseLong(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	public static long parseLongRadix(String s, int radix) {
		long value = 0;
		try {
			value = Long.parseLong(s, radix);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	public static int parseInt(String s) {
		int value = 0;
		try {
			value = Integer.parseInt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	public static int parseIntRadix(String s, int radix) {
		int value = 0;
		try {
			value = Integer.parseInt(s, radix);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
