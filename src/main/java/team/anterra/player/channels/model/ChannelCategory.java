/*
 * Holds one category entry: an id, a name, a type, two int icons and a priority. Gson maps each
 * field to the JSON key in its annotation.
 */
package team.anterra.player.channels.model;

import com.google.gson.annotations.SerializedName;

public class ChannelCategory {
    /**
     * The JSON key "id" fills channelId.
     */
    @SerializedName("id")
    private Long channelId;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("icon")
    private int icon;
    @SerializedName("subIcon")
    private int subIcon;
    @SerializedName("priority")
    private int priority;


    public ChannelCategory(long channelId, String name, String type, int icon, int subIcon) {
        this.channelId = channelId;
        this.name = name;
        this.type = type;
        this.icon = icon;
        this.subIcon = subIcon;
        // Priority starts at 0 until setPriority changes it.
        this.priority = 0;
    }

    public void setPriority(int priority) { this.priority = priority; }

    public Long getChannelId() {
        return channelId;
    }

    public int getSubIcon() {
        return subIcon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

}
