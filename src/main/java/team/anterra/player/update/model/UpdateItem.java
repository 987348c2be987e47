/*
 * Holds one localized entry of an update descriptor: a title, an icon URL and up to three value
 * forms. fromJson reads each field from its update-item_ key with JsonHelper.getLocalized and the
 * language from DeviceUtils.getLanguage. isValid decides whether Update keeps the item, and
 * getValues joins the three value forms through StringUtils.join.
 */
package team.anterra.player.update.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import team.anterra.player.PlayerConfig;
import team.anterra.player.json.JsonHelper;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.StringUtils;

public class UpdateItem implements Serializable {

    public String title = null;
    public String iconUrl = null;
    public String value = null;
    public String valueRef = null;
    public String valueQr = null;

    /**
     * Never returns null. If a lookup throws, the fields after it keep their null defaults, and
     * isValid then decides whether the partial item is used.
     */
    public static UpdateItem fromJson(Context context, JSONObject jo) {
        UpdateItem item = new UpdateItem();

        String lang = DeviceUtils.getLanguage(context);

        try {
            item.title = JsonHelper.getLocalized(jo, "update-item_title", lang, null);
            item.iconUrl = JsonHelper.getLocalized(jo, "update-item_icon_url", lang, null);
            item.value = JsonHelper.getLocalized(jo, "update-item_value", lang, null);
            item.valueRef = JsonHelper.getLocalized(jo, "update-item_value_ref", lang, null);
            item.valueQr = JsonHelper.getLocalized(jo, "update-item_value_qr", lang, null);
            // Only value goes through resolveUrl. valueRef and valueQr keep their raw text.
            item.value = PlayerConfig.resolveUrl(item.value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Needs a title and at least one non-empty value form. A title of "Site" with only valueQr set
     * is valid, while a title with all three values empty is not.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && (
                !TextUtils.isEmpty(value) || !TextUtils.isEmpty(valueRef) || !TextUtils.isEmpty(valueQr)
        );
    }

    public String getValues(){
        return StringUtils.join(new String[]{value,valueRef,valueQr});
    }
}
