package team.anterra.player.epg;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.AppSettings;
import team.anterra.player.mail.StringUtils;
import team.anterra.player.mail.TimeFormatter;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * One programme of a channel: its times in epoch milliseconds and the texts of its multidata rows,
 * each text keyed by language. The texts are read in {@link #language}, falling back to other
 * languages and to language-less values as MultiKeyValue does, under the local EPG settings that
 * resetLanguage or prepare read. A new EpgEvent, or one made by createStub, is a stub: a slot with
 * no programme data.
 */
public class EpgEvent implements Serializable {
    // multidata field_type values, named after their XMLTV elements
    public static final String TITLE = "title";
    public static final String SUB_TITLE = "sub-title";
    public static final String DESC_SUB_TITLE = "desc-sub-title";
    public static final String DESC = "desc";
    public static final String CATEGORY = "category";
    public static final String RATING = "rating";
    public static final String PARENTAL = "parental";
    public static final String ICON = "icon";
    public static final String LIVE = "live";
    public static final String PREMIERE = "premiere";
    public static final String REGULAR = "regular";
    public static final String SEASON = "Season";
    public static final String EPISODE = "episode-number";
    public static final String YEAR = "year";
    public static final String COUNTRY = "country";
    public static final String PRODUCTION = "production";

    public String language;

    private Long start = 0L;
    private Long end = 0L;
    private boolean stub = true;
    private boolean anyLanguage = true;
    private boolean noLanguage = true;
    private final ArrayList<String> languages = new ArrayList<>();
    private final MultiKeyValue title = new MultiKeyValue(1);
    private final MultiKeyValue subTitle = new MultiKeyValue(2);
    private final MultiKeyValue descSubTitle = new MultiKeyValue(3);
    private final MultiKeyValue description = new MultiKeyValue(4);
    private final MultiKeyValue genre = new MultiKeyValue(5);
    private final MultiKeyValue rating = new MultiKeyValue(6);
    private final MultiKeyValue country = new MultiKeyValue(7);
    private final MultiKeyValue production = new MultiKeyValue(8);
    private final ArrayList<String> images = new ArrayList<>();
    private String parental = "";
    private String season = "";
    private String episode = "";
    private String year = "";
    private boolean live;
    private boolean premiere;
    private boolean regular;

    public EpgEvent() {
    }

    EpgEvent(long start, long end) {
        this.start = start;
        this.end = end;
        this.stub = false;
    }

    /**
     * A stub for the slot of AppSettings.getEmptyEpgMillis that holds time, e.g. with an hour
     * 10:20 gives 10:00 to 11:00.
     */
    public static EpgEvent createStub(long time) {
        long slot = Math.max(1L, AppSettings.getEmptyEpgMillis(ApplicationBase.getAppContext()));
        EpgEvent event = new EpgEvent();
        event.start = time - time % slot;
        event.end = event.start + slot;
        return event;
    }

    /**
     * Adds one multidata row. A row without language is kept under the "null" key.
     */
    void addValue(String fieldType, String lang, String value) {
        String key = TextUtils.isEmpty(lang) ? "null" : lang;
        switch (fieldType) {
            case TITLE:
                title.setValue(key, value);
                if (!languages.contains(key)) languages.add(key);
                break;
            case SUB_TITLE: subTitle.setValue(key, value); break;
            case DESC_SUB_TITLE: descSubTitle.setValue(key, value); break;
            case DESC: description.setValue(key, value); break;
            case CATEGORY: genre.setValue(key, value); break;
            case RATING: rating.setValue(key, value); break;
            case COUNTRY: country.setValue(key, value); break;
            case PRODUCTION: production.setValue(key, value); break;
            case ICON: images.add(value); break;
            case PARENTAL: parental = value; break;
            case SEASON: season = value; break;
            case EPISODE: episode = value; break;
            case YEAR: year = value; break;
            case LIVE: live = isSet(value); break;
            case PREMIERE: premiere = isSet(value); break;
            case REGULAR: regular = isSet(value); break;
        }
    }

    private static boolean isSet(String flag) {
        return !TextUtils.isEmpty(flag) && !flag.equals("0") && !flag.equalsIgnoreCase("false") && !flag.equalsIgnoreCase("no");
    }

    private String text(MultiKeyValue value) {
        String text = value.getValue(language, anyLanguage, noLanguage);
        return text == null ? "" : text;
    }

    /**
     * True when a title can be shown in lang under the local EPG settings.
     */
    boolean hasLanguage(String lang) {
        return title.getValue(lang, anyLanguage, noLanguage) != null;
    }

    public Long getStart() {
        return start;
    }

    public Long getEnd() {
        return end;
    }

    public void setStart(Long start) {
        this.start = start;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public Long getDuration() {
        return end - start;
    }

    /**
     * The end is excluded, so at a shared boundary the later programme contains the time.
     */
    public boolean contains(long time) {
        return start <= time && time < end;
    }

    public boolean isStub() {
        return stub;
    }

    public boolean isSame(EpgEvent event) {
        return event != null && start.equals(event.start) && end.equals(event.end) && getTitle().equals(event.getTitle());
    }

    /**
     * Reads the local EPG language settings unless a language is already chosen.
     */
    public void prepare(Context context) {
        if (language == null) {
            resetLanguage(context);
        }
    }

    /**
     * Goes back to the local EPG language and its fallback settings, dropping a language chosen
     * through setLanguage.
     */
    public void resetLanguage(Context context) {
        language = AppSettings.getLocalEpgLanguageResolved(context);
        anyLanguage = AppSettings.isLocalEpgShowLang(context);
        noLanguage = AppSettings.isLocalEpgShowNoLang(context);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The languages of the titles, in the order the rows came.
     */
    public List<String> getLanguages() {
        return languages;
    }

    public String getTitle() {
        return text(title);
    }

    public CharSequence getFullTitle() {
        return StringUtils.join(" \u2022 ", new String[]{getTitle(), getSubtitle()});
    }

    public String getSubtitle() {
        return text(subTitle);
    }

    public String getSecondarySubtitle() {
        return text(descSubTitle);
    }

    public CharSequence getDescription() {
        return text(description);
    }

    public String getGenre() {
        return text(genre);
    }

    public String getRating() {
        return text(rating);
    }

    public String getTimeRange() {
        return TimeFormatter.formatTimeRange(start, end);
    }

    /**
     * Date and time range, e.g. for the details header.
     */
    public CharSequence getArrowLabel() {
        return TimeFormatter.formatDate(start) + " \u2022 " + getTimeRange();
    }

    /**
     * The start time as the device formats times, empty for an event without times.
     */
    public String getNumberText(Context context) {
        return start == 0 ? "" : android.text.format.DateFormat.getTimeFormat(context).format(start);
    }

    /**
     * Date and time range in the given Typeface style and text size (px).
     */
    public CharSequence getTitleText(Context context, int style, int textSize) {
        if (start == 0) {
            return "";
        }
        SpannableString text = new SpannableString(getArrowLabel());
        text.setSpan(new StyleSpan(style), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(textSize), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Season and episode, e.g. "Season 2, episode 5"; empty when the programme has neither.
     */
    public String getExtraText(Context context) {
        ArrayList<String> parts = new ArrayList<>();
        if (!season.isEmpty()) parts.add(context.getString(R.string.epg_season, season));
        if (!episode.isEmpty()) parts.add(context.getString(R.string.epg_episode, episode));
        return TextUtils.join(", ", parts);
    }

    /**
     * The first icon of the programme, or null.
     */
    public String getImage() {
        return images.isEmpty() ? null : images.get(0);
    }

    public Collection<String> getScreenshots() {
        return images;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isPremiere() {
        return premiere;
    }

    public boolean isRegular() {
        return regular;
    }

    private static TextView createLabel(Context context, String text, int textSize) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return view;
    }

    /**
     * The parental age limit (e.g. "16+") as a label of textSize px, or null without one.
     */
    public View createAgeLimitView(Context context, ViewGroup parent, int textSize) {
        return parental.isEmpty() ? null : createLabel(context, parental, textSize);
    }

    /**
     * The code of the language shown (e.g. "EN") when it is not the local EPG language, or null.
     */
    public View createLanguageView(Context context, ViewGroup parent, int textSize) {
        if (stub || language == null || language.equals("null") || !title.isValidKey(language)
                || language.equalsIgnoreCase(AppSettings.getLocalEpgLanguageResolved(context))) {
            return null;
        }
        return createLabel(context, language.toUpperCase(), textSize);
    }

    /**
     * Year, country and production in one line.
     */
    public View createInfoView(Context context) {
        TextView view = new TextView(context);
        view.setText(StringUtils.join(" \u2022 ", new String[]{year, text(country), text(production)}));
        return view;
    }
}
