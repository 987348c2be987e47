/*
 * Resolves the file locations the app uses under two roots. Cache-side files sit under
 * getStorageRoot: the sources/, build_sources/, cloud_sources/, manual_sources/ and apk/ folders,
 * the EPG files and the update APK. Saved playlists, EPGs, apps, logs, downloads and backups go
 * through getExternalFile under the shared-storage base path. Folder getters create their folder
 * when it is missing, so callers get a usable path without setup. saveSourceFile writes source
 * files that are read back by name, with build_list_channels.txt kept apart in build_sources/;
 * cleanUpFiles deletes the cache side, engine.zip and the log folders, then reloads branding.
 */
package team.anterra.player;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import team.anterra.player.branding.BrandingLoader;
import team.anterra.player.mail.ImageLoaderManager;
import team.anterra.player.mail.UrlUtils;

public class AppFileManager {
    private static String logTag = "AppFiles";
    private static String autoUpdateApkName = "autoupdate_cloud.apk";
    private static String apkDir = "apk/";
    private static String sourcesDir = "sources/";
    /**
     * Relative folder names under the storage root; the trailing slash is dropped when File builds
     * the path.
     */
    public static String cloudSourcesDir = "cloud_sources/";
    public static String buildSourcesDir = "build_sources/";
    public static String manualSourcesDir = "manual_sources/";
    /**
     * Folder names under the shared-storage base path, passed to getExternalFile as its dirName.
     */
    private static String savedPlaylistsDir = "SavedPlaylists";
    private static String savedEpgsDir = "SavedEPGs";
    private static String savedAppsDir = "SavedApps";
    private static String logcatDir = "Logcat";
    private static String downloadedDir = "Downloaded";

    /**
     * Sits directly in the storage root, not in apk/, so deleting apk/ leaves it alone;
     * cleanUpFiles deletes it separately.
     */
    public static File getAutoUpdateApkFile() {
        return new File(getStorageRoot(), autoUpdateApkName);
    }



    public static File getApkDir() {
        File storageRoot = getStorageRoot();
        // mkdir creates only this last level and relies on the storage root already existing; the
        // other cache-side folder getters follow the same pattern.
        File apkDir = new File(storageRoot, AppFileManager.apkDir);
        if (!apkDir.exists()) {
            apkDir.mkdir();
        }
        return apkDir;
    }



    public static File getDbBackupFile() {
        return getExternalFile("", "db_backup.zip");
    }

    public static File getDownloadedFile(String fileName) {
        return getExternalFile(downloadedDir, fileName);
    }

    public static File getDownloadedDir() {
        return getExternalFile(downloadedDir, "");
    }

    public static File getEngineZipFile() {
        return getExternalFile("", "engine.zip");
    }

    public static File getEventsPrefsFile() {
        try {
            // Builds the path of shared_prefs/events.xml in the app data folder, where Android
            // keeps the SharedPreferences named "events". Any exception, such as a null context
            // before onCreate, yields null.
            String path = ApplicationBase.getAppContext().getFilesDir().getParentFile().getAbsolutePath().concat("/shared_prefs/").concat("events").concat(".xml");
            return new File(path);
        } catch (Exception er) {
            er.printStackTrace();
            return null;
        }
    }

    public static File getLogcatDir() {
        return getExternalFile(logcatDir, "");
    }

    public static File getLogcatFile(String fileName) {
        return getExternalFile(logcatDir, fileName);
    }

    public static File getMediaEngineLogsDir() {
        return getExternalFile("MediaEngineLogs", "");
    }

    public static File getSavedAppFile(String fileName) {
        return getExternalFile(savedAppsDir, fileName);
    }

    public static File getSavedEpgFile(String fileName) {
        return getExternalFile(savedEpgsDir, fileName);
    }

    public static File getSavedPlaylistFile(String fileName) {
        return getExternalFile(savedPlaylistsDir, fileName);
    }

