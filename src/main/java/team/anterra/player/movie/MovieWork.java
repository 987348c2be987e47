/*
 * Loads one movie source in the background, identified by the id in its input data. It reads JSON
 * from HTTP or a local path and caches any non-empty text under a per-source file name. It then
 * parses the text, updates the source's database row and publishes the result to MovieLiveData,
 * which also makes the movies section visible. Whatever the outcome, each run ends by scheduling
 * SourceCheckerWork after a clamped interval, and LoaderTracker start and finish calls bracket the
 * run under the source's tag. enqueueLoad starts a run and first cancels any older run for the
 * same source.
 */
package team.anterra.player.movie;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.TimeUnit;

import team.anterra.player.AppFileManager;
import team.anterra.player.BaseDbHelper;
import team.anterra.player.ChannelSettings;
import team.anterra.player.DownloadChecker;
import team.anterra.player.AppSettings;
import team.anterra.player.net.HttpResponse;
import team.anterra.player.menu.Section;
import team.anterra.player.menu.SectionsLiveData;
import team.anterra.player.movie.card.MovieSource;
import team.anterra.player.mail.HttpClient;
import team.anterra.player.mail.StartupChecks;
import team.anterra.player.mail.StringUtils;
import team.anterra.player.mail.ToastUtils;
import team.anterra.player.mail.UrlUtils;
import team.anterra.player.works.loader.LoaderTracker;
import team.anterra.player.works.loader.SourceCheckerWork;
import team.halva.android.stb.tvplayerplus.test.R;

public class MovieWork extends Worker {
	private static String idSourceKey = "id_source";
	/**
	 * Lower bound on the recheck interval, 600 seconds.
	 */
	public static int minIntervalSeconds = 60 * 10;
	public static String filmTagPrefix = "film";
	/**
	 * 21600 seconds, six hours, used when a source stores no interval.
	 */
	private static long defaultIntervalSeconds = 60 * 60 * 6;

	/**
	 * Cancelling by tag first keeps at most one queued load per source. For itemId 42 the tag is
	 * "film42", the same tag MovieLiveData cancels.
	 */
	public static void enqueueLoad(final ChannelSettings channel) {
		WorkManager.getInstance().cancelAllWorkByTag(filmTagPrefix + channel.itemId);
		OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(MovieWork.class);
		builder.addTag(filmTagPrefix + channel.itemId);
		builder.addTag("work_deleteonexit");
		builder.addTag("work_loadsource");

		builder.setInputData(new Data.Builder()
				.putLong(MovieWork.idSourceKey, channel.itemId)
				.build());

		builder.setInitialDelay(0, TimeUnit.SECONDS);
		OneTimeWorkRequest request = builder.build();

		WorkManager.getInstance().enqueue(request);

	}

	public MovieWork(@NonNull Context appContext, @NonNull WorkerParameters params) {
		super(appContext, params);
	}

