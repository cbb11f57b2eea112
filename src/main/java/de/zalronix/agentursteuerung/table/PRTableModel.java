package de.zalronix.agentursteuerung.table;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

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

	/** Die Agenten der Verteilung, eine Zeile je Eintrag; null bei der alten Form. */
	private List<TMRoutingConfig> configs;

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
	 * die Summe in deren Maske schreibt; hier rechnet der AnteilListener nur den Anteil.
	 */
	public PRTableModel(List<TMRoutingConfig> configs) {
		this();
		this.configs = configs;
		setRowCount(0);
		for (TMRoutingConfig cfg : configs) {
			addRow(new Object[] { cfg.getAgentName(), cfg.getForecast() });
		}
		addTableModelListener(new AnteilListener());
	}

	/**
	 * Die Agenten mit dem Forecast aus Spalte 1, als neue Objekte.
	 */
	@Override
	public List<TMRoutingConfig> getConfigList() {
		List<TMRoutingConfig> list = new ArrayList<TMRoutingConfig>();
		for (int r = 0; r < getRowCount(); r++) {
			TMRoutingConfig cfg = new TMRoutingConfig();
			cfg.setAgentName((String) getValueAt(r, 0));
			cfg.setAgencyId(configs.get(r).getAgencyId());
			cfg.setForecast((Integer) getValueAt(r, 1));
			list.add(cfg);
		}
		return list;
	}

	/**
	 * Rechnet nach jeder Aenderung den Anteil in % (Spalte 2) aus den Forecasts (Spalte 1) neu,
	 * z.B. 1 und 2 ergeben 33.33 und 66.67. Auch vom SLRTableModel genutzt.
	 */
	static class AnteilListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent e) {
			if (e.getType() == TableModelEvent.UPDATE) {
				final TableModel model = (TableModel) e.getSource();
				// Abgemeldet, damit die setValueAt-Aufrufe nicht wieder hierher fuehren.
				model.removeTableModelListener(this);
				int summe = 0;
				for (int r = 0; r < model.getRowCount(); r++) {
					summe += (Integer) model.getValueAt(r, 1);
				}
				for (int r = 0; r < model.getRowCount(); r++) {
					model.setValueAt(summe == 0 ? 0d : Math.round((Integer) model.getValueAt(r, 1) * 10000d / summe) / 100d, r, 2);
				}
				model.addTableModelListener(this);
			}
		}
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
