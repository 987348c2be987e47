package team.anterra.player.limits;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import team.anterra.player.PlayerConfig;
import team.anterra.player.limits.model.Limits;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.net.HttpResponse;

/**
 * The limits list from PlayerConfig.getLimitListUrl(), loaded in the background once, when first
 * asked for. Until it arrives the value is null, and PlayerConfig treats nothing as limited.
 */
public class LimitsRepository {
    static final MutableLiveData<Limits> limits = new MutableLiveData<>();
    static boolean requested;

    public static synchronized LiveData<Limits> getLimits() {
        if (!requested) {
            requested = true;
            new Thread(LimitsRepository::load).start();
        }
        return limits;
    }

    static void load() {
        try {
            HttpResponse response = HttpClient.get(PlayerConfig.getLimitListUrl());
            if (response.isSuccessful()) {
                Limits value = new Gson().fromJson(response.body, Limits.class);
                if (value != null && value.restrictions != null) limits.postValue(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
