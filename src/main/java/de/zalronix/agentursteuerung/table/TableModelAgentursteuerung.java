package de.zalronix.agentursteuerung.table;

import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * One routing solution as listed in TableModelRegistry: an id, name and prefix, a fresh table
 * model and its listener, plus flags for the dialogs.
 */
public interface TableModelAgentursteuerung {
	
	// Wichtig sind leicht zu merkende (Integer-)ids
	
	/**
	 * Returns the ID of the Solution which is used by this model
	 *
	 * @return the id [int]
	 */
	public int getId();
	
	/**
	 * Returns the Name of the Solution which is used by this model
	 *
	 * @return the name [String]
	 */
	public String getName();
	
	/**
	 * Returns the Prefix of the Solution which is used by this model
	 *
	 * @return the prefix [String]
	 */
	public String getPrefix();
	
	/**
	 * Returns a new Table Model for this Solution
	 *
	 * @param customer the customer
	 * @return the default table model
	 */
	public DefaultTableModel getDefaultTableModel(int customer);
	
	/**
	 * Gets the table model listener.
	 *
	 * @return the table model listener
	 */
	public TableModelListener getTableModelListener();
	
	/**
	 * May be null. TeilprojektRouting returns the headers of the last model it built.
	 */
	public Vector<Object> getColumnData();
	
	/**
	 * Uses default.
	 *
	 * @return true, if the default is used
	 */
	public boolean usingDefault();
	
	public boolean usingImport();
	
	public boolean isPlanned();
	
	/**
	 * To string.
	 *
	 * @return the string
	 */
	public String toString();
	
	/**
	 * Hier wird der auf dem Server definierte Name des Events zurück gegeben, welches immer ausgeführt wird,
	 * wenn dieses Model ausgewählt wird, z.B. <b>requestTeilprojektRouting</b>
	 * @return Name des ausführbaren Events
	 */
	public String getDBEvent();
}
