/*
 * Downloads an APK in the background and installs it if it is the expected package.
 * DownloadQueue.add records the URL and calls enqueue, which packs the URL and package name into
 * the job's input. doWork saves the file under the APK directory and removes the URL from
 * DownloadQueue on both the success and the failure path. Before cancelling EPG work and starting
 * the install, it compares the package name read from the file with the expected one.
 */
package team.anterra.player.applications;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.UUID;

import team.anterra.player.AppFileManager;
import team.anterra.player.ApplicationBase;
import team.anterra.player.applications.state.DownloadQueue;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.mail.StringUtils;
import team.anterra.player.mail.ToastUtils;
import team.halva.android.stb.tvplayerplus.test.R;

public class DownloadApkWork extends Worker {

    /**
     * Serves both as the log tag and as the WorkManager tag shared by APK downloads.
     */
    public static String downloadTag = "download_apk";

    private static String fileUrlKey = "file_url";
    private static String packageNameKey = "packagename";

    public DownloadApkWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Context context = getApplicationContext();

        String fileUrl = getInputData().getString(fileUrlKey);
        String packageName = getInputData().getString(packageNameKey);



            try {
                Log.d(downloadTag, "try download '" + AppFileManager.getApkDir() + "' Filename '" + fileNameFor(fileUrl) + "'");
                Log.d(downloadTag, "url '" + fileUrl + "'");
                File apkFile = new File(AppFileManager.getApkDir(), fileNameFor(fileUrl));
                // An old file of the same name is deleted first, so a copy from an earlier
                // download is not taken for this one.
                if (apkFile.exists())
                    apkFile.delete();

                if (HttpClient.download(apkFile, fileUrl).isSuccessful()) {



                    // The URL leaves the queue before the checks, so queue observers such as
                    // AppsRegistry see the download end even when the install is skipped.
                    DownloadQueue.remove(fileUrl);

                    if (apkFile.exists()) {

                        // only install when the downloaded apk has the expected package name
                        if (packageName.equals(DeviceUtils.getApkPackageName(context, apkFile.getAbsolutePath()))) {
                            EpgCheckerWork.cancelWork();
                            DeviceUtils.installApk(ApplicationBase.getAppContext(), apkFile);
                        }
                        else
                        {
                            ToastUtils.showInfo(context,R.string.update_error_apk);
                        }

                    }
                    // Success is returned once the download succeeds, even if the file is missing
                    // or its package name did not match.
                    return Result.success();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Reached on an unsuccessful download or any exception; the URL is still dropped from the
        // queue.
        DownloadQueue.remove(fileUrl);

        return Result.failure();
    }

    /**
     * Uses the URL's file name, or else the decimal hashCode of the URL, which can be negative and
     * gives a name like "-12345".
     */
    private String fileNameFor(String url) {
        String fileName = StringUtils.fileNameFromUrl(url);
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        return Integer.toString(url.hashCode());
    }

    /**
     * Tagging with the URL itself lets the job be found or cancelled by URL; the returned id
     * identifies this request.
     */
    public static UUID enqueue(String fileUrl, String packageName) {

        Data myData = new Data.Builder()
                .putString(fileUrlKey, fileUrl)
                .putString(packageNameKey, packageName)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadApkWork.class)
                .addTag(DownloadApkWork.downloadTag)
                .addTag("work_deleteonexit")
                .addTag(fileUrl)
                .setInputData(myData)
                .build();
        WorkManager.getInstance().enqueue(request);

        return request.getId();
    }

}
