package de.zalronix.agentursteuerung.monitoring.chart;

import de.zalronix.agentursteuerung.monitoring.MonitoringMitarbeiterData;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Day;

/**
 * Klasse für die Darstellung eines Balken-Chart
 * Erweiterung von <code>DefaultMonitoringChart</code>
 */
public class RessourcenmonitoringBarChart extends DefaultMonitoringChart {

	private static final long serialVersionUID = 5661605158091655505L;

	/*
	 * Konstruktion
	 */
	public RessourcenmonitoringBarChart(String chartTitel, Map<Integer, String> columns, Vector<Object> tableDataVector, List<Object> miscData) {
		/* Initialisieren der Felder */
		super(chartTitel, columns, tableDataVector, miscData);
	} 
	
	/**
	 * Aktualisiere Chart
	 */
	@Override
	protected void updateChart() { 
		/* Selektierter Spaltenname */
		String spalte = cbSpalte.getSelectedItem().toString();
		
		/* Index der selektierten Spalte ermitteln */
		int spaltenIndex = -1;
		// As in the line chart, the last matching entry in iteration order decides the index when
		// names repeat.
		for(Map.Entry<Integer, String> entry : columns.entrySet())
			if(spalte.equals(entry.getValue())) 
				spaltenIndex = entry.getKey();
		// No match leaves the current chart untouched.
		if(spaltenIndex != -1) { 
			/* Aktuelle Zeit */
			Calendar cal = Calendar.getInstance();
			/* Calender --> Day */
			@SuppressWarnings("unused") final Day today = new Day(cal.getTime());
			/* Neuer Standard DatenSet */
			final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
			/* Datas traveling ... */
			for(Object o : tableDataVector) {
				/* Gefundene Arbeitsdaten */
				Vector<Object> row = (Vector<Object>)o; 
				/* Mitarbeiter und Agentur der Zeile */
				MonitoringMitarbeiterData agent = (MonitoringMitarbeiterData)row.get(0);
				// Rows must hold MonitoringMitarbeiterData at index 0 and the agency String at
				// index 2. The agent name is the series and the agency the category. A second row
				// with the same agent name and agency replaces the earlier value instead of adding
				// to it.
				String agentur = (String)row.get(2); 
				/* Gefundener Count! */
				int value = -1;
				/* Zeit von Ressourcen */
				if(row.get(spaltenIndex).toString().contains(":")) { 
					/* Zeit spliten */
					String[] zeit = row.get(spaltenIndex).toString().split(":");
					/* Stunde * 60 + Minute = Gesamtminuten */
					int zeitStunde = Integer.parseInt(zeit[0]);
					// Only the first two parts are used. "1:45" gives 60*1+45 = 105 minutes, and
					// "1:45:30" also gives 105 because seconds are ignored. Text without a colon
					// goes to the other branch, where non-digits are stripped, so "85%" becomes
					// 85.
					int zeitMinute = Integer.parseInt(zeit[1]);
					/* Gesamtzeit */ 
					int gesamtZeit = (60*zeitStunde)+zeitMinute;
					/* DatenSet setzen */ 
					dataset.setValue(gesamtZeit, agent.getName(), agentur);
				}
				else {
					/* Gefundener Count */
					value = Integer.parseInt(row.get(spaltenIndex).toString().replaceAll("\\D", ""));
					/* Stelle im Chart erzeugen */
					dataset.setValue(value, agent.getName(), agentur); 
				}
			}
			/* Chart setzen */
			getChartPanel().setChart(createChart(dataset, spalte));
		}
	}
	
	private JFreeChart createChart(CategoryDataset categoryDataset, String spalte) {
		/* Create chart */
        final JFreeChart chart = ChartFactory.createBarChart(
            titel,              // Chart title
            "Agents",               // Domain axis label
            spalte,                  // Range axis label
            categoryDataset,                  // Data
            PlotOrientation.VERTICAL, // Orientation
            true,                     // Include legend
            true,                     // Tooltips?
            false                     // URLs?
        );
		/* Hole plot */
        CategoryPlot plot = chart.getCategoryPlot();
        /* Hole Range Axis */
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        /* Setze keine Floats */
        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // Both minutes and counts are whole numbers, so only integer tick units are offered.
        return chart;
	} 
}
