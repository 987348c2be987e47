/*
 * Keeps one shared, observable map from source id to parsed MovieSource for the movies section.
 * Writers build on the private latest map rather than on getValue, and every writer is
 * synchronized. This lets several background posts in a row each keep the earlier changes, even
 * before the main thread delivers them. MovieWork adds entries through putMovie. Removal, pruning
 * and clearing go through removeMovie, retainListed and clearAll, and the reload methods cancel
 * tagged work or queue SourceCheckerWork so entries arrive again. sortedMovies turns any such map
 * into a list ordered by source rank.
 */
package team.anterra.player.movie;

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
import team.anterra.player.menu.Section;
import team.anterra.player.menu.SectionsLiveData;
import team.anterra.player.mail.UrlUtils;
import team.anterra.player.movie.card.MovieSource;
import team.anterra.player.works.loader.SourceCheckerWork;

public class MovieLiveData extends MutableLiveData<HashMap<Long, MovieSource>> {
	private static MovieLiveData instance;
	private Context appContext;
	/**
	 * Entries with a null order (or null entries) come after the ordered ones and compare as equal
	 * among themselves. Collections.sort is stable, so they keep their map iteration position
	 * relative to each other.
	 */
	private static Comparator numberComparator = (Comparator<MovieSource>) (d1, d2) -> {
		if (d1 != null && d2 != null && d1.order != null && d2.order != null) {
			return d1.order.compareTo(d2.order);
		} else {
			return Boolean.compare(d1 == null || d1.order == null, d2 == null || d2.order == null);
		}
	};
	/**
	 * The map as the last set or post left it; getValue lags behind it until the post arrives.
	 */
	private HashMap<Long, MovieSource> latest;

	/**
	 * On first creation the movies section is removed from the menu and an empty map is set, so
	 * the section stays hidden until a load adds cards; the context of later calls is ignored.
	 */
	public static synchronized MovieLiveData getInstance(Context context) {
		if (instance == null) {
			SectionsLiveData.getInstance().remove(Section.movies);
			instance = new MovieLiveData(context.getApplicationContext());
			instance.setMovies(new HashMap<>());
		}
		return instance;
	}

	public MovieLiveData(Context context) {
		this.appContext = context.getApplicationContext();
	}

	/**
	 * LiveData allows setValue only on the main thread, so other threads fall back to postValue,
	 * which records latest itself.
	 */
	public synchronized void setMovies(HashMap<Long, MovieSource> value) {
		latest = value;
		if(UrlUtils.isMainThread()) {
			setValue(value);
		} else {
			postValue(value);
		}
	}

	/**
	 * Every post records its map as the latest, which the changes below start from.
	 */
	@Override
	public synchronized void postValue(HashMap<Long, MovieSource> value) {
		latest = value;
		super.postValue(value);
	}

	/**
	 * The settings rank becomes the order used by numberComparator. For example, with latest {1:
	 * A}, putting id 2 posts {1: A, 2: B}, and putting id 1 again replaces A.
	 */
	public synchronized void putMovie(ChannelSettings settings, MovieSource movieSource) {
		movieSource.source = settings;
		movieSource.order = settings.rank;

		// A copy of the latest map is changed and posted, so a map already posted stays as it is.
		HashMap<Long, MovieSource> sourceHashMap = latest == null ? null : new HashMap<>(latest);
		if (sourceHashMap == null) {
			sourceHashMap = new HashMap<>();
		}
		sourceHashMap.put(settings.itemId, movieSource);
		this.postValue(sourceHashMap);
	}

	/**
	 * Only ids returned by the database for the types "FO" and "F" survive. Listed ids with no
	 * entry are not added, and nothing is posted while latest is still null.
	 */
	public synchronized void retainListed() {
		ArrayList<Long> all_ids = BaseDbHelper.getIdsByTwoTypes(appContext, "FO", "F");
		HashMap<Long, MovieSource> old_map = latest;
		if (old_map != null) {
			HashMap<Long, MovieSource> updated_map = new HashMap<>();
			for (Long id : all_ids) {
				MovieSource movieSource = old_map.get(id);
				if (movieSource != null) {
					updated_map.put(id, movieSource);
				}
			}
			this.postValue(updated_map);
		}
	}

	public void removeMovie(Long sourceId) {
		removeMovie(sourceId, true);
	}

	/**
	 * For example, orders 3, null and 1 sort to 1, 3, null.
	 */
	public static ArrayList<MovieSource> sortedMovies(Context context, HashMap<Long, MovieSource> sourceHashMap) {
		ArrayList<MovieSource> list = new ArrayList<>();
		if (sourceHashMap != null) {
			for (Map.Entry<Long, MovieSource> entry : sourceHashMap.entrySet()) {
				list.add(entry.getValue());
			}
		}
		Collections.sort(list, numberComparator);
		return list;
	}

	/**
	 * Cancels any pending load for this source through the same tag that MovieWork.enqueueLoad
	 * sets. Removing an absent id still posts an unchanged copy.
	 */
	public synchronized void removeMovie(Long sourceId, boolean deleteFile) {
		WorkManager.getInstance().cancelAllWorkByTag(MovieWork.filmTagPrefix + sourceId);
		HashMap<Long, MovieSource> sourceHashMap = latest == null ? null : new HashMap<>(latest);
		if (sourceHashMap != null) {
			sourceHashMap.remove(sourceId);
			postValue(sourceHashMap);
		}
		if (deleteFile) {
			String movieCacheName = "movies_" + sourceId + ".json";
			AppFileManager.deleteSourceFile(movieCacheName);
		}
	}

	/**
	 * Goes through getInstance, so it also creates the instance when none exists yet.
	 */
	public static void clearAll(Context context) {
		SectionsLiveData.getInstance().remove(Section.movies);
		getInstance(context).postValue(new HashMap<>());
	}

	/**
	 * With reloadingAll, running work is left alone and a check is queued for the stored URL and
	 * type. Without it, the entry is only removed, its cache file is kept, and nothing is queued.
	 */
	public void reloadMovie(Long sourceId, boolean reloadingAll) {
		if(!reloadingAll) {
			WorkManager.getInstance().cancelAllWorkByTag(MovieWork.filmTagPrefix + sourceId);
		}
		if(reloadingAll) {
			ChannelSettings channelSettings = ChannelSettings.load(appContext, sourceId);
			SourceCheckerWork.enqueue(Pair.create(channelSettings.imageUrl, channelSettings.name));
		} else {
			removeMovie(sourceId, false);
		}
	}

	public void reloadMovie(Long sourceId) {
		removeMovie(sourceId, false);

		ChannelSettings channelSettings = ChannelSettings.load(appContext, sourceId);
		SourceCheckerWork.enqueue(Pair.create(channelSettings.imageUrl, channelSettings.name));
	}

	/**
	 * Checks are queued first and the map is cleared afterwards; entries return as each queued
	 * load posts its result.
	 */
	public void reloadAll() {
		for (Pair<String, String> source : BaseDbHelper.getUrlAndTypeByTwoTypes(appContext, "FO", "F")) {
			SourceCheckerWork.enqueue(source);
		}

		clearAll(appContext);
	}
}
