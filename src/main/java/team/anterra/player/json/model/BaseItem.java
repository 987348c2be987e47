/*
 * Abstract serializable base for listed items, holding shared display, state and ordering fields;
 * the constructor resets every field to a known default before storing the given name.
 */
package team.anterra.player.json.model;

import java.io.Serializable;

public abstract class BaseItem implements Serializable
{
    public String link;
    public String subtitle;
    public String category;
    public String imageUrl;
    public String iconUrl;
    public String tag;
    public long timestamp;
    public String title;
    public String name;

    public boolean visible;
    public boolean active;
    public boolean enabled;
    public boolean hidden = false;

    public int sortOrder;
    public int rank;
    public int level;
    public Long itemId;

    public BaseItem(String name)
    {
        // Must run before the name is set, since resetDefaults clears name to an empty string.
        resetDefaults();

        this.name = name;
    }

    private void resetDefaults()
    {
        // -1 marks an item without an id; getItemId unboxes it, so it must not be null.
        itemId = -1L;
        sortOrder = 0;
        name = "";
        title = "";
        visible = true;
        enabled = true;
        active = true;
        hidden = false;
        subtitle = "";
        imageUrl = "";
        iconUrl = "";
        link = "";
        level = 0;
        category = "";
        tag = "";
        rank = 0;
        name = "";
        timestamp = 0L;
    }

    public long getItemId() {
        return itemId;
    }
}
