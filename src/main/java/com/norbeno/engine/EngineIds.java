/*
 * Holds three public int constants with consecutive values and no behavior.
 */
package com.norbeno.engine;

public final class EngineIds {

    public static final int deinterlace_list=0x7f030000;
    public static final int deinterlace_value=0x7f030001;
    public static final int epg_categories=0x7f030002;

}
