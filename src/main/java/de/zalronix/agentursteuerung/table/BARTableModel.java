package de.zalronix.agentursteuerung.table;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The Class BARTableModel. 
 * Hier wird das Aussehen des Tables angegeben. Es gibt die moeglichkeit Headers zu setzen
 * und Eigenschaften über die einzelnen Cellen (z.B. in columnEditables)
 * 
 * In Konstruktor können Default Werte gesetzt werden
 */
public class BARTableModel extends DefaultTableModel {
	
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

	private static final long serialVersionUID = 1L;
		
	// Neue Header
	private static Vector<Object> columns;

	private static Vector<Vector<Object>> data;

	/**
	 * Instantiates a new BAR table model.
	 */
	public BARTableModel() {	
		
		// columns and data are static, so each new BARTableModel replaces them for every instance.
		columns = new Vector<Object>();
		columns.add(RESOURCE_BUNDLE.getString("BARTableModel.Column.1"));
		columns.add(RESOURCE_BUNDLE.getString("BARTableModel.Column.2"));
		columns.add(RESOURCE_BUNDLE.getString("BARTableModel.Column.3"));	
		
		data = new Vector<Vector<Object>>();
		Vector<Object> nullRow = new Vector<Object>();
		// The row starts empty; setDataVector pads it to the column count, giving one row of three
		// null cells.
		data.add(nullRow);
		this.setDataVector(data, columns);
	}
	
	Class[] columnTypes = new Class[] {
		Object.class,  Float.class,  Integer.class,  Float.class
    };
    /**
     * Indexed by model column. Column 1 must stay Float, since BARTableModelListener casts its
     * cells to Float.
     */
    public Class getColumnClass(int columnIndex) {
        return columnTypes [columnIndex];
    }
	
	/** Bestimmt, welche Felder beschreibbar sind */
	boolean[] columnEditables = new boolean[] {
		false, true, false
    };
	/**
	 * Only column 1 can be edited; column 2 is written by BARTableModelListener.
	 */
	public boolean isCellEditable(int row, int column) {
		return columnEditables[column];
	}
		
	/**
	 * Returns the identifier "PR".
	 *
	 * @return the identifier [String]
	 */
	@Override
	public String toString() {
		return "PR";
	}
}
