package de.zalronix.agentursteuerung.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Zeigt Zellen mit einer java.awt.Color als Farbfeld, alle anderen Werte wie gewohnt.
 */
public class RoutingTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // setBackground merkt sich die Farbe auch fuer folgende Zellen, daher zuerst zuruecksetzen.
        setBackground(null);
        if (value instanceof Color) {
            super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
            setBackground((Color) value);
            return this;
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
