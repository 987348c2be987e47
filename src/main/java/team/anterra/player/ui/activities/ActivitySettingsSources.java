/*
 * Edits the list of content sources for one kind of screen. The activity holds the draft of a new
 * source in plain fields, so SourcesFragment can rebuild its rows without losing typed values, and
 * FileFragment, stacked above it, can write a chosen path into newUrl before popping back.
 * SourcesFragment lists stored sources through loadSources, each row offering check or remove,
 * then the draft rows and the add button. add writes the draft to base.db or as an EpgSource2 and
 * clears everything but the type.
 */
package team.anterra.player.ui.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.ChannelSettings;
import team.anterra.player.applications.state.AppsRegistry;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.epg.EPGContentProvider;
import team.anterra.player.epg.EpgSource2;
import team.anterra.player.epg.works.EpgCheckerWork;
import team.anterra.player.json.model.BaseItem;
import team.anterra.player.mail.FileBrowser;
import team.anterra.player.movie.MovieLiveData;
import team.anterra.player.pages.PageCache;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The sources of base.db and epg.db of the kind it is opened with: 100 playlists, 200 programme
 * guides, 300 movies, pages and apps, 0 all. A source can be checked now or removed; a new one,
 * from an address or a local file with its type, name and credentials, is stored and handed to
 * its loader: SourceCheckerWork for base.db, EpgCheckerWork for epg.db (type E).
 */
public class ActivitySettingsSources extends ActivitySettings {
    /**
     * Every type loadSources lists for playlists and catalogues; these are more than addedTypes
     * offers, so sources of the extra types can be checked and removed here but not created.
     */
    static final String[] playlistTypes = {"P", "PO", "PB"};
    static final String[] catalogueTypes = {"F", "FO", "D", "DO", "AO", "AU"};

    /** The new source, kept here for the file step to give it its path. */
    String newType;
    /**
     * Draft fields start as empty strings, the value add resets them to; newType stays null until
     * SourcesFragment first picks a default.
     */
    String newName = "";
    String newUrl = "";
    String newLogin = "";
    String newPassword = "";

    public static void start(Activity activity, int type) {
        activity.startActivity(new Intent(activity, ActivitySettingsSources.class).putExtra(EXTRA_ID, type));
    }

    @Override
    protected GuidedStepSupportFragment createFragment() {
        return new SourcesFragment();
    }

    /**
     * The types a user adds: manual playlists, guides, movies, pages and apps.
     */
    static String[] addedTypes(int kind) {
        // Kind 300 gives F, D and AU; kind 0, and any kind without a case, gives all five types.
        switch (kind) {
            case 100: return new String[]{"P"};
            case 200: return new String[]{"E"};
            case 300: return new String[]{"F", "D", "AU"};
            default: return new String[]{"P", "E", "F", "D", "AU"};
        }
    }

    static int typeName(String type) {
        // Any type without a case, AU included, falls to the apps name.
        switch (type) {
            case "P": return R.string.source_playlist;
            case "E": return R.string.source_epg_manual;
            case "F": return R.string.source_movies;
            case "D": return R.string.source_pages;
            default: return R.string.source_apps;
        }
    }

    /**
     * Sources are listed as BaseItems: name holds the type, subtitle the name and imageUrl the url.
     */
    static List<BaseItem> loadSources(Context context, int kind) {
        List<BaseItem> sources = new ArrayList<>();
        List<String> types = new ArrayList<>();
        // Kind 0 passes all three checks, so it lists playlists, then catalogue types in array
        // order, then guides.
        if (kind == 0 || kind == 100) types.addAll(Arrays.asList(playlistTypes));
        if (kind == 0 || kind == 300) types.addAll(Arrays.asList(catalogueTypes));
        for (String type : types) {
            // Each base.db source is found by its type, then loaded in full by its id.
            for (Pair<Long, String> source : BaseDbHelper.getIdAndNameByType(context, type)) {
                sources.add(ChannelSettings.load(context, source.first));
            }
        }
        if (kind == 0 || kind == 200) {
            // Guide sources come from the EPG provider ordered by priority, and each is built from
            // its id alone.
            Cursor cursor = context.getContentResolver().query(EPGContentProvider.epgSourcesUri, new String[]{"id_epgsource"}, null, null, "priority");
            while (cursor.moveToNext()) {
                sources.add(new EpgSource2(cursor.getLong(0)));
            }
            cursor.close();
        }
        return sources;
    }

