package de.zalronix.agentursteuerung.table;

import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The Class Servicelevelrouting.
 * Beschreibt die Loesung Servicelevelrouting und liefert das zugehoerige
 * SLRTableModel sowie den SLRTableModelListener.
 */
public class Servicelevelrouting implements TableModelAgentursteuerung {

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getId()
	 */
	@Override
	public int getId() {
		// Id of this solution; the other solutions use 1, 5 and 10.
		return 2;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getName()
	 */
	@Override
	public String getName() {
		return "Servicelevelrouting";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getPrefix()
	 */
	@Override
	public String getPrefix() {
		return "SLR";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getDefaultTableModel(int)
	 */
	@Override
	public DefaultTableModel getDefaultTableModel(int customer) {
		// A fresh SLRTableModel with one empty row per call; customer is not used.
		return new SLRTableModel();
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getTableModelListener()
	 */
	@Override
	public TableModelListener getTableModelListener() {
		// A new SLRTableModelListener per call; this class does not attach it.
		return new SLRTableModelListener();
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#toString()
	 */
	@Override
	public String toString() {
		// Reads "Servicelevelrouting (SLR)".
		return getName() + " (" + getPrefix() + ")";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#usingDefault()
	 */
	@Override
	public boolean usingDefault() {
		// Default values and import are offered for this solution.
		return true;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#usingImport()
	 */
	@Override
	public boolean usingImport() {
		return true;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getColumnData()
	 */
	@Override
	public Vector<Object> getColumnData() {
		// Null: no column data is built here.
		return null;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getDBEvent()
	 */
	@Override
	public String getDBEvent() {
		// Null: no server event is run when this solution is chosen.
		return null;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#isPlanned()
	 */
	@Override
	public boolean isPlanned() {
		return true;
	}
}
