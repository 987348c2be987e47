package team.anterra.player.browse.items;

import java.io.Serializable;

/**
 * An item of a browse row. Its type picks the card presenter in PresenterFactory; the card shows
 * the title, the subtitle when there is one and the image at imageUrl.
 */
public abstract class ListItem implements Serializable {

    public enum ItemType {
        CHANNEL_SHORT,
        CHANNEL,
        EPISODE,
        MOVIE,
        MOVIE_MORE,
        PERSON,
        TRAILER,
        REVIEW,
        SCREENSHOOT,
        SEASON,
        OBJECT,
        DOSSIER,
        UNIVERSE,
        SETTING,
        SETTING_EXTENDED,
        APP,
        APP_RECOMENDED,
        DEAL,
        FILM,
        TAG,
        TYPE,
        CATEGORY,
        CHANNEL_CATEGORY,
        URL,
        LABEL
    }

    private final ItemType type;
    protected String title;
    protected String subtitle;
    protected CharSequence description;
    public String imageUrl;

    protected ListItem(ItemType type, String title, String subtitle, String imageUrl) {
        this.type = type;
        this.title = title;
        // Never null: callers test subtitle.isEmpty() directly.
        this.subtitle = subtitle != null ? subtitle : "";
        this.imageUrl = imageUrl;
    }

    public ItemType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public CharSequence getDescription() {
        return description;
    }
}
