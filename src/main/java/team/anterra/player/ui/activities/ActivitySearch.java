/*
 * Searches channel names and programme titles for the typed text and returns the chosen channel.
 * The activity hosts SearchFragment, which is its own result provider: each text change or submit
 * rebuilds the rows by scanning every channel and every programme EpgLookup returns for it in the
 * resolved guide language. programmeChannels links each programme card to its channel. The click
 * listener resolves the channel through that map, sets RESULT_OK with the channel and finishes.
 */
package team.anterra.player.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;

import java.util.HashMap;
import java.util.Locale;

import team.anterra.player.AppSettings;
import team.anterra.player.browse.items.ChannelCard;
import team.anterra.player.browse.items.PosterItem;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.ChannelDetails;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.epg.EpgLookup;
import team.anterra.player.presenters.PresenterFactory;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * Finds the channels whose name and the programmes (from now on) whose title hold the text typed.
 * Choosing one hands its channel back to the caller to play, as ActivityPoster.EXTRA_CHANNEL of the
 * result.
 */
public class ActivitySearch extends FragmentActivity {

    public static final int REQUEST_SEARCH = 1008;

    private SearchFragment fragment;

    public static void start(FragmentActivity activity) {
        activity.startActivityForResult(new Intent(activity, ActivitySearch.class), REQUEST_SEARCH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is replaced rather than added, so after recreation the restored fragment
        // gives way to the new one this field refers to.
        fragment = new SearchFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * The results take the focus back from a closed side panel.
     */
    public void onSidePanelClosed() {
        // The rows fragment or its view can be absent, for example before any results exist, so
        // both are checked before focusing.
        if (fragment.getRowsSupportFragment() != null && fragment.getRowsSupportFragment().getView() != null) {
            fragment.getRowsSupportFragment().getView().requestFocus();
        }
    }

    public static class SearchFragment extends SearchSupportFragment implements SearchSupportFragment.SearchResultProvider {

        /**
         * This adapter is what getResultsAdapter hands to the search UI, so clearing or filling it
         * changes the results on screen.
         */
        private final ArrayObjectAdapter rows = new ArrayObjectAdapter(new ListRowPresenter());
        /** The channel of each programme found. */
        private final HashMap<Object, ChannelDetails> programmeChannels = new HashMap<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setSearchResultProvider(this);
            setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> {
                // A channel card carries its channel; any other item is looked up in the map. An
                // item with no entry gives null, and the click is ignored.
                ChannelDetails channel = item instanceof ChannelCard ? ((ChannelCard) item).getChannel() : programmeChannels.get(item);
                if (channel != null) {
                    getActivity().setResult(RESULT_OK, new Intent().putExtra(ActivityPoster.EXTRA_CHANNEL, channel));
                    getActivity().finish();
                }
            });
        }

        @Override
        public ObjectAdapter getResultsAdapter() {
            return rows;
        }

        @Override
        public boolean onQueryTextChange(String newQuery) {
            search(newQuery);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            search(query);
            return true;
        }

        private void search(String query) {
            // Both the rows and the map are cleared on every query, so they hold only the current
            // query's matches. An empty query leaves the results blank.
            rows.clear();
            programmeChannels.clear();
            if (TextUtils.isEmpty(query)) {
                return;
            }
            // The query and the names and titles are all lowercased in the default locale, so
            // matching ignores case: "News" matches "world news".
            String text = query.toLowerCase(Locale.getDefault());
            String language = AppSettings.getLocalEpgLanguageResolved(getActivity());
            PresenterFactory cards = new PresenterFactory(getActivity());
            ArrayObjectAdapter channels = new ArrayObjectAdapter(cards);
            ArrayObjectAdapter programmes = new ArrayObjectAdapter(cards);
            for (ChannelDetails channel : ChannelManager.getInstance().getChannels()) {
                // A channel with a null name is skipped for the name match, but its programmes are
                // still searched.
                if (channel.getName() != null && channel.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                    channels.add(new ChannelCard(channel));
                }
                // Programmes are searched for every channel, whether or not its name matched, so
                // one channel can appear in both rows.
                for (EpgEvent event : EpgLookup.lookup(channel.getChannelId(), language)) {
                    if (event.getTitle().toLowerCase(Locale.getDefault()).contains(text)) {
                        PosterItem item = new PosterItem(event);
                        // The map entry lets a click on this programme card find the channel to
                        // play.
                        programmeChannels.put(item, channel);
                        programmes.add(item);
                    }
                }
            }
            // A row is added only when it has matches, and the channels row always comes before
            // the programmes row.
            if (channels.size() > 0) {
                rows.add(new ListRow(new HeaderItem(getString(R.string.channels)), channels));
            }
            if (programmes.size() > 0) {
                rows.add(new ListRow(new HeaderItem(getString(R.string.programmes)), programmes));
            }
        }
    }
}