	@NonNull
	@Override
	public Result doWork() {
		// A missing id reads as 0.
		Long sourceId = getInputData().getLong(idSourceKey, 0);
		ChannelSettings settings = ChannelSettings.load(getApplicationContext(), sourceId);
		LoaderTracker.getInstance().start(filmTagPrefix + sourceId);

		// Settings fields carry the source's title, location, recheck interval and type; the
		// interval is compared against the second-valued constants below.
		String title = settings.subtitle;
		String currentUrl = settings.imageUrl;
		long checkInterval = settings.level;
		String sourceType = settings.name;

		Context context = getApplicationContext();
		final boolean debug = AppSettings.isDebugMessages(context);
		HttpResponse response;
		MovieSource movieSource = null;
		// When offline or without a location, the load is skipped but the recheck is still
		// scheduled.
		if (StartupChecks.isConnected() && !TextUtils.isEmpty(currentUrl)) {
			if (debug) {
				String start_load_string = context.getString(R.string.toast_debug_start_loading_film);
				start_load_string = ToastUtils.formatMessage(start_load_string, title, currentUrl);
				ToastUtils.showInfo(context, start_load_string);
			}
			try {
				String json = "";
				// Remote sources are downloaded, local ones are read directly
				if (UrlUtils.isHttpUrl(currentUrl)) {
					// An unsuccessful response leaves json empty, so nothing is cached or parsed,
					// and the empty-load message follows.
					response = HttpClient.get(currentUrl, Pair.create(settings.iconUrl, settings.link));
					if (response.isSuccessful()) {
						DownloadChecker.updateCheckerFromHeaders(context, currentUrl, response.headers);
						json = response.body;
					}
				} else {
					json = StringUtils.readText(currentUrl);
				}

				// Same name pattern that MovieLiveData.removeMovie deletes; keep both in step. A
				// failed or empty load keeps the last good copy.
				String movieCacheName = "movies_" + sourceId + ".json";
				if (!TextUtils.isEmpty(json))
					AppFileManager.saveSourceFile(movieCacheName, json);

				if (!TextUtils.isEmpty(json)) {
					movieSource = MovieSource.parse(context, json, title, currentUrl);
					
					SQLiteDatabase db = BaseDbHelper.getInstance(context).getWritableDatabase();
					// If either update throws, the transaction ends without being marked
					// successful and is rolled back, and the catch below reports the error.
					db.beginTransactionNonExclusive();
					try {
						// The stored name is replaced only when the parsed title is non-empty and
						// the source's stored last-modified value is zero. Otherwise only the logo
						// and timestamp change.
						if (!TextUtils.isEmpty(movieSource.title) && BaseDbHelper.isLastModifiedZero(context, "FO", "F", currentUrl)) {
							BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase()
									.execSQL("UPDATE sources SET name=?, logo=?, last_modifed=? WHERE url=?", new String[]{
									movieSource.title, movieSource.iconUrl, String.valueOf(System.currentTimeMillis()), currentUrl});
						} else {
							BaseDbHelper.getInstance(getApplicationContext()).getWritableDatabase()
									.execSQL("UPDATE sources SET logo=?, last_modifed=? WHERE url=?", new String[]{
									movieSource.iconUrl, String.valueOf(System.currentTimeMillis()), currentUrl});
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				} else {
					if (debug) {
						String error_load_string;
						// json is null only when the read or the response body gave null; an empty
						// string takes the empty-load message instead.
						if (json == null) {
							error_load_string = context.getString(R.string.toast_debug_error_loading_film);
							error_load_string = ToastUtils.formatMessage(error_load_string, title, currentUrl);
							ToastUtils.showError(context, error_load_string);
						} else {
							error_load_string = context.getString(R.string.toast_debug_empty_loading_film);
							error_load_string = ToastUtils.formatMessage(error_load_string, title, currentUrl);
							ToastUtils.showError(context, error_load_string);
						}
					}
				}

				// A parse without cards publishes nothing, so any entry already in MovieLiveData
				// for this source stays as it was.
				if (movieSource != null && movieSource.hasCards()) {
					MovieLiveData.getInstance(getApplicationContext()).putMovie(settings, movieSource);
					SectionsLiveData.getInstance().add(Section.movies);
				}

				if (debug) {
					String loaded_string = context.getString(R.string.toast_debug_end_loading_film);
					loaded_string = ToastUtils.formatMessage(loaded_string, title, currentUrl);
					ToastUtils.showInfo(context, loaded_string);
				}
			} catch (Exception e) {
				// Unlike the other messages, this error toast is shown even when debug messages
				// are off.
				String error_string = context.getString(R.string.toast_debug_error_loading_film);
				error_string = ToastUtils.formatMessage(error_string, title, currentUrl);
				ToastUtils.showError(context, error_string);
				e.printStackTrace();
			}
		}
		// For example, 0 becomes 21600, 120 is raised to 600, and 900 stays 900.
		if (checkInterval == 0) {
			checkInterval = defaultIntervalSeconds;
		} else if (checkInterval < minIntervalSeconds) {
			checkInterval = minIntervalSeconds;
		}
		// Reached after success, failure or a skipped load, so each source keeps being rechecked
		// with its location and type.
		SourceCheckerWork.enqueueDelayed(checkInterval, new Pair<>(currentUrl, sourceType));
		LoaderTracker.getInstance().finish(filmTagPrefix + sourceId);
		// Success is reported even after a failed load; the next attempt comes from the scheduled
		// check, not from a WorkManager retry.
		return Result.success();
	}
}
