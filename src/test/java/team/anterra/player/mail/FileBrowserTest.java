/*
 * Checks FileBrowser listing and navigation on real files in the Robolectric sandbox. The first
 * test lists a folder with an extension filter and picks a file through the listener. The second
 * test starts from the storage roots, opens a folder, and steps back up through PARENT items until
 * it reaches the root list, where the current directory is null.
 */
package team.anterra.player.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Collects the display names of the current items in list order.
     */
    private static List<String> names(FileBrowser browser) {
        List<String> names = new ArrayList<>();
        for (FileBrowser.FileItem item : browser.getItems())
            names.add(item.getName());
        return names;
    }

    /**
     * Builds Videos holding a Series subfolder plus four files: two matching mkv|mp4, one .txt,
     * and one hidden .mkv.
     */
    private static File folderWithFiles(File parent) throws Exception {
        File folder = new File(parent, "Videos");
        new File(folder, "Series").mkdirs();
        for (String name : new String[]{"b.mkv", "A.mp4", "notes.txt", ".hidden.mkv"})
            new File(folder, name).createNewFile();
        return folder;
    }

    @Test
    public void listsAFolderAndReturnsTheChosenFile() throws Exception {
        File folder = folderWithFiles(context.getCacheDir());
        final File[] chosen = {null};
        FileBrowser browser = new FileBrowser(context, 0);
        browser.setListener(new FileBrowser.FileBrowserListener() {
            public void onFileSelected(File currentDir, FileBrowser.FileItem fileItem) {
                chosen[0] = new File(currentDir, fileItem.getName());
            }
            public void onDirectoryChanged(File currentDir, FileBrowser.FileItem fileItem) {}
        });
        // Filter alternatives are separated by "|".
        browser.setExtensionFilter("mkv|mp4");
        browser.setCurrentPath(folder.getPath());

        List<String> names = names(browser);
        // Five items in all. notes.txt and .hidden.mkv are left out, and the folder comes before
        // the files, so positions 2 to 4 are Series, A.mp4, b.mkv.
        assertEquals(5, names.size());
        assertEquals(List.of("Series", "A.mp4", "b.mkv"), names.subList(2, 5));
        // Item 4 is b.mkv. Clicking a file returns false and reports it through onFileSelected
        // with the current directory.
        assertFalse(browser.onItemClicked(browser.getItem(4)));
        assertEquals(new File(folder, "b.mkv"), chosen[0]);
    }

    @Test
    public void storagesFoldersAndParentsNavigate() throws Exception {
        File appFiles = context.getExternalFilesDirs(null)[0];
        // Marks the app's external files directory as mounted so that its storage is offered as a
        // root.
        ShadowEnvironment.setExternalStorageState(appFiles, Environment.MEDIA_MOUNTED);
        FileBrowser browser = new FileBrowser(context, 0);
        browser.loadInitialDirs();
        browser.refreshItems();
        // From the initial dirs, the list holds exactly one item, the storage root, whose name is
        // its full path.
        assertEquals(1, browser.getItemCount());
        File storage = new File(browser.getItem(0).getName());
        // The storage root is the directory that contains Android/ on the app files path, so the
        // test folder is created directly on it.
        assertTrue(appFiles.getPath().startsWith(storage.getPath() + "/Android/"));
        File folder = folderWithFiles(storage);

        browser.onItemClicked(browser.getItem(0));
        assertEquals(storage, browser.getCurrentDir());
        // No extension filter is set on this browser, so notes.txt is listed as well.
        browser.onItemClicked(browser.getItems().get(names(browser).indexOf("Videos")));
        assertEquals(folder, browser.getCurrentDir());
        assertTrue(names(browser).contains("notes.txt"));

        // Inside a folder, item 1 is the PARENT entry.
        FileBrowser.FileItem parent = browser.getItem(1);
        assertEquals(FileBrowser.FileItemType.PARENT, (int) parent.getType());
        browser.onItemClicked(parent);
        assertEquals(storage, browser.getCurrentDir());
        // From the storage root, item 1 leads back to the root list: the current dir becomes null
        // and the names are just the storage path.
        browser.onItemClicked(browser.getItem(1));
        assertNull(browser.getCurrentDir());
        assertEquals(List.of(storage.getPath()), names(browser));
    }
}
