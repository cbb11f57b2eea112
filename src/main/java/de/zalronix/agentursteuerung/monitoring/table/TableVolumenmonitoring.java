/*
 * Builds a read-only 19-column volume monitoring table whose headers come from the bundle and
 * whose columns each get a fixed preferred and minimum width. The constructor turns off automatic
 * sorter creation and installs its own TableRowSorter with a TableComparator per column. It then
 * attaches a TableRowSorterListener, so each change of the primary sort is saved under the tag
 * "tblVolumenmonitoringSorter". Rendering paints unselected rows with the table background and
 * shows the first model row in bold.
 */
package de.zalronix.agentursteuerung.monitoring.table;

import de.zalronix.agentursteuerung.monitoring.TableComparator;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class TableVolumenmonitoring extends JXTable
{
    private static final long serialVersionUID = 1L;

    /**
     * Holds the sorter built by setTotalRowToAllColumns; the constructor's listener belongs to the
     * instance created at construction time.
     */
    private TableRowSorter<TableModel> tblVolumenmonitoringSorter;

    /**
     * Ressorcenbundle mit Übersetzungen
     */
    private final ResourceBundle RESOURCE_BUNDLE =
    MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

    public TableVolumenmonitoring()
    {
        // The model starts with a single row whose 19 cells are null.
        setModel(new DefaultTableModel(new Object[][] { { null } }, new String[] {/*0*/RESOURCE_BUNDLE.getString("Monitoring.5"),
        /*1*/RESOURCE_BUNDLE.getString("Monitoring.6"), /*2*/RESOURCE_BUNDLE.getString("Monitoring.7"),
        /*3*/RESOURCE_BUNDLE.getString("Monitoring.8"), /*4*/RESOURCE_BUNDLE.getString("Monitoring.9"),
        /*5*/RESOURCE_BUNDLE.getString("Monitoring.10"),/*6*/
        RESOURCE_BUNDLE.getString("Monitoring.11"),/*7*/RESOURCE_BUNDLE.getString("Monitoring.12"), /*8*/
        RESOURCE_BUNDLE.getString("Monitoring.13"), /*9*/RESOURCE_BUNDLE.getString("Monitoring.14"),
        /*10*/RESOURCE_BUNDLE.getString("Monitoring.15"), /*11*/RESOURCE_BUNDLE.getString("Monitoring.16"),/*12*/RESOURCE_BUNDLE.getString("Monitoring.17"),
        /*13*/RESOURCE_BUNDLE.getString("Monitoring.18"),
        /*14*/RESOURCE_BUNDLE.getString("Monitoring.19"),
        /*15*/RESOURCE_BUNDLE.getString("Monitoring.20"),
        /*16*/RESOURCE_BUNDLE.getString("Monitoring.21"),
        /*17*/RESOURCE_BUNDLE.getString("Monitoring.22"),
        /*18*/RESOURCE_BUNDLE.getString("Monitoring.23"),
        }));

        // Each minimum width equals its preferred width, so a column can be widened but not
        // narrowed below its starting width. With horizontal scrolling enabled, the table may then
        // grow wider than its viewport.
        getColumnModel().getColumn(0).setPreferredWidth(170);
        getColumnModel().getColumn(0).setMinWidth(170);
        getColumnModel().getColumn(1).setPreferredWidth(70);
        getColumnModel().getColumn(1).setMinWidth(70);
        getColumnModel().getColumn(2).setPreferredWidth(155);
        getColumnModel().getColumn(2).setMinWidth(155);
        getColumnModel().getColumn(3).setPreferredWidth(90);
        getColumnModel().getColumn(3).setMinWidth(90);
        getColumnModel().getColumn(4).setPreferredWidth(125);
        getColumnModel().getColumn(4).setMinWidth(125);
        getColumnModel().getColumn(5).setPreferredWidth(100);
        getColumnModel().getColumn(5).setMinWidth(100);
        getColumnModel().getColumn(6).setPreferredWidth(95);
        getColumnModel().getColumn(6).setMinWidth(95);
        getColumnModel().getColumn(7).setPreferredWidth(70);
        getColumnModel().getColumn(7).setMinWidth(70);
        getColumnModel().getColumn(8).setPreferredWidth(150);
        getColumnModel().getColumn(8).setMinWidth(150);
        
        getColumnModel().getColumn(9).setPreferredWidth(60);
        getColumnModel().getColumn(9).setMinWidth(60);

        getColumnModel().getColumn(10).setPreferredWidth(100);
        getColumnModel().getColumn(10).setMinWidth(100);
        getColumnModel().getColumn(11).setPreferredWidth(170);
        getColumnModel().getColumn(11).setMinWidth(170);
        getColumnModel().getColumn(12).setPreferredWidth(155);
        getColumnModel().getColumn(12).setMinWidth(155);
        getColumnModel().getColumn(13).setPreferredWidth(90);
        getColumnModel().getColumn(13).setMinWidth(90);
        getColumnModel().getColumn(14).setPreferredWidth(90);
        getColumnModel().getColumn(14).setMinWidth(90);
        getColumnModel().getColumn(15).setPreferredWidth(125);
        getColumnModel().getColumn(15).setMinWidth(125);
        getColumnModel().getColumn(16).setPreferredWidth(80);
        getColumnModel().getColumn(16).setMinWidth(80);
        getColumnModel().getColumn(17).setPreferredWidth(140);
        getColumnModel().getColumn(17).setMinWidth(140);
        getColumnModel().getColumn(18).setPreferredWidth(135);
        getColumnModel().getColumn(18).setMinWidth(135);
        

        setHorizontalScrollEnabled(true);
        setColumnControlVisible(true);
        setEditable(false);
        // Automatic sorter creation is turned off here so the sorter that setTotalRowToAllColumns
        // installs next is the one the table keeps.
        setAutoCreateRowSorter(false);
        setTotalRowToAllColumns();

        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);

        this.registerKeyboardAction(new ExcelAdapter(this), "Copy", copy, JComponent.WHEN_FOCUSED);
        
        // This relies on setTotalRowToAllColumns having run above. If that method is called again
        // later, the new sorter has no listener, and sort changes are no longer saved.
        getRowSorter().addRowSorterListener(new TableRowSorterListener("tblVolumenmonitoringSorter"));
    }

    /**
     * Setzt für alle Spalten einen Comparator (TableComparator) und übernimmt den Sorter in die Tabelle.
     */
    public void setTotalRowToAllColumns()
    {
        // Each call builds a new sorter for the model that is present at that moment.
        tblVolumenmonitoringSorter = new TableRowSorter<TableModel>(getModel());

        for (int i = 0; i < getColumnCount(); i++)
        {
            // Each view index is converted to its model index, so reordered columns still get
            // comparators on the right model columns. A column hidden at that moment is not
            // counted by getColumnCount and gets none.
            tblVolumenmonitoringSorter.setComparator(convertColumnIndexToModel(i), new TableComparator());
        }
        setRowSorter(tblVolumenmonitoringSorter);
    }

    public TableRowSorter<TableModel> getVolumenRowSorter()
    {
        return tblVolumenmonitoringSorter;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        // super runs JXTable's renderer setup first; the code below then overrides the background
        // and font for unselected rows.
        Component comp = super.prepareRenderer(renderer, row, column);

        if(comp != null)
        {
            if(!isRowSelected(row))
            {
                // This replaces any background super set, so every unselected row uses the table
                // background, while selected rows keep the selection colours.
                comp.setBackground(getBackground());

                // The model index makes the bold row follow its data: if sorting moves model row 0
                // to view row 5, view row 5 is bold. While that row is selected, it gets no bold
                // here.
                int modelRow = convertRowIndexToModel(row);

                // the first model row is shown in bold
                if(modelRow == 0)
                {
                    // The cast requires the renderer component to be a JLabel, as
                    // DefaultTableCellRenderer is; any other component type throws
                    // ClassCastException.
                    JLabel compLabel = (JLabel) comp;
                    comp.setFont(compLabel.getFont().deriveFont(Font.BOLD));
                }
            }
        }

        return comp;
    }

}
