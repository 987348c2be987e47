/*
 * Builds a program card from one JSON object and turns it into display strings, tag lists, a
 * rating view, a content view and a badge. fromJson creates each MultiKeyValue field, fills it
 * from localized JSON tags, reads ratings, show dates and badge settings, and builds the award and
 * item lists through MovieAward.fromJson and MovieItem.fromJson. Only entries that pass isValid
 * are kept. Most getters then read a field through getValue with the shared language, isTvDevice
 * and isTabletDevice state, so that state must be set, as fromJson does, before they run. A card
 * made with the default constructor has null MultiKeyValue fields, and those getters would throw
 * on it.
 */
package team.anterra.player.movie.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import team.anterra.player.AppSettings;
import team.anterra.player.epg.ChannelCellFactory;
import team.anterra.player.epg.MultiKeyValue;
import team.anterra.player.json.JsonHelper;
import team.anterra.player.browse.items.ListItem;
import team.anterra.player.browse.items.TagItem;
import team.anterra.player.mail.FontHelper;
import team.anterra.player.mail.StringUtils;
import team.anterra.player.mail.TimeFormatter;
import team.anterra.player.mail.UrlUtils;
import team.anterra.player.badge.Badge;
import team.anterra.player.ui.ContentType;
import team.anterra.player.widget.DetailsViewFactory;
import team.halva.android.stb.tvplayerplus.test.R;

//----------------------------------------------------------------------------------------------------------------------
/**
 * Карточка передачи
 */
public class MovieCard implements Serializable {

    // Элементы карточки
    public ArrayList<MovieItem> items = null;
    /**
     * Holds only awards that passed MovieAward.isValid. It stays null when the JSON has no award
     * array or the array is empty, and it can be an empty list when every award was rejected;
     * createRatingView checks for both cases.
     */
    public ArrayList<MovieAward> awards = null;


    // Текущий язык карточки
    public String language = null;

    // Устройство TV
    public boolean isTvDevice;

    // Tablet
    public boolean isTabletDevice;


    // Дата
    public MultiKeyValue date = null;

    // Обычная передача
    public boolean isRegular = false;

    // Сериал
    public boolean isSerial = false;

    // Локализованое название передачи
    public MultiKeyValue title = null;

    // Локализованое описание названия передачи
    public MultiKeyValue titleDescription = null;

    // Код локализованного сезона передачи
    public MultiKeyValue season = null;

    // Код локализованного сезона передачи (второй экземпляр)
    public MultiKeyValue seasonAlt = null;

    // Код локализованной серии передачи
    public MultiKeyValue episode = null;

    // Локализованное описание серии передачи
    public MultiKeyValue episodeDescription = null;

    // Локализованное подробное описание передачи
    public MultiKeyValue content = null;

    // Локализованное подробное описание (дополнительное)
    public MultiKeyValue contentDescription = null;

    // Fav-logo
    public MultiKeyValue faviconUrl = null;

    // Баннер
    public MultiKeyValue bannerUrl = null;

    // Постер
    public MultiKeyValue posterUrl = null;

    // Обои
    public MultiKeyValue wallpaperUrl = null;

    // Кадр
    public MultiKeyValue frameUrl = null;

    // Трейлер
    public MultiKeyValue trailerUrl = null;

    // Категория передачи
    public MultiKeyValue category = null;

    // Жанр передачи - список значений через запятую
    public MultiKeyValue genre = null;

    // Краткое описание передачи - список значений через запятую
    public MultiKeyValue topic = null;

    /**
     * Read from "movie-card_year" and used by getDetails and getMetaLine together with date and
     * timing.
     */
    public MultiKeyValue year = null;

    // Даты показа
    public long showDateStart = 0;
    /**
     * Both show dates stay 0 when their keys are missing, and getShowDates treats any value that
     * is not above zero as absent.
     */
    public long showDateEnd   = 0;

    // Хронометраж
    public MultiKeyValue timing = null;

    // Страна производства
    public MultiKeyValue country = null;

    // Продакшн
    public MultiKeyValue production = null;

    // Возрастные ограничения
    public MultiKeyValue ageLimits = null;

    // Рейтинг в звездах
    public String ratingStar = null;

    // Рейтинг KP
    public String ratingKp = null;

    // Рейтинг IMDb
    public String ratingImdb = null;

    // Рейтинг TMDb
    public String ratingTmdb = null;

    // Рейтинг RT
    public String ratingRt = null;

    // Идентификатор MS
    public String movieStoreId = null;

    // Контент есть в магазине MovieStore
    public boolean inMovieStore = false;

