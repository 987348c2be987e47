/*
 * Lists a directory's entries for a file-picker screen and moves through the tree as items are
 * clicked. A null currentDir means the storage-root list is shown. Otherwise items holds a root
 * entry and a parent entry, followed by readable, non-hidden subdirectories and the files that
 * pass the extension filter, all sorted. loadInitialDirs fills rootItems, refreshItems rebuilds
 * items from currentDir, and onItemClicked moves currentDir, notifies the listener and refreshes.
 * The same items list object is cleared and refilled on every refresh, so the list returned by
 * getItems stays current.
 */
package team.anterra.player.mail;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import team.halva.android.stb.tvplayerplus.test.R;

public class FileBrowser {

    private Integer iconFile;
    private Integer iconDirectory;
    private Integer iconRoot;
    private Integer iconParent;
    private Integer iconSdCard;
    private Integer iconUsb;

    private Context context;
    /**
     * Orders by type code first, so ROOT (1) and PARENT (2) stay above directories (3), and
     * directories stay above files (4). Within one type, names use String.compareTo, which is
     * case-sensitive: "Zeta" sorts before "alpha". A null entry compares as equal to anything.
     */
    Comparator entryComparator = new Comparator<FileItem>() {
        @Override
        public int compare(FileItem o1, FileItem o2) {
            if (o1 == null || o2 == null)
                return 0;
            else
            if (o2.getType() != o1.getType())
                return o1.getType().compareTo(o2.getType());
            else
                return o1.getName().compareTo(o2.getName());
        }
    };
    /**
     * Receives the events raised in onItemClicked. resetState sets it to null, so a listener must
     * be set after construction.
     */
    private FileBrowserListener listener;

    /**
     * Callback interface for performing actions on item selected.
     */
    public interface FileBrowserListener {
        /**
         * Called with the directory that is still current; a file selection changes neither
         * currentDir nor items.
         */
        void onFileSelected(File currentDir, FileItem fileItem);
        /**
         * Called after currentDir has changed but before items is rebuilt, so the listener still
         * sees the previous listing.
         */
        void onDirectoryChanged(File currentDir, FileItem fileItem);
    }

    /**
     * The list the UI reads; refreshItems clears and refills this same object rather than
     * replacing it.
     */
    private ArrayList<FileItem> items;
    /**
     * Entries shown when currentDir is null. Each entry's name holds the absolute path and its
     * label holds the display text.
     */
    private ArrayList<FileItem> rootItems;
    /**
     * Extensions without the dot, matched exactly and case-sensitively. While the set is empty,
     * every file is listed.
     */
    private HashSet<String> allowedExtensions;
    /**
     * Null stands for the root list, not for a filesystem path.
     */
    private File currentDir;

    public FileBrowser(Context context, int storagesProvider) {

        this.context = context;
        // resetState creates the lists and sets the icon ids; without this call every list field
        // would be null.
        this.resetState();
    }

    private int getIconForPath(String path) {
        // Any path containing "usb" or "/udis" gets the USB icon and every other path gets the
        // SD-card icon: "/mnt/usb_storage" gets USB, "/storage/emulated/0" gets SD card.
        if (path.contains("usb") || path.contains("/udis") ) {
            return iconUsb;
        }
        return iconSdCard;
    }

    public void setListener(FileBrowserListener listener) {
        this.listener = listener;
    }

    public void setExtensionFilter(String videoFormats) {

        if (!TextUtils.isEmpty(videoFormats))
        {
            // Splits on a literal pipe and each part is trimmed by addExtension: "mp4| mkv |avi"
            // yields mp4, mkv and avi. Repeated calls add to the set; only resetState empties it.
            // Null or empty input changes nothing.
            String[] exts = videoFormats.split("\\|");
            if (exts!=null)
            {
                for (String ext : exts)
                {
                    addExtension(ext);
                }
            }
        }
    }

     public void setCurrentPath(String path) {

        File f = new File(path);
        // A path to a file opens its parent directory. A path that does not exist leaves
        // currentDir and items unchanged.
        if (f.exists()) {
            if (f.isFile())
                currentDir = f.getParentFile();
            else
                currentDir = f;

            refreshItems();
        }


    }



