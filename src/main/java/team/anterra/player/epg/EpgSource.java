package team.anterra.player.epg;

import android.text.TextUtils;

import team.anterra.player.ApplicationBase;
import team.anterra.player.PlayerConfig;
import team.anterra.player.channels.model.ChannelStream;

/**
 * The catch-up rule of a stream, named by the stream's catch-up type (the catchup_type column). A
 * rule tells whether its streams keep an archive, how many seconds back by default, and how the
 * URL of a past programme is made. In a template {utc} and {utcend} stand for the programme's
 * start and end, {lutc} for now and {duration} for its length, all in seconds.
 */
public enum EpgSource {
    /** No catch-up: an unknown or empty type. */
    NO("", false, 0, ""),
    /** The template, after the source's catch-up host, is the whole URL. */
    DEFAULT("default", true, (int) PlayerConfig.getArchiveDepthSeconds(), ""),
    /** The template is appended to the stream's own URL. */
    APPEND("append", true, (int) PlayerConfig.getArchiveDepthSeconds(), ""),
    /** The stream's own URL with the start and now as query parameters. */
    SHIFT("shift", true, (int) PlayerConfig.getArchiveDepthSeconds(), "?utc={utc}&lutc={lutc}"),
    /** The tolkun multicast network: two days, from the source's catch-up host and template. */
    TOLKUN("tolkun", true, 172800, "");

    private final String key;
    private final boolean archive;
    private final int defaultRuleTime;
    private final String template;

    EpgSource(String key, boolean archive, int defaultRuleTime, String template) {
        this.key = key;
        this.archive = archive;
        this.defaultRuleTime = defaultRuleTime;
        this.template = template;
    }

    /**
     * The rule of this type, compared without case; NO for an empty or unknown one.
     */
    public static EpgSource getInstance(String key) {
        for (EpgSource source : values()) {
            if (source.key.equalsIgnoreCase(key == null ? "" : key)) return source;
        }
        return NO;
    }

    /**
     * A type that names no rule is left out: its channels get no archive.
     */
    public static boolean isExclude(String key) {
        return getInstance(key) == NO;
    }

    public boolean hasArchive() {
        return archive;
    }

    public int getDefaultRuleTime() {
        return defaultRuleTime;
    }

    /**
     * The stream's own template, or this rule's when the stream has none.
     */
    public String getRealCatchupTemplate(String catchupTemplate) {
        return TextUtils.isEmpty(catchupTemplate) ? template : catchupTemplate;
    }

    /**
     * The URL that plays the stream from `from` to `to` (milliseconds), or "" without catch-up.
     */
    public String buildUrl(ChannelStream stream, Long from, Long to) {
        if (!archive || from == null) {
            return "";
        }
        long start = from / 1000L;
        long end = to != null ? to / 1000L : ApplicationBase.getCurrentTime() / 1000L;
        String url = (this == APPEND || this == SHIFT ? stream.getPlayUrl() : stream.getCatchupHost())
                + stream.getRealCatchupTemplate();
        return url.replace("{utc}", String.valueOf(start))
                .replace("{utcend}", String.valueOf(end))
                .replace("{lutc}", String.valueOf(ApplicationBase.getCurrentTime() / 1000L))
                .replace("{duration}", String.valueOf(end - start));
    }
}
