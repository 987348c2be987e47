/*
 * A ListRowPresenter that gives each row a custom header presenter, optional header hiding, fonts
 * and a left-aligned card strip. Each row's title and description show only while the row is
 * selected. The title and description views are held in single fields that every bind and every
 * select-level change overwrite. setRowTitle, setRowDescription and onRowViewSelected act on
 * whatever those fields last pointed at.
 */
package team.anterra.player.presenters;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import team.anterra.player.mail.FontHelper;
import team.anterra.player.ui.widgets.RowHeaderPresenter;
import team.halva.android.stb.tvplayerplus.test.R;

public class TitledRowPresenter extends ListRowPresenter {

    private boolean hideHeader = false;
    private boolean usePadding = false;
    /**
     * Distance in pixels from the grid's left edge to the aligned item; a positive value wins over
     * usePadding.
     */
    private int offset = 0;

    /**
     * Every shorter constructor keeps shadows and the select effect on. Those without a zoom
     * argument pass 2, offset defaults to 0 and usePadding to false unless given.
     */
    public TitledRowPresenter(boolean hideHeader, int offset, int zoomFactor) {
        this(true, true, hideHeader, offset, zoomFactor, false);
    }

    public TitledRowPresenter(boolean hideHeader, int zoomFactor) {
        this(true, true, hideHeader, 0, zoomFactor, false);
    }

    public TitledRowPresenter(int offset, boolean hideHeader) {
        this(true, true, hideHeader, offset, 2, false);
    }

    public TitledRowPresenter(boolean hideHeader) {
        this(true, true, hideHeader, 0, 2, false);
    }

    public TitledRowPresenter(boolean hideHeader, boolean usePadding) {
        this(true, true, hideHeader, 0, 2, usePadding);
    }

    public TitledRowPresenter(boolean shadow, boolean useFocusDimmer, boolean hideHeader) {
        this(shadow, useFocusDimmer, hideHeader, 0, 2, false);
    }

    /**
     * zoom goes to ListRowPresenter as its focus zoom factor. useFocusDimmer sets the select
     * effect and shadow sets card shadows.
     */
    public TitledRowPresenter(boolean shadow,
                              boolean useFocusDimmer,
                              boolean hideHeader,
                              int offset,
                              int zoom,
                              boolean usePadding) {
        // The zoom factor can only be set through the super constructor; the remaining settings
        // are applied after it.
        super(zoom);

        this.setShadowEnabled(shadow);
        this.setSelectEffectEnabled(useFocusDimmer);
        this.hideHeader = hideHeader;
        this.offset = offset;
        this.usePadding = usePadding;
        this.setHeaderPresenter(new RowHeaderPresenter());
    }

    private TextView titleView;
    private TextView descriptionView;

    /**
     * Empty or null text leaves the view untouched, keeping its earlier text and visibility.
     */
    public void setRowDescription(String description) {
        if(descriptionView != null && !TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        }
    }

    public void setRowTitle(String title) {
        if(titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);

        // Hiding runs after super has bound the header, so this row's header is gone whenever
        // hideHeader is set.
        if(hideHeader) {
            vh.getHeaderViewHolder().view.setVisibility(View.GONE);
        }

        // Looked up again on every bind, as onSelectLevelChanged does on every call, so the fonts
        // reach the row being bound.
        titleView = vh.view.findViewById(R.id.row_title);
        descriptionView = vh.view.findViewById(R.id.row_desc);

        FontHelper.applyDefaultFont(vh.getHeaderViewHolder().view);

        FontHelper.applyRegularFont(titleView);
        FontHelper.applyLightToView(descriptionView);

        // The cast holds because ListRowPresenter creates ListRowPresenter.ViewHolder instances
        // for its rows.
        HorizontalGridView grid = ((ListRowPresenter.ViewHolder) vh).getGridView();
        // Both branches pin the focused item at a fixed distance from the left, with no edge
        // alignment. For example, offset 48 keeps it 48 px from the grid's left side, and
        // usePadding does the same with leanback's browse start padding.
        if(offset > 0) {
            grid.setWindowAlignment(HorizontalGridView.WINDOW_ALIGN_NO_EDGE);
            grid.setWindowAlignmentOffsetPercent(0F);
            grid.setWindowAlignmentOffset(offset);
            grid.setItemAlignmentOffsetPercent(0F);

        } else if(usePadding) {
            grid.setWindowAlignment(HorizontalGridView.WINDOW_ALIGN_NO_EDGE);
            grid.setWindowAlignmentOffsetPercent(0F);
            grid.setWindowAlignmentOffset(grid.getContext().getResources()
                    .getDimensionPixelOffset(androidx.leanback.R.dimen.lb_browse_padding_start));

            grid.setItemAlignmentOffsetPercent(0F);
        }
    }

    @Override
    protected void onRowViewSelected(RowPresenter.ViewHolder vh, boolean selected) {
        super.onRowViewSelected(vh, selected);

        // Selecting reveals only views that already hold text, and deselecting hides both
        // regardless, so a title shows only on the selected row.
        if (selected) {
            if (titleView != null && !titleView.getText().toString().isEmpty()) {
                titleView.setVisibility(View.VISIBLE);
            }
            if (descriptionView != null && !descriptionView.getText().toString().isEmpty()) {
                descriptionView.setVisibility(View.VISIBLE);
            }

        } else {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            if (descriptionView != null) {
                descriptionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSelectLevelChanged(RowPresenter.ViewHolder vh) {
        super.onSelectLevelChanged(vh);

        // Points the shared view fields at the row whose select level changed, so later selection
        // changes act on that row's views.
        titleView = vh.view.findViewById(R.id.row_title);
        descriptionView = vh.view.findViewById(R.id.row_desc);
    }
}