    /**
     * Inner class, so each item belongs to a FileBrowser instance. For root entries, name is the
     * path and label is the display name. For other entries the label is null, and size is set
     * only for files.
     */
    public class FileItem{

        private String name;
        private String label;
        private String size;
        private Integer type;
        private Integer iconRes;

        public FileItem(int type, String name, String label, String size, Integer iconRes) {
            this.type = type;
            this.name = name;
            this.label = label;
            this.size = size;
            this.iconRes = iconRes;
        }

        public String getName() {
            return name;
        }

        public Integer getIconRes(){
            return  iconRes;
        }


        public String getSize(){
            return size;
        }

        public String getLabel() {
            return label;
        }

        public Integer getType(){
            return type;
        }

        public boolean isFile() {
            return type.intValue() == FileItemType.FILE;
        }
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns every field to its construction-time value, dropping the listener and the extension
     * filter. Root items are not reloaded; loadInitialDirs must run again.
     */
    public void resetState() {

        items = new ArrayList<FileItem>();
        rootItems = new ArrayList<FileItem>();
        allowedExtensions = new HashSet<String>();
        currentDir = null;
        listener = null;

        iconDirectory = R.drawable.ic_filebrowser_directory;
        iconRoot = R.drawable.ic_filebrowser_root;
        iconParent = R.drawable.ic_filebrowser_parent;
        iconSdCard = R.drawable.ic_filebrowser_sdcard;
        iconUsb = R.drawable.ic_filebrowser_usb;
        // Files are listed without an icon resource.
        iconFile = null;

    }

    /**
     * Replaces rootItems with the detected storage paths, falling back to fixed mount points when
     * none are found. The visible items list is not changed until refreshItems runs.
     */
    public void loadInitialDirs() {

        rootItems.clear();

        ArrayList<String> storages = StorageUtils.getStoragePaths(context);

        if (storages.size()>0) {
            for (String st : storages)
                addInitialDir(st, getDisplayName(st), null, getIconForPath(st));
        }
        else
        { //fallback

            addStorageRoots();
        }
        Log.w("setDefaultInitialDirs", storages.toString());

    }

    /**
     * Returns the text after the last dot, without the dot: "a.tar.gz" gives "gz", "video." gives
     * "", and "README" gives "".
     */
    private String getFileExtension(String fileName) {
        String ext = "";
        int j = fileName.lastIndexOf('.');

        if (j > -1)
            ext = fileName.substring(j + 1);

        return ext;
    }

    public void addExtension(String subTypesGroup) {

        allowedExtensions.add( subTypesGroup.trim());

    }

    /**
     * Appends to rootItems; loadInitialDirs clears the list before calling this. A secondary card
     * is added only when StorageUtils reports one.
     */
    public void addStorageRoots() {

        // Add root items
        addInitialDir("/mnt", context.getResources().getString(R.string.filebrowser_mounteddirs),
                null, iconDirectory);
        if (StorageUtils.primarySdCard != null)
            addInitialDir(StorageUtils.primarySdCard, context.getResources().getString(R.string.filebrowser_primarysdcard),
                    null, iconSdCard);
        if (StorageUtils.secondarySdCard != null)
            addInitialDir(StorageUtils.secondarySdCard,
                    context.getResources().getString(R.string.filebrowser_secondarysdcard),
                    null, iconSdCard);

    }

    /**
     * Returns collection of FileItem entries for current directory in navigator
     * @return collection of FileItem entries
     */
    public ArrayList<FileItem> getItems() {
        return items;
    }

