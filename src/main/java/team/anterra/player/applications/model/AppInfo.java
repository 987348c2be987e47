package team.anterra.player.applications.model;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import team.anterra.player.PlayerConfig;
import team.anterra.player.json.JsonHelper;
import team.anterra.player.mail.DeviceUtils;

/**
 * A source of recommended apps, in the layout of a movie source: "block_main" holds
 * "app-source_title", "app-source_icon_url" and "app-source_items", each item an app with
 * "app-item_title", "app-item_package", "app-item_url" (its APK) and "app-item_icon_url". Texts are
 * plain strings or localized by "lang-" keys. The registry keys it by its source's id and sorts it
 * by its source's order.
 */
public class AppInfo {
    public Long id;
    public Integer order;
    public String name;
    public String logo;
    public ArrayList<App> apps = new ArrayList<>();

    public static class App {
        public String title;
        public String packageName;
        public String url;
        public String iconUrl;
    }

    /**
     * Items without a package or an APK address are left out. Throws when the text is not a JSON
     * object; AppRecomendedWork reports that as a load error.
     */
    public static AppInfo parse(Context context, Long sourceId, int rank, boolean isAO, String raw, String name, String url) throws JSONException {
        AppInfo info = new AppInfo();
        info.id = sourceId;
        info.order = rank;
        JSONObject blockMain = new JSONObject(raw).optJSONObject("block_main");
        if (blockMain != null) {
            String locale = DeviceUtils.getLanguage(context);
            info.name = JsonHelper.getLocalized(blockMain, "app-source_title", locale, null);
            info.logo = PlayerConfig.resolveUrl(JsonHelper.getLocalized(blockMain, "app-source_icon_url", locale, null));
            JSONArray items = blockMain.optJSONArray("app-source_items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                App app = new App();
                app.title = JsonHelper.getLocalized(item, "app-item_title", locale, null);
                app.packageName = JsonHelper.optString(item, "app-item_package", null);
                app.url = PlayerConfig.resolveUrl(JsonHelper.getLocalized(item, "app-item_url", locale, null));
                app.iconUrl = PlayerConfig.resolveUrl(JsonHelper.getLocalized(item, "app-item_icon_url", locale, null));
                if (!TextUtils.isEmpty(app.packageName) && !TextUtils.isEmpty(app.url)) {
                    info.apps.add(app);
                }
            }
        }
        return info;
    }

    public boolean hasContent() {
        return !apps.isEmpty();
    }
}
