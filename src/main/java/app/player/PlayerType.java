/*
 * Enumerates the selectable playback engines and maps each to a short key, an icon and localized
 * full, short and description names. Keys and icons sit in parallel static arrays indexed by
 * ordinal, so constant order, array order and the bound in byOrdinal must agree.
 * getListMediaPlayerId and getListMediaPlayerNames list engines in declaration order and drop
 * ENGINE_AMCODEC when CodecSupport reports it unavailable. getNext and getPrev cycle through all
 * constants with wrap-around.
 */
package app.player;

import android.content.Context;

import java.util.ArrayList;

import app.player.codec.CodecSupport;

public enum PlayerType {
    MEDIAPLAYER,
    EXOPLAYER,
    ENGINE_OPENMAX,
    ENGINE_FFMPEG,
    ENGINE_MEDIACODEC,
    ENGINE_AMCODEC,
    ENGINE_MEDIAPLAYERPLUS;

    /**
     * Position i holds the key of the constant with ordinal i; byKey and getKey rely on this, so a
     * new constant needs its key at the matching position or getKey throws
     * ArrayIndexOutOfBoundsException.
     */
    static String[] sKeys = new String[] { "AMP","EXO","ONM","FFM","MCP","AML","MPP" };
    /**
     * Same ordinal indexing as sKeys, one drawable id per constant.
     */
    static int[] sIcons = new int[]{
            PlayerDrawables.ic_typeplayer_amp,
            PlayerDrawables.ic_typeplayer_exo,
            PlayerDrawables.ic_typeplayer_onm,
            PlayerDrawables.ic_typeplayer_ffm,
            PlayerDrawables.ic_typeplayer_mcp,
            PlayerDrawables.ic_typeplayer_aml,
            PlayerDrawables.ic_typeplayer_mpp
    };

    /**
     * Linear, case-insensitive match against sKeys; "exo" returns EXOPLAYER. Unmatched or null
     * keys fall back to MEDIAPLAYER, because equalsIgnoreCase returns false for null.
     */
    public static PlayerType byKey(String key) {
        for (PlayerType newType : values()) {
            if(sKeys[newType.ordinal()].equalsIgnoreCase(key)) {
                return newType;
            }
        }
        return PlayerType.MEDIAPLAYER;
    }
    /**
     * Same search, but the caller chooses the fallback, which may itself be null.
     */
    public static PlayerType byKey(String key, PlayerType defaultValue) {
        for (PlayerType newType : values()) {
            if(sKeys[newType.ordinal()].equalsIgnoreCase(key)) {
                return newType;
            }
        }
        return defaultValue;
    }
    public String getKey() {
        return sKeys[this.ordinal()];
    }
    public int getIconRes() {
        return sIcons[this.ordinal()];
    }

    /**
     * Returns the internal array itself, so a caller writing into it changes what getIconRes
     * returns.
     */
    public static int[] getIconsRes() {
        return sIcons;
    }

    /**
     * Anything outside 0..6, the last constant's ordinal, returns MEDIAPLAYER instead of throwing;
     * for example 2 gives ENGINE_OPENMAX and 7 gives MEDIAPLAYER.
     */
    public static PlayerType byOrdinal(int key) {
        if (key < 0 || key > PlayerType.ENGINE_MEDIAPLAYERPLUS.ordinal()) {
            return PlayerType.MEDIAPLAYER;
        }
        return PlayerType.values()[key];
    }

    /**
     * Only ENGINE_AMCODEC can be left out, since isMediaPlayerAvailable returns true for every
     * other type. getListMediaPlayerNames must keep the same order and conditions so that position
     * i in both arrays names the same engine.
     */
    public static PlayerType[] getListMediaPlayerId() {
        ArrayList<PlayerType> availablePlayers = new ArrayList<>();
        availablePlayers.add(PlayerType.MEDIAPLAYER);
        availablePlayers.add(PlayerType.EXOPLAYER);
        availablePlayers.add(PlayerType.ENGINE_OPENMAX);
        availablePlayers.add(PlayerType.ENGINE_FFMPEG);
        if (isMediaPlayerAvailable(PlayerType.ENGINE_MEDIACODEC)) {
            availablePlayers.add(PlayerType.ENGINE_MEDIACODEC);
        }
        if (isMediaPlayerAvailable(PlayerType.ENGINE_AMCODEC)) {
            availablePlayers.add(PlayerType.ENGINE_AMCODEC);
        }

        availablePlayers.add(PlayerType.ENGINE_MEDIAPLAYERPLUS);

        return availablePlayers.toArray(new PlayerType[0]);
    }

