/*
 * Details overview row presenter that uses the given presenter for the details area and installs
 * this app's RowHeaderPresenter as its header presenter.
 */
package team.anterra.player.presenter;

import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.Presenter;

import team.anterra.player.ui.widgets.RowHeaderPresenter;

public class DetailsOverviewPresenter extends DetailsOverviewRowPresenter {

    public DetailsOverviewPresenter(Presenter detailsPresenter) {
        super(detailsPresenter);
        RowHeaderPresenter rowHeaderPresenter = new RowHeaderPresenter();
        // init runs before the header presenter is handed to the row presenter.
        rowHeaderPresenter.init();
        setHeaderPresenter(rowHeaderPresenter);
    }


}
