package team.anterra.player.movie.card;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import team.anterra.player.PlayerConfig;
import team.anterra.player.json.JsonHelper;
import team.anterra.player.mail.DeviceUtils;

public class MovieAward implements Serializable {

    //Название
    public String title = null;

    //Значение
    public String value = null;

    //----------------------------------------------------------------------------------------------
    /**
     * Считать данные награды
     * @param data - данные награды
     * @return - объект награды
     */
    public static MovieAward fromJson(final Context context, final JSONObject data) {
        // создать объект награды
        MovieAward award = new MovieAward();
        //Получаем текущий язык
        final String currentLanguage = DeviceUtils.getLanguage(context);
        // The language is read before the try, so an exception from it is not caught here and
        // reaches MovieCard.fromJson.
        try {
            // получить данные
            JsonHelper.getLocalized(data, "movie-award_limit_device", currentLanguage, null);
            JsonHelper.getLocalized(data, "movie-award_limit_version", currentLanguage, null);
            JsonHelper.optInt(data, "movie-award_order", 0);

            //Получаем название
            award.title = JsonHelper.getLocalized(data, "movie-award_title", currentLanguage, null);
            //Получаем ссылку на иконку
            JsonHelper.getLocalized(data, "movie-award_icon_url", currentLanguage, null);
            //Получаем значение
            award.value = JsonHelper.getLocalized(data, "movie-award_value", currentLanguage, null);

            //Проверим код на параметр
            award.value = PlayerConfig.resolveUrl(award.value);
        }
        catch (final Exception exception) {
            // On failure, the partly filled award is still returned; isValid() then rejects it if
            // the title or value is missing.
            exception.printStackTrace();
        }
        // The result is never null.
        return award;
    }

    public MovieAward() {

    }

    //Валидация данных
    public boolean isValid () {
        // Both a title and a value are required, and the value is checked after
        // PlayerConfig.resolveUrl has been applied. MovieCard discards awards that fail this
        // check.
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(value);
    }

}
