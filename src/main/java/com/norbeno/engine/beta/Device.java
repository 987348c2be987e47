/*
 * Holds a single device id, which ChannelSpec fills from its hexadecimal dev key.
 */
package com.norbeno.engine.beta;

public class Device
{
	public long deviceId;
}
