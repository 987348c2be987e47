package team.anterra.player.mail;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;

import java.io.File;
import java.util.ArrayList;

public class StorageUtils {
    /**
     * The storages that the system names in its environment, null where it names none.
     */
    public static String primarySdCard = System.getenv("EXTERNAL_STORAGE");
    public static String secondarySdCard = System.getenv("SECONDARY_STORAGE");

    /**
     * The root of each mounted storage: internal shared storage, SD cards and USB drives.
     */
    public static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir != null && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dir))) {
                String path = dir.getAbsolutePath();
                int appPart = path.indexOf("/Android/data/");
                paths.add(appPart > 0 ? path.substring(0, appPart) : path);
            }
        }
        return paths;
    }
}
