/*
 * Holds a single app-wide LiveData map from source id to its parsed PageData, which observers read
 * to show the pages section. PageWork adds entries through putPage after a successful load. The
 * remove, update and reload methods cancel that source's work tagged "page"+id and drop its entry.
 * Most of them then queue a SourceCheckerWork so the source is fetched again. Every change goes
 * through postValue, so observers get the new map later on the main thread, not during the call.
 */
package team.anterra.player.pages;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Pair;

import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import team.anterra.player.AppFileManager;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.ChannelSettings;
import team.anterra.player.json.model.BaseItem;
import team.anterra.player.menu.Section;
import team.anterra.player.menu.SectionsLiveData;
import team.anterra.player.pages.model.PageData;
import team.anterra.player.works.loader.SourceCheckerWork;

public class PageCache extends MutableLiveData<HashMap<Long, PageData>> {
    private static PageCache instance;

    private Context context;
    public PageCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The first call also removes the pages section from the menu. PageWork adds that section back
     * once a valid page has been stored.
     */
    public static PageCache getInstance(Context context) {
        if (instance == null) {
            SectionsLiveData.getInstance().remove(Section.pages);
            instance = new PageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stamps the page with its source, id and rank so that sortedPages can order it. A second put
     * for the same id replaces the earlier page. getValue returns only a map that has already been
     * delivered, not one that is still waiting to be posted.
     */
    public synchronized void putPage(ChannelSettings source, PageData pageData) {
        pageData.source = source;
        pageData.sourceId = source.itemId;
        pageData.order = source.rank;
        HashMap<Long, PageData> hashMap = getValue();
        if (hashMap == null) hashMap = new HashMap<>();
        hashMap.put(source.itemId, pageData);
        postValue(hashMap);
    }

    /**
     * Keeps only the cached pages whose ids are still stored as sources of type "DO" or "D", so
     * deleted sources drop out. Nothing is posted while no map has been set.
     */
    public void reloadFromDatabase() {
        ArrayList<Long> srcIds = BaseDbHelper.getIdsByTwoTypes(context, "DO", "D");
        HashMap<Long, PageData> hashMap = getValue();
        if (hashMap != null) {
            HashMap<Long, PageData> newHashMap = new HashMap<>();
            for (Long id : srcIds) {
                PageData sourceValue = hashMap.get(id);
                if (sourceValue != null) {
                    newHashMap.put(id, sourceValue);
                }
            }
            postValue(newHashMap);
        }
    }

    /**
     * Returns a new list, so the caller can reorder it freely. A null map gives an empty list.
     */
    public static ArrayList<PageData> sortedPages(Context context, HashMap<Long, PageData> hashMap) {
        ArrayList<PageData> sources = new ArrayList<>();
        if (hashMap != null) {
            for (Map.Entry<Long, PageData> itemData : hashMap.entrySet()) {
                sources.add(itemData.getValue());
            }
        }
        Collections.sort(sources, ORDER_COMPARATOR);
        return sources;
    }

    /**
     * Sorts by ascending order, for example ranks 3 and 1 come out as 1 then 3. A page or an order
     * that is null compares equal to anything.
     */
    private static Comparator ORDER_COMPARATOR = new Comparator<PageData>() {
        @Override
        public int compare(PageData o1, PageData o2) {
            if (o1 == null || o2 == null|| o1.order == null || o2.order == null) {
                return 0;
            } else {
                return o1.order.compareTo(o2.order);
            }
        }
    };
    public void remove(Long id) {
        remove(id, true);
    }

    /**
     * Cancels the source's pending load first, for example tag "page42" for id 42, so that a
     * running load cannot put the page back. When withFile is true it also deletes the saved copy
     * "pages_42.json".
     */
    public void remove(Long id, boolean withFile) {
        WorkManager.getInstance().cancelAllWorkByTag(PageWork.TAG_PREFIX + id);

        HashMap<Long, PageData> hashMap = getValue();
        if (hashMap != null) {
            if (hashMap.containsKey(id)) {
                hashMap.remove(id);
                postValue(hashMap);
            }
        }
        if (withFile) {
            AppFileManager.deleteSourceFile("pages_" + id + ".json");
        }
    }

    /**
     * Can create the instance if none exists yet. Both paths hide the pages section, then post an
     * empty map.
     */
    public static void clear(Context context) {
        SectionsLiveData.getInstance().remove(Section.pages);
        getInstance(context).postValue(new HashMap<>());
    }

    /**
     * False removes the page right away but keeps the saved file. True leaves the page in place
     * and queues a check with the source URL (imageUrl) and URL type (name), the same pair
     * PageWork uses when it reschedules.
     */
    public void updateSource(Long id, boolean needCheckDatetime) {
        if (!needCheckDatetime) {
            WorkManager.getInstance().cancelAllWorkByTag(PageWork.TAG_PREFIX + id);
        }
        if (needCheckDatetime) {
            BaseItem source = ChannelSettings.load(context, id);
            SourceCheckerWork.enqueue(Pair.create(source.imageUrl, source.name));
        } else {
            remove(id, false);
        }
    }

    /**
     * Drops the page at once, keeping its file, then queues a fresh check of the source.
     */
    public void reloadSource(Long id) {
        remove(id, false);
        BaseItem source = ChannelSettings.load(context, id);
        SourceCheckerWork.enqueue(Pair.create(source.imageUrl, source.name));
    }

    /**
     * Queues a check for every source of type "DO" or "D" before clearing, so the pages come back
     * as each load finishes.
     */
    public void reloadAll() {
        ArrayList<Pair<String, String>> urls = BaseDbHelper.getUrlAndTypeByTwoTypes(context, "DO", "D");
        for (Pair<String, String> url : urls) {
            SourceCheckerWork.enqueue(url);
        }

        clear(context);
    }
}
