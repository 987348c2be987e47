package team.anterra.player.epg;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;

import team.anterra.player.browse.items.EpgReviewItem;
import team.anterra.player.browse.items.EpisodeItem;
import team.anterra.player.browse.items.ScreenshotItem;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * What a programme's screens show beside its header: the details block of the guide and the rows
 * of cards under the details (its screenshots, its episode).
 */
public class EpgHelper {

    /**
     * Year, country and production of the programme.
     */
    public static View buildDetails(Context context, EpgEvent event) {
        return event.createInfoView(context);
    }

    /**
     * A row of the programme's screenshots when it has images.
     */
    public static ArrayList<ListRow> buildRows(Context context, EpgEvent event, PresenterSelector presenter) {
        ArrayList<ListRow> rows = new ArrayList<>();
        if (!event.getScreenshots().isEmpty()) {
            ArrayObjectAdapter screenshots = new ArrayObjectAdapter(presenter);
            for (String url : event.getScreenshots()) {
                screenshots.add(new ScreenshotItem(event.getTitle(), url));
            }
            rows.add(new ListRow(new HeaderItem(context.getString(R.string.screenshots)), screenshots));
        }
        return rows;
    }

    /**
     * A row with the programme's episode when its season or episode is known. No programme gives
     * no rows.
     */
    public static ArrayList<ListRow> buildExtraRows(Context context, EpgEvent event, PresenterSelector presenter) {
        ArrayList<ListRow> rows = new ArrayList<>();
        if (event != null && !event.getExtraText(context).isEmpty()) {
            ArrayObjectAdapter episodes = new ArrayObjectAdapter(presenter);
            episodes.add(new EpisodeItem(event.getTitle(), event.getExtraText(context), event.getImage()));
            rows.add(new ListRow(new HeaderItem(context.getString(R.string.episodes)), episodes));
        }
        return rows;
    }

    /** The guide data carry no reviews. */
    public static ArrayList<EpgReviewItem> getReviews() {
        return new ArrayList<>();
    }
}