    public void refreshItems() {

         items.clear();

        if (currentDir==null)
            items.addAll(rootItems);
        else {

            // These two synthetic entries are added first, and their low type codes keep them on
            // top after sorting.
            items.add(new FileItem(FileItemType.ROOT, context.getResources().getString(R.string.filebrowser_root), null, null,
                    iconRoot));
            items.add(new FileItem(FileItemType.PARENT, context.getResources().getString(R.string.filebrowser_parent), null, null,
                    iconParent));

            // listFiles returns null when the path is not a directory or cannot be read. In that
            // case only the root and parent entries appear.
            File[] fArr = currentDir.listFiles();
            int len = 0;

            if (fArr != null)
                len = fArr.length;

            for (int i = 0; i < len; i++) {

                final File f = fArr[i];
                // Unreadable entries and names beginning with a dot are skipped, whether they are
                // files or directories.
                if (f.canRead())
                    if (!f.getName().startsWith(".")) {
                        if (f.isDirectory()) {

                            items.add(new FileItem(FileItemType.DIRECTORY, f.getName(), null, null, iconDirectory));
                        } else {

                            // With an empty filter every file passes. Otherwise the extension must
                            // match exactly, so "clip.MP4" is dropped under a filter of "mp4".
                            if (allowedExtensions.size()==0 || (allowedExtensions.size()>0 && allowedExtensions.contains( getFileExtension(f.getName()) )))
                            {
                                items.add(new FileItem(FileItemType.FILE, f.getName(), null, StringUtils.formatFileSize(f.length()), iconFile));
                            }
                        }
                    }
            }
        }
        //NEVER sort root paths

        if (currentDir!=null)
            Collections.sort( items, entryComparator);




    }


    public File getCurrentDir() {
        return currentDir;
    }

    /**
     * The path is stored as the item's name. onItemClicked opens the directory from that name, and
     * isInitialDir uses it to recognise a storage root.
     */
    public void addInitialDir(String path, String name, String size, Integer iconRes) {

        rootItems.add(new FileItem(FileItemType.DIRECTORY, path, name, size, iconRes));
    }

    /**
     * Returns true when the directory changed and items were rebuilt. Returns false for a file,
     * which leaves both unchanged.
     */
    public boolean onItemClicked(FileItem fileItem) {

        switch (fileItem.getType()) {
            case FileItemType.ROOT:
                currentDir = null;
                break;
            case FileItemType.PARENT:

                // Going up from a storage root returns to the root list rather than its filesystem
                // parent. For example, "/storage/emulated/0" goes back to the storage list, not to
                // "/storage/emulated".
                if (isInitialDir(currentDir)) {
                    currentDir = null;
                } else {
                    // getParentFile returns null at the filesystem top, which makes the root list
                    // show.
                    currentDir = currentDir.getParentFile();
                }
                break;
            case FileItemType.DIRECTORY:

                if (currentDir!=null) {
                    Log.w("!!!",currentDir.getPath()+" | "+currentDir.getAbsolutePath());
                }
                // From the root list, the item name is already a full path. Otherwise the name is
                // appended: "/mnt" + "/" + "usb1" gives "/mnt/usb1".
                currentDir = new File((currentDir == null ? "" : (currentDir.getPath() + File.separator)) + fileItem.getName());
                break;
            case FileItemType.FILE:
                if (this.listener != null)
                    listener.onFileSelected(currentDir, fileItem);
                return false;
        }
        // Reached for ROOT, PARENT, DIRECTORY and any unknown type code.
        if (this.listener != null)
            listener.onDirectoryChanged(currentDir, fileItem);

        refreshItems();
        return true;
    }


    private String getDisplayName(String name) {
        // Only the primary external storage path is shown as the localized internal-storage label;
        // other paths show as raw paths.
        if (name.equals(Environment.getExternalStorageDirectory().getPath()))
            name = context.getResources().getString(R.string.filebrowser_internalstorage);
        return name;
    }



    /**
     * Compares getPath as an exact string with the root items' names. A path written differently
     * but pointing to the same place, such as one with a trailing slash, is not treated as a root.
     */
    private boolean isInitialDir(File directory) {

        String path=directory.getPath();

        for (FileItem it : rootItems)
        {
           if (it.getName().equals(path))
               return true;
        }

        return false;
    }



    public FileItem getItem(int position) {
        return items.get(position);
    }

    /**
     * These values also act as sort keys in entryComparator, so their numeric order sets the
     * listing order.
     */
    public static class FileItemType {

        public static final int ROOT = 1;
        public static final int PARENT = 2;
        public static final int DIRECTORY = 3;
        public static final int FILE = 4;

    }
}