    public interface PlayerTypeFilter {
        boolean accepts(PlayerType type);
    }
    /**
     * Keeps values() order. The filter must be non-null, and because isHardwareEnable returns true
     * for every type, the filter alone decides which types appear.
     */
    public static PlayerType[] getActiveListMediaPlayerId(PlayerTypeFilter filter) {
        ArrayList<PlayerType> availablePlayers = new ArrayList<>();
        for (PlayerType mediaPlayerType:values()) {
            if(filter.accepts(mediaPlayerType) && isHardwareEnable(mediaPlayerType)) {
                availablePlayers.add(mediaPlayerType);
            }
        }
        return availablePlayers.toArray(new PlayerType[0]);
    }
    /**
     *
     * @return readable names of the available players
     * */
    public static String[] getListMediaPlayerNames(Context context) {
        // Mirrors getListMediaPlayerId step by step so names line up index for index with the
        // types it returns.
        ArrayList<String> availablePlayers = new ArrayList<>();
        availablePlayers.add(getFullNameMediaPlayer(context, PlayerType.MEDIAPLAYER));
        availablePlayers.add(getFullNameMediaPlayer(context, PlayerType.EXOPLAYER));
        availablePlayers.add(getFullNameMediaPlayer(context, PlayerType.ENGINE_OPENMAX));
        availablePlayers.add(getFullNameMediaPlayer(context, PlayerType.ENGINE_FFMPEG));
        if (isMediaPlayerAvailable(PlayerType.ENGINE_MEDIACODEC)) {
            availablePlayers.add(getFullNameMediaPlayer(context, PlayerType.ENGINE_MEDIACODEC));
        }
        if (isMediaPlayerAvailable(PlayerType.ENGINE_AMCODEC)) {
            availablePlayers.add(getFullNameMediaPlayer(context, PlayerType.ENGINE_AMCODEC));
        }
        availablePlayers.add(getFullNameMediaPlayer(context, PlayerType.ENGINE_MEDIAPLAYERPLUS));

        return  availablePlayers.toArray(new String[0]);
    }

    /**
     * Probes only ENGINE_AMCODEC, through CodecSupport.isAvailable; every other type,
     * ENGINE_MEDIACODEC included, reports true.
     */
    public static boolean isMediaPlayerAvailable(PlayerType mediaPlayer) {
        boolean ret = true;
        switch (mediaPlayer) {
            case ENGINE_AMCODEC:
                ret = CodecSupport.isAvailable();
                break;
            default:
                break;
        }
        return ret;
    }

    public static boolean isHardwareEnable(PlayerType mediaPlayer)  {
        boolean ret = true;
        switch (mediaPlayer) {
            case ENGINE_AMCODEC:
                // the result is not used; every engine counts as enabled
                isMediaPlayerAvailable(PlayerType.ENGINE_AMCODEC);
                break;
            default:
                ret = true;
                break;
        }

        return ret;
    }

