package de.zalronix.agentursteuerung.table;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The Class PRTableModel. 
 * Hier wird das Aussehen des Tables angegeben. Es gibt die moeglichkeit Headers zu setzen
 * und Eigenschaften über die einzelnen Cellen (z.B. in columnEditables)
 * 
 * In Konstruktor können Default Werte gesetzt werden
 */
public class PRTableModel extends AbsRoutingTableModel {
	
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

	private static final long serialVersionUID = 1L;
		
	// Neue Header
	private static Vector<Object> columns;

	private static Vector<Vector<Object>> data;

	/**
	 * Instantiates a new PR table model.
	 */
	public PRTableModel() {	
		
		// columns and data are static, so each new PRTableModel replaces them for every instance.
		columns = new Vector<Object>();
		columns.add(RESOURCE_BUNDLE.getString("PRTableModel.Column.1"));
		columns.add(RESOURCE_BUNDLE.getString("PRTableModel.Column.2"));
		columns.add(RESOURCE_BUNDLE.getString("PRTableModel.Column.3"));	
		
		data = new Vector<Vector<Object>>();
		Vector<Object> nullRow = new Vector<Object>();
		// setDataVector pads the empty row to three null cells, so the table starts with one row.
		data.add(nullRow);
		this.setDataVector(data, columns);
	}

	/**
	 * Form fuer die Verteilungen (RoutingDistributionView): eine Zeile [Agent, Forecast, Anteil]
	 * je Agent. Der PRTableModelListener bleibt der alten Agentursteuerung vorbehalten, weil er
	 * die Summe in deren Maske schreibt.
	 */
	public PRTableModel(List<TMRoutingConfig> configs) {
		this();
		setForecastRows(configs);
	}
	
	Class[] columnTypes = new Class[] {
             Object.class, Integer.class, Double.class
    };
    /**
     * Must match PRTableModelListener: it casts column 1 to Integer and writes Double values into
     * column 2.
     */
    public Class getColumnClass(int columnIndex) {
        return columnTypes [columnIndex];
    }
	
	/** Bestimmt, welche Felder beschreibbar sind */
	boolean[] columnEditables = new boolean[] {
             false, true, false
    };
	/**
	 * Only column 1 is editable; column 2 holds the computed percentage.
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
