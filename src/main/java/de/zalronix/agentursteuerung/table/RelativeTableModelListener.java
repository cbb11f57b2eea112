/*
 * Keeps the edited row of a relative routing table within 100 percent. It sums the row's other
 * agent columns, rounds the edited value to two decimals, clamps it between 0 and the remaining
 * share, and writes the value and the new remainder into the last column.
 */
package de.zalronix.agentursteuerung.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class RelativeTableModelListener implements TableModelListener  {
	
    @Override
    public void tableChanged(TableModelEvent e) {
        TableModel model = (TableModel) e.getSource();
        if (e.getType() == TableModelEvent.UPDATE && model.getRowCount() > 0) {
            int selectedRow = e.getFirstRow();
            int currentColumn = e.getColumn();
            int lastColumn = model.getColumnCount()-1;

            double sum = 0;
            for (int i = 1; i < lastColumn; i++) {
                if(i != currentColumn){
                    Object value = model.getValueAt(selectedRow, i);
                    if(value != null){
                        sum += (Double)value;
                    }
                }
            }
            double notAssignedValue = 100-sum;

            Object currentObj = model.getValueAt(selectedRow, currentColumn);
            double currentValue = (currentObj == null ? 0.0d : (Double)currentObj);

            currentValue = Math.round(currentValue*100d)/100d;

            if(currentValue > notAssignedValue){
                currentValue = notAssignedValue;
            } else if(currentValue < 0d){
                currentValue = 0d;
            }

            // For example, with others at 30 and 25 the remainder is 45; entering 50.004 rounds to
            // 50.0, is cut to 45, and Not Assigned becomes 0.
            notAssignedValue = Math.round((notAssignedValue - currentValue)*100d)/100d;

            // Detached while writing so that its own setValueAt calls do not trigger it again.
            model.removeTableModelListener(this);
            model.setValueAt(currentValue, selectedRow, currentColumn);
            model.setValueAt(notAssignedValue, selectedRow, lastColumn);
            model.addTableModelListener(this);
        }
    }
    

}
