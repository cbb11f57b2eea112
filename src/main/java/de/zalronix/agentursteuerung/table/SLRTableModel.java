package de.zalronix.agentursteuerung.table;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The Class SLRTablemodel. Hier wird das TableModel erstellt. Es gibt
 * die moeglichkeit Headers zu setzen
 * und Eigenschaften ueber die einzelnen Cells (z.B. in columnEditables)
 * 
 * In Konstruktor koennen Default Werte gesetzt werden
 */
public class SLRTableModel extends AbsRoutingTableModel {
	
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

	private static final long serialVersionUID = 1L;
		
	// Neue Header
	private static Vector<Object> columns;

	private static Vector<Vector<Object>> data;
	
	/**
	 * Instantiates a new SLRTable Model. Hier werden die Default Values geschrieben, die in der Tabelle angezeigt werden
	 */
	public SLRTableModel() {
		
		// Headerueberschriften
		columns = new Vector<Object>();
		// Ten headers. columnTypes and columnEditables below need exactly one entry per header, in
		// the same order.
		columns.add(RESOURCE_BUNDLE.getString("SLRTableModel.Column.1"));
		columns.add(RESOURCE_BUNDLE.getString("SLRTableModel.Column.2"));
		columns.add(RESOURCE_BUNDLE.getString("SLRTableModel.Column.3"));
		columns.add(RESOURCE_BUNDLE.getString("SLRTableModel.Column.4"));
		columns.add(RESOURCE_BUNDLE.getString("SLRTableModel.Column.5"));
		columns.add(RESOURCE_BUNDLE.getString("SLRTableModel.Column.6"));
		columns.add(RESOURCE_BUNDLE.getString("SLRTableModel.Column.7"));
		columns.add(RESOURCE_BUNDLE.getString("SLRTableModel.Column.8"));
		columns.add(RESOURCE_BUNDLE.getString("SLRTableModel.Column.9"));
		columns.add(RESOURCE_BUNDLE.getString("SLRTableModel.Column.10"));
		
		data = new Vector<Vector<Object>>();
		
		// füge leere Zeile ein, damit Tabelle als ausfuellend erkannt wird
		Vector<Object> nullRow = new Vector<Object>();
		// setDataVector pads this row to ten null cells.
		data.add(nullRow);
		
		// Tabelle fuellen
		this.setDataVector(data, columns);
	}

	/**
	 * Form fuer die Verteilungen (RoutingDistributionView): eine Zeile [Agent, Forecast, ...] je
	 * Agent. Wie beim PRTableModel wird nur der Anteil (Spalte 2) gerechnet; die Zielwerte kennt
	 * TMRoutingConfig nicht.
	 */
	public SLRTableModel(List<TMRoutingConfig> configs) {
		this();
		setForecastRows(configs);
	}
	
	//Spaltentyp für jede Spalte definieren
	Class[] columnTypes = new Class[] {
             Object.class, Integer.class, Double.class, Float.class, Integer.class, Float.class, Integer.class, Integer.class, Integer.class, Integer.class
    };
     /**
      * Column 1 (expected calls) and columns 4 and 6 (min/max %) must stay Integer, since
      * SLRTableModelListener casts them to Integer.
      */
     public Class getColumnClass(int columnIndex) {
     	return columnTypes [columnIndex];
     }
	
    // Bestimmt, welche Felder beschreibbar sind
	boolean[] columnEditables = new boolean[] {
             false, true, false, false, true, false, true, true, true, true
    };
	/**
	 * Columns 2, 3 and 5 are not editable; SLRTableModelListener fills them from columns 1, 4 and
	 * 6.
	 */
	public boolean isCellEditable(int row, int column) {
		return columnEditables[column];
	}
		
	/**
	 * Returns the identifier "SLR".
	 *
	 * @return the identifier [String]
	 */
	@Override
	public String toString() {
		return "SLR";
	}

}