    public static File getStorageRoot() {
        // External cache is used only up to API 23 and only while external storage is mounted; for
        // example, API 23 unmounted and API 24 mounted both fall back to the internal cache.
        if (Build.VERSION.SDK_INT <= 23 && "mounted".equals(Environment.getExternalStorageState())) {
            return ApplicationBase.getAppContext().getExternalCacheDir();
        }
        return ApplicationBase.getAppContext().getCacheDir();
    }

    /**
     * All steps share one try, so an exception stops every later step, including the branding
     * reload. Each folder getter passed to deleteFile creates its folder just before that folder
     * is deleted.
     */
    public static void cleanUpFiles(Context context) {
        try {
            ImageLoaderManager.clearCaches();
            UrlUtils.deleteFile(getEpgGzFile());
            UrlUtils.deleteFile(getEpgXmlFile());
            UrlUtils.deleteFile(getAutoUpdateApkFile());
            UrlUtils.deleteFile(getSourcesDir());
            UrlUtils.deleteFile(getBuildSourcesDir());
            UrlUtils.deleteFile(getManualSourcesDir());
            UrlUtils.deleteFile(getEngineZipFile());
            UrlUtils.deleteDirectory(getLogcatDir());
            UrlUtils.deleteDirectory(getMediaEngineLogsDir());
            UrlUtils.deleteDirectory(getApkDir());
            UrlUtils.deleteDirectory(getStorageRoot());
            BrandingLoader.load(context);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    public static File getEpgGzFile() {
        return new File(getStorageRoot(), "epg.gz");
    }

    public static File getEpgXmlFile() {
        return new File(getStorageRoot(), "epg.xml");
    }

    public static boolean fileExists(String fileName) {
        Log.i(logTag, "GET " + fileName);
        try {
            // Takes a full path, not a name under a managed folder; an exception, such as one from
            // a null name, yields false.
            File file = new File(fileName);
            return file.exists();
        } catch (Exception er) {
            er.printStackTrace();
            return false;
        }
    }

    public static boolean sourceFileExists(String fileName) {
        Log.i(logTag, "GET " + fileName);
        boolean exists = false;
        try {
            // A null File from getSourceFile counts as missing.
            File file = getSourceFile(fileName);
            if (file != null && file.exists()) {
                exists = true;
            }
            return exists;
        } catch (Exception er) {
            er.printStackTrace();
            return false;
        }
    }

    public static File getSourceFile(String fileName) {
        Log.i(logTag, "GET " + fileName);
        try {
            File sourcesDir = getSourcesDir();
            File typeDir = sourcesDir;
            // The name match ignores case, so "BUILD_LIST_CHANNELS.TXT" also goes to
            // build_sources/; a null name throws here and the method returns null.
            if (fileName.equalsIgnoreCase("build_list_channels.txt")) {
                typeDir = getBuildSourcesDir();
            }
            return new File(typeDir, fileName);
        } catch (Exception er) {
            er.printStackTrace();
            return null;
        }
    }

    public static String loadSourceFile(String fileName) {
        Log.i(logTag, "LOAD " + fileName);
        String result;
        try {
            File sourcesDir = getSourcesDir();
            // readFile already returns null on I/O errors; this catch also returns null for other
            // exceptions, such as a null name rejected by the File constructor.
            result = readFile(new File(sourcesDir, fileName));
            return result;
        } catch (Exception we) {
            Log.i(logTag, "LOAD ERROR " + fileName);
            result = null;
        }
        return result;
    }

    public static String readFile(File file) {
        Log.i(logTag, "LOAD " + file.getName());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    // Each line gets '\n' whatever its original ending, so "a\r\nb" reads back as
                    // "a\nb\n". An empty file gives "", and a missing file gives null through
                    // FileNotFoundException.
                    sb.append(line).append('\n');
                } else {
                    reader.close();
                    Log.i(logTag, "LOAD SUCCESS " + file.getName());
                    return sb.toString();
                }
            }
        } catch (IOException e) {
            Log.i(logTag, "LOAD ERROR " + file.getName());
            return null;
        }
    }

    public static void deleteSourceFile(String fileName) {
        Log.i(logTag, "DEL " + fileName);
        try {
            File sourcesDir = getSourcesDir();
            // File.delete returns false instead of throwing when the file is absent, so the
            // success line is logged in that case too.
            new File(sourcesDir, fileName).delete();
            Log.i(logTag, "DEL SUCCESS " + fileName);
        } catch (Exception er) {
            er.printStackTrace();
            Log.e(logTag, "DEL ERROR " + fileName);
        }
    }

    public static File getSourcesDir() {
        File storageRoot = getStorageRoot();
        File sourcesDir = new File(storageRoot, AppFileManager.sourcesDir);
        if (!sourcesDir.exists()) {
            sourcesDir.mkdir();
        }
        return sourcesDir;
    }

    public static File getBuildSourcesDir() {
        File storageRoot = getStorageRoot();
        File sourcesDir = new File(storageRoot, buildSourcesDir);
        if (!sourcesDir.exists()) {
            sourcesDir.mkdir();
        }
        return sourcesDir;
    }

    public static File getCloudSourcesDir() {
        File storageRoot = getStorageRoot();
        File sourcesDir = new File(storageRoot, cloudSourcesDir);
        if (!sourcesDir.exists()) {
            sourcesDir.mkdir();
        }
        return sourcesDir;
    }

    public static File getManualSourcesDir() {
        File storageRoot = getStorageRoot();
        File sourcesDir = new File(storageRoot, manualSourcesDir);
        if (!sourcesDir.exists()) {
            sourcesDir.mkdir();
        }
        return sourcesDir;
    }

    /**
     * An empty dirName puts the file directly in the base directory. Otherwise the path gets a
     * doubled slash, for example "Halva/TVPlayerPlus//Logcat", which File normalises. An empty
     * fileName yields the directory itself. Returns null if anything throws.
     */
    public static File getExternalFile(String dirName, String fileName) {
        File file = null;
        try {
            String fileDir = getBaseDirPath();
            if (!TextUtils.isEmpty(dirName)) {
                fileDir = fileDir.concat("/").concat(dirName);
            }
            // The path is relative to the shared-storage root, and mkdirs creates every missing
            // level, so the first call builds the whole base path.
            File appDir = new File(Environment.getExternalStorageDirectory(), fileDir);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            file = new File(appDir.getAbsolutePath(), fileName);
        } catch (Exception er) {
            er.printStackTrace();
        }
        return file;
    }

    public static void requestStoragePermission(Activity activity, int permissionRequestCode) {
        // The runtime request is needed only from API 23 on.
        if (Build.VERSION.SDK_INT > 22 && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in the activity's onRequestPermissionsResult with this request
            // code.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
        }
    }

    public static void saveSourceFile(String name, String content) {
        FileOutputStream fos;
        try {
            // deleteSourceFile logs and swallows its own errors, so a failed delete does not stop
            // the write.
            deleteSourceFile(name);
            Log.i(logTag, "SAVE " + name);
            File typeDir = getSourcesDir();
            // Uses the same case-insensitive routing as getSourceFile. A null name throws
            // NullPointerException here, and it escapes because only IOException is caught.
            if (name.equalsIgnoreCase("build_list_channels.txt")) {
                typeDir = getBuildSourcesDir();
            }
            File fileFinal = new File(typeDir, name);
            fos = new FileOutputStream(fileFinal);
            // The writer uses the platform default charset and is closed first so its buffered
            // text is flushed into fos; the finally block closes fos even if writing fails.
            OutputStreamWriter outputStream = new OutputStreamWriter(fos);
            try {
                outputStream.write(content);
                outputStream.close();
            } finally {
                fos.close();
            }
            Log.i(logTag, "SAVE SUCCESS " + fileFinal.getCanonicalPath());
        } catch (IOException er) {
            er.printStackTrace();
            Log.e(logTag, "SAVE ERROR " + name);
        }
    }

    public static String getBaseDirPath() {
        return "Halva/TVPlayerPlus/";
    }
}
