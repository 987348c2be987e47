package team.anterra.player.limits;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import okhttp3.Request;
import okhttp3.Response;
import team.anterra.player.PlayerConfig;
import team.anterra.player.limits.model.Limits;
import team.anterra.player.mail.HttpClient;

/**
 * The limits list from PlayerConfig.getLimitListUrl(), loaded in the background when asked for and
 * not loaded yet. Until it arrives the value is null, and PlayerConfig treats nothing as limited.
 */
public class LimitsRepository {
    static final MutableLiveData<Limits> limits = new MutableLiveData<>();
    private static boolean loading;

    public static synchronized LiveData<Limits> getLimits() {
        if (limits.getValue() == null && !loading) {
            loading = true;
            new Thread(LimitsRepository::load).start();
        }
        return limits;
    }

    static void load() {
        Request request = new Request.Builder().url(PlayerConfig.getLimitListUrl()).build();
        try (Response response = HttpClient.getClient().newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                Limits value = new Gson().fromJson(response.body().string(), Limits.class);
                if (value != null && value.restrictions != null) limits.postValue(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loading = false;
        }
    }
}
