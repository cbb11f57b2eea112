package de.zalronix.agentursteuerung.monitoring.table;

import de.zalronix.agentursteuerung.monitoring.MonitoringAlterungsData;
import de.zalronix.agentursteuerung.monitoring.TableComparator;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

/*
 * Tabelle für das Alterungsmonitoring: Formatieren, Zeichnen und Sortieren
 */
public class TableAlterungsmonitoring extends JXTable {

	/* serialVersionUID */
	private static final long serialVersionUID = 1L;
	/* Referenz Highlight Column */
	private int highlightColumn = -1;

	/*
	 * Const.
	 */
	public TableAlterungsmonitoring() {
		/* Modell und Spaltennamen setzen */
		super(new Object[][] {{null}}, new Object[] {MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", 
				ERPSUtil.myClassLoader).getString("Monitoring.5"),});
		/* Horizontale Anpassung */
		setHorizontalScrollEnabled(true);
		/* Nicht editierbar */
		setEditable(false);
		/* Sorterbar */
		setAutoCreateRowSorter(true);
		/* Spalten Verwaltung */
		setColumnControlVisible(true);
		/* Doppel puffer */
		setDoubleBuffered(true);
		/* Listener */
		getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A single right-click on a header toggles the highlight for that column. The
				// column is stored as a model index.
				if((e.getButton() == MouseEvent.BUTTON3) && (e.getClickCount() == 1)) {
					Point ziel = e.getPoint();
					/*
					 * Wenn man auf dieselbe Spalte klickt setzt er wieder auf default Farbe (-1)
					 */
					if(highlightColumn == convertColumnIndexToModel(columnAtPoint(ziel)))
						setHighlightColumn(-1);
					else 
						setHighlightColumn(convertColumnIndexToModel(columnAtPoint(ziel)));
					repaint();
				}
			}
		});
		/* KEYLISTENER */
		final KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
		registerKeyboardAction(new ExcelAdapter(this), "Copy", copy, WHEN_FOCUSED);
	}
	
	/* OVERRIDE */
	@Override
	protected void resetDefaultTableCellRendererColors(Component renderer, int row, int column) {
		super.resetDefaultTableCellRendererColors(renderer, row, column);
		// The super call resets colours first, so a highlight cannot stay on cells of other
		// columns. -1 means no column is highlighted.
		if(highlightColumn == convertColumnIndexToModel(column) && highlightColumn != -1)  
			renderer.setBackground(getHighlightColor());
	}
	
	/**
	 * Replaces the automatically created sorter, so any current sort order is lost. The sorter is
	 * bound to the model present now, so call this after the model is set.
	 */
	public void setTotalRowToAllColumns() {
		/* New TableSorter with TableModel */
		TableRowSorter<TableModel> tblAlterungsmonitoringSorter = new TableRowSorter<TableModel>(getModel());
		/* TableComparator for Sortings */
		for(int i = 0; i < getColumnCount(); i++) 
			tblAlterungsmonitoringSorter.setComparator(i, new TableComparator());
		/* Set it up! */
		setRowSorter(tblAlterungsmonitoringSorter);
	}

	/*
	 * Hole Highlight Color für Spalte
	 */
	private Color getHighlightColor() {
		// Read from the service center on every highlighted cell render, as "r,g,b". Fewer than
		// three parts throws ArrayIndexOutOfBoundsException, non-numbers throw
		// NumberFormatException, and values outside 0..255 make the Color constructor throw.
		String[] splitRGB = API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue(
				"agentursteuerung.monitoring.alterungsmonitoring.highlight.column.rgb", "153,204,255").split(",");
		int r = Integer.parseInt(splitRGB[0]);
		int g = Integer.parseInt(splitRGB[1]);
		int b = Integer.parseInt(splitRGB[2]);
		return new Color(r, g, b);
	}
	
	/**
	 * Expects a model column index, with -1 clearing the highlight. No repaint is triggered here.
	 */
	public void setHighlightColumn(int column) {
		highlightColumn = column;
	}
	
	/*
	 * Hole Diagramm Spaltennamen
	 */
	public Map<Integer, String> getChartColumns() {
		/*
		 * Neue Liste
		 */
		Map<Integer, String> columnList = new HashMap<Integer, String>();
		/* Alle Spalten ausser der ersten */
		for(int i = 1; i < getModel().getColumnCount(); i++) 
			columnList.put(i, getModel().getColumnName(i));
		// Keys are model indexes starting at 1, because column 0 is not offered as a chart column.
		return columnList;
	}
	
	/*
	 * Hole Diagramm Zeilennamen
	 */
	public Vector<Object> getChartTeilprojekte() {
		/*
		 * Neue Teilprojekte Liste
		 */
		Vector<Object> teilprojektData = new Vector<Object>();
		/* Alle Zeilen ausser der ersten */
		for(int i = 1; i<getModel().getRowCount(); i++) {
			/* Zellwert nach MonitoringAlterungsData casten */
			MonitoringAlterungsData rowValue = (MonitoringAlterungsData) getModel().getValueAt(i, 0);
			/* fill vector with content */
			teilprojektData.add(rowValue.getTeilprojektName());
		}
		/* Anonymus Comparator */
		/* Sortiere Liste ...  */
		Collections.sort(teilprojektData, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				/* Objekt --> String */
				String s1 = o1.toString();
				String s2 = o2.toString();
				// Case-sensitive natural String order, so uppercase names sort before lowercase.
				// Model row 0 is skipped above, and column 0 of every other row must hold
				// MonitoringAlterungsData.
				return s1.compareTo(s2);
			}
		});
		return teilprojektData;
	} 

	/*
	 * Hier wird die erste Reihe fett dargestellt
	 */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		/* Super Komponente */
		Component comp = super.prepareRenderer(renderer, row, column);
		/* Selected Row detection */
		if(comp != null && !isRowSelected(row)) {
			// The bold row is tied to model row 0, so it stays bold wherever sorting moves it.
			// Selected rows keep the normal font.
			int modelRow = convertRowIndexToModel(row);
			if(modelRow == 0) {
				// Assumes the renderer component is a JLabel. Any other component type throws
				// ClassCastException.
				JLabel compLabel = (JLabel)comp;
				// Bold
				comp.setFont(compLabel.getFont().deriveFont(Font.BOLD));
			}
		}
		return comp;
	}

}
