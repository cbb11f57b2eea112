/*
 * Shows resource monitoring data in a read-only 13-column table and colours its cells by
 * thresholds loaded from the server. The constructor and updateTable both store the customer and
 * project id and then run initView. initView installs a placeholder model with localized headers,
 * requests the thresholds for the current operator through a server event, and sets column widths
 * and a Ctrl+C copy action. While rendering, resetDefaultTableCellRendererColors checks each cell
 * against the thresholds whose table name and column header match, and applies their colours. A
 * sorter with TableComparator on each column exists only after setTotalRowToAllColumns has been
 * called.
 */
package de.zalronix.agentursteuerung.monitoring.table;

import de.zalronix.agentursteuerung.monitoring.Schwellwert;
import de.zalronix.agentursteuerung.monitoring.TableComparator;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

public class TableRessourcenmonitoring extends JXTable
{
    private static final long serialVersionUID = 1L;

    /**
     * Thresholds from the last server request; rendering reads this list for every cell.
     */
    private List<Schwellwert> schwellwertList = new ArrayList<Schwellwert>();

    /**
     * The customer and project id are sent with the threshold request, and updateTable replaces
     * both before reloading.
     */
    private int customer;

    private int projektId;

    private TableRowSorter<TableModel> tblRessourcenmonitoringSorter;

    /**
     * Ressorcenbundle mit Übersetzungen
     */
    private final ResourceBundle RESOURCE_BUNDLE =
    MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

    /**
     * Field initializers such as RESOURCE_BUNDLE run before this body, so the bundle is ready when
     * initView reads the column headers.
     */
    public TableRessourcenmonitoring(int customer, int projektid)
    {
        this.customer = customer;
        this.projektId = projektid;
        initView();
    }

    /**
     * View initialisieren
     */

