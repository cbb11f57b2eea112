package de.zalronix.agentursteuerung.table;

import de.zalronix.agentursteuerung.ui.AgentursteuerungBasis;

import java.text.DecimalFormat;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The listener for PRTableModel events. When a PRTableModel is updated,
 * the percentage column is recalculated from the forecast column.
 */
public class PRTableModelListener implements TableModelListener {
	
	public static int total = 0;
	public static double percent = 0;
	
	/**
	 * Returns the ID of the Solution which is used by this model
	 *
	 * @return the id (int)
	 */
	public int getId() {
		return 2;
	}
	
	public String getTableModel() {
		return "PRTableModel";
	}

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
		// Two decimals. The decimal separator depends on the default locale, so a comma is
		// replaced before parsing.
		DecimalFormat df = new DecimalFormat("#0.00");
		
		if (model.getRowCount() > 0) {				
			if (e.getType() == TableModelEvent.UPDATE) {
				if (column != TableModelEvent.ALL_COLUMNS) {
					model.getValueAt(row, column);
				}
				// Detached so the setValueAt calls below do not re-enter this method.
				model.removeTableModelListener(this);
								
				// Taken before empty cells are set to 0; null rows already count as 0 in it.
				final int total = getTotalForecast(model);
				for (int r = 0; model.getRowCount() > r; r++) {								
					if(model.getValueAt(r, 1)==null) {
						model.setValueAt(0, r, 1);
					}
					if (model.getValueAt(r, 1) != null) {
						int forecastInt=0;
						try {
							// A value that is not an Integer counts as 0 here.
							forecastInt = (Integer) model.getValueAt(r, 1);
						} catch (Exception ex) {
						}
						final float forecast =  forecastInt;					
						
						double newForecastPercent=0;
						// With a total of 0, every row gets 0%.
						if(total!=0) {
							newForecastPercent = (forecast / total * 100);
						}							
						// For example, forecasts 1 and 2 give a total of 3 and shares of 33.33 and
						// 66.67.
						model.setValueAt(Double.parseDouble(df.format(newForecastPercent).replace(",", ".")), r, 2);						
					}
				}
				// Passes the new total to AgentursteuerungBasis before listening again.
				AgentursteuerungBasis.setSumme(total);
				model.addTableModelListener(this);
			}
		}
	}	

	/**
	 * Hilfsmethode. Hier wird die gesamte Anzahl des Forecast errechnet. Es
	 * wird der aktuelle Stand im Model ausgelesen <br />
	 * 
	 * @param model
	 *            the model [TableModel]
	 * @return the total forecast
	 */
	private int getTotalForecast(TableModel model) {
		int returnValue = 0;
		for (int r = 0; model.getRowCount() > r; r++) {
			if (model.getValueAt(r, 1) instanceof Integer) {
				int valueInt = (Integer) model.getValueAt(r, 1);
				final float currentValue = valueInt;
				returnValue = (int) (returnValue + currentValue);
			}
		}
		return returnValue;
	}
}
