/*
 * Base for playlist parsers: subclasses implement parse and share the settings object, a group
 * name, a rule time, and loaded and parsed flags that callers set and read. The constructor stores
 * the settings, resets the group name, rule time and loaded flag, and then calls the onInit hook.
 * The options argument is not stored.
 */
package team.anterra.player.channels.parser;

import android.content.Context;

import java.util.ArrayList;

import team.anterra.player.ChannelSettings;
import team.anterra.player.channels.model.Channel;

public abstract class ChannelListParser {
    public interface Options {}

    public ChannelSettings settings;

    public String groupName;
    private boolean loaded;
    public Integer ruleTime;

    private boolean parsed;

    public ChannelListParser(ChannelSettings settings, Options options) {
        init(settings, options);
    }

    private void init(ChannelSettings settings, Options options) {
        this.settings = settings;
        this.groupName = null;
        this.loaded = false;
        this.ruleTime = null;
        // onInit runs inside the base constructor, so a subclass override sees its own fields
        // before their initializers and constructor body have run.
        onInit();
    }

    protected void onInit() {}

    public abstract ArrayList<Channel> parse(Context context, String text, Integer sourceId, boolean local);

    public String getSettingsTitle() {
        return settings.subtitle;
    }

    public String getGroupName() {
        return groupName;
    }

    public Integer getRuleTime() {
        return ruleTime;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isParsed() {
        return this.parsed;
    }

    public void setParsed(boolean parsed) {
        this.parsed = parsed;
    }
}
