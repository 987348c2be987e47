/*
 * Holds one audio track's integer fields as filled by ChannelSpec.parse, and derives a language
 * name and a channel number from them.
 */
package com.norbeno.engine.beta;

public class AudioTrack
{
	public int flag;
	public int languageCode;
	public int number;
	public int numberBcd;
	public int numberHigh;
	public int streamPid;

	
	
	public String getLanguageName() {
		return ParseUtil.intToLetters(languageCode);
	}
	
	public int getChannelNumber() {
		// Only a flag of exactly 1 selects the decoded number; any other flag returns the raw
		// number field.
		if (usesDecodedNumber()) {
			return getDecodedNumber();
		} else {
			return number;
		}
	}
	
	// numberHigh gives the hundreds (0 means 8), numberBcd holds the last two digits as BCD
	public int getDecodedNumber() {
		int high = numberHigh;
		if (numberHigh == 0) {
			high = 8;
		}
		
		int decoded = high * 100;
		
		// For example, numberHigh 0 and numberBcd 0x25 give 800 + 2*10 + 5 = 825.
		decoded += (numberBcd >> 4) * 10 + (numberBcd & 0x0F);
		
		return decoded;
	}
	
	public boolean usesDecodedNumber() {
		return flag == 1;
	}
}
