/*
 * Static helpers that read values out of org.json objects without throwing. Each returns the
 * caller's default when the key is missing or the value cannot be read, and prints the stack trace
 * on failure. The localized readers accept either a plain string or an object keyed by "lang-"
 * plus a language code, with a "lang-def" fallback.
 */
package team.anterra.player.json;

import java.util.Iterator;

import org.json.JSONObject;

import team.anterra.player.epg.MultiKeyValue;

@SuppressWarnings({"WeakerAccess"})
public class JsonHelper
{
    public static long optLong(JSONObject object, String key, long defValue)
    {
        try
        {
            // has is checked first, so a missing key yields defValue silently; a present value of
            // the wrong type throws, and defValue is returned after logging.
            if (object.has(key))
                defValue = object.getLong(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return defValue;
    }

    public static int optInt(JSONObject object, String key, int defValue)
    {
        try
        {
            if (object.has(key))
                defValue = object.getInt(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return defValue;
    }

    public static String optString(JSONObject object, String key, String defValue)
    {
        try
        {
            if (object.has(key))
                defValue = object.getString(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return defValue;
    }

    // Returns a boxed Boolean that is never null here, since it starts from the primitive default.
    public static Boolean optBoolean(JSONObject object, String key, boolean defValue)
    {
        Boolean val = defValue;

        try
        {
            if (object.has(key))
                val = object.getBoolean(key);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return val;
    }

    private static String findLocalized(JSONObject object, String key, String defKey, String ISO, String defValue)
    {
        // With ISO "en", the object is searched for "lang-en" first.
        String isoKey = "lang-" + ISO;

        try
        {
            if (object.has(key))
            {
                Object valueObject = object.get(key);

                // A plain string is returned as is, whatever language was asked for.
                if(valueObject instanceof String)
                    return (String) valueObject;
                else if (valueObject instanceof JSONObject)
                {
                    JSONObject ob = (JSONObject) valueObject;

                    // Example: {"lang-en":"Hi","lang-def":"Hello"} gives "Hi" for ISO "en" and
                    // "Hello" for "fr"; an object with neither key, or any other value type, falls
                    // through to defValue.
                    if (ob.has(isoKey))
                        return JsonHelper.optString(ob, isoKey, defValue);
                    else if (ob.has(defKey))
                        return JsonHelper.optString(ob, defKey, defValue);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return defValue;
    }

    public static void parseLanguages(MultiKeyValue value, JSONObject o, String name)
    {
        try
        {
            Object valueObject = o.get(name);

            if(valueObject instanceof String)
            {
                // mNoKey decides whether entries go to the default slot or are stored per key.
                if(value.mNoKey)
                {
                    value.setDefault("null", (String) valueObject);
                    value.setDefaultSticker("[null]");
                }
                else
                {
                    value.setValue("null", (String) valueObject);
                    value.setStickerValue("null", "[null]");
                }
            }
            else if(valueObject instanceof JSONObject)
            {
                JSONObject langsObject = (JSONObject) valueObject;
                Iterator<String> i = langsObject.keys();

                // When mNoKey is set, every language overwrites the same "lang-def" default, so
                // the last key iterated wins; the sticker strips "lang-", so "lang-en" becomes
                // "[en]".
                while (i.hasNext())
                {
                    String lang = i.next();

                    if(value.mNoKey)
                    {
                        value.setDefault("lang-def", (String) langsObject.get(lang));
                        value.setDefaultSticker("[" + lang.replace("lang-", "") + "]");
                    }
                    else
                    {
                        // The cast throws for a non-string value, which stops the loop and keeps
                        // the entries already set.
                        value.setValue(lang, (String) langsObject.get(lang));
                        value.setStickerValue(lang, "[" + lang.replace("lang-", "") + "]");
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getLocalized(JSONObject object, String key, String ISO, String defValue)
    {
        return findLocalized(object, key, "lang-def", ISO, defValue);
    }
}