    // Ссылка на полный контент
    public MultiKeyValue contentUrl = null;

    // Локализованное анонсирование передачи (заголовок)
    public MultiKeyValue announcementTitle = null;

    // Локализованное анонсирование передачи (содержимое)
    public MultiKeyValue announcementContent = null;

    //Бейдж
    public MultiKeyValue badgeText = null;
    /**
     * The badge color strings are read only from the nested "movie-card_badge" object and stay
     * null without it. buildBadge applies each one only when it is non-empty, so the resource
     * defaults stay otherwise.
     */
    public String badgeColor = null;
    public String badgeTextColor = null;

    //----------------------------------------------------------------------------------------------
    /**
     * Считать карточку из json-объекта
     * @param context - контекст приложения
     * @param data - json-объект карточки
     *
     * @return объект MovieCard
     */
    public static MovieCard fromJson(final Context context, final JSONObject data) {
        // создать объект карточки
        final MovieCard movieCard = new MovieCard();
        //Установить язык
        movieCard.setLanguage(AppSettings.getLocalEpgLanguageResolved(context));
        // Both flags are set from AppSettings before the try, so an exception here is not caught
        // and no card is returned. Every getValue call later passes them together with language.
        movieCard.isTvDevice = AppSettings.isLocalEpgShowLang(context);
        // Stored next to isTvDevice and passed as the third argument of every getValue call on
        // this card.
        movieCard.isTabletDevice = AppSettings.isLocalEpgShowNoLang(context);
        // считать данные из json
        try {
            // получить общие данные карточки передачи
            JsonHelper.optString (data, "movie-card_limit_device", null);
            JsonHelper.optString (data, "movie-card_limit_version", null);
            JsonHelper.optInt (data, "movie-card_order", 0);

            JsonHelper.optString (data, "movie-card_version", null);

            // обычная передача
            movieCard.isRegular = JsonHelper.optBoolean(data, "movie-card_regular", false);

            // информация о сериале
            movieCard.isSerial  = JsonHelper.optBoolean(data, "movie-card_serial", false);

            // анонсируемое название передачи
            movieCard.title = new MultiKeyValue(1);
            // setShowSticker is called on five fields: title, content, contentDescription,
            // announcementTitle and announcementContent. The other fields are created without it.
            movieCard.title.setShowSticker();
            //Анонсируемое описание (дополнительное)
            movieCard.titleDescription = new MultiKeyValue(2);

            // Each MultiKeyValue gets its own integer, counting from 1 for title up to 27 for
            // contentUrl. All 27 are created before any localized tag is parsed, so a later parse
            // failure still leaves every field non-null.
            movieCard.season = new MultiKeyValue(3);
            // seasonAlt is created here but filled from the "movie-card_season_description" tag
            // further down, not from a tag named after the field.
            movieCard.seasonAlt = new MultiKeyValue(4);
            movieCard.episode = new MultiKeyValue(5);

            // информация о серии
            movieCard.episodeDescription = new MultiKeyValue(6);

            // подробная информация о передаче и о серии
            movieCard.content = new MultiKeyValue(7);
            // content and contentDescription are both joined by getDescription and both feed
            // getKeywords.
            movieCard.content.setShowSticker();

            movieCard.contentDescription = new MultiKeyValue(8);
            // contentDescription is listed before content in getDescription and in getKeywords.
            movieCard.contentDescription.setShowSticker();

            // ссылки на постеры
            //Favicon
            movieCard.faviconUrl = new MultiKeyValue(9);
            //Банер
            movieCard.bannerUrl = new MultiKeyValue(10);
            //Постер
            movieCard.posterUrl = new MultiKeyValue(11);
            // wallpaperUrl has no getter in this class and is reachable only through the public
            // field.
            movieCard.wallpaperUrl = new MultiKeyValue(12);
            //Кадр
            movieCard.frameUrl = new MultiKeyValue(13);
            //Трейлер
            movieCard.trailerUrl = new MultiKeyValue(14);

            // категория передачи
            movieCard.category = new MultiKeyValue(15);

            // получить данные жанра
            movieCard.genre = new MultiKeyValue(16);

            // краткое описание (топики)
            movieCard.topic = new MultiKeyValue(17);

            // страна производства
            movieCard.country = new MultiKeyValue(18);

            //Продакшн
            movieCard.production = new MultiKeyValue(19);

            // анонсирование передачи (заголовок + содержимое)
            movieCard.announcementTitle = new MultiKeyValue(20);
            // The announcement title and content are later joined with ": " by getAnnouncement.
            movieCard.announcementTitle.setShowSticker();

            movieCard.announcementContent = new MultiKeyValue(21);
            movieCard.announcementContent.setShowSticker();

            //Текст на бейдже
            movieCard.badgeText = new MultiKeyValue(22);

            //Дата производства
            movieCard.date = new MultiKeyValue(23);

            //Год производства
            movieCard.year = new MultiKeyValue(24);

            //Таймминг
            movieCard.timing = new MultiKeyValue(25);

            //Возрастные ограничения
            movieCard.ageLimits = new MultiKeyValue(26);

            //Ссылка на контент
            movieCard.contentUrl  = new MultiKeyValue(27);

            // распарсим локализованные теги
            JsonHelper.parseLanguages (movieCard.title, data, "movie-card_title");
            //title description
            JsonHelper.parseLanguages (movieCard.titleDescription, data, "movie-card_title_description");
            //season episode
            JsonHelper.parseLanguages (movieCard.season, data, "movie-card_season");
            // The alternate season value comes from the season description tag.
            // getSeasonEpisodeInfo places it third, after season and episode.
            JsonHelper.parseLanguages (movieCard.seasonAlt, data, "movie-card_season_description");
            // The episode code is joined second in getSeasonEpisodeInfo, between season and
            // seasonAlt.
            JsonHelper.parseLanguages (movieCard.episode, data, "movie-card_episode");
            //episodeDescription
            JsonHelper.parseLanguages (movieCard.episodeDescription, data, "movie-card_episode_description");
            //Content
            JsonHelper.parseLanguages (movieCard.content, data, "movie-card_content");
            //Content Description
            JsonHelper.parseLanguages (movieCard.contentDescription, data, "movie-card_content_description");
            //favicon url
            JsonHelper.parseLanguages (movieCard.faviconUrl, data, "movie-card_favicon_url");
            //poster url
            JsonHelper.parseLanguages (movieCard.bannerUrl, data, "movie-card_banner_url");
            // posterUrl, wallpaperUrl and frameUrl are parsed from separate tags. Only posterUrl
            // and frameUrl have getters.
            JsonHelper.parseLanguages (movieCard.posterUrl, data, "movie-card_poster_url");
            JsonHelper.parseLanguages (movieCard.wallpaperUrl, data, "movie-card_wallpaper_url");
            JsonHelper.parseLanguages (movieCard.frameUrl, data, "movie-card_frame_url");
            //trailer url
            JsonHelper.parseLanguages (movieCard.trailerUrl, data, "movie-card_trailer_url");
            //category
            JsonHelper.parseLanguages (movieCard.category, data, "movie-card_category");
            //genre
            JsonHelper.parseLanguages (movieCard.genre, data, "movie-card_genre");
            //topic
            JsonHelper.parseLanguages (movieCard.topic, data, "movie-card_topic");
            //Даты
            JsonHelper.parseLanguages (movieCard.date, data, "movie-card_date");
            //Год производства
            JsonHelper.parseLanguages (movieCard.year, data, "movie-card_year");
            //Таймминг
            JsonHelper.parseLanguages (movieCard.timing, data, "movie-card_timming");
            //Возрастные ограничения
            JsonHelper.parseLanguages (movieCard.ageLimits, data, "movie-card_age-limits");
            //Ссылка на контент
            JsonHelper.parseLanguages (movieCard.contentUrl, data, "movie-card_content_url");
            //Страна производства
            JsonHelper.parseLanguages (movieCard.country, data, "movie-card_country");
            //Продакшн
            JsonHelper.parseLanguages (movieCard.production, data, "movie-card_production");
            //Анонсирование передачи
            JsonHelper.parseLanguages (movieCard.announcementTitle, data, "movie-card_announcement_title");
            // This is the last localized tag taken from the top level. badgeText is parsed later
            // from the nested badge object instead.
            JsonHelper.parseLanguages (movieCard.announcementContent, data, "movie-card_announcement_content");

            //Стартовая дата показа фильма и завершение
            movieCard.showDateStart = JsonHelper.optLong (data, "movie-card_showdate_start", 0);
            // The end date is read on its own. If only the start is present, getShowDates prints
            // the start date without a range.
            movieCard.showDateEnd = JsonHelper.optLong (data, "movie-card_showdate_end", 0);

            //Рейтинг в звездах
            movieCard.ratingStar = JsonHelper.optString (data, "movie-card_rating-star", null);

            //Рейтинг KP
            movieCard.ratingKp = JsonHelper.optString (data, "movie-card_rating-kp", null);

            //Рейтинг IMDb
            movieCard.ratingImdb = JsonHelper.optString (data, "movie-card_rating-imdb", null);

            //Рейтинг TMDb
            movieCard.ratingTmdb = JsonHelper.optString (data, "movie-card_rating-tmdb", null);

            //Рейтинг RT
            movieCard.ratingRt = JsonHelper.optString (data, "movie-card_rating-rt", null);

            //Идентификатор MovieStore
            movieCard.movieStoreId = JsonHelper.optString (data, "movie-card_moviestore-id", null);

            //Наличие в MovieStore
            movieCard.inMovieStore = JsonHelper.optBoolean (data, "movie-card_inmoviestore", false);

            //Бейдж
            if (data.has("movie-card_badge")) {
                // getJSONObject throws a JSONException when the badge value is not an object. The
                // outer catch then ends parsing, so awards and items are never read and stay null.
                final JSONObject movieCardBadge = data.getJSONObject( "movie-card_badge");
                // The badge text is looked up inside the badge object, not at the top level of the
                // card JSON. Without that object, badgeText keeps no parsed values and buildBadge
                // returns null.
                JsonHelper.parseLanguages (movieCard.badgeText, movieCardBadge, "movie-card_badge_text");
                movieCard.badgeColor = JsonHelper.optString(movieCardBadge, "movie-card_badge_color", null);
                movieCard.badgeTextColor = JsonHelper.optString(movieCardBadge, "movie-card_badge_text_color", null);
            }

            //Награды
            if (data.has( "movie-card_awards")) {
                //Получить массив наград
                final JSONArray movieCardAwards = data.getJSONArray( "movie-card_awards");
                //Если имеются данные
                if (movieCardAwards != null && movieCardAwards.length() > 0) {
                    //Создадим список наград
                    movieCard.awards = new ArrayList<>();
                    //Считать данные наград
                    for (int index = 0; index < movieCardAwards.length(); index++) {
                        //Получить данные награды
                        final MovieAward award = MovieAward.fromJson(context, movieCardAwards.getJSONObject(index));
                        //Если награда валидна
                        if (award != null && award.isValid()) {
                            // Awards keep the JSON array order, and createRatingView lays them out
                            // two per row in that order.
                            movieCard.awards.add(award);
                        }
                    }
                }
            }

            //Информация по содержимому
            if (data.has( "movie-card_items")) {
                //Получить массив элементов
                final JSONArray movieCardItems = data.getJSONArray( "movie-card_items");
                //Если имеются данные
                if (movieCardItems != null && movieCardItems.length() > 0) {
                    //Создадим список элементов
                    movieCard.items = new ArrayList<>();
                    //Считать данные элементов
                    for (int index = 0; index < movieCardItems.length(); index++) {
                        //Получить данные элемента
                        final MovieItem item = MovieItem.fromJson(context, movieCardItems.getJSONObject(index));
                        //Если элемент валиден
                        if (item != null && item.isValid()) {
                            // Items are filtered the same way as awards. MovieItem.fromJson runs
                            // inside this try, so an exception thrown there before its own try
                            // (from the language lookup) also ends the whole card parse here.
                            movieCard.items.add(item);
                        }
                    }
                }
            }
        }
        catch (Exception exception) {
            // Any exception leaves the card partly filled. Fields read before the failure keep
            // their values, and the rest keep their defaults.
            exception.printStackTrace();
        }
        // A card is always returned, even after a parse error, so callers check hasTitle or field
        // contents rather than null.
        return movieCard;
    }


