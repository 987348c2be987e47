/*
 * Collects, for one field type, lists of text values keyed by a string, plus a separate default
 * list used when a key has no entry or when mNoKey turns keyed lookup off. Optional per-key
 * sticker text is prepended to each value as it is stored, so stickers and showSticker must be set
 * before setValue for them to appear. Lookups return a key's stored list, fall back to another
 * key's list, or rebuild a list from the defaults with any "key]" prefix stripped.
 */
package team.anterra.player.epg;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import team.anterra.player.mail.StringUtils;

public class ListMultiKeyValue implements Serializable {
    int mTypeField;
    ValueList mDefaultValue;
    String mDefaultKey;
    HashMap<String, ValueList> mValues;
    HashMap<String, String> mStickerValues;
    boolean mNoKey;
    private boolean mShowSticker;

    public ListMultiKeyValue(int typeField) {
        this(typeField, null, null, false, false);
    }

    /**
     * Returns the key's sticker plus a space, e.g. "HD " for sticker "HD". It returns "" when
     * showSticker is off or no sticker is stored.
     */
    private String getStickerValue(String key) {
        String delimeter = " ";
        return (!this.mShowSticker || TextUtils.isEmpty(this.mStickerValues.get(key))) ? "" : this.mStickerValues.get(key) + delimeter;
    }

    void showSticker() {
        this.mShowSticker = true;
    }

    public String getDefaultKey() {
        return this.mDefaultKey;
    }

    /**
     * Joins a key's stored values, stickers included, with the delimiter. An unknown key gives "".
     */
    public String getDelimeterValue(String delimeter, String key) {
        if (this.mValues != null && this.mValues.containsKey(key)) {
            ValueList values = this.mValues.get(key);
            String[] valueArray = new String[values.size()];
            return StringUtils.join(delimeter, values.toArray(valueArray));
        } else {
            return "";
        }
    }

    /**
     * Looks up the values for the key. If the key is missing, fallbackToAny picks another key's values
     * (the first one, or with includeNullKey the last one and else the "null" key's);
     * without fallbackToAny the "null" key's values are used.
     */
    public ValueList getValue(String key, boolean fallbackToAny, boolean includeNullKey) {
        // An empty key or noKey mode skips the map and reads the defaults through getValueNoStick.
        // HashMap order is unspecified, so which entry counts as first or last is not predictable,
        // and the result may be null.
        if (!TextUtils.isEmpty(key) && !this.mNoKey) {
            if (this.mValues.containsKey(key)) {
                return this.mValues.get(key);
            }
            ValueList result = null;
            if (fallbackToAny && !includeNullKey && this.mValues.size() > 0) {
                for (Map.Entry<String, ValueList> entry : this.mValues.entrySet()) {
                    if (!entry.getKey().equalsIgnoreCase("null")) {
                        return entry.getValue();
                    }
                }
            } else {
                if (fallbackToAny && includeNullKey && this.mValues.size() > 0) {
                    ValueList nullKeyValue = null;
                    for (Map.Entry<String, ValueList> entry : this.mValues.entrySet()) {
                        if (!entry.getKey().equalsIgnoreCase("null")) {
                            result = entry.getValue();
                            continue;
                        }
                        nullKeyValue = this.mValues.get("null");
                    }
                    return result == null ? nullKeyValue : result;
                }
                if (this.mValues.containsKey("null")) {
                    result = this.mValues.get("null");
                }
            }
            return result;
        }
        return getValueNoStick(key);
    }

    /**
     * Cuts each value after "key]": for key "en", "[en] News" splits into "[" and " News", giving
     * "News". The key's own list is used unless noKey is set; otherwise the default list is used,
     * with duplicates left after cutting dropped. With no match and no defaults the result is an
     * empty list, not null.
     */
    ValueList getValueNoStick(String key) {
        ValueList result = new ValueList();
        if (this.mValues.containsKey(key) && !this.mNoKey) {
            for (String str : this.mValues.get(key)) {
                if (str.contains(key + "]")) {
                    str = str.split(Pattern.quote(key + "]"), -1)[1].trim();
                }
                result.add(str);
            }
        } else if (this.mDefaultValue != null) {
            for (String str : this.mDefaultValue) {
                if (str.contains(key + "]")) {
                    str = str.split(Pattern.quote(key + "]"), -1)[1].trim();
                }
                if (!result.contains(str)) {
                    result.add(str);
                }
            }
        }
        return result;
    }

    public HashMap<String, ValueList> getValues() {
        return this.mValues;
    }

    /**
     * Checks only the default list; values stored under keys do not count.
     */
    public boolean isEmpty() {
        return this.mDefaultValue == null || this.mDefaultValue.size() == 0;
    }

    public boolean isValidKey(String key) {
        return this.mValues != null ? this.mValues.containsKey(key) : false;
    }

    /**
     * Empty values are skipped. Each call appends to the default list and replaces the default
     * key, so the last key given wins.
     */
    public void setDefault(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            this.mDefaultKey = key;
            if (this.mDefaultValue == null) {
                this.mDefaultValue = new ValueList();
            }
            this.mDefaultValue.add(value);
        }
    }

    /**
     * Stored untrimmed; ignored in noKey mode or for an empty value.
     */
    public void setStickerValue(String key, String value) {
        if (!(TextUtils.isEmpty(value) || this.mNoKey)) {
            this.mStickerValues.put(key, value);
        }
    }

    /**
     * The sticker is read now and baked into the stored string, so later sticker changes leave
     * existing values untouched. Values are trimmed and empty ones skipped.
     */
    public void setValue(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (this.mValues.containsKey(key)) {
                this.mValues.get(key).add(getStickerValue(key) + value.trim());
            } else {
                ValueList values = new ValueList();
                values.add(getStickerValue(key) + value.trim());
                this.mValues.put(key, values);
            }
        }
    }

    public ListMultiKeyValue(int typeField, boolean noKey) {
        this(typeField, null, null, noKey, false);
    }

    public class ValueList extends ArrayList<String> {
    }

    /**
     * setValue runs while the sticker map is still empty and before mShowSticker is set, so the
     * initial value never carries a sticker.
     */
    public ListMultiKeyValue(int typeField, String key, String value, boolean noKey, boolean showSticker) {
        this.mTypeField = typeField;
        this.mDefaultValue = null;
        this.mDefaultKey = null;
        this.mValues = new HashMap();
        this.mStickerValues = new HashMap();
        this.mNoKey = noKey;
        setValue(key, value);
        this.mShowSticker = showSticker;
    }

    public ValueList getValue(String key) {
        return (this.mValues.containsKey(key) && !this.mNoKey) ? this.mValues.get(key) : getValueNoStick(key);
    }
}
