package team.anterra.player.widget;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

/**
 * A row of cards about a programme in the playback overlay, which presents it without shadows or
 * dimming.
 */
public class EpgDescriptionRow extends ListRow {

    public EpgDescriptionRow(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }
}