    //----------------------------------------------------------------------------------------------
    private ContentType detectType() {
        // тип контента
        return ContentType.detectFromText(ageLimits.getValue(language, isTvDevice, isTabletDevice),
                title.getValue(language, isTvDevice, isTabletDevice),
                titleDescription.getValue(language, isTvDevice, isTabletDevice));
    }


    //----------------------------------------------------------------------------------------------
    // set current language
    public void setLanguage (final String lang) {
        // lang must not be null, because startsWith would throw. "ru" becomes "lang-ru", while
        // "lang-en" is kept as given, so the prefix is never doubled.
        if (!lang.startsWith("lang-"))
            this.language = "lang-" + lang;
        else
            this.language = lang;
    }


    //----------------------------------------------------------------------------------------------
    public ArrayList<String> getGenres() {
            // Returns an empty list, never null, when the genre value is empty.
            ArrayList<String> genres = new ArrayList<>();
        if (!TextUtils.isEmpty(genre.getValue(language, isTvDevice, isTabletDevice))) {
            // Entries are split on commas without trimming, so "Drama, Comedy" gives "Drama" and "
            // Comedy". getTags trims the same pieces.
            String[] genresDelimited = genre.getValue(language, isTvDevice, isTabletDevice).split(",");
            genres.addAll(Arrays.asList(genresDelimited));
        }
        return genres;
    }


