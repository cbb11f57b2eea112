/*
 * Supplies a four-column Swing table of TMRoutingData entries, keeping both the entry list and a
 * cell array built from each entry's getAll(). Every change through addRow or delRow rebuilds the
 * whole cell array and then fires the matching row event. Only the column headed by
 * RoutingTableModel.2 is editable, and an edit there updates both the entry's description and the
 * cached cell.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.table.TMRoutingData;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class RoutingTableModel extends AbstractTableModel {

    private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);
    /**
     * The first header is blank; the other three come from the message bundle.
     */
    private final String[] columnNames = new String[] {
            "",
            RESOURCE_BUNDLE.getString("RoutingTableModel.0"),
            RESOURCE_BUNDLE.getString("RoutingTableModel.1"), 
            RESOURCE_BUNDLE.getString("RoutingTableModel.2"), };
    private Object[][] data;
    private List<TMRoutingData> rtdData = new ArrayList<TMRoutingData>();

    public RoutingTableModel() {
        super();
        initData(null);
    }

    public RoutingTableModel(List<TMRoutingData> data) {
        super();
        // Keeps the caller's list itself, so addRow and delRow change that list too.
        this.rtdData = data;
        initData(data);
    }

    private void initData(final List<TMRoutingData> data) {
        if (data != null && !data.isEmpty()) {

            this.data = new Object[data.size()][4];
            for (int i = 0; i < this.data.length; i++) {
                // Each row becomes the array getAll returns, so its width comes from that method
                // rather than from the 4 above.
                this.data[i] = data.get(i).getAll();
            }
        } else {
            // With no entries the table has zero rows.
            this.data = new Object[0][0];
        }

    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        return data.length;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return data[rowIndex][columnIndex];
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (getColumnName(columnIndex).equals(RESOURCE_BUNDLE.getString("RoutingTableModel.2"))) {
            getValueOn(rowIndex).setDescription((String)aValue);
            // Both the entry and the cached cell are updated, because getValueAt reads only the
            // cache.
            data[rowIndex][columnIndex] = aValue;
        }
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return getColumnName(col).equals(RESOURCE_BUNDLE.getString("RoutingTableModel.2"));
    }

    public TMRoutingData getValueOn(int rowIndex) {
        return rtdData.get(rowIndex);
    }

    public String getColumnName(int col) {
        return columnNames[col];

    }

    /**
     * Both addRow and delRow rebuild the whole cell cache from rtdData and tell the table which
     * row came or went. delRow removes the first element equal to rowData.
     */
    public void addRow(final TMRoutingData rowData) {
        rtdData.add(rowData);
        initData(rtdData);
        fireTableRowsInserted(rtdData.size() - 1, rtdData.size() - 1);
    }

    public void delRow(final TMRoutingData rowData) {
        // The index is read before removal, since afterwards it would no longer point to the
        // removed row.
        final int row = rtdData.indexOf(rowData);
        rtdData.remove(rowData);
        initData(rtdData);
        fireTableRowsDeleted(row, row);
    }

    public List<TMRoutingData> getData() {
        // Returns the list held by this model, so changes to it bypass the cell cache until the
        // next addRow or delRow.
        return rtdData;
    }
}
