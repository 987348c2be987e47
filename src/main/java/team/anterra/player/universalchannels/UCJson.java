/*
 * Serializable holder pairing an InfoSection and a BaseSection, two inner classes with no members.
 */
package team.anterra.player.universalchannels;

import java.io.Serializable;

public class UCJson implements Serializable {

	InfoSection info;
	BaseSection base;
	
	public class InfoSection {
		
	}
	
	public class BaseSection {
		
	}
}