    //----------------------------------------------------------------------------------------------
    /**
     * Получить описание (дополнительное + подробное)
     */
    public String getDescription() {
        // The additional description comes first and the detailed content second. The separator is
        // whatever the single-argument StringUtils.join uses.
        return StringUtils.join(new String[]{contentDescription.getValue(language, isTvDevice, isTabletDevice), content.getValue(language, isTvDevice, isTabletDevice)});
    }


    //----------------------------------------------------------------------------------------------
    /**
     * Получить текст бейджа
     */
    public String getBadgeText () {
        // Returns the raw localized text. buildBadge upper-cases it when building the badge.
        return badgeText.getValue(language, isTvDevice, isTabletDevice);
    }


    //----------------------------------------------------------------------------------------------
    /**
     * Получить подробности
     */
    public String getDetails() {
        // getDetails builds up to three lines: production, then the date, year and timing line,
        // then country.
        String meta;

        // The order of the three parts decides the order in the meta line: date, then year, then
        // timing.
        String[] metaParts = {
                date.getValue(language, isTvDevice, isTabletDevice),
                year.getValue(language, isTvDevice, isTabletDevice),
                timing.getValue(language, isTvDevice, isTabletDevice)};

        // The parts are joined with "•" and no spaces around it, unlike getMetaLine, which uses "
        // • ".
        meta = StringUtils.join("•", metaParts);

        // The three blocks are joined with newlines, so production, meta and country each sit on
        // their own line.
        return StringUtils.join("\n", new String[]{production.getValue(language, isTvDevice, isTabletDevice), meta, country.getValue(language, isTvDevice, isTabletDevice)});
    }