    static void check(BaseItem source) {
        // Guides are checked by rescheduling EpgCheckerWork. Any other source is queued by url and
        // type, since name holds the type in these items; this is the same pair add enqueues.
        if (source instanceof EpgSource2) {
            EpgCheckerWork.reschedule();
        } else {
            SourceCheckerWork.enqueue(Pair.create(source.imageUrl, source.name));
        }
    }

    /**
     * A source goes with what was loaded from it.
     */
    static void remove(Context context, BaseItem source) {
        // The item id is the selection argument for every delete below.
        String[] id = {String.valueOf(source.itemId)};
        if (source instanceof EpgSource2) {
            ContentResolver resolver = context.getContentResolver();
            // The guide's programmes and channels are deleted before its source row, all matched
            // on id_epgsource.
            resolver.delete(EPGContentProvider.programsUri, "id_epgsource=?", id);
            resolver.delete(EPGContentProvider.channelsUri, "id_epgsource=?", id);
            resolver.delete(EPGContentProvider.epgSourcesUri, "id_epgsource=?", id);
        } else {
            // A base.db source loses its channels by id, then its row by url. The channel list is
            // then reloaded, and the movie, page and app caches drop entries keyed by the same id.
            BaseDbHelper.getInstance(context).getWritableDatabase().delete("channels", "id_source=?", id);
            BaseDbHelper.deleteSource(context, source.imageUrl);
            ChannelManager.getInstance().reloadChannels();
            MovieLiveData.getInstance(context).removeMovie(source.itemId);
            PageCache.getInstance(context).remove(source.itemId);
            AppsRegistry.getInstance(context).removeApp(source.itemId);
        }
    }

    /**
     * A new source without an address is not added.
     */
    void add() {
        // An empty address leaves the draft as it is, so nothing typed is lost.
        if (TextUtils.isEmpty(newUrl)) return;
        // newType is set when SourcesFragment first builds its rows, before its add button exists,
        // so it is not null here.
        if (newType.equals("E")) {
            // The draft maps onto the fields as loadSources reads them: subtitle is the name and
            // imageUrl the address, while iconUrl and link carry login and password.
            EpgSource2 source = new EpgSource2(newType, EpgSource2.SourceType.xmltv.name());
            source.subtitle = newName;
            source.imageUrl = newUrl;
            source.iconUrl = newLogin;
            source.link = newPassword;
            source.resetDefaults();
            EpgCheckerWork.reschedule();
        } else {
            ContentValues values = new ContentValues();
            // The new row takes its id from getNextSourceId and starts visible and enabled; the
            // loader is queued with address and type right after the insert.
            values.put("id_source", BaseDbHelper.getNextSourceId(this));
            values.put("type", newType);
            values.put("visible", 1);
            values.put("enable", 1);
            values.put("name", newName);
            values.put("url", newUrl);
            values.put("login", newLogin);
            values.put("password", newPassword);
            BaseDbHelper.getInstance(this).getWritableDatabase().insert("sources", null, values);
            SourceCheckerWork.enqueue(Pair.create(newUrl, newType));
        }
        // newType is kept, so the next source starts with the same type.
        newName = newUrl = newLogin = newPassword = "";
    }

    public static class SourcesFragment extends SettingsFragment {

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The app's name goes in the guidance's breadcrumb place.
            return new GuidanceStylist.Guidance(getString(R.string.setting_sources_title), null, ApplicationBase.getAppName(), null);
        }

        /**
         * The file step gives the new source its path on the way back.
         */
        @Override
        public void onResume() {
            super.onResume();
            refresh();
        }

