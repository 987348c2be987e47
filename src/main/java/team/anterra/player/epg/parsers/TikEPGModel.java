package team.anterra.player.epg.parsers;

import java.util.List;

/**
 * The XMLTV document: the &lt;tv&gt; root with its channel and programme elements, read by the
 * $$TypeAdapter classes of this package (TikXml finds them by the simple class name).
 */
public class TikEPGModel {
    public List<Channel> channels;
    public List<Programme> programmes;

    public static class Channel {
        public String id;
        public List<LangValue> displayNames;
        public List<Icon> icons;
    }

    /**
     * An element's text with its optional lang, name, system, id and regular attributes.
     */
    public static class LangValue {
        public String lang;
        public String name;
        public String system;
        public String id;
        public String regular;
        public String text;
    }

    public static class Icon {
        public String src;
    }

    /**
     * start and stop stay the raw XMLTV times ("yyyyMMddHHmmss +zzzz").
     */
    public static class Programme {
        public String id;
        public String start;
        public String stop;
        public String channel;
        public List<LangValue> titles;
        public List<LangValue> titleOriginals;
        public List<LangValue> subTitles;
        public List<LangValue> descSubTitles;
        public List<LangValue> descs;
        public List<LangValue> categories;
        public List<LangValue> ganres;
        public List<LangValue> topics;
        public List<LangValue> productions;
        public List<LangValue> countries;
        public List<LangValue> awards;
        public List<LangValue> ratings;
        public List<Icon> icons;
        public String regular;
        public String budget;
        public String live;
        public String serial;
        public String premiere;
        public String sport;
        public String kinopoisk;
        public String idKinopoisk;
        public String imdb;
        public String idImdb;
        public String date;
        public String year;
        public String timing;
        public String season;
        public String episodeNumber;
        public String fees;
        public String feesRos;
        public String parental;
        public String url;
    }
}