    //----------------------------------------------------------------------------------------------
    public String getAnnouncement () {
        // Title and content are joined with ": ", for example a title "Premiere" and content
        // "Friday" give "Premiere: Friday".
        return StringUtils.join(": ",
                new String[]{announcementTitle.getValue(language, isTvDevice, isTabletDevice), announcementContent.getValue(language, isTvDevice, isTabletDevice)});
    }


    //----------------------------------------------------------------------------------------------
    /**
     * Получить ссылку на кадр
     */
    public String getFrameUrl() {
        // Returns the localized frame link for the card's language and device flags.
        return frameUrl.getValue(language, isTvDevice, isTabletDevice);
    }

    /**
     * Builds a show date line from showDateStart and showDateEnd. Both set: the start date, " • ",
     * then the start-to-end time range. Start only: the start date. End only: the end date.
     * Neither: an empty string.
     */
    public String getShowDates() {
        // Starts empty so that the isEmpty checks below can tell whether a start date was written.
        String showDates = "";

        // The start date is formatted first, so the following steps can decide between a range and
        // a single end date.
        if (showDateStart > 0) {
            showDates = TimeFormatter.formatDate(showDateStart);
        }

        // The separator is added only when both a start and an end will appear, so a lone date has
        // no trailing dot.
        if (!showDates.isEmpty() && showDateEnd > 0) {
            showDates += " • ";
        }

        if (showDateEnd > 0) {
            if (!showDates.isEmpty()) {
                // With a start already written, the end is shown as a time range from start to end
                // rather than as a second date.
                showDates += TimeFormatter.formatTimeRange(showDateStart, showDateEnd);
            }
            else {
                // With no start, only the end date is formatted, and formatTimeRange is never
                // called.
                showDates = TimeFormatter.formatDate(showDateEnd);
            }
        }

        return showDates;
    }


    //----------------------------------------------------------------------------------------------
    /**
     * Получить ссылку на постер
     */
    public String getPosterUrl() {
        // Returns the localized poster link for the card's language and device flags.
        return posterUrl.getValue(language, isTvDevice, isTabletDevice);
    }


    //----------------------------------------------------------------------------------------------
    /**
     * Получить информацию о сезоне и серии
     * @return - строка информации о сезоне и серии
     */
    public String getSeasonEpisodeInfo () {
        // The order is season, episode, seasonAlt, then episodeDescription, each separated by " •
        // ".
        return StringUtils.join(" • ", new String[]{season.getValue(language, isTvDevice, isTabletDevice), episode.getValue(language, isTvDevice, isTabletDevice), seasonAlt.getValue(language, isTvDevice, isTabletDevice), episodeDescription.getValue(language, isTvDevice, isTabletDevice)});
    }

