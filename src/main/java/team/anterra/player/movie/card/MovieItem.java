package team.anterra.player.movie.card;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import team.anterra.player.PlayerConfig;
import team.anterra.player.json.JsonHelper;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.StringUtils;

public class MovieItem implements Serializable {

    //Название
    public String title = null;
    //Иконка
    public String iconUrl = null;
    //Значение
    public String value = null;
    //Ссылка на значение
    public String valueRef = null;
    //QR-код
    public String valueQr = null;

    //----------------------------------------------------------------------------------------------
    /**
     * Считать данные элемента
     * @param data - данные элемента
     * @return - объект элемента
     */
    public static MovieItem fromJson(final Context context, final JSONObject data) {
        // создать объект элемента
        MovieItem item = new MovieItem();
        //Получаем текущий язык
        final String currentLanguage = DeviceUtils.getLanguage(context);
        // The language is looked up outside the try, so an exception from it escapes to
        // MovieCard.fromJson, which stops parsing the remaining items.
        try {
            // получить данные
            JsonHelper.getLocalized(data, "movie-item_limit_device", currentLanguage, null);
            JsonHelper.getLocalized(data, "movie-item_limit_version", currentLanguage, null);
            JsonHelper.optInt(data, "movie-item_order", 0);

            //Получаем название
            item.title = JsonHelper.getLocalized(data, "movie-item_title", currentLanguage, null);
            //Получаем ссылку на иконку
            item.iconUrl = JsonHelper.getLocalized(data, "movie-item_icon_url", currentLanguage, null);
            //Получаем значение
            item.value = JsonHelper.getLocalized(data, "movie-item_value", currentLanguage, null);
            //Получаем ссылку на значение
            item.valueRef = JsonHelper.getLocalized(data, "movie-item_value_ref", currentLanguage, null);
            //Получаем QR код значения
            item.valueQr = JsonHelper.getLocalized(data, "movie-item_value_qr", currentLanguage, null);

            //Проверим код на параметр
            item.value = PlayerConfig.resolveUrl(item.value);
        }
        catch (final Exception exception) {
            // A partly read item is still returned; isValid() decides whether MovieCard keeps it.
            exception.printStackTrace();
        }
        return item;
    }

    public MovieItem() {

    }

    //Валидация данных
    public boolean isValid() {
        // A title is required, plus at least one of value, valueRef or valueQr. iconUrl is
        // optional.
        return !TextUtils.isEmpty(title) && (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(valueRef) || !TextUtils.isEmpty(valueQr));
    }

    public String joinValues () {
        // The order is fixed as value, then valueRef, then valueQr. Null entries are passed to
        // StringUtils.join, which leaves them out.
        String[] urlValues = new String[3];
        urlValues[0] = value;
        urlValues[1] = valueRef;
        urlValues[2] = valueQr;
        return StringUtils.join(urlValues);
    }

}
