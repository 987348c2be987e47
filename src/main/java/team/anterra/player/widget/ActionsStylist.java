package team.anterra.player.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Actions drawn in a style: an action whose id is registered under the panel's actions style
 * shows its icon, others show none. Header ids are section titles that take no focus. An enabled
 * title layout is laid over the top of the list.
 */
public class ActionsStylist extends GuidedActionsStylist {

    private final HashMap<Long, Integer> actionStyles = new HashMap<>();
    private Long[] headerActionIds = new Long[0];
    private int actionsStyle;
    private int titleLayout;
    private boolean titleEnabled;

    public void registerActionIds(int style, int[] ids) {
        for (int id : ids) {
            actionStyles.put((long) id, style);
        }
    }

    public void setHeaderActionIds(Long[] ids) {
        headerActionIds = ids;
    }

    public void setActionsStyle(int style) {
        actionsStyle = style;
    }

    public void setTitleLayout(int layout) {
        titleLayout = layout;
    }

    public void setTitleEnabled(boolean enabled) {
        titleEnabled = enabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = super.onCreateView(inflater, container);
        if (titleEnabled && titleLayout != 0) {
            inflater.inflate(titleLayout, (ViewGroup) view, true);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, GuidedAction action) {
        super.onBindViewHolder(vh, action);
        boolean header = Arrays.asList(headerActionIds).contains(action.getId());
        Integer style = actionStyles.get(action.getId());
        vh.itemView.setFocusable(!header);
        vh.getIconView().setVisibility(!header && style != null && style == actionsStyle && action.getIcon() != null ? View.VISIBLE : View.GONE);
    }
}