    public String getMetaLine() {
        // Uses the same date, year and timing as getDetails, plus production and country, all on
        // one line separated by " • ".
        return StringUtils.join(" • ", new String[]{date.getValue(language, isTvDevice, isTabletDevice), year.getValue(language, isTvDevice, isTabletDevice), timing.getValue(language, isTvDevice, isTabletDevice), production.getValue(language, isTvDevice, isTabletDevice), country.getValue(language, isTvDevice, isTabletDevice)});
    }

    public String getTitle() {
        // Reads the same localized value that hasTitle checks.
        return title.getValue(language, isTvDevice, isTabletDevice);
    }

    //----------------------------------------------------------------------------------------------
    /**
     * Получить название вместе с описанием названия
     * @return - строка названия и описания
     */
    public String getTitleWithDescription () {
        // The title comes first and its description second, separated by " • ".
        return StringUtils.join(" • ", new String[]{title.getValue(language, isTvDevice, isTabletDevice), titleDescription.getValue(language, isTvDevice, isTabletDevice)});
    }

    //----------------------------------------------------------------------------------------------
    /**
     * Получить список ключевых слов
     * @return - список слов
     */
    public ArrayList<String> getKeywords () {
        // создать список слов
        final ArrayList<String> keywords    = new ArrayList<>();
        //Добавить все необходимые поля
        keywords.addAll(collectWords(title));
        // The fields are read in the order title, contentDescription, content, titleDescription.
        // Duplicates are removed only within one field, so a word found in two fields appears
        // twice.
        keywords.addAll(collectWords(contentDescription));
        keywords.addAll(collectWords(content));
        keywords.addAll(collectWords(titleDescription));
        return keywords;
    }


    //----------------------------------------------------------------------------------------------
    //Разобрать MultiKeyValue на слова
    private ArrayList<String> collectWords (final MultiKeyValue values) {

        // Every value stored in the MultiKeyValue is used, for all languages, not only the current
        // one.
        final ArrayList<String> result = new ArrayList<>();

        for (String value: values.getValuesList()) {

            //Удаляем окончание,если таковое имеется
            if (value.contains("_")){
                // Keeps the text before the first underscore, so "Drama_ru" becomes "Drama".
                value = value.split("_")[0];
            }
            //Собираем строки без дубликатов
            if (!result.contains(value.toLowerCase())){
                // Values are lower-cased before the duplicate check, so "Drama" and "drama_en"
                // both yield one "drama".
                result.add(value.toLowerCase());
            }
        }
        return result;
    }


    //----------------------------------------------------------------------------------------------
    /**
     * Проверить наличие названия(Валидацию)
     * @return - true - название передачи указано
     *           false - название передачи отсутствует
     */
    public boolean hasTitle () {
        // The title is checked with the same language and device flags as getTitle, so a title
        // present only in another language counts as missing.
        return !TextUtils.isEmpty(title.getValue(language, isTvDevice, isTabletDevice));
    }


    //----------------------------------------------------------------------------------------------
    /**
     * Получить список тегов категории
     */
    public ArrayList<ListItem> getTags(final Context context) {
        //Объект для лого категории
        final ArrayList<ListItem> icons = new ArrayList<>();

        //Проверка на корректность всех данных - наличие жанров - категорий - или топиков
        if (!TextUtils.isEmpty(genre.getValue(language, isTvDevice, isTabletDevice)) ||
                !TextUtils.isEmpty(topic.getValue(language, isTvDevice, isTabletDevice)) ||
                !TextUtils.isEmpty(category.getValue(language, isTvDevice, isTabletDevice))) {

            // The "all tags" entry always comes first. It is added only when genre, topic or
            // category has text, and the final size check depends on it being there.
            icons.add(new TagItem(context.getString(R.string.tags_all), R.drawable.ic_tag));

            //Прорисовка встроенных иконок
            if (!TextUtils.isEmpty(category.getValue(language, isTvDevice, isTabletDevice))) {
                // A value with commas gives one category tag per piece. Each piece is trimmed, so
                // "News, Sport" gives "News" and "Sport".
                if (category.getValue(language, isTvDevice, isTabletDevice).contains(",")) {
                    String[] cathegoriesDelimited = category.getValue(language, isTvDevice, isTabletDevice).split(",");
                    for (final String cat : cathegoriesDelimited) {
                        icons.add(new TagItem(cat.trim(), R.drawable.ic_category, TagItem.TagType.CATEGORY));
                    }
                }
                else {
                    // A single category without commas is trimmed and added as one tag with the
                    // category icon.
                    icons.add(new TagItem(category.getValue(language, isTvDevice, isTabletDevice).trim(), R.drawable.ic_category, TagItem.TagType.CATEGORY));
                }
            }

            if (!TextUtils.isEmpty(genre.getValue(language, isTvDevice, isTabletDevice))) {
                // Genre tags follow the category tags and are added without an icon resource.
                if (genre.getValue(language, isTvDevice, isTabletDevice).contains(",")) {
                    String[] genresDelimited = genre.getValue(language, isTvDevice, isTabletDevice).split(",");
                    for (final String gen :
                            genresDelimited) {
                        icons.add(new TagItem(gen.trim(), null, TagItem.TagType.GENRE));
                    }
                }
                else {
                    icons.add(new TagItem(genre.getValue(language, isTvDevice, isTabletDevice).trim(), null, TagItem.TagType.GENRE));
                }
            }

            // Topic tags come last and use the TagItem constructor that takes only a label.
            if (!TextUtils.isEmpty(topic.getValue(language, isTvDevice, isTabletDevice))) {
                if (topic.getValue(language, isTvDevice, isTabletDevice).contains(",")) {
                    String[] topicsDelimited = topic.getValue(language, isTvDevice, isTabletDevice).split(",");
                    for (final String top :
                            topicsDelimited) {
                        icons.add(new TagItem(top.trim()));
                    }
                }
                else {
                    icons.add(new TagItem(topic.getValue(language, isTvDevice, isTabletDevice).trim()));
                }
            }
        }
        // The list is returned only if at least one real tag followed the leading one. For a genre
        // of "," alone, split gives no pieces, the size stays 1, and an empty list is returned.
        if (icons.size()>1) {
            return icons;
        }
        return new ArrayList<>();
    }


