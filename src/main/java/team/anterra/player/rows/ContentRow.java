/*
 * A leanback ListRow whose items are loaded from a RowData when it is built, and which setData can
 * replace later.
 */
package team.anterra.player.rows;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

public class ContentRow extends ListRow {

    public ContentRow(HeaderItem header,
                      ObjectAdapter list,
                      RowData rowData) {
        super(header, list);
        setData(rowData);
    }

    public void setData(RowData rowData) {
        // The adapter must be an ArrayObjectAdapter. Clearing first makes setData a full replace:
        // a row holding 5 items given 3 ends with those 3.
        ArrayObjectAdapter adapter = (ArrayObjectAdapter) getAdapter();
        adapter.clear();
        adapter.addAll(0, rowData.getItems());
    }

}
