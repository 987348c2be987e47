package team.anterra.player.mail;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleUtils {

    /**
     * A context whose resources are in the language chosen in the settings (DeviceUtils.getLanguage).
     */
    public static Context wrapLocale(Context base) {
        Configuration configuration = new Configuration();
        configuration.setLocale(new Locale(DeviceUtils.getLanguage(base)));
        return base.createConfigurationContext(configuration);
    }
}
