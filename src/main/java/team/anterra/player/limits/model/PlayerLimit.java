package team.anterra.player.limits.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.player.PlayerType;

/**
 * The player types a device may not use, by their keys, and the key of the player to start with.
 */
public class PlayerLimit {
    @SerializedName("default")
    public String defaultPlayer;
    public List<String> blocked;

    public String getDefaultPlayer() {
        return defaultPlayer == null ? "" : defaultPlayer;
    }

    public boolean isBlocked(PlayerType playerType) {
        if (blocked != null) {
            for (String key : blocked) {
                if (playerType.getKey().equalsIgnoreCase(key)) return true;
            }
        }
        return false;
    }
}
