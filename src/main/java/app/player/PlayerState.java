/*
 * A plain mutable record of playback state that BasePlayer2 extends. PlayerManager copies a live
 * engine's state into a fresh PlayerState before release, and the rebuilt engine copies it back,
 * so it keeps the url, host, aspect view, mode, video size and view box. All fields are public and
 * accessed directly.
 */
package app.player;

import android.content.Context;

import team.anterra.virtualmediaplayer.aspect.AspectMode;
import team.anterra.virtualmediaplayer.aspect.VirtualAspectView;

public class PlayerState {
    public Context context = null;
    public String url = null;

    public boolean playing = false;
    /**
     * ready starts true, unlike the other two flags.
     */
    public boolean ready = true;
    public boolean started = false;

    public PlayerControl host = null;
    public VirtualAspectView aspectView = null;
    public AspectMode aspectMode = AspectMode.MODE_NONE;

    public int videoHeight = 0;
    public int videoWidth = 0;

    public int viewLeft = 0;
    public int viewTop = 0;
    public int viewRight = 0;
    public int viewBottom = 0;

    /**
     * A shallow copy: the references are shared, not cloned. A null source leaves this object
     * unchanged.
     */
    public void copyFrom(PlayerState other)
    {
        if(other == null)
            return;

        context = other.context;
        url = other.url;
        playing = other.playing;
        ready = other.ready;
        started = other.started;
        host = other.host;
        aspectView = other.aspectView;
        aspectMode = other.aspectMode;
        videoHeight = other.videoHeight;
        videoWidth = other.videoWidth;
        viewLeft = other.viewLeft;
        viewTop = other.viewTop;
        viewRight = other.viewRight;
        viewBottom = other.viewBottom;
    }
}
