/*
 * Defines callback hooks that take playback, subtitle, EPG, teletext, tuner, recording and status
 * events as method calls. Every body here is empty except onmediaproperties, which only logs, so a
 * subclass overrides just the hooks it needs and the rest are harmless no-ops.
 */
package com.norbeno.engine.beta;

import android.util.Log;

public class BackApi
{

	public void onbitmapsubtitles(Object bitmap, boolean newpage, boolean hideonnextsync, float pts, float hidepts, float PosX, float PosY)
	{
	}

	public void ontextsubtitles(String text)
	{
	}

	public void onnotsupportedchannel(String provider, String network, int servicetype)
	{
	}

	public void onupdatedynamicurl(String url)
	{
	}

	public void onupdaterecordstate(String path, int status, int error)
	{
	}

	public void uicall(int code)
	{
	}

	public void onvideosize(int w, int h, int par, int pad)
	{
	}

	public void onaddepgevent(int dvbframe, long pid, int flag, int chid, int evt, int type, long timestart, int duration, String name)
	{
	}

	public void onmediaproperties(String prop)
	{
		// Logs only the event name under the tag "state"; the prop string itself is not written to
		// the log.
		Log.i("state", "onmediaproperties");
	}

	public void mpopenurl(int flag, String req)
	{
	}

	/**
	 * Package-private, so only a subclass in this package can override it; the same holds for
	 * onafterinitplayback.
	 */
	void requestrecreateofsurface()
	{

	}

	void onafterinitplayback()
	{
	}

	public void onchanneltextinfo(String providername, String servicename, String networkname, String bouquetname, String mediacaps, int servicetype, int sid, long flag, long frequency, int polarization)
	{
	}

	public void onplaybackfinished(int time, int PlaybackState, int error)
	{
	}

	public void onupdateteletext(int flag, int page, int sub)
	{
	}

	public void onsendstatustext(long dvbframe, String error_text)
	{
	}

	public void ononuicommand(int Buttons)
	{
	}

	public void onafterscantransponder(int changes)
	{
	}

	public void onchangetunerstate(int CardId, int Frequency, int changes)
	{
	}


}
