package de.zalronix.agentursteuerung.table;

import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The Class Prozentrouting.
 * Beschreibt die Loesung Prozentrouting und liefert das zugehoerige
 * PRTableModel sowie den PRTableModelListener.
 */
public class Prozentrouting implements TableModelAgentursteuerung {

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getId()
	 */
	@Override
	public int getId() {
		// Id of this solution; the other solutions use 2, 5 and 10.
		return 1;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getName()
	 */
	@Override
	public String getName() {
		return "Prozentrouting";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getPrefix()
	 */
	@Override
	public String getPrefix() {
		return "PR";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getDefaultTableModel(int)
	 */
	@Override
	public DefaultTableModel getDefaultTableModel(int customer) {
		// A fresh PRTableModel per call; customer is ignored.
		return new PRTableModel();
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getTableModelListener()
	 */
	@Override
	public TableModelListener getTableModelListener() {
		// A new PRTableModelListener per call, not yet attached to any model.
		return new PRTableModelListener();
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#toString()
	 */
	@Override
	public String toString() {
		// Reads "Prozentrouting (PR)".
		return getName() + " (" + getPrefix() + ")";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#usingDefault()
	 */
	@Override
	public boolean usingDefault() {
		// Default values and import are offered, unlike TeilprojektRouting.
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
		// Null: this solution supplies no column data.
		return null;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getDBEvent()
	 */
	@Override
	public String getDBEvent() {
		// Null: no server event is named for this solution.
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
