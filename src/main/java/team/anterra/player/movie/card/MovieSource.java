/*
 * Turns one movie-source JSON text into a MovieSource, using the device language to pick localized
 * values. Only "block_main" fills the object: its order, title, three image URLs and a card list.
 * Each image URL is passed through PlayerConfig.resolveUrl after it is read. If any step throws,
 * the stack trace is printed, an error toast naming the source and its URL is shown, and null is
 * returned. Without "block_main" the call still succeeds, but every field stays null.
 */
package team.anterra.player.movie.card;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.anterra.player.ChannelSettings;
import team.anterra.player.PlayerConfig;
import team.anterra.player.json.JsonHelper;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.ToastUtils;
import team.halva.android.stb.tvplayerplus.test.R;

public class MovieSource {
    public String title;
    public String faviconUrl;
    /**
     * Stays null unless "block_main" has a "movie-source_cards" key. Only cards that parsed and
     * have a title are kept here.
     */
    public ArrayList<MovieCard> cards;
    public ChannelSettings source;
    public String iconUrl;
    public String bannerUrl;
    /**
     * Null when "block_main" is absent, and 0 when the block has no "movie-source_order" key.
     */
    public Integer order;

    /**
     * The name and url are used only to build the error toast. The caller must check for a null
     * result, which means the JSON could not be read.
     */
    public static MovieSource parse(Context context, String json, String name, String url) {
        MovieSource movieSource = new MovieSource();
        try {
            String locale = DeviceUtils.getLanguage(context);
            JSONObject jObject = new JSONObject(json);
            JSONObject blockMain;
            if (jObject.has("block_technical")) {
                JSONObject blockTechnical = jObject.getJSONObject("block_technical");
                JsonHelper.getLocalized(blockTechnical, "movie-source_version", locale, null);
                JsonHelper.getLocalized(blockTechnical, "movie-source_date", locale, null);
                JsonHelper.optLong(blockTechnical, "movie-source_period_update", 0L);
                JsonHelper.getLocalized(blockTechnical, "_comment", locale, null);
                JsonHelper.getLocalized(blockTechnical, "movie-source_location", locale, null);
            }
            if (jObject.has("block_main")) {
                blockMain = jObject.getJSONObject("block_main");
                movieSource.order = JsonHelper.optInt(blockMain, "movie-source_order", 0);
                JsonHelper.getLocalized(blockMain, "movie-source_limit_device", locale, null);
                JsonHelper.getLocalized(blockMain, "movie-source_limit_version", locale, null);
                movieSource.title = JsonHelper.getLocalized(blockMain, "movie-source_title", locale, null);
                JsonHelper.getLocalized(blockMain, "movie-source_title_description", locale, null);
                JsonHelper.getLocalized(blockMain, "movie-source_content_description", locale, null);
                movieSource.faviconUrl = JsonHelper.getLocalized(blockMain, "movie-source_favicon_url", locale, null);
                movieSource.iconUrl = JsonHelper.getLocalized(blockMain, "movie-source_icon_url", locale, null);
                movieSource.bannerUrl = JsonHelper.getLocalized(blockMain, "movie-source_banner_url", locale, null);
                JsonHelper.getLocalized(blockMain, "movie-source_badge", locale, null);

                movieSource.faviconUrl = PlayerConfig.resolveUrl(movieSource.faviconUrl);
                movieSource.iconUrl = PlayerConfig.resolveUrl(movieSource.iconUrl);
                movieSource.bannerUrl = PlayerConfig.resolveUrl(movieSource.bannerUrl);

                // The list is created as soon as the key exists, so an empty JSON array still
                // gives an empty, non-null list.
                if (blockMain.has("movie-source_cards")) {
                    movieSource.cards = new ArrayList<>();
                    JSONArray itemsJSON = blockMain.getJSONArray("movie-source_cards");
                    if (itemsJSON != null && itemsJSON.length() > 0) {
                        for (int i = 0; i < itemsJSON.length(); i++) {
                            MovieCard card = MovieCard.fromJson(context, itemsJSON.getJSONObject(i));
                            // A card that fails to parse or has no title is dropped, so the list
                            // can be shorter than the JSON array.
                            if (card != null && card.hasTitle()) movieSource.cards.add(card);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtils.showError(context,
                    ToastUtils.formatMessage(context.getString(R.string.toast_film_error_processing), name, url));
            // The partly filled object is thrown away, so a caller never sees a half-parsed
            // source.
            movieSource = null;
        }
        return movieSource;
    }

    /**
     * True for an empty list as well, because this only tests that the key was present.
     */
    public boolean hasCards() {
        return this.cards != null;
    }
}
