package de.zalronix.agentursteuerung.table;

import de.zalronix.agentursteuerung.ui.AgentursteuerungBasis;

import java.text.DecimalFormat;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Der SLRTableModelListener reagiert auf Veraenderungen am SLRTableModel.
 * Bereitgestellt wird der Listener von Servicelevelrouting
 *
 */
public class SLRTableModelListener implements TableModelListener {
	
	/**
	 * Table changed. Dieser Listener wird angehalten ueber Aenderungen am Model
	 * des Dialogs. Hier wird reagiert, sobald sich etwas veraendert <br />
	 * 
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent e) {
		final int row = e.getFirstRow();
		final int column = e.getColumn();
		final TableModel model = (TableModel) e.getSource();
		model.getColumnName(column);
		// Two decimals. The separator depends on the default locale, so a comma is replaced before
		// parsing.
		DecimalFormat df = new DecimalFormat("#0.00");
		
		if (model.getRowCount() > 0) {				
			if (e.getType() == TableModelEvent.UPDATE) {
				if (column != TableModelEvent.ALL_COLUMNS) {
					model.getValueAt(row, column);
				}
				// Detached while writing, because every setValueAt below would fire an UPDATE back
				// into this method.
				model.removeTableModelListener(this);
								
				// Computed before null cells are set to 0; nulls add nothing to it.
				final int total = getTotalForecast(model);							
								
				for (int r = 0; model.getRowCount() > r; r++) {								
					if(model.getValueAt(r, 1)==null) {
						model.setValueAt(0, r, 1); // 1 = 2. Spalte im TableModel (Anzahl erwartete Calls)
					}
					if (model.getValueAt(r, 1) != null) {
						int forecastInt = (Integer) model.getValueAt(r, 1);
						final float forecast =  forecastInt;	
						
						double newForecastPercent=0;
						if(total!=0) {
							// With a total of 0, each row's share is 0%.
							newForecastPercent = (forecast / total * 100);
						}
						model.setValueAt(Double.parseDouble(df.format(newForecastPercent).replace(",", ".")), r, 2); // 2= 3. Spalte im TableModel (Anteil in %)
						// hier wird der neue MinValue und der neue Max Value ausgerechnet
						if(model.getValueAt(r, 4)!=null) { // 4 = 5. Spalte im TableModel (Zielwert Min %)
							double oldMinValue = (Integer) model.getValueAt(r, 4);
							// Truncated, not rounded: 37 calls at 50% give 18.
							int minForecast = (int)(forecast * oldMinValue / 100);					
							model.setValueAt(minForecast, r, 3); // 3 = 4. Spalte im TableModel (Zielwert Min)
						}
						if(model.getValueAt(r, 6)!=null) { // 6 = 7. Spalte im TableModel (Zielwert Max %)
							double oldMaxValue = (Integer) model.getValueAt(r, 6);
							// The maximum follows the same rule: 250 calls at 90% give 225.
							int maxForecast = (int)(forecast * oldMaxValue / 100);
							model.setValueAt(maxForecast, r, 5); // 5 = 6. Spalte im TableModel (Zielwert Max)
						}									
					}
				}
				// Passes the new total to AgentursteuerungBasis before listening again.
				AgentursteuerungBasis.setSumme(total);
				
				model.addTableModelListener(this);
			}
		}
	}	

	/**
	 * Hilfsmethode. Hier wird die gesamte Anzahl erwarteter Calls ausgerechnet
	 * wird der aktuelle Stand im Model ausgelesen <br />
	 * 
	 * @param model
	 *            the model [TableModel]
	 * @return the total forecast
	 */
	private int getTotalForecast(TableModel model) {
		int returnValue = 0;
		for (int r = 0; model.getRowCount() > r; r++) {
			if (model.getValueAt(r, 1) != null) {
				int valueInt = (Integer) model.getValueAt(r, 1);
				final float currentValue = valueInt;
				returnValue = (int) (returnValue + currentValue);
			}
		}
		return returnValue;
	}
}
