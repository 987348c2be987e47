/*
 * Parses an update descriptor from JSON into public fields. The version code, force flag and date
 * come from the block_technical object, and the version text, description and download URL come
 * from block_main. An optional list of UpdateItem entries comes from update-source_items. Text
 * fields are read through JsonHelper.getLocalized with the language from DeviceUtils.getLanguage,
 * and the download URL then goes through PlayerConfig.resolveUrl. isValid, isForceUpdate and the
 * two getters read these parsed fields.
 */
package team.anterra.player.update.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.anterra.player.PlayerConfig;
import team.anterra.player.json.JsonHelper;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.StringUtils;
import team.halva.android.stb.tvplayerplus.test.R;

public class Update implements Serializable {


	public Integer mIdServer;
	public String mUrlSourceJson;
	public ArrayList<UpdateItem> mUpdateItems;

	public Integer update_version_code;
	public Boolean update_force_always;
	public String update_date;
	public String update_version;
	public String update_description;
	public String update_download_url;

	static final String TAG_BLOCK_TECHNICAL = "block_technical";
	static final String TAG_BLOCK_MAIN = "block_main";
	static final String TAG_UPDATE_ITEMS = "update-source_items";

	/**
	 * Always returns an Update, never null: an exception is printed and the fields set so far are
	 * kept. If block_technical or block_main is missing, getJSONObject throws before
	 * update_version_code is set, so isValid then returns false.
	 */
	public static Update newInstance(Context context, String json) {
		Update update = null;
		try {
			update = new Update();

			JSONObject jo = new JSONObject(json);

			String lang = DeviceUtils.getLanguage(context);

			JSONObject jobtech = jo.getJSONObject(TAG_BLOCK_TECHNICAL);
			JSONObject jobmain = jo.getJSONObject(TAG_BLOCK_MAIN);

			update.update_version_code = JsonHelper.optInt(jobtech,    "update-source_version_code", 0);
			update.update_force_always = JsonHelper.optBoolean(jobtech,"update-source_force_always", false);
			update.update_date = JsonHelper.getLocalized(jobtech,      "update-source_date", lang, null);

			update.update_version = JsonHelper.getLocalized(jobmain,           "update-source_version", lang, null);
			update.update_description = JsonHelper.getLocalized(jobmain,       "update-source_description", lang, null);
			update.update_download_url = JsonHelper.getLocalized(jobmain,      "update-source_download_url", lang, null);
			update.update_download_url = PlayerConfig.resolveUrl(update.update_download_url);

			// mUpdateItems stays null when the key is absent or the array is empty. Otherwise it
			// keeps only items that pass isValid, so three entries of which one lacks a title give
			// a list of two.
			if (jo.has(TAG_UPDATE_ITEMS)) {

				JSONArray jaritems = jo.getJSONArray(TAG_UPDATE_ITEMS);

				if (jaritems != null && jaritems.length() > 0) {
					update.mUpdateItems = new ArrayList<>();
					for (int i = 0; i < jaritems.length(); i++) {
						UpdateItem item = UpdateItem.fromJson(context,jaritems.getJSONObject(i));
						if (item != null && item.isValid())
							update.mUpdateItems.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return update;
	}

	public String getUpdateDescription(Context context){
		return StringUtils.orEmpty(update_description);
	}


	public String getUpdateTitle(Context context){
		// newInstance never sets mIdServer, and it is dereferenced here, so it must be assigned
		// before this call. The format string receives the version, the date and the server id, in
		// that order.
		return String.format(context.getResources().getString(R.string.update_app_found_description), update_version, StringUtils.orEmpty(update_date), StringUtils.orEmpty(mIdServer.toString()));
	}

	public boolean isForceUpdate() {
		// A null flag, as when parsing stopped early, counts as not forced.
		return update_force_always != null && update_force_always;
	}

	public boolean isValid() {
		return update_version_code != null;
	}
}
