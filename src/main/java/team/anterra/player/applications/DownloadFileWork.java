/*
 * Downloads any file in the background and opens it when done. enqueue passes the URL as the job's
 * input. doWork saves to the downloads location under a name taken from the URL, then shows a
 * success toast with the path and opens the file. It shows an error toast when the download is
 * unsuccessful or leaves no file. Unlike the APK worker, it does not touch DownloadQueue.
 */
package team.anterra.player.applications;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.UUID;

import team.anterra.player.AppFileManager;
import team.anterra.player.mail.DeviceUtils;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.mail.StringUtils;
import team.anterra.player.mail.ToastUtils;
import team.halva.android.stb.tvplayerplus.test.R;

public class DownloadFileWork extends Worker {

    public static String downloadTag = "download_file";

    private static String fileUrlKey = "file_url";

    public DownloadFileWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Context context = getApplicationContext();

        String fileUrl = getInputData().getString(fileUrlKey);


        try {

            File fileDest = AppFileManager.getDownloadedFile(fileNameFor(fileUrl));

            // Any existing file with this name is replaced.
            if (fileDest.exists())
                fileDest.delete();

            if (HttpClient.download(fileDest, fileUrl).isSuccessful()) {

                if(fileDest.exists()) {
                    ToastUtils.showSuccess(context,String.format(context.getString(R.string.toast_file_download_end),fileDest.getAbsolutePath()));
                    DeviceUtils.openFile(context, fileDest);
                    return Result.success();
                }

            }

            // Reached when the request was unsuccessful or produced no file; an exception skips
            // this toast and goes straight to failure.
            ToastUtils.showError(context,String.format(context.getString(R.string.toast_file_download_error),fileDest.getAbsolutePath()));

        } catch (Exception e) {
            e.printStackTrace();
        }


        return Result.failure();
    }

    /**
     * Same naming rule as the APK worker: the URL's file name, else the decimal hashCode of the
     * URL.
     */
    private String fileNameFor(String url) {
        String fileName = StringUtils.fileNameFromUrl(url);
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        return Integer.toString(url.hashCode());
    }

    /**
     * Tagged with download_file, work_deleteonexit and the URL itself; the returned id identifies
     * this request.
     */
    public static UUID enqueue(String fileUrl) {

        Data myData = new Data.Builder()
                .putString(fileUrlKey, fileUrl)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadFileWork.class)
                .addTag(DownloadFileWork.downloadTag)
                .addTag("work_deleteonexit")
                .addTag(fileUrl)
                .setInputData(myData)
                .build();
        WorkManager.getInstance().enqueue(request);

        return request.getId();
    }


}