    private void initView()
    {
        setName("Ressourcenmonitoring");
        // Each call installs a fresh 13-column model holding a single placeholder row of null
        // cells, so any data shown before is dropped. The headers follow the order of the index
        // markers.
        setModel(new DefaultTableModel(new Object[][] { { null } }, new String[] {/*0*/RESOURCE_BUNDLE.getString("Monitoring.29"),
        /*1*/RESOURCE_BUNDLE.getString("Monitoring.30"), /*2*/RESOURCE_BUNDLE.getString("Monitoring.31"),
        /*3*/RESOURCE_BUNDLE.getString("Monitoring.32"), /*4*/RESOURCE_BUNDLE.getString("Monitoring.33"),
        /*5*/RESOURCE_BUNDLE.getString("Monitoring.34"),/*6*/
        RESOURCE_BUNDLE.getString("Monitoring.35"),/*7*/RESOURCE_BUNDLE.getString("Monitoring.36"),
        /*8*/RESOURCE_BUNDLE.getString("Monitoring.37"), /*9*/RESOURCE_BUNDLE.getString("Monitoring.38"),
        /*10*/RESOURCE_BUNDLE.getString("Monitoring.39"), /*11*/RESOURCE_BUNDLE.getString("Monitoring.40"),/*12*/RESOURCE_BUNDLE.getString("Monitoring.41")
        }));

        // The server event takes two entries: first the project id, then a map with the current
        // operator's id, the customer and filterAktiv set to 1.
        List<Object> parameter = new ArrayList<Object>();
        parameter.add(projektId);
        Map<String, Object> parameterList = new HashMap<String, Object>();
        parameterList.put("user", API.getClientAPI().getConnectionAPI().getCurrentOperator().getId());
        parameterList.put("customer", customer);
        parameterList.put("filterAktiv", 1);
        parameter.add(parameterList);

        // The answer must be non-empty and its first entry must be a list of Schwellwert, because
        // the code below reads it that way without further checks.
        @SuppressWarnings("unchecked")
        List<Schwellwert> dbSchwellwerteList = (List<Schwellwert>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestSchwellwerte", parameter);

        // the first entry of the server answer holds the list of thresholds
        schwellwertList.clear();
        // If that list is empty, schwellwertList stays empty and no cell gets threshold colours.
        if(((List) dbSchwellwerteList.get(0)).size() > 0)
        {
            // schwellwertList is cleared above, so each call of initView replaces the thresholds
            // already held.
            schwellwertList.addAll((List) dbSchwellwerteList.get(0));
        }

        // Columns 0, 1, 2 and 6 keep the default width. These indices are view indices, which
        // equal the model indices on a freshly built model.
        getColumnModel().getColumn(3).setPreferredWidth(95);
        getColumnModel().getColumn(4).setPreferredWidth(132);
        getColumnModel().getColumn(5).setPreferredWidth(77);
        getColumnModel().getColumn(7).setPreferredWidth(215);
        getColumnModel().getColumn(8).setPreferredWidth(140);
        getColumnModel().getColumn(9).setPreferredWidth(146);
        getColumnModel().getColumn(10).setPreferredWidth(139);
        getColumnModel().getColumn(11).setPreferredWidth(76);
        getColumnModel().getColumn(12).setPreferredWidth(128);
        setEditable(false);

        setHorizontalScrollEnabled(true);
        setColumnControlVisible(true);
        setDoubleBuffered(true);

        // Ctrl+C pressed while the table has focus runs the ExcelAdapter built for this table.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);

        this.registerKeyboardAction(new ExcelAdapter(this), "Copy", copy, JComponent.WHEN_FOCUSED);

    }

    /**
     * Setzt für alle Spalten einen Comparator (TableComparator) und übernimmt den Sorter in die Tabelle.
     */
    public void setTotalRowToAllColumns()
    {
        // The sorter is bound to the model it is built with. This class never calls this method
        // itself, and getRessourcenRowSorter returns null until it is called.
        tblRessourcenmonitoringSorter = new TableRowSorter<TableModel>(getModel());

        // getColumnCount counts only view columns, so a column that is hidden when this runs gets
        // no TableComparator.
        for (int i = 0; i < getColumnCount(); i++)
        {
            tblRessourcenmonitoringSorter.setComparator(i, new TableComparator());
        }
        setRowSorter(tblRessourcenmonitoringSorter);
    }

    public TableRowSorter<TableModel> getRessourcenRowSorter()
    {
        return tblRessourcenmonitoringSorter;
    }

    /**
     * JXTable calls this while preparing each renderer. super restores the default colours first,
     * so threshold colours apply only to the cell being drawn. When several thresholds match, the
     * last one in the list wins.
     */
    @Override
    protected void resetDefaultTableCellRendererColors(Component renderer, int row, int column)
    {
        super.resetDefaultTableCellRendererColors(renderer, row, column);
        String valueAsString = "";
        // -1 means "not a number". This covers a null cell and a non-numeric value, and also a
        // cell holding the number -1, which is then compared as the text "-1".
        int valueAsInteger = -1;
        int conColumn = convertColumnIndexToModel(column);
        int conRow = convertRowIndexToModel(row);

        try
        {
            if(getModel().getValueAt(conRow, conColumn) != null)
            {
                valueAsInteger = Integer.parseInt(getModel().getValueAt(conRow, conColumn).toString());
            }
        }
        catch(NumberFormatException e)
        {
            // not a number, the value is compared as text
        }

        // An empty string in the model fails parsing and stays "", so it is skipped below, just
        // like a null cell.
        if(valueAsInteger == -1 && getModel().getValueAt(conRow, conColumn) != null)
        {
            valueAsString = getModel().getValueAt(conRow, conColumn).toString();
        }

        // Only thresholds whose Tabelle equals the name set in initView, "Ressourcenmonitoring",
        // are considered.
        for(Schwellwert schwellwert : schwellwertList)
        {
            // get column where the values are from and compare the model values from table
            if(schwellwert.getTabelle().equals(getName()))
            {
                // getColumnName takes the view column and returns the header of its model column,
                // so a threshold's Spalte must equal the localized header text.
                if(schwellwert.getSpalte().equals(getColumnName(column)))
                {
                    if(valueAsInteger != -1)
                    {
                        if(schwellwert.compare(valueAsInteger))
                        {
                            Color newBackground = schwellwert.getColorHintergrund();
                            Color newForeground = schwellwert.getColorText();

                            renderer.setBackground(newBackground);
                            renderer.setForeground(newForeground);
                        }
                    }
                    else
                    {
                        if(!valueAsString.isEmpty())
                        {
                            if(schwellwert.compare(valueAsString))
                            {
                                Color newBackground = schwellwert.getColorHintergrund();
                                Color newForeground = schwellwert.getColorText();

                                renderer.setBackground(newBackground);
                                renderer.setForeground(newForeground);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the headers of all model columns in model order, including columns hidden from the
     * view.
     */
    public List<String> getColumnList()
    {
        List<String> columnList = new ArrayList<String>();

        for(int i = 0; i < getModel().getColumnCount(); i++)
        {
            columnList.add(getModel().getColumnName(i));
        }

        return columnList;
    }

    /**
     * Maps each model index from 4 to 12 to its header, giving nine entries. A HashMap does not
     * define the iteration order.
     */
    public Map<Integer, String> getChartColumns()
    {
        Map<Integer, String> columnList = new HashMap<Integer, String>();

        for(int i = 4; i < getModel().getColumnCount(); i++)
        {
            columnList.put(i, getModel().getColumnName(i));
        }

        return columnList;
    }

    /**
     * Repeats the constructor's steps on an existing table: it stores the new ids, installs a new
     * placeholder model and reloads the thresholds.
     */
    public void updateTable(int customer, int projektid)
    {
        this.customer = customer;
        this.projektId = projektid;
        initView();
    }
}
