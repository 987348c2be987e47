package team.anterra.player.branding;

import android.content.Context;

import okhttp3.Request;
import okhttp3.Response;
import team.anterra.player.AppFileManager;
import team.anterra.player.PlayerConfig;
import team.anterra.player.mail.HttpClient;

/**
 * Fetches the branding list from PlayerConfig.getMultibrandingListUrl() in the background and keeps
 * it among the source files.
 */
public class BrandingLoader {
    public static void load(Context context) {
        new Thread(() -> {
            Request request = new Request.Builder().url(PlayerConfig.getMultibrandingListUrl()).build();
            try (Response response = HttpClient.getClient().newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    AppFileManager.saveSourceFile("multibranding.txt", response.body().string());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
