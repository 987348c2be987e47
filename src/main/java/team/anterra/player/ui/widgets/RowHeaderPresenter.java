package team.anterra.player.ui.widgets;

/**
 * The leanback row header (the row's name and description), which can hide itself for a row
 * without a header item.
 */
public class RowHeaderPresenter extends androidx.leanback.widget.RowHeaderPresenter {

    /**
     * Hides the header of a row that has no header item, as a details row.
     */
    public void init() {
        setNullItemVisibilityGone(true);
    }
}
