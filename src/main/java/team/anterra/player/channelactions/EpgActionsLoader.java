/*
 * Builds the rows of one channel's programme list in the background, then publishes them to
 * EpgChannelFragment and chooses the row to select. doInBackground walks the programmes in order.
 * It adds a header row with id -1 whenever the start date changes and gives each programme row its
 * position in the programme list as id. It also writes the fragment's currentProgramIndex.
 * onPostExecute runs on the main thread: it swaps the fragment's programme list, sets the rows and
 * restores focus, and while the fragment's load is still pending it starts the filtered load that
 * ends the two-step sequence.
 */
package team.anterra.player.channelactions;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import androidx.leanback.widget.GuidedAction;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.content.res.AppCompatResources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import team.anterra.player.ApplicationBase;
import team.anterra.player.AppSettings;
import team.anterra.player.PlayerConfig;
import team.anterra.player.channels.manager.ChannelManager;
import team.anterra.player.channels.model.ChannelBase;
import team.anterra.player.epg.EpgEvent;
import team.anterra.player.mail.Logger;
import team.anterra.player.mail.TimeFormatter;
import team.halva.android.stb.tvplayerplus.test.R;

class EpgActionsLoader extends AsyncTask<Void, Void, List<GuidedAction>> {

    final EpgChannelFragment fragment;
    /**
     * Time that sets each programme's state: not started, airing or ended.
     */
    final Long time;
    final boolean filtered;
    /**
     * EpgEvent objects in display order; each programme row's id is an index into this list.
     */
    final ArrayList programs;

    EpgActionsLoader(EpgChannelFragment fragment, Long time, boolean filtered, ArrayList programs) {
        this.fragment = fragment;
        this.time = time;
        this.filtered = filtered;
        this.programs = programs;
    }

    @Override
    protected List<GuidedAction> doInBackground(Void... voids) {
        FragmentActivity activity = fragment.getActivity();
        Logger logger = new Logger("EPGACTIONS");
        List<GuidedAction> actions = new ArrayList<>();


        long referenceTime = time;
        // When this channel is the one playing, the current row follows the player's playback time
        // instead of the given time.
        ChannelBase lastFromPlayer = ChannelManager.getInstance().getCurrentChannel();
        if (lastFromPlayer != null && fragment.channel.getChannelId().equals(lastFromPlayer.getChannelId())) {
            referenceTime = ChannelManager.getInstance().getPlaybackTime();
        }


        logger.log("Adding...");

        // index counts programmes and becomes the row id, while actionIndex counts all rows
        // including headers and gives the row position. For example, programmes A and B on one day
        // and C on the next give the rows header, A(0), B(1), header, C(2), with C at position 4.
        int index = 0;
        int actionIndex = 0;
        // Without a programme at the reference time, the first programme row is current, as
        // before the first load.
        fragment.currentProgramIndex = 1;
        String lastDate = "";
        // Programme rows get a details chevron only in a filtered load, and only when the details
        // setting is on.
        boolean hasDetails = AppSettings.isEpgDetailsEnabled(activity) && filtered;


        for (Object object : programs) {
            String date;
            EpgEvent program = (EpgEvent) object;
            Drawable icon = fragment.alertIcon;

            program.resetLanguage(fragment.getContext());

            boolean enabled = true;
            // A programme that has not started keeps the alert icon and stays enabled; an airing
            // one gets the live icon.
            if (time >= program.getStart()) {
                if (time > program.getEnd()) {
                    // An ended programme stays playable only while its end lies inside the
                    // channel's catchup window, which is given in seconds and scaled here to
                    // milliseconds. With a 3600 s window and a current time of 10,000,000 ms, the
                    // end must be at least 6,400,000 ms. Otherwise the row is disabled and gets
                    // the inactive icon.
                    boolean catchup = fragment.channel.hasCatchup() && fragment.channel.getCatchupDuration() > 0 && program.getEnd() >= ApplicationBase.getCurrentTime() - (fragment.channel.getCatchupDuration() * 1000);
                    enabled = catchup;
                    icon = catchup ? fragment.catchupIcon : fragment.catchupInactiveIcon;
                } else {
                    icon = fragment.liveIcon;
                }
            }

            date = TimeFormatter.formatDate(program.getStart());
            if (!lastDate.equals(date) && activity != null) {
                // The first header carries no icon, and each later header carries a left arrow.
                if (actions.isEmpty()) {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(-1L)
                            .title(date)
                            .hasNext(true)
                            .build());
                } else {
                    actions.add(new GuidedAction.Builder(activity)
                            .id(-1L)
                            .title(date)
                            .icon(AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_left))
                            .hasNext(true)
                            .build());
                }
                actionIndex++;
            }

