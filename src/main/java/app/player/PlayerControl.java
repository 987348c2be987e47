package app.player;

import android.util.Pair;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * The engines' host. It gives them the log folder, the player name and the request headers, and
 * the engines report their state and figures through its player-style calls, whose meanings
 * PlayerEngine lists.
 */
public interface PlayerControl {

    void start();
    void pause();
    void prepare();
    void setPreviewDisplay(SurfaceHolder holder);
    void setDataSource(String path);
    void release();
    void reset();
    void stop();
    boolean isPlaying();

    void setDisplay(SurfaceHolder holder);
    void setVolume(float leftVolume, float rightVolume);
    void setSpeed(float speed);
    void setVideoSize(int width,int height);
    void reportEvent(long lastPosition,long startTime,int startPosition,String url,String date,String channelName,String channelId);

    void setOption(String key,Integer value);
    void setOptionValue(String key,Integer value);

    String getDataSource();

    void surfaceChanged(SurfaceHolder surface, int type, int x, int y);

    String getPlayerName();

    ArrayList<Pair<String, String>> getTrackInfo();

    void onPlayError(String url, int errorCode);
}
