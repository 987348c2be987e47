package team.anterra.player.menu;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

/**
 * Shared list of visible menu sections, with no duplicates.
 */
public class SectionsLiveData extends MutableLiveData<ArrayList<Section>>
{
    private static SectionsLiveData instance;

    /**
     * The sections as add and remove leave them; the value lags behind it until a post arrives.
     */
    private final ArrayList<Section> sections = new ArrayList<>();

    public static SectionsLiveData getInstance()
    {
        if(instance == null)
        {
            instance = new SectionsLiveData();
        }

        return instance;
    }

    public synchronized void add(Section section)
    {
        if (!sections.contains(section))
        {
            sections.add(section);
        }

        // The list is posted even when nothing changed.
        super.postValue(sections);
    }

    public synchronized void remove(Section section)
    {
        // Removing a section that is not present leaves the list as it was, but it is still
        // posted.
        sections.remove(section);

        super.postValue(sections);
    }

    /**
     * Drops the shared instance; the next getInstance() call creates a new one.
     */
    public void clear()
    {
        // Observers of the dropped instance get no updates from the new one.
        instance = null;
    }
}
