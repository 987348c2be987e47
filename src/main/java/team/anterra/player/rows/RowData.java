/*
 * Holds a row's title and item list for ContentRow. The list is kept as given, so getItems returns
 * the caller's own list and later changes to it show through.
 */
package team.anterra.player.rows;

import java.util.List;

import team.anterra.player.browse.items.ListItem;

public class RowData {

    public enum RowType {
        TYPE_DEFAULT,
        TYPE_SECTION_HEADER,
        TYPE_DIVIDER
    }

    private String title;
    private List<ListItem> items;

    public RowData(
        RowType type,
        String title,
        boolean hasHeader,
        List<ListItem> data) {
        this.title = title;
        this.items = data;
    }

    public List<ListItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }
}
