package de.zalronix.agentursteuerung.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The listener for BARTableModel events. When a BARTableModel is updated,
 * the percentage column is recalculated from the forecast column.
 */
public class BARTableModelListener implements TableModelListener {

	/**
	 * Table changed. Dieser Listener wird angehalten ueber Aenderungen am Model
	 * des Dialogs Hier wird reagiert, sobald sich etwas veraendert
	 * 
	 * @param e
	 *            the e
	 */
	public void tableChanged(TableModelEvent e) {
		final int row = e.getFirstRow();
		final int column = e.getColumn();
		final TableModel model = (TableModel) e.getSource();
		model.getColumnName(column);

		if (model.getRowCount() > 0) {
			if (e.getType() == TableModelEvent.UPDATE) {
				if (column != TableModelEvent.ALL_COLUMNS) {
					model.getValueAt(row, column);
				}

				// Detached while recomputing, because each setValueAt below fires another UPDATE
				// event that would re-enter this method.
				model.removeTableModelListener(this);

				// Sum of column 1 as float: values 2.5 and 2.5 give 5.
				final float total = getTotalForecast(model);
				for (int r = 0; model.getRowCount() > r; r++) {
					// Rows with a null forecast are skipped here and in the total.
					if (model.getValueAt(r, 1) != null) {
						final float forecast = (Float) model.getValueAt(r, 1);
						final double newForecastPercent = (forecast / total * 100);
						// Whole-number percentage, e.g. forecasts 30 and 70 give 30 and 70.
						model.setValueAt(Math.round(newForecastPercent), r, 2);
					}
				}
				model.addTableModelListener(this);
			}
		}
	}

	/**
	 * Hilfsmethode. Hier wird die gesamte Anzahl der Forecast errechnet. Es
	 * wird der aktuelle Stand im Model ausgelesen
	 * 
	 * @param model
	 *            the model [TableModel]
	 * @return the total forecast
	 */
	private float getTotalForecast(TableModel model) {
		float returnValue = 0;
		for (int r = 0; model.getRowCount() > r; r++) {
			if (model.getValueAt(r, 1) != null) {
				final float currentValue = (Float) model.getValueAt(r, 1);
				returnValue = returnValue + currentValue;
			}
		}
		return returnValue;
	}
}
