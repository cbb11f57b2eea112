package de.zalronix.agentursteuerung.table;

import de.zalronix.agentursteuerung.ui.Agentursteuerung;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The listener for TPRTableModel events. Empty cells are set to 0 and
 * values above 100 are limited to 100.
 */
public class TPRTableModelListener implements TableModelListener {

	// fuer jede Veraenderung in der Tabelle allgemein
	/* (non-Javadoc)
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent e) {
		final int row = e.getFirstRow();
		final int column = e.getColumn();
		final TableModel model = (TableModel) e.getSource();
		
		// Resets the sum on every event, whatever its type.
		Agentursteuerung.setSumme(0);
		if (model.getRowCount() > 0) {
			if (e.getType() == TableModelEvent.UPDATE && row >= 0 && column >= 0) {
				if (model.getValueAt(row, column) == null) {
					// Not detached: this write fires a new UPDATE, which finds 0 and stops.
					// Capping at 100 ends the same way.
					model.setValueAt(0, row, column);
				}
				else if (model.getValueAt(row, column) instanceof Integer) {
					final int value = (Integer)model.getValueAt(row, column);
					if (value > 100)	{
						model.setValueAt(100, row, column);
					}
				}
			}
		}
	}
}
