package de.zalronix.agentursteuerung.table;

import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The Class TPRTableModel. 
 * Hier wird das Aussehen des Tables angegeben. Es gibt die moeglichkeit Headers zu setzen
 * und Eigenschaften ueber die einzelnen Cells (z.B. in columnEditables)
 *
 */
public class TPRTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

	/** Die Spaltenueberschriften */
	private static Vector<Object> columnData;

	private static Vector<Vector<Object>> rowData;
	
	/** The column types. */
	private final Object[] columnTypes;
	
	/** The column editables. */
	private final Object[] columnEditables;

	/**
	 * Instantiates a new TPR table model.
	 *
	 * @param customer the customer
	 */
	public TPRTableModel(int customer) {
		
		// Project id from the service center setting "agentursteuerung.project", or 0 when unset.
		// A non-numeric value throws NumberFormatException.
		final int projektId = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.project", "0"));
		final List<Object> parameter = new ArrayList<Object>();
		parameter.add(projektId);
		parameter.add(customer);
		parameter.add(0);
		
		// Server call with the project id, the customer and 0. Element 0 of the result must be the
		// list of TMAgency objects.
		final List<Object> dbResult = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestAgenturList", parameter);
		
		final List<TMAgency> agenturen = (List<TMAgency>) dbResult.get(0);
		
		// Filled in step with columnData, so entry i describes column i.
		final List<Class> preColumnTypes = new ArrayList<Class>();
		final List<Boolean> preColumnEditables = new ArrayList<Boolean>();
		
		columnData = new Vector<Object>();
		columnData.add(RESOURCE_BUNDLE.getString("TPRTableModel.Column.1"));
		preColumnTypes.add(Object.class);
		preColumnEditables.add(false);
		
		columnData.add(RESOURCE_BUNDLE.getString("TPRTableModel.Column.2"));
		preColumnTypes.add(String.class);
		preColumnEditables.add(false);
		
		// je Agentur eine editierbare Spalte
		for (final TMAgency agentur : agenturen) {
			// The TMAgency itself is the column identifier; DefaultTableModel shows its toString as
			// the header.
			columnData.add(agentur);
			preColumnTypes.add(Integer.class);
			preColumnEditables.add(true);
		}
		
		// columnData and rowData are static, so each new model replaces them for all instances.
		rowData = new Vector<Vector<Object>>();
		
		// fuege leere Zeile ein, damit Tabelle als ausfuellend erkannt wird
		final Vector<Object> nullRow = new Vector<Object>();
		rowData.add(nullRow);
		// No listener can be attached yet, so the event fired here cannot reach getColumnClass
		// before columnTypes is set.
		this.setDataVector(rowData, columnData);
		
		columnTypes = preColumnTypes.toArray();
		columnEditables = preColumnEditables.toArray();
	}

	/**
	 * Spaltentyp für jede Spalte definieren.
	 *
	 * @param columnIndex the column index
	 * @return the column class
	 */
	public Class getColumnClass(int columnIndex) {
		return (Class) columnTypes[columnIndex];
	}

	/**
	 * Bestimmt, welche Felder beschreibbar sind.
	 *
	 * @param row the row
	 * @param column the column
	 * @return true, if is cell editable
	 */
	 public boolean isCellEditable(int row, int column) {
		 // Null cells are never editable, so the initial empty row stays read-only until values
		 // are put in.
		 if (this.getValueAt(row, column) == null) {
			 return false;
		 }
		 return (Boolean)columnEditables[column];
	 }
	
	 /**
 	 * Gets the column data.
 	 *
 	 * @return the columnData [Vector<Object>]
 	 */
 	public Vector<Object> getColumnData() {
	  	// The same vector the model holds as column identifiers, not a copy.
	  	return columnData;
	 }

	/**
 	 * Returns String to identify table model.
 	 *
 	 * @return the string [String]
 	 */
 	@Override
	 public String toString() {
		return "TPR";
	}
}
