package team.anterra.player.branding;

import android.content.Context;

import team.anterra.player.AppFileManager;
import team.anterra.player.PlayerConfig;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.net.HttpResponse;

/**
 * Fetches the branding list from PlayerConfig.getMultibrandingListUrl() in the background and keeps
 * it among the source files.
 */
public class BrandingLoader {
    public static void load(Context context) {
        new Thread(() -> {
            try {
                HttpResponse response = HttpClient.get(PlayerConfig.getMultibrandingListUrl());
                if (response.isSuccessful()) {
                    AppFileManager.saveSourceFile("multibranding.txt", response.body);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
