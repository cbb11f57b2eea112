package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.table.RoutingTableCellRenderer;
import de.zalronix.agentursteuerung.table.TMRoutingData;

import java.util.List;

import javax.swing.JTable;

/**
 * Tabelle der Verteilungen (TMRoutingData) ueber ein RoutingTableModel. Die Listenmethoden
 * arbeiten immer auf diesem Model, auch wenn setModel ein anderes gesetzt hat. addRow und delRow
 * melden die Zeile dem Model-Listener der Tabelle.
 */
public class RoutingTable extends JTable {

    private static final long serialVersionUID = 1L;
    private RoutingTableModel routingModel;

    public RoutingTable() {
        this(new RoutingTableModel());
    }

    public RoutingTable(List<TMRoutingData> data) {
        this(new RoutingTableModel(data));
    }

    private RoutingTable(RoutingTableModel model) {
        super(model);
        routingModel = model;
        // Spalte 0 haelt die Farbe; der Renderer zeigt andere Werte normal an.
        setDefaultRenderer(Object.class, new RoutingTableCellRenderer());
    }

    /**
     * Die Liste des Models selbst, keine Kopie.
     */
    public List<TMRoutingData> getData() {
        return routingModel.getData();
    }

    public void addRow(TMRoutingData data) {
        routingModel.addRow(data);
    }

    public void delRow(TMRoutingData data) {
        routingModel.delRow(data);
    }

    public TMRoutingData getSelectedData() {
        return routingModel.getValueOn(convertRowIndexToModel(getSelectedRow()));
    }

    public void setRoutingData(List<TMRoutingData> data) {
        routingModel = new RoutingTableModel(data);
        setModel(routingModel);
    }
}