    /**
     * Instance form with the same mapping as the static getFullNameMediaPlayer, so both switches
     * must change together. The default branch is reached only by a constant that has no case.
     */
    public String getFullNameMediaPlayer(Context context) {
        String strNameMediaPlayer = null;
        switch (this) {
            case MEDIAPLAYER:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_android);
                break;
            case EXOPLAYER:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_exoplayer);
                break;
            case ENGINE_OPENMAX:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_engine_openmax);
                break;
            case ENGINE_FFMPEG:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_engine_ffmpeg);
                break;
            case ENGINE_MEDIACODEC:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_engine_mediacodec);
                break;
            case ENGINE_AMCODEC:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_engine_amcodec);
                break;
            case ENGINE_MEDIAPLAYERPLUS:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_engine_mediaplayerplus);
                break;
            default:
                strNameMediaPlayer = "Unknow";
                break;
        }

        return strNameMediaPlayer;
    }
    public String getShortNameMediaPlayer(Context context) {
        return getShortNameMediaPlayer(context,this);
    }

    /**
     * Delegates to the static form with this constant.
     */
    public String getDescriptionNameMediaPlayer(Context context) {
        return getDescriptionNameMediaPlayer(context,this);
    }

    public static String getFullNameMediaPlayer(Context context,PlayerType mediaPlayer) {
        String strNameMediaPlayer = null;
        switch (mediaPlayer) {
            case MEDIAPLAYER:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_android);
                break;
            case EXOPLAYER:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_exoplayer);
                break;
            case ENGINE_OPENMAX:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_engine_openmax);
                break;
            case ENGINE_FFMPEG:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_engine_ffmpeg);
                break;
            case ENGINE_MEDIACODEC:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_engine_mediacodec);
                break;
            case ENGINE_AMCODEC:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_engine_amcodec);
                break;
            case ENGINE_MEDIAPLAYERPLUS:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_engine_mediaplayerplus);
                break;
            default:
                strNameMediaPlayer = "Unknow";
                break;
        }

        return strNameMediaPlayer;
    }

    /**
     * Picks the longer descriptive string resource for each engine.
     */
    public static String getDescriptionNameMediaPlayer(Context context,PlayerType mediaPlayer) {
        String strNameMediaPlayer = null;
        switch (mediaPlayer) {
            case MEDIAPLAYER:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_desc_android);
                break;
            case EXOPLAYER:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_desc_exoplayer);
                break;
            case ENGINE_OPENMAX:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_desc_engine_openmax);
                break;
            case ENGINE_FFMPEG:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_desc_engine_ffmpeg);
                break;
            case ENGINE_MEDIACODEC:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_desc_engine_mediacodec);
                break;
            case ENGINE_AMCODEC:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_desc_engine_amcodec);
                break;
            case ENGINE_MEDIAPLAYERPLUS:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_desc_engine_mediaplayerplus);
                break;
            default:
                strNameMediaPlayer = "Unknow";
                break;
        }

        return strNameMediaPlayer;
    }

    /**
     * The initial "" is never returned, since every path, default included, assigns a value.
     */
    public static String getShortNameMediaPlayer(Context context,PlayerType mediaPlayer) {
        String strNameMediaPlayer = "";
        switch (mediaPlayer) {
            case MEDIAPLAYER:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_short_android);
                break;
            case EXOPLAYER:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_short_exoplayer);
                break;
            case ENGINE_OPENMAX:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_short_engine_openmax);
                break;
            case ENGINE_FFMPEG:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_short_engine_ffmpeg);
                break;
            case ENGINE_MEDIACODEC:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_short_engine_mediacodec);
                break;
            case ENGINE_AMCODEC:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_short_engine_amcodec);
                break;
            case ENGINE_MEDIAPLAYERPLUS:
                strNameMediaPlayer = context.getResources().getString(PlayerStrings.player_virtual_short_engine_mediaplayerplus);
                break;
            default:
                strNameMediaPlayer = "Unknow";
                break;
        }

        return strNameMediaPlayer;
    }

    /**
     * Cycles forward with wrap-around over all constants, not only available ones:
     * ENGINE_MEDIAPLAYERPLUS returns MEDIAPLAYER, and EXOPLAYER (ordinal 1) returns byOrdinal(2),
     * ENGINE_OPENMAX.
     */
    public PlayerType getNext() {
        if(this==PlayerType.ENGINE_MEDIAPLAYERPLUS) {
            return PlayerType.MEDIAPLAYER;
        }else{
            return byOrdinal(ordinal()+1);
        }
    }
    /**
     * Backward counterpart: MEDIAPLAYER wraps to ENGINE_MEDIAPLAYERPLUS, and the others step to
     * ordinal minus one.
     */
    public PlayerType getPrev() {
        if(this==PlayerType.MEDIAPLAYER) {
            return PlayerType.ENGINE_MEDIAPLAYERPLUS;
        }else{
            return byOrdinal(ordinal()-1);
        }
    }
    
}
