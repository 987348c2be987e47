package team.anterra.player;

import android.content.Context;
import android.database.Cursor;

import team.anterra.player.json.model.BaseItem;

/**
 * One row of the sources table: a playlist, movie, page or app source. The BaseItem fields hold it
 * as EpgSource2 holds an EPG source: name the type, subtitle the display name, imageUrl the url,
 * iconUrl the login, link the password, title the typeapi and level refreshDescription. The other
 * fields are the defaults a playlist parser gives each stream: its catch-up settings, its user
 * agent, and the seven stream flags, whose defaults are 0 and which a parser may raise.
 */
public class ChannelSettings extends BaseItem {
    public String defaultUserAgent;
    public String catchupType;
    public boolean hasArchive;
    public boolean customStreams;
    public String catchupTemplate;
    public String catchupHost;
    private int ruleTime;

    public int catchupIcon;
    public int audioTrackIcon;
    public int parentControlIcon;
    public int subtitleIcon;
    public int actionIcon;
    public int teletextIcon;
    public int adsIcon;

    public ChannelSettings() {
        super("");
    }

    /**
     * The source with this id, or null when there is none.
     */
    public static ChannelSettings load(Context context, Long id) {
        ChannelSettings settings = null;
        Cursor c = BaseDbHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT * FROM sources WHERE id_source=?", new String[]{String.valueOf(id)});
        if (c.moveToFirst()) {
            settings = new ChannelSettings();
            settings.itemId = c.getLong(c.getColumnIndexOrThrow("id_source"));
            settings.sortOrder = c.getInt(c.getColumnIndexOrThrow("id_visual"));
            settings.name = c.getString(c.getColumnIndexOrThrow("type"));
            settings.rank = c.getInt(c.getColumnIndexOrThrow("priority"));
            settings.visible = c.getInt(c.getColumnIndexOrThrow("enable")) == 1;
            settings.enabled = c.getInt(c.getColumnIndexOrThrow("visible")) == 1;
            settings.active = c.getInt(c.getColumnIndexOrThrow("need_parse")) == 1;
            settings.subtitle = c.getString(c.getColumnIndexOrThrow("name"));
            settings.imageUrl = c.getString(c.getColumnIndexOrThrow("url"));
            settings.iconUrl = c.getString(c.getColumnIndexOrThrow("login"));
            settings.link = c.getString(c.getColumnIndexOrThrow("password"));
            settings.title = c.getString(c.getColumnIndexOrThrow("typeapi"));
            settings.level = c.getInt(c.getColumnIndexOrThrow("refreshDescription"));
            settings.category = c.getString(c.getColumnIndexOrThrow("logo"));
            settings.tag = c.getString(c.getColumnIndexOrThrow("badge"));

            settings.customStreams = c.getInt(c.getColumnIndexOrThrow("source_catchup_enable")) == 1;
            settings.hasArchive = c.getInt(c.getColumnIndexOrThrow("catchup_enable")) == 1;
            settings.catchupHost = c.getString(c.getColumnIndexOrThrow("catchup_host"));
            settings.catchupType = c.getString(c.getColumnIndexOrThrow("catchup_type"));
            settings.catchupTemplate = c.getString(c.getColumnIndexOrThrow("catchup_template"));
            settings.ruleTime = c.getInt(c.getColumnIndexOrThrow("catchup_time"));
            settings.defaultUserAgent = c.getString(c.getColumnIndexOrThrow("useragent_items"));
        }
        c.close();
        return settings;
    }

    /**
     * The source id its channels are stored under.
     */
    public long getDefaultSource() {
        return itemId;
    }

    public boolean hasRuleTime() {
        return ruleTime > 0;
    }

    public int getRuleTime() {
        return ruleTime;
    }

    public void setArchiveDuration(int seconds) {
        ruleTime = seconds;
    }
}
