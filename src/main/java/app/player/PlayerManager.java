package app.player;

import android.content.Context;

import app.player.engine.ExoPlayerImpl;
import app.player.engine.MediaPlayerEngine;
import app.player.engine.NativeEngine;

/**
 * Holds a single BasePlayer2 at a time and replaces it when the engine must change.
 */
public class PlayerManager {

    private PlayerType mode;

    private BasePlayer2 player;

    private Context context;

    private boolean useHardwareDecoder = false;

    /**
     * The state of the engine that release() let go of, so that an engine can be built again.
     */
    private PlayerState releasedState = new PlayerState();

    public PlayerManager(Context context, PlayerType mode, PlayerControl host, boolean useHardwareDecoder) {
        this.context = context;
        this.useHardwareDecoder = useHardwareDecoder;

        initPlayer(mode, host);
    }

    public void initPlayer(PlayerType mode, PlayerControl host) {
        this.mode = mode;

        // Releases the previous engine before a new one is created, so two engines never run at
        // once.
        if(this.player != null)
            this.player.release();

        // native engines are selected by their numeric engine id
        switch (this.mode) {
            case EXOPLAYER:
                this.player = new ExoPlayerImpl(context, host);
                break;

            case MEDIAPLAYER:
                this.player = new MediaPlayerEngine(context, host);
                break;

            case ENGINE_OPENMAX:
                this.player = new NativeEngine(this.context, 1, host, this.useHardwareDecoder);
                break;

            case ENGINE_FFMPEG:
                this.player = new NativeEngine(this.context, 3, host, this.useHardwareDecoder);
                break;

            case ENGINE_AMCODEC:
                this.player = new NativeEngine(this.context, 6, host, this.useHardwareDecoder);
                break;

            case ENGINE_MEDIACODEC:
                this.player = new NativeEngine(this.context, 4, host, this.useHardwareDecoder);
                break;

            case ENGINE_MEDIAPLAYERPLUS:
                this.player = new NativeEngine(this.context, 7, host, this.useHardwareDecoder);
                break;
        }
        // Logging is turned on exactly when the hardware decoder flag is set.
        this.player.setLogEnabled(this.useHardwareDecoder);
    }

    public PlayerType getMode() {
        return this.mode;
    }

    /**
     * Depends on PlayerType declaration order. Every constant declared at or after ENGINE_OPENMAX
     * counts as hardware, so reordering the enum changes this result.
     */
    public boolean isHardwareMode() {
        if(mode.ordinal() >= PlayerType.ENGINE_OPENMAX.ordinal())
            return true;

        return false;
    }

    public void release() {
        if(player != null) {
            player.release();
            releasedState.copyFrom(player);
            player = null;
        }
    }

    public BasePlayer2 rebuildPlayer() {
        // Snapshots url, host, aspect view and layout before release, so the new engine starts
        // from the same state; after release() they are those of the engine it released.
        PlayerState state = new PlayerState();
        state.copyFrom(releasedState);

        if (player != null) {
            state.copyFrom(player);
            player.release();
        }
        if(isHardwareMode() && player != null)
            player.refreshSurface();

        initPlayer(mode, state.host);
        player.copyFrom(state);

        // Host and aspect view are set again after copyFrom. setAspectView also resets the surface
        // pixel format.
        player.setHost(state.host);
        player.setAspectView(state.aspectView);

        return player;
    }

    public BasePlayer2 changeMode(PlayerType mode) {
        if(this.mode != mode) {
            // The current engine first gets a chance to switch in place. It is rebuilt when
            // trySwitchMode returns false, or built when release() left none.
            if(player != null && player.trySwitchMode(mode))
                player.onModeChanged(mode);
            else {
                PlayerState state = new PlayerState();
                state.copyFrom(releasedState);

                if (this.player != null) {
                    state.copyFrom(this.player);
                    this.player.release();
                }

                if(isHardwareMode() && this.player != null)
                    this.player.refreshSurface();

                this.initPlayer(mode, state.host);
                this.player.copyFrom(state);

                this.player.setHost(state.host);
                this.player.setAspectView(state.aspectView);
            }

            this.mode = mode;
        }

        return player;
    }

    public BasePlayer2 getPlayer() {
        return player;
    }
}
