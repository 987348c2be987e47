/*
 * Builds a leanback details screen from a serialized item and an optional channel passed in as
 * arguments. onCreate reads them and sets up a DetailsOverviewPresenter whose description
 * presenter hands binding back to that same header. That header is registered for
 * DetailsOverviewRow and a ListRowPresenter for ListRow. The overview row of the item always comes
 * first; only when the item is an EpgEvent does EpgHelper append its rows and extra rows, both
 * built with one shared PresenterFactory. Create it through newInstance, since onCreate reads
 * getArguments without a null check.
 */
package team.anterra.player.channelactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewLogoPresenter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;

import java.io.Serializable;

import team.anterra.player.ThemeManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.details.DetailsOverviewPresenter;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.epg.EpgHelper;
import team.anterra.player.presenters.PresenterFactory;
import team.anterra.player.widget.ImageUtils;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The details screen of a programme, a movie card or another item: its header drawn by
 * DetailsOverviewPresenter with the channel's logo shifted into the details (which lets a long
 * description offer "more"), and for a programme the rows of EpgHelper under it.
 */
public class ProgramDetailsFragment extends DetailsSupportFragment {

    /**
     * Argument keys shared by newInstance and onCreate; renaming a key on one side only loses the
     * value.
     */
    private static final String CHANNEL = "channel";
    private static final String ITEM = "item";
    private static final String COMPACT = "compact";

    /**
     * Kept as a field because the description presenter's bind call reaches back to it.
     */
    private DetailsOverviewPresenter header;

    /**
     * A compact header leaves the frame at its full height.
     */
    public static ProgramDetailsFragment newInstance(ChannelDetails channel, Serializable item, boolean compact) {
        ProgramDetailsFragment fragment = new ProgramDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(CHANNEL, channel);
        args.putSerializable(ITEM, item);
        args.putBoolean(COMPACT, compact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read as a plain Object: only whether it is an EpgEvent decides if programme rows follow.
        Object item = getArguments().getSerializable(ITEM);
        ChannelDetails channel = (ChannelDetails) getArguments().getSerializable(CHANNEL);
        header = new DetailsOverviewPresenter(getActivity(), new Presenter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.details_description, parent, false));
            }

            @Override
            public void onBindViewHolder(ViewHolder viewHolder, Object item) {
                // Binding goes to header.bindItem with the row's item; the inflated view holder
                // itself is not touched here.
                header.bindItem(item);
            }

            // Nothing to undo, since binding set no state on the holder.
            @Override
            public void onUnbindViewHolder(ViewHolder viewHolder) {
            }
        }, new DetailsOverviewLogoPresenter());
        header.setCompactMode(getArguments().getBoolean(COMPACT));
        header.setLogoShifted(true);
        ClassPresenterSelector selector = new ClassPresenterSelector();
        selector.addClassPresenter(DetailsOverviewRow.class, header);
        selector.addClassPresenter(ListRow.class, new ListRowPresenter());
        ArrayObjectAdapter rows = new ArrayObjectAdapter(selector);
        // The overview row wraps the raw item; its image stays unset when there is no channel.
        DetailsOverviewRow row = new DetailsOverviewRow(item);
        if (channel != null) {
            // The logo size comes from the base_logo_width dimension, and the channel's logo URL
            // and logo text go to ImageUtils.createLogo with a text colour resolved from the
            // theme's colorNotSplittedText attribute or R.color.white_soft.
            int size = getResources().getDimensionPixelOffset(R.dimen.base_logo_width);
            row.setImageDrawable(ImageUtils.createLogo(getActivity(), ImageUtils.ImageKind.logo_complex_icon_channel, size, null,
                    channel.getLogoUrl(), channel.getLogoText(), ThemeManager.resolveColor(getActivity(), R.attr.colorNotSplittedText, R.color.white_soft)));
        }
        // Added first, so the header row sits at position 0 and any EpgHelper rows land after it.
        rows.add(row);
        if (item instanceof EpgEvent) {
            PresenterFactory cards = new PresenterFactory(getActivity());
            // rows.size() is the end index, so both lists append in order: buildRows first, then
            // buildExtraRows.
            rows.addAll(rows.size(), EpgHelper.buildRows(getActivity(), (EpgEvent) item, cards));
            rows.addAll(rows.size(), EpgHelper.buildExtraRows(getActivity(), (EpgEvent) item, cards));
        }
        // The adapter is set only after every row has been added.
        setAdapter(rows);
    }
}
