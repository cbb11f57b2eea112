/*
 * Table of interval-monitoring data. It starts with a 17-column read-only model holding one empty
 * row and localized headers, with fixed column widths and Ctrl+C bound to ExcelAdapter copying.
 * Model column 0 holds millisecond timestamps and is drawn as HH:mm. The remaining columns are
 * offered to charts by getChartColumns. setTotalRowToAllColumns builds the row sorter for the
 * model present at that moment, so it should run after the final model is set; until it runs,
 * getIntervallRowSorter returns null.
 */
package de.zalronix.agentursteuerung.monitoring.table;

import de.zalronix.agentursteuerung.monitoring.TableComparator;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

/**
 * JX Table für Intervallmonitoring
 * Setzen der Daten, Formattieren, Sortieren ...
 */
public class TableIntervallmonitoring extends JXTable {

	/* serialVersionUID */
	private static final long serialVersionUID = 1L;
	/* Table Sorter für Intervall Count */
	private TableRowSorter<TableModel> tblIntervallmonitoringSorter;
	/*
	 * Resourcen Bundle
	 */
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);
	
	/*
	 * Constructor
	 */
	public TableIntervallmonitoring() {
		/* Modell mit leerer Beispielzeile */ 
		setModel(new DefaultTableModel(new Object[][] {{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null},},
		/* Spaltennamen */
		new String[] {RESOURCE_BUNDLE.getString("Monitoring.25"), 
					  RESOURCE_BUNDLE.getString("Monitoring.6"),
					  RESOURCE_BUNDLE.getString("Monitoring.7"), 
					  RESOURCE_BUNDLE.getString("Monitoring.8"),
					  RESOURCE_BUNDLE.getString("Monitoring.9"),
					  RESOURCE_BUNDLE.getString("Monitoring.10"), 
					  RESOURCE_BUNDLE.getString("Monitoring.11"), 
					  RESOURCE_BUNDLE.getString("Monitoring.12"), 
					  RESOURCE_BUNDLE.getString("Monitoring.13"), 
					  RESOURCE_BUNDLE.getString("Monitoring.14"), 
					  RESOURCE_BUNDLE.getString("Monitoring.15"), 
					  RESOURCE_BUNDLE.getString("Monitoring.16"), 
					  RESOURCE_BUNDLE.getString("Monitoring.17"), 
					  RESOURCE_BUNDLE.getString("Monitoring.18"), 
					  RESOURCE_BUNDLE.getString("Monitoring.19"), 
					  RESOURCE_BUNDLE.getString("Monitoring.20"), 
					  RESOURCE_BUNDLE.getString("Monitoring.21")})); 
		/* Spaltenbreiten */
		getColumnModel().getColumn(0).setPreferredWidth(85);
		getColumnModel().getColumn(0).setMinWidth(85);
		// Column 1 gets only a minimum width; its preferred width stays at the default.
		getColumnModel().getColumn(1).setMinWidth(75); 
		// From column 2 on, preferred and minimum width are equal, so no column can be dragged
		// narrower than the width it starts with.
		getColumnModel().getColumn(2).setPreferredWidth(160);
		getColumnModel().getColumn(2).setMinWidth(160);
		getColumnModel().getColumn(3).setPreferredWidth(90);
		getColumnModel().getColumn(3).setMinWidth(90);
		getColumnModel().getColumn(4).setPreferredWidth(140);
		getColumnModel().getColumn(4).setMinWidth(140);
		getColumnModel().getColumn(5).setPreferredWidth(110);
		getColumnModel().getColumn(5).setMinWidth(110);
		getColumnModel().getColumn(6).setPreferredWidth(100);
		getColumnModel().getColumn(6).setMinWidth(100);
		getColumnModel().getColumn(7).setPreferredWidth(80);
		getColumnModel().getColumn(7).setMinWidth(80);
		getColumnModel().getColumn(8).setPreferredWidth(155);
		getColumnModel().getColumn(8).setMinWidth(155);
		getColumnModel().getColumn(9).setPreferredWidth(65);
		getColumnModel().getColumn(9).setMinWidth(65);
		getColumnModel().getColumn(10).setPreferredWidth(105);
		getColumnModel().getColumn(10).setMinWidth(105);
		getColumnModel().getColumn(11).setPreferredWidth(170);
		getColumnModel().getColumn(11).setMinWidth(170);
		getColumnModel().getColumn(12).setPreferredWidth(160);
		getColumnModel().getColumn(12).setMinWidth(160);
		getColumnModel().getColumn(13).setPreferredWidth(95);
		getColumnModel().getColumn(13).setMinWidth(95);
		getColumnModel().getColumn(14).setPreferredWidth(95);
		getColumnModel().getColumn(14).setMinWidth(95);
		getColumnModel().getColumn(15).setPreferredWidth(125);
		getColumnModel().getColumn(15).setMinWidth(125);
		getColumnModel().getColumn(16).setPreferredWidth(90);
		getColumnModel().getColumn(16).setMinWidth(90);
		/* Column Control anzeigen */
		setColumnControlVisible(true);
		/* Horizontal Scrollen erlauben */
		setHorizontalScrollEnabled(true);
		/* Nicht Editierbar! */
		setEditable(false);
		/* KEYLISTENER */
		final KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
		// ExcelAdapter acts only when the command equals "Copy", so this string must match the one
		// it compares against.
		registerKeyboardAction(new ExcelAdapter(this), "Copy", copy, WHEN_FOCUSED);
		// At construction no column has been moved yet, so view column 0 is model column 0, the
		// timestamp column.
		getColumnModel().getColumn(0).setCellRenderer(new TimestampCellRender()); 
	} 

	/**
	 * Keys are model indices, and the chart classes use them directly as indices into each row
	 * vector. Model column 0 is skipped because it is the time value, read as row.get(0). With 17
	 * columns the map holds keys 1 to 16.
	 */
	public Map<Integer, String> getChartColumns() {
		/*
		 * Neue Liste
		 */
		Map<Integer, String> columnList = new HashMap<Integer, String>();
		/* Alle Spalten ausser der ersten */
		for(int i = 1; i < getModel().getColumnCount(); i++) 
			columnList.put(i, getModel().getColumnName(i));
		return columnList;
	}

	/*
	 * Setzt einen Sorter mit TableComparator für alle Spalten
	 */
	public void setTotalRowToAllColumns() {
		// Each call replaces any earlier sorter. The loop runs over the columns counted by
		// getColumnCount and converts each view index to a model index, so each such column gets a
		// TableComparator at its model position.
		tblIntervallmonitoringSorter = new TableRowSorter<TableModel>(getModel());
		/* TableComparator for Sortings */
		for(int i = 0; i < getColumnCount(); i++) 
			tblIntervallmonitoringSorter.setComparator(convertColumnIndexToModel(i), new TableComparator());
		/* Jetzt wird es angelegt */
		setRowSorter(tblIntervallmonitoringSorter); 
	}
	
	/**
	 * Null until setTotalRowToAllColumns has been called.
	 */
	public TableRowSorter<TableModel> getIntervallRowSorter() {
		return this.tblIntervallmonitoringSorter;
	}

	/*
	 * TimeStamp to Table Format in that case
	 * HH:mm
	 */
	class TimestampCellRender extends DefaultTableCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override 
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// Lets the default renderer set colors, border and the plain toString text first; the
			// block below only replaces the text.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Null and values whose text has two characters or fewer keep the default text. Any
			// other value is cast to Long, so such a value must be a Long. For example, 3600000 is
			// one hour after the epoch and shows as HH:mm in the JVM's default time zone.
			if (table.convertColumnIndexToModel(column) == 0 && value != null && value.toString().length() > 2) {
				/* Format für die Uhrzeit */
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				/* Zeitstempel der Zelle */
				long dateUNIX = (Long)value;
				/* Erzeuge ein normales Java Date */
				Date date = new Date(dateUNIX);
				/* Jetzt wird nur noch das Format angepasst*/
				setText(sdf.format(date));
			}
			// One renderer instance serves every cell in the column, so all text is reset by the
			// super call for each cell.
			return this;
		}
	}

}
