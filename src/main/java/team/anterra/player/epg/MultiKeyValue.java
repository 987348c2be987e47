/*
 * Holds one text value per key for a field type, plus an optional default value and sticker
 * prefixes. Unlike the list variant, stickers are added when a value is read rather than stored,
 * and only while showSticker is on. In noKey mode getValue ignores the keyed values and answers
 * with the default. Calling setValue again on a key replaces its value.
 */
package team.anterra.player.epg;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultiKeyValue implements Serializable {
    public int mTypeField;
    public boolean mNoKey;
    String mDefaultValue;
    String mDefaultKey;
    String mDefaultSticker;
    public HashMap<String, String> mValues;
    HashMap<String, String> mStickerValues;
    boolean mShowSticker;


    public MultiKeyValue(int typeField) {
        this(typeField, null, null, false, false);
    }

    /**
     * Empty when stickers are off, in noKey mode, for an empty key, or when the key has no
     * sticker. Otherwise it is the stored sticker plus a space.
     */
    private String getStickerValue(String key) {
        String delimeter = " ";
        return (!this.mShowSticker || this.mNoKey || TextUtils.isEmpty(key) || !this.mStickerValues.containsKey(key)) ? "" : this.mStickerValues.get(key) + delimeter;
    }

    public String getDefaultKey() {
        return this.mDefaultKey;
    }

    public String getDefaultSticker() {
        String delimeter = " ";
        // Always empty in noKey mode, which is exactly when getValue returns the default, so the
        // default carries no sticker there.
        return (this.mNoKey || TextUtils.isEmpty(this.mDefaultSticker)) ? "" : this.mDefaultSticker.trim() + delimeter;
    }

    public String getDefaultValue() {
        // Returns null rather than "" when no default is set.
        return !TextUtils.isEmpty(this.mDefaultValue) ? getDefaultSticker() + this.mDefaultValue : null;
    }

    /**
     * Looks up the value for the key. If the key is missing, fallbackToAny picks another key's value
     * (the first one, or with includeNullKey the last one and else the "null" key's);
     * without fallbackToAny only includeNullKey allows the "null" key's value.
     */
    public String getValue(String key, boolean fallbackToAny, boolean includeNullKey) {
        // With a usable key the default is never consulted; it only answers an empty key or noKey
        // mode, and null comes back if it is empty too. Example: key "de" is absent, keys are
        // {"en","null"}, fallbackToAny is true and includeNullKey is false; the result is the
        // sticker-prefixed "en" value.
        if (!TextUtils.isEmpty(key) && !this.mNoKey) {
            if (this.mValues.containsKey(key)) {
                return getStickerValue(key) + this.mValues.get(key);
            }
            if (fallbackToAny && !includeNullKey && this.mValues.size() > 0) {
                for (Map.Entry<String, String> entry : this.mValues.entrySet()) {
                    if (!entry.getKey().equalsIgnoreCase("null")) {
                        return getStickerValue(entry.getKey()) + entry.getValue();
                    }
                }
            } else {
                if (fallbackToAny && includeNullKey && this.mValues.size() > 0) {
                    String result = "";
                    String nullKeyValue = "";
                    for (Map.Entry<String, String> entry : this.mValues.entrySet()) {
                        if (!entry.getKey().equalsIgnoreCase("null")) {
                            result = getStickerValue(entry.getKey()) + entry.getValue();
                            continue;
                        }
                        nullKeyValue = getStickerValue("null") + this.mValues.get("null");
                    }
                    // result stays "" only when every key is "null", and then the "null" entry's
                    // value is used.
                    return result.isEmpty() ? nullKeyValue : result;
                }
                if (includeNullKey && this.mValues.containsKey("null")) {
                    return getStickerValue("null") + this.mValues.get("null");
                }
            }
        } else if (!TextUtils.isEmpty(this.mDefaultValue)) {
            return getDefaultSticker() + this.mDefaultValue;
        }
        return null;
    }

    /**
     * A new list of the raw values, without stickers, in HashMap order.
     */
    public ArrayList<String> getValuesList() {
        return new ArrayList(this.mValues.values());
    }

    public boolean isEmpty() {
        // Empty only when there is neither a default nor any keyed value.
        return TextUtils.isEmpty(this.mDefaultValue) && this.mValues.size() == 0;
    }

    public boolean isValidKey(String key) {
        return this.mValues != null ? this.mValues.containsKey(key) : false;
    }

    public void setDefault(String key, String value) {
        this.mDefaultKey = key;
        this.mDefaultValue = value;
    }

    public void setDefaultSticker(String sticker) {
        this.mDefaultSticker = sticker;
    }

    public void setShowSticker() {
        this.mShowSticker = true;
    }

    public void setStickerValue(String key, String value) {
        if (!(TextUtils.isEmpty(value) || this.mNoKey)) {
            // Unlike values, stickers are trimmed here and get their separating space on read.
            this.mStickerValues.put(key, value.trim());
        }
    }

    public void setValue(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            this.mValues.put(key, value.trim());
        }
    }

    public MultiKeyValue(int typeField, String key, String value) {
        this(typeField, key, value, false, false);
    }

    public MultiKeyValue(int typeField, boolean noKey) {
        this(typeField, null, null, noKey, false);
    }

    /**
     * setValue runs before mShowSticker is set, which does not matter because stickers are applied
     * only on read.
     */
    public MultiKeyValue(int typeField, String key, String value, boolean noKey, boolean showSticker) {
        this.mTypeField = typeField;
        this.mNoKey = noKey;
        this.mDefaultValue = null;
        this.mDefaultKey = null;
        this.mDefaultSticker = "";
        this.mValues = new HashMap();
        this.mStickerValues = new HashMap();
        setValue(key, value);
        this.mShowSticker = showSticker;
    }
}
