/*
 * Tracks the URLs of APK downloads in progress as an observable set. add records the URL with
 * setValue and enqueues DownloadApkWork, and that worker calls remove when it ends, which uses
 * postValue. The static methods synchronize on the class, so the shared set is changed by one
 * caller at a time.
 */
package team.anterra.player.applications.state;

import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;

import team.anterra.player.applications.DownloadApkWork;

public class DownloadQueue extends MutableLiveData<HashSet<String>> {

    private static DownloadQueue instance;

    public static DownloadQueue getInstance()
    {
        if(instance==null)
            instance = new DownloadQueue();
        return instance;
    }

    public static synchronized void remove(String url)
    {
        DownloadQueue downloadQueue = getInstance();
        HashSet<String> urls = downloadQueue.getValue();
        if(urls!=null) {
            urls.remove(url);
            downloadQueue.postValue(urls);
        }

    }

    /**
     * setValue means this must be called on the main thread; adding a URL that is already present
     * still enqueues another download.
     */
    public static synchronized void add(String url,String packageName)
    {
        DownloadQueue downloadQueue = getInstance();
        HashSet<String> urls = downloadQueue.getValue();

        if(urls==null)
            urls = new HashSet<>();

        urls.add(url);

        downloadQueue.setValue(urls);

        DownloadApkWork.enqueue(url,packageName);
    }

    public static synchronized boolean contains(String url)
    {
        boolean contains = false;

        DownloadQueue downloadQueue = getInstance();
        HashSet<String> urls = downloadQueue.getValue();
        if(urls!=null) {
            contains = urls.contains(url);
        }

        return contains;

    }
}