            // Later matches overwrite earlier ones, so the last programme that contains the
            // reference time wins. actionIndex is the position this programme's row is about to
            // take.
            if (referenceTime >= program.getStart() && referenceTime <= program.getEnd()) {
                fragment.currentProgramIndex = actionIndex;
            }


            // An untitled programme shows its time range as its title and gets no description,
            // language marker or chevron.
            if (TextUtils.isEmpty(program.getTitle())) {
                actions.add(new GuidedAction.Builder(activity)
                        .id(index)
                        .icon(icon)
                        .enabled(enabled)
                        .title(TimeFormatter.formatTimeRange(program.getStart(), program.getEnd()))
                        .editable(false)
                        .build());
            } else {
                actions.add(new GuidedAction.Builder(activity)
                        .id(index)
                        .icon(icon)
                        .title(program.getTitle())
                        .description(TimeFormatter.formatTimeRange(program.getStart(), program.getEnd()))
                        .editable(false)
                        .enabled(enabled)
                        .inputType((program.getLanguages().size() > 1 && !program.isStub()) ? 555 : -1)
                        .hasNext(PlayerConfig.isDetailsEnabled(fragment.getActivity()) && hasDetails && !program.isStub())
                        .build());
            }

            index++;
            actionIndex++;
            lastDate = date;
        }

        logger.log("BUILD ACTIONS " + actions.size());
        return actions;
    }

    @Override
    protected void onPostExecute(List<GuidedAction> actions) {
        // A detached fragment or an empty result publishes nothing and also chains no further
        // load.
        if (fragment.isAdded() && actions != null && !actions.isEmpty()) {

            try {
                // Replaced as the rows are published, so ids in the new rows index this list.
                fragment.programs = programs;
                // The callback holds this loader so it can read the filtered flag and the
                // fragment's pending state.
                fragment.setActionsDiffCallback(new ActionDiffCallback(this));
                fragment.setActions(actions);
                // After a filtered reload, focus goes back to the row whose programme contains the
                // start of the programme the user last focused. The last such row wins, and the
                // current row is the fallback.
                if (filtered && fragment.lastFocusedProgram != null) {
                    int actionIndex = fragment.currentProgramIndex;
                    for (int p = 0; p < actions.size(); p++) {
                        int actionId = (int) actions.get(p).getId();
                        if (actionId >= 0) {
                            EpgEvent program = (EpgEvent) programs.get(actionId);
                            if (fragment.lastFocusedProgram.getStart() >= program.getStart() && fragment.lastFocusedProgram.getStart() <= program.getEnd()) {
                                actionIndex = p;
                            }
                        }
                    }
                    int currentIndex = actionIndex;
                    // A header at that position gives way to the programme row below it.
                    if (fragment.getActions().get(currentIndex).getId() == -1) {
                        currentIndex++;
                    }
                    fragment.setSelectedActionPosition(currentIndex);

                } else {
                    // currentProgramIndex can point at a header, for example its default of 1 when
                    // the first programme's date header sits at 0; the step moves it to the
                    // programme row.
                    if (fragment.getActions().get(fragment.currentProgramIndex).getId() == -1) {
                        fragment.currentProgramIndex++;
                    }
                    fragment.setSelectedActionPosition(0);
                    fragment.setSelectedActionPosition(fragment.currentProgramIndex);
                }
                // The panel shows the selected row's programme. A header's id of -1 makes
                // getProgramAt return null, and bindProgram ignores null.
                int curId = (int) fragment.getActions().get(fragment.getSelectedActionPosition()).getId();
                EpgEvent program = fragment.getProgramAt(curId);
                fragment.displayProgram(program);
            } catch (Exception e) {
                // Any failure while publishing is only printed, and the finally block still runs.
                e.printStackTrace();
            } finally {
                // A filtered publish ends the two-step load sequence.
                if (fragment.programsLoadPending && filtered) {
                    fragment.programsLoadPending = false;
                }
                // Rebinds the rows from three above to five below the selection so their colours
                // and times follow the new current index. Position 0 is never rebound here.
                for (int i = -3; i < 6; i++) {
                    int index = fragment.getSelectedActionPosition() + i;
                    if (index > 0 && index < fragment.getActions().size()) {
                        fragment.notifyActionChanged(index);
                    }
                }
                fragment.showSelectedProgram();
                // If focus has settled, the settling timer restarts so detail opening waits
                // another 200 ms.
                if (!fragment.focusChanging) {
                    fragment.handler.removeCallbacks(fragment.clearFocusRunnable);
                    fragment.handler.postDelayed(fragment.clearFocusRunnable, 200);
                }
            }
            System.gc();
            fragment.filteredLoad = filtered;
            // The flag is still set only after an unfiltered publish, because loadActions(false)
            // sets it and only a filtered publish clears it. That chains the filtered load.
            if (fragment.programsLoadPending) {
                fragment.loadFilteredPrograms();
            }
        }
    }
}
