/*
 * Base for parsers that process a file for one EpgSource2. The constructor stores the file and
 * source, clears the listener and then calls the onInit hook. setListener attaches callbacks
 * afterwards, and parse does the work for a given item id.
 */
package team.anterra.player.epg.parsers;

import android.content.Context;

import java.io.File;

import team.anterra.player.epg.EpgSource2;

public abstract class EpgParser {
    File file;
    EpgSource2 source;
    ParserListener listener;

    public interface ParserListener {
        void onComplete();
        void onError(int errorCode);
    }

    public EpgParser(File file, EpgSource2 source) {
        init(file, source, null);
    }

    private void init(File file, EpgSource2 source, ParserListener listener) {
        this.file = file;
        this.listener = listener;
        this.source = source;
        // onInit runs inside the superclass constructor, before subclass field initializers, so
        // overrides must not rely on their own fields being set.
        onInit();
    }

    protected void onInit() {}

    public void setListener(ParserListener listener) {
        this.listener = listener;
    }

    /**
     * Each subclass defines the meaning of the boolean result and whether the listener is called.
     */
    public abstract boolean parse(Context context, long itemId);
}
