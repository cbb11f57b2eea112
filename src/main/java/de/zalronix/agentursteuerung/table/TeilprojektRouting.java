package de.zalronix.agentursteuerung.table;

import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The Class TeilprojektRouting.
 * Beschreibt die Loesung Teilprojektrouting und liefert das zugehoerige
 * TPRTableModel sowie den TPRTableModelListener.
 *
 */
public class TeilprojektRouting implements TableModelAgentursteuerung{
		
	/** The column data. */
	private Vector<Object> columnData;

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getId()
	 */
	public int getId() {
		// Id of this solution; the other solutions use 1, 2 and 10.
		return 5;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getName()
	 */
	public String getName() {
		return "Teilprojektrouting";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getPrefix()
	 */
	public String getPrefix() {
		return "TPR";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getDefaultTableModel(int)
	 */
	public DefaultTableModel getDefaultTableModel(int customer) {
		// Building the model asks the server for the agency list of this customer.
		final TPRTableModel tprTableModel = new TPRTableModel(customer);
		// Kept so getColumnData can return it. It is null before the first getDefaultTableModel
		// call, and each call replaces it.
		columnData = tprTableModel.getColumnData();
		return tprTableModel;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getTableModelListener()
	 */
	public TableModelListener getTableModelListener() {
		return new TPRTableModelListener();
	}
		
	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#usingDefault()
	 */
	public boolean usingDefault() {
		// No default values and no import for this solution; its columns depend on the agencies.
		return false;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#toString()
	 */
	@Override
	public String toString() {
		return getName() + " (" + getPrefix() + ")";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#usingImport()
	 */
	public boolean usingImport() {
		return false;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getColumnData()
	 */
	public Vector<Object> getColumnData() {
		return columnData;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getDBEvent()
	 */
	@Override
	public String getDBEvent() {
		// The server event run whenever this solution is chosen, as described in
		// TableModelAgentursteuerung.getDBEvent.
		return "requestTeilprojektRouting";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#isPlanned()
	 */
	@Override
	public boolean isPlanned() {
		return true;
	}
}
