package team.anterra.player.channels;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.channels.manager.ChannelManager;

/**
 * For split playlists: rebuilds virtual_playlist, which gives every channel row (uid_channel) the
 * first channel of the same name over all playlists (baseid_channel). With the setting on,
 * ChannelManager shows one channel per name that holds the streams of them all.
 */
public class ChannelMergeWork extends Worker {
    private static final String workName = "channel_merge";

    public ChannelMergeWork(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void schedule() {
        WorkManager.getInstance(ApplicationBase.getAppContext()).enqueueUniqueWork(workName,
                ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(ChannelMergeWork.class));
    }

    @NonNull
    @Override
    public Result doWork() {
        SQLiteDatabase db = BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("virtual_playlist", null, null);
            db.execSQL("INSERT INTO virtual_playlist (uid_channel, baseid_channel) SELECT c._id, "
                    + "(SELECT min(b._id) FROM channels b WHERE b.name_low=c.name_low) FROM channels c");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        ChannelManager.getInstance().reloadChannels();
        return Result.success();
    }
}
