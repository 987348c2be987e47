/*
 * Publishes the device's launchable packages, grouped into TV apps, other apps and games. The
 * first getInstance builds the singleton and starts a background reload. reload runs buildGroups
 * on a new thread, posts the result and adds the apps section to the menu. While observers are
 * active, a package broadcast receiver triggers further reloads, and receiverRegistered tracks
 * whether that receiver is registered, so onInactive unregisters only a registered one.
 */
package team.anterra.player.applications.state;

import androidx.lifecycle.LiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.util.LongSparseArray;
import android.util.Pair;

import java.util.ArrayList;

import team.anterra.player.browse.items.PackageEntry;
import team.anterra.player.mail.Navigator;
import team.anterra.player.menu.Section;
import team.anterra.player.menu.SectionsLiveData;
import team.halva.android.stb.tvplayerplus.test.R;

public class InstalledPackages extends LiveData<LongSparseArray<Pair<String, ArrayList<PackageEntry>>>> {

    private Context appContext;
    private static InstalledPackages instance;
    private boolean receiverRegistered;

    /**
     * Private; instances come only from getInstance.
     */
    private InstalledPackages(Context context) {
        this.appContext = context.getApplicationContext();
        receiverRegistered = false;
    }

    public static void init(Context context) {

    }

    public static InstalledPackages getInstance(Context context) {
        if (instance == null) {
            instance = new InstalledPackages(context.getApplicationContext());
            instance.reload();
        }

        return instance;
    }

    /**
     * Each package broadcast starts a new reload; any exception is only logged.
     */
    BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                reload();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    };

    private void unregisterReceiver() {
        // Skips the call when the receiver is not registered, since unregistering an unknown
        // receiver throws.
        if (packageReceiver != null && receiverRegistered) {
            try {
                appContext.unregisterReceiver(packageReceiver);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onActive() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");

        appContext.registerReceiver(packageReceiver, intentFilter);

        receiverRegistered = true;

    }

    @Override
    protected void onInactive() {
        unregisterReceiver();
        receiverRegistered = false;
    }


    /**
     * Runs on its own thread, so the result is delivered with postValue.
     */
    Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            postValue(buildGroups());

            SectionsLiveData sectionsLiveData = SectionsLiveData.getInstance();
            sectionsLiveData.add(Section.app);
        }
    };



    /**
     * Every call starts a new thread; calls are not merged.
     */
    public void reload() {

        new Thread(reloadTask).start();

    }

    private ArrayList<PackageEntry> toPackageEntries(ArrayList<PackageInfo> packageInfos) {
        ArrayList<PackageEntry> entries = new ArrayList<>();

        for(PackageInfo packageInfo : packageInfos) {
            entries.add(new PackageEntry(packageInfo));
        }

        return entries;
    }

    /**
     * Keys are fixed negative ids: -3 TV, -2 non-TV, -1 games. LongSparseArray keeps keys sorted,
     * so iteration gives the groups in that order. Empty groups are left out, so a device with no
     * games gives only keys -3 and -2.
     */
    private LongSparseArray<Pair<String, ArrayList<PackageEntry>>> buildGroups() {

        LongSparseArray<Pair<String, ArrayList<PackageEntry>>> result = new LongSparseArray<>();

        ArrayList<PackageInfo> launchables = Navigator.getLaunchablePackages(appContext);
        ArrayList<PackageInfo> nontv = new ArrayList<>();

        ArrayList<PackageInfo> games = new ArrayList<>();
        ArrayList<PackageInfo> stbApps = new ArrayList<>();

        for (PackageInfo entry : launchables) {


            // A package that is both a game and a TV app goes to games, since that test comes
            // first.
            if(Navigator.isGame(appContext, entry.packageName)){
                games.add(entry);
            }
            else if (Navigator.isTvApp(appContext, entry.packageName)) {
                stbApps.add(entry);
            } else {
                nontv.add(entry);
            }
        }

        if (stbApps.size() > 0) {
            result.put(-3, Pair.create(appContext.getResources().getString(R.string.applications_tv), toPackageEntries(stbApps)));
        }

        if (nontv.size() > 0) {
            result.put(-2, Pair.create(appContext.getResources().getString(R.string.applications_nontv), toPackageEntries(nontv)));
        }



        if (games.size() > 0) {
            result.put(-1, Pair.create(appContext.getResources().getString(R.string.applications_games), toPackageEntries(games)));
        }



        return result;
    }

}
