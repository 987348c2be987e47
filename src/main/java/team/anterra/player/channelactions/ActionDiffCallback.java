/*
 * Decides which old and new guide rows the leanback list treats as the same row when
 * EpgActionsLoader publishes a new list. Rows match on title and description together, ignoring
 * case, or on whichever of the two both rows have.
 */
package team.anterra.player.channelactions;

import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.leanback.widget.GuidedAction;

class ActionDiffCallback extends DiffCallback<GuidedAction> {

    final EpgActionsLoader loader;

    ActionDiffCallback(EpgActionsLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean areItemsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
        // onPostExecute clears the fragment's pending flag only after setActions, so a filtered
        // publish that follows an unfiltered one sees it set and marks every row as new.
        if(loader.fragment.programsLoadPending && loader.filtered) {
            return false;
        }
        if(oldItem.getDescription() != null && newItem.getDescription() != null && oldItem.getTitle() != null && newItem.getTitle() != null) {
            return oldItem.getDescription().toString().equalsIgnoreCase(newItem.getDescription().toString()) && oldItem.getTitle().toString().equalsIgnoreCase(newItem.getTitle().toString());
        }
        if(oldItem.getTitle() != null && newItem.getTitle() != null) {
            return oldItem.getTitle().toString().equalsIgnoreCase(newItem.getTitle().toString());
        }

        if(oldItem.getDescription() != null && newItem.getDescription() != null) {
            return oldItem.getDescription().toString().equalsIgnoreCase(newItem.getDescription().toString());
        }
        return false;
    }

    @Override
    public boolean areContentsTheSame(@NonNull GuidedAction oldItem, @NonNull GuidedAction newItem) {
        // Always false, so each matched row is rebound and redraws its icon, colours and time
        // left.
        return false;
    }

}
