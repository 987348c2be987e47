package team.anterra.player.browse.items;

import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.HeaderItem;

import team.anterra.player.epg.EpgEvent;

/**
 * The details row of a programme under its header: a details presenter shows the event, its
 * description and buttons.
 */
public class DescriptionItem extends DetailsOverviewRow {

    public DescriptionItem(HeaderItem header, EpgEvent event) {
        super(event);
        setHeaderItem(header);
    }
}
