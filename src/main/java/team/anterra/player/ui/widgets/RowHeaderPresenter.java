package team.anterra.player.ui.widgets;

import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;

import team.halva.android.stb.tvplayerplus.test.R;

/**
 * Row header with the row's title (row_title) and description (row_desc) from its HeaderItem.
 * The row presenter decides when they show.
 */
public class RowHeaderPresenter extends androidx.leanback.widget.RowHeaderPresenter {

    public RowHeaderPresenter() {
        super(R.layout.row_header);
    }

    /**
     * Hides the header of a row that has no header item, as a details row.
     */
    public void init() {
        setNullItemVisibilityGone(true);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        super.onBindViewHolder(viewHolder, item);
        HeaderItem header = item == null ? null : ((Row) item).getHeaderItem();
        ((TextView) viewHolder.view.findViewById(R.id.row_title)).setText(header != null ? header.getName() : null);
        ((TextView) viewHolder.view.findViewById(R.id.row_desc)).setText(header != null ? header.getDescription() : null);
    }
}
