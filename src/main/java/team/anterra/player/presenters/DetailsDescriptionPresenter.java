package team.anterra.player.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import team.anterra.player.epg.EpgEvent;
import team.halva.android.stb.tvplayerplus.test.R;

/**
 * The description of a programme in a details row: its title, date and time and text, with the
 * buttons to its details and to the menu of actions when made with buttons. setEvent shows another
 * event, or the same one in another language, in the bound view.
 */
public class DetailsDescriptionPresenter extends Presenter {

    private final boolean withButtons;
    private ViewHolder holder;
    private EpgEvent event;

    public DetailsDescriptionPresenter(boolean withButtons) {
        this.withButtons = withButtons;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.details_description_overlay, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        holder = viewHolder;
        setEvent((EpgEvent) item);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        if (holder == viewHolder) {
            holder = null;
        }
    }

    public EpgEvent getEvent() {
        return event;
    }

    public void setEvent(EpgEvent event) {
        this.event = event;
        if (holder != null && event != null) {
            View view = holder.view;
            ((TextView) view.findViewById(R.id.description_title)).setText(event.getFullTitle());
            ((TextView) view.findViewById(R.id.description_time)).setText(event.getArrowLabel());
            ((TextView) view.findViewById(R.id.description_text)).setText(event.getDescription());
            view.findViewById(R.id.description_buttons).setVisibility(withButtons ? View.VISIBLE : View.GONE);
        }
    }
}
