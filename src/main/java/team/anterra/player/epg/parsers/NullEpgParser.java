/*
 * An EpgParser that does no work: parse always returns false and never calls the listener.
 */
package team.anterra.player.epg.parsers;

import android.content.Context;

import java.io.File;

import team.anterra.player.epg.EpgSource2;

public class NullEpgParser extends EpgParser {
    public NullEpgParser(File file, EpgSource2 source) {
        super(file, source);
    }

    @Override
    public boolean parse(Context context, long itemId) {
        return false;
    }
}