        @Override
        protected void onCreateSettings(Context context, List<Setting> settings) {
            // The draft lives on the host activity, so this fragment works only inside
            // ActivitySettingsSources; elsewhere the cast fails.
            ActivitySettingsSources screen = (ActivitySettingsSources) requireActivity();
            for (BaseItem source : loadSources(context, screenId())) {
                // A source without a name is titled by its address. Choosing remove deletes it;
                // any other value checks it.
                Setting row = new Setting(TextUtils.isEmpty(source.subtitle) ? source.imageUrl : source.subtitle, null,
                        (activity, value) -> {
                            if (value.equals("remove")) remove(activity, source);
                            else check(source);
                        }).describe(source.imageUrl);
                // choices and labels go by index: check first, remove second.
                row.choices = new String[]{"check", "remove"};
                row.labels = new String[]{context.getString(R.string.setting_sources_check), context.getString(R.string.setting_sources_remove)};
                settings.add(row);
            }
            // A type's label sits at the same index in typeNames; for kind 200 there is one type,
            // E, named as a manual guide.
            String[] types = addedTypes(screenId());
            String[] typeNames = new String[types.length];
            for (int i = 0; i < types.length; i++) typeNames[i] = context.getString(typeName(types[i]));
            // The first type is only a default: a type already chosen survives later rebuilds.
            if (screen.newType == null) screen.newType = types[0];
            settings.add(choice(context, R.string.setting_sources_type, screen.newType, types, typeNames, (activity, value) -> screen.newType = value));
            settings.add(text(context, R.string.setting_sources_name, screen.newName, InputType.TYPE_CLASS_TEXT, (activity, value) -> screen.newName = value));
            settings.add(text(context, R.string.setting_sources_url, screen.newUrl, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
                    (activity, value) -> screen.newUrl = value));
            // The file browser is stacked on this fragment; its choice comes back through newUrl.
            settings.add(button(context, R.string.setting_sources_file, null, (activity, value) -> GuidedStepSupportFragment.add(getFragmentManager(), new FileFragment())));
            settings.add(text(context, R.string.setting_sources_login, screen.newLogin, InputType.TYPE_CLASS_TEXT, (activity, value) -> screen.newLogin = value));
            settings.add(text(context, R.string.setting_sources_password, screen.newPassword, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                    (activity, value) -> screen.newPassword = value));
            // add reads the draft as it stands when the button is pressed.
            settings.add(button(context, R.string.setting_sources_add, null, (activity, value) -> screen.add()));
        }
    }

    /**
     * Storages, folders and files through FileBrowser; a chosen file becomes the new source's path.
     */
    public static class FileFragment extends SettingsFragment implements FileBrowser.FileBrowserListener {
        FileBrowser browser;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The browser and its first items must exist before super.onCreate, where leanback
            // builds the actions and so may reach onCreateSettings, which reads browser.
            browser = new FileBrowser(requireContext(), 0);
            browser.setListener(this);
            browser.loadInitialDirs();
            browser.refreshItems();
            super.onCreate(savedInstanceState);
        }

        @NonNull
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            return new GuidanceStylist.Guidance(getString(R.string.setting_sources_file), null, null, null);
        }

        @Override
        protected void onCreateSettings(Context context, List<Setting> settings) {
            for (FileBrowser.FileItem item : browser.getItems()) {
                // Clicks are handled by the browser, which calls back to this fragment as its
                // listener.
                settings.add(new Setting(item.getName(), null, (activity, value) -> browser.onItemClicked(item)).describe(item.getLabel()));
            }
        }

        @Override
        public void onFileSelected(File currentDir, FileBrowser.FileItem fileItem) {
            ((ActivitySettingsSources) requireActivity()).newUrl = new File(currentDir, fileItem.getName()).getPath();
            // The full path joins directory and file name; then the back stack is popped to leave
            // the browser.
            getFragmentManager().popBackStack();
        }

        @Override
        public void onDirectoryChanged(File currentDir, FileBrowser.FileItem fileItem) {
        }
    }
}
