package team.anterra.player.pages.model;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import team.anterra.player.ChannelSettings;
import team.anterra.player.PlayerConfig;
import team.anterra.player.json.JsonHelper;
import team.anterra.player.mail.DeviceUtils;

/**
 * A page source as its JSON gives it, in the layout of a movie source: "block_main" holds
 * "page-source_title" and "page-source_icon_url", each a plain string or localized by "lang-"
 * keys. PageCache adds the source it came from, with its id and order.
 */
public class PageData {
    public ChannelSettings source;
    public Long sourceId;
    public Integer order;
    public String name;
    public String logo;

    /**
     * Throws when the text is not a JSON object; PageWork reports that as a load error.
     */
    public static PageData parse(Context context, String json, String name, String url) throws JSONException {
        PageData page = new PageData();
        JSONObject blockMain = new JSONObject(json).optJSONObject("block_main");
        if (blockMain != null) {
            String locale = DeviceUtils.getLanguage(context);
            page.name = JsonHelper.getLocalized(blockMain, "page-source_title", locale, null);
            page.logo = PlayerConfig.resolveUrl(JsonHelper.getLocalized(blockMain, "page-source_icon_url", locale, null));
        }
        return page;
    }

    /**
     * A page is listed under its title, so one without a title is not.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(name);
    }
}
