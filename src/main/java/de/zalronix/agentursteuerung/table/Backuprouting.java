package de.zalronix.agentursteuerung.table;

import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * The Class Backuprouting.
 * Beschreibt die Loesung Backup-Routing und liefert das zugehoerige
 * BARTableModel sowie den BARTableModelListener.
 */
public class Backuprouting implements TableModelAgentursteuerung {

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getId()
	 */
	@Override
	public int getId() {
		// Id of this solution; the other solutions use 1, 2 and 5.
		return 10;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getName()
	 */
	@Override
	public String getName() {
		return "Backup-Routing";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getPrefix()
	 */
	@Override
	public String getPrefix() {
		return "BAR";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getDefaultTableModel(int)
	 */
	@Override
	public DefaultTableModel getDefaultTableModel(int customer) {
		// A new BARTableModel on every call; customer is not used.
		return new BARTableModel();
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getTableModelListener()
	 */
	@Override
	public TableModelListener getTableModelListener() {
		// A new listener on every call; it is not attached to any model here.
		return new BARTableModelListener();
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#toString()
	 */
	@Override
	public String toString() {
		// Reads "Backup-Routing (BAR)".
		return getName() + " (" + getPrefix() + ")";
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#usingDefault()
	 */
	@Override
	public boolean usingDefault() {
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
		// Null, not an empty vector: this solution builds no column data.
		return null;
	}

	/* (non-Javadoc)
	 * @see de.zalronix.agentursteuerung.table.TableModelAgentursteuerung#getDBEvent()
	 */
	@Override
	public String getDBEvent() {
		// Null: no server event is named for this solution, unlike TeilprojektRouting.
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