    //----------------------------------------------------------------------------------------------
    /**
     * Создать вид рейтинга
     * @return - вид, содержащий все виджеты рейтинга
     */
    public View createRatingView(final Context context) {
        //Получим view из шаблона
        final LinearLayout ratingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.include_rating_vertical, null);

        //Прорисовка рейтинга на основе оценок KP
        if (!TextUtils.isEmpty(ratingKp)) {
            //Попытка привести строку к числу
            float ratingFloat = 0;
            // A parse failure leaves ratingFloat at 0, so the container is not made visible.
            // "7,85" becomes 7.85 before UrlUtils.round is applied with 1.
            try {
                ratingFloat = Float.parseFloat(ratingKp.replace(",","."));
                ratingFloat = UrlUtils.round(ratingFloat,1);
            }
            catch (Exception e) {
            }

            //Если рейтинг положительный - создадим рейтинг
            if (ratingFloat > 0f) {
                // Only a value above zero shows the container, so a rating of "0" or a negative
                // number is hidden just like text that cannot be parsed.
                ratingLayout.findViewById(R.id.kinopoisk_container).setVisibility(View.VISIBLE);
                TextView textView = (TextView)ratingLayout.findViewById(R.id.kinopoisk);
                textView.setText(String.valueOf(ratingFloat));
            }
        }

        //Прорисовка рейтинга на основе оценок IMDb
        if (!TextUtils.isEmpty(ratingImdb)) {
            //Попытка привести строку к числу
            float ratingFloat = 0;
            // The IMDb value goes through the same comma-to-dot parse and rounding as the KP
            // rating.
            try {
                ratingFloat = Float.parseFloat(ratingImdb.replace(",","."));
                ratingFloat = UrlUtils.round(ratingFloat,1);
            }
            catch (Exception e) {
            }

            //Если рейтинг положительный - создадим рейтинг
            if (ratingFloat > 0f) {
                // Shows the IMDb block only for a positive parsed value.
                ratingLayout.findViewById(R.id.imdb_container).setVisibility(View.VISIBLE);
                TextView textView = (TextView)ratingLayout.findViewById(R.id.imdb);
                textView.setText(String.valueOf(ratingFloat));
            }
        }

        //Прорисовка рейтинга на основе оценок TMDb
        if (!TextUtils.isEmpty(ratingTmdb)) {
            //Попытка привести строку к числу
            float ratingFloat = 0;
            // The TMDb value goes through the same parse, rounding and positive-value check as the
            // ratings above.
            try {
                ratingFloat = Float.parseFloat(ratingTmdb.replace(",","."));
                ratingFloat = UrlUtils.round(ratingFloat,1);
            }
            catch (Exception e) {
            }

            //Если рейтинг положительный - создадим рейтинг
            if (ratingFloat > 0f) {
                ratingLayout.findViewById(R.id.tmdb_container).setVisibility(View.VISIBLE);
                TextView textView = (TextView)ratingLayout.findViewById(R.id.tmdb);
                textView.setText(String.valueOf(ratingFloat));
            }
        }

