package team.anterra.player.browse.items;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import team.anterra.player.epg.EpgEvent;

/**
 * A row without cards that shows a programme's description under its header.
 */
public class DescriptionItem extends ListRow {

    public DescriptionItem(HeaderItem header, EpgEvent event) {
        super(header, new ArrayObjectAdapter());
        header.setDescription(event.getDescription());
    }
}
