/*
 * Saves a table's primary sort to the user profile whenever its sort order changes, under the
 * profile tag given at construction.
 */
package de.zalronix.agentursteuerung.monitoring.table;

import de.zalronix.agentursteuerung.UtilsAgentursteuerung;

import java.util.List;

import javax.swing.RowSorter;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;

public class TableRowSorterListener implements RowSorterListener
{

    private String profileTag;

    /**
     * Standard-Konstruktor
     * 
     * @param profileTag
     *        Profiltag welches gesetzt werden soll
     */
    public TableRowSorterListener(String profileTag)
    {
        System.out.println("TableRowSorterListener.TableRowSorterListener() - " + profileTag); //$NON-NLS-1$
        this.profileTag = profileTag;
    }

    @Override
    public void sorterChanged(RowSorterEvent e)
    {
        // Only sort order changes are saved, so SORTED events are ignored.
        if(e.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED)
        {
            RowSorter source = e.getSource();
            List<? extends RowSorter.SortKey> keyList = source.getSortKeys();
            // An empty key list, as after sorting is cleared, saves nothing, so the profile keeps
            // its previous value. Keys after the first are ignored.
            if(keyList != null && keyList.size() > 0)
            {
                RowSorter.SortKey sortKey = keyList.get(0);
                int column = sortKey.getColumn();
                // The model column and the order name are stored; for example, column 3 sorted
                // ascending gives "3;ASCENDING".
                String saveString = column + ";" + sortKey.getSortOrder(); //$NON-NLS-1$
                UtilsAgentursteuerung.setConstraintsToUserProfile(profileTag, saveString);
            }
        }
    }

}
