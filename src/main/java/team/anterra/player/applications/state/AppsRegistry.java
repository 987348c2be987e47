/*
 * Keeps the parsed apps sources as one observable map from id to AppInfo. Each AppRecomendedWork
 * run registers an AppLiveData through addAppSource, whose observer merges the new value into the
 * map by id; the remove, clear and keep methods prune the map and post the result. While the
 * registry has active observers, it also listens for package install and remove broadcasts and for
 * DownloadQueue changes, and re-emits the same map. setEnabled, loadApp and loadAll drive reloads
 * by cancelling per-source work tagged with AppRecomendedWork.tagPrefix and by queuing
 * SourceCheckerWork.
 */
package team.anterra.player.applications.state;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.annotation.Nullable;
import android.util.Pair;

import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import team.anterra.player.AppFileManager;
import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.ChannelSettings;
import team.anterra.player.applications.AppRecomendedWork;
import team.anterra.player.applications.model.AppInfo;
import team.anterra.player.json.model.BaseItem;
import team.anterra.player.works.loader.SourceCheckerWork;

public class AppsRegistry extends MediatorLiveData<HashMap<Long,AppInfo>> {

    private Context appContext;
    private static AppsRegistry instance;



    public AppsRegistry(Context context)
    {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Created lazily on first call; only the application context is kept, so any context may be
     * passed.
     */
    public static AppsRegistry getInstance(Context context) {

        if(instance==null)
            instance = new AppsRegistry(context.getApplicationContext());

        return instance;
    }

    /**
     * Re-sets the current map so observers run again with no change to it; setValue needs the main
     * thread, and postRefresh is the form usable from any thread.
     */
    public static void refresh(Context context)
    {
        AppsRegistry appsRegistry = getInstance(context);
        appsRegistry.setValue(appsRegistry.getValue());
    }

    public static void postRefresh(Context context)
    {
        AppsRegistry appsRegistry = getInstance(context);
        appsRegistry.postValue(appsRegistry.getValue());
    }

    /**
     * Must be called on the main thread because of addSource. The map is changed in place and
     * re-set, and a later value with an existing id replaces the earlier AppInfo.
     */
    public void addAppSource(AppLiveData appSource)
    {
        addSource(appSource, new Observer<AppInfo>() {
            @Override
            public void onChanged(@Nullable AppInfo appInfo) {

                HashMap<Long,AppInfo> apps = AppsRegistry.this.getValue();

                if(apps==null)
                    apps = new HashMap<>();

                apps.put(appInfo.id,appInfo);

                setValue(apps);
            }
        });
    }

    /**
     * Registered only between onActive and onInactive; any package add, install or remove re-emits
     * the map.
     */
    BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            refresh(context);
        }
    };

    /**
     * A change in the set of pending APK downloads re-emits the map.
     */
    Observer<HashSet<String>> queueObserver = new Observer<HashSet<String>>() {
        @Override
        public void onChanged(@Nullable HashSet<String> strings) {

            postRefresh(ApplicationBase.getAppContext());

        }
    };



    /**
     * The receiver and the queue observer are attached when observers become active and detached
     * again in onInactive, so each registration is paired with one removal.
     */
    @Override
    protected void onActive() {
        super.onActive();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");

        appContext.registerReceiver(packageReceiver, intentFilter);

        DownloadQueue.getInstance().observeForever(queueObserver);

    }

    @Override
    protected void onInactive() {
        super.onInactive();

        appContext.unregisterReceiver(packageReceiver);

        DownloadQueue.getInstance().removeObserver(queueObserver);


    }


    /**
     * Items with a null entry or a null order compare as equal to any other item.
     */
    private static Comparator orderComparator = new Comparator<AppInfo>() {
        @Override
        public int compare(AppInfo appInfo, AppInfo t1) {

            if (appInfo == null || t1 == null || appInfo.order == null || t1.order == null)
                return 0;

            return appInfo.order.compareTo(t1.order);

        }
    };

    /**
     * A null map yields an empty list; the input map itself is not changed.
     */
    public static ArrayList<AppInfo> toSortedList(Context context, HashMap<Long,AppInfo> apps) {
        ArrayList<AppInfo> result = new ArrayList<>();

        if(apps!=null) {
            for (Map.Entry entry : apps.entrySet()) {
                AppInfo appInfo = (AppInfo) entry.getValue();
                result.add(appInfo);
            }
        }

        Collections.sort(result, orderComparator);

        return result;
    }

    /**
     * Drops entries whose id is no longer stored as an AO or AU source, and does nothing while the
     * map is null. Example: map ids {1,2,3} with stored ids [1,3] posts {1,3}.
     */
    public void keepStoredApps()
    {
        ArrayList<Long> appIds = BaseDbHelper.getIdsByTwoTypes(appContext,"AO","AU");
        HashMap<Long,AppInfo> reducedApps = new HashMap<>();

        HashMap<Long,AppInfo> apps = getValue();

        if(apps!=null) {

            for(Long id : appIds) {
                AppInfo appInfo = apps.get(id);
                if(appInfo!=null)
                    reducedApps.put(id,appInfo);
            }

            postValue(reducedApps);
        }

    }

    /**
     * Posts a new empty map instead of clearing the current one.
     */
    public static void clear(Context context) {
        AppsRegistry appsRegistry = getInstance(context);
        appsRegistry.postValue(new HashMap<Long,AppInfo>());
    }

    /**
     * Disabling cancels the source's work and drops its entry but keeps its cached JSON file;
     * enabling queues a check of its URL and type, and does nothing if the settings cannot be
     * loaded.
     */
    public void setEnabled(Long id, boolean enabled) {

        if (!enabled)
            WorkManager.getInstance().cancelAllWorkByTag(AppRecomendedWork.tagPrefix + id);

        if (enabled) {
            BaseItem channelSettings = ChannelSettings.load(appContext,id);
            if(channelSettings!=null)
                SourceCheckerWork.enqueue(Pair.create(channelSettings.imageUrl,channelSettings.name));

        }
        else
            removeAppEntry(id, false);

    }

    /**
     * Forces a reload: the old entry is dropped first, then a check is queued.
     */
    public void loadApp(Long id) {

        removeAppEntry(id, false);

        BaseItem channelSettings = ChannelSettings.load(appContext,id);
        if(channelSettings!=null)
            SourceCheckerWork.enqueue(Pair.create(channelSettings.imageUrl,channelSettings.name));

    }

    public void removeApp(Long id) {
        removeAppEntry(id, true);
    }

    /**
     * The map is edited in place and then posted; delete also removes the cached
     * app_recomended_<id>.json that AppRecomendedWork writes.
     */
    public void removeAppEntry(Long id, boolean delete) {
        WorkManager.getInstance().cancelAllWorkByTag(AppRecomendedWork.tagPrefix + id);

        HashMap<Long,AppInfo> apps = getValue();

        if(apps!=null) {

            apps.remove(id);
            postValue(apps);

        }

        if(delete)
            AppFileManager.deleteSourceFile("app_recomended_" + id + ".json");

    }

    /**
     * Queues a check for every stored AO/AU source and then posts an empty map; entries come back
     * as each worker publishes its AppLiveData.
     */
    public void loadAll() {

        for(Pair<String,String> pair : BaseDbHelper.getUrlAndTypeByTwoTypes(appContext,"AO","AU")) {

            SourceCheckerWork.enqueue(pair);
        }

        clear(appContext);
    }


}