        //Прорисовка рейтинга RT
        if (!TextUtils.isEmpty(ratingRt)) {
            //Попытка привести строку к числу
            float ratingFloat = 0;
            // The RT value goes through the same parse and rounding, so "85" is shown as 85.0.
            try {
                ratingFloat = Float.parseFloat(ratingRt.replace(",","."));
                ratingFloat = UrlUtils.round(ratingFloat,1);
            }
            catch (Exception e) {
            }

            //Если рейтинг положительный - создадим рейтинг
            if (ratingFloat > 0f) {
                ratingLayout.findViewById(R.id.rt_container).setVisibility(View.VISIBLE);
                TextView textView = (TextView)ratingLayout.findViewById(R.id.rt);
                textView.setText(String.valueOf(ratingFloat));
            }
        }

        //Прорисовка рейтинга в виде звезд
        if (!TextUtils.isEmpty(ratingStar)) {
            // The star value is not rounded or range-checked here. It goes straight to
            // fillRatingStars, and a parse failure skips the stars entirely.
            float ratingNum;
            try {
                //Получить рейтинг в дробном представлении
                ratingNum = Float.parseFloat(ratingStar.replace(",", "."));
                DetailsViewFactory.fillRatingStars(
                        (LinearLayout) ratingLayout.findViewById(R.id.rating_linear_layout), ratingNum);
            }
            catch (final Exception exception) {
            }
        }
        // применим шрифт по умолчанию
        FontHelper.applyFontStyle(ratingLayout, FontHelper.FontStyle.light);

        //Составим список наград
        if (awards != null && !awards.isEmpty()) {
            // The award rows are added after applyFontStyle has run on the layout.
            LinearLayout listOfAwards = (LinearLayout)ratingLayout.findViewById(R.id.awards_container);
            // Clears whatever the inflated layout holds in the container before the award rows are
            // added.
            listOfAwards.removeAllViews();
            LinearLayout pair = null;
            // Starts true so that the first award always creates a row, which keeps pair non-null
            // inside the loop.
            boolean isSingle = true;
            for (MovieAward award : awards) {
                //Создаем пару из двух наград
                if (isSingle) {
                    // Each row is a horizontal LinearLayout that wraps its content and holds at
                    // most two award views.
                    pair = new LinearLayout(context);
                    pair.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    pair.setOrientation(LinearLayout.HORIZONTAL);
                    listOfAwards.addView(pair);
                }

                //Прорисовка иконки награды
                if (!TextUtils.isEmpty(award.title)) {
                    // An award whose title gives no ChannelCellFactory adds no view. The row keeps
                    // its count, so the next award fills that slot instead. With A skipped, B and
                    // C share the first row.
                    final ChannelCellFactory cellFactory = ChannelCellFactory.fromName(award.title);
                    if (cellFactory != null) {
                        pair.addView(cellFactory.createView(context, award.value));
                    }
                }

                //Новая пара начинается, когда текущая заполнена
                isSingle = pair.getChildCount() == 2;
            }
        }

        // The layout was inflated with a null parent, so the caller must attach it to a view group
        // itself.
        return ratingLayout;
    }

    //Построить вид карточки в зависимости от типа контента
    public View buildView(final Context context, final ViewGroup parent, int textSize) {
        //Определяем тип карточки
        final ContentType type = detectType();
        //Строим View
        if (type != null) {
            // detectType chooses the type from the age limits, title and title description, and
            // that type builds the view.
            return type.buildView(context, parent, textSize);
        }
        // Callers get null when no content type matches the card's text.
        return null;
    }

    public Badge buildBadge(final Context context) {
        // Stays null when the badge text is empty, so callers must check the result.
        Badge item = null;

        if (!TextUtils.isEmpty(badgeText.getValue(language, isTvDevice, isTabletDevice)))  {
            // The text is upper-cased, and the two resource colors are defaults that the badge
            // color strings may replace.
            item = new Badge(badgeText.getValue(language, isTvDevice, isTabletDevice).toUpperCase(),
                    context.getResources().getColor(R.color.white_soft),
                    context.getResources().getColor(R.color.badge_live)
            );

            if (!TextUtils.isEmpty(badgeColor)) {
                // The color string is passed to Badge unparsed. Badge.setBackground decides how it
                // is read.
                item.setBackground(badgeColor);
            }

            if (!TextUtils.isEmpty(badgeTextColor)) {
                // The text color is replaced only when a non-empty string was read from the badge
                // object.
                item.setTextColor(badgeTextColor);
            }
        }

        // Returns null or a badge whose text is not empty.
        return item;
    }
}
