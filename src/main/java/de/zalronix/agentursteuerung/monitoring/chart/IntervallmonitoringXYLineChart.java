package de.zalronix.agentursteuerung.monitoring.chart;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Klasse für die Erstellung eines XY-Liniendiagramm.
 * Erweiterung von {@link DefaultMonitoringChart}
 */
public class IntervallmonitoringXYLineChart extends DefaultMonitoringChart {

	private static final long                serialVersionUID = 1060931940398027806L;
	private static final ResourceBundle      RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);
	
	/**
	 * Constructor IntervallmonitoringXYLineChart
	 */
	public IntervallmonitoringXYLineChart(String chartTitel, Map<Integer, String> columns, 
			Vector<Object> tableDataVector, List<Object> miscData) {
		/* Initialisieren der Felder */
		super(chartTitel, columns, tableDataVector, miscData);
	}

	/**
	 * Aktualisiert das Chart
	 */
	@Override
	protected void updateChart() { 
		/* Selektierter Spaltenname */
		String spalte = cbSpalte.getSelectedItem().toString();
		
		/* Index der selektierten Spalte ermitteln */
		int spaltenIndex = -1;
		// Every entry is checked without stopping early, so if two columns share the selected
		// name, the last match in the map's iteration order wins.
		for(Map.Entry<Integer, String> entry : columns.entrySet()) {
			if(spalte.equals(entry.getValue())) {
				spaltenIndex = entry.getKey();
			}
		}
		// If the selected name matches no column, the chart currently shown is left unchanged.
		// Each row must hold a Long millisecond timestamp at index 0. Cell text loses every
		// non-digit, so "12%" becomes 12 and a minus sign or decimal point is dropped. A cell with
		// no digits throws NumberFormatException. Two rows with the same timestamp make
		// TimeSeries.add throw.
		if(spaltenIndex != -1) { 
			/* TimeSeriesCollection als Collection für die TimeSeries */
			final TimeSeriesCollection timeSeriesCollection = new TimeSeriesCollection();
			/* Zeitreihe der selektierten Spalte */
			final TimeSeries timeSeries = new TimeSeries(spalte);
			/* Datas traveling ... */
			for(Object o : tableDataVector) {
				/* Gefundene Arbeitsdaten */
				Vector<Object> row = (Vector<Object>)o;
				/* Gefundene Zeit in Milliseconds */
				long zeitstempel = (Long)row.get(0);
				/* Gefundener Count */
				int value = Integer.parseInt(row.get(
						spaltenIndex).toString().trim()
						.replaceAll("\\D", "") /* Keine Nummer --> Entfernen */
						.replaceAll("%", "")); /* % --> Entfernen */
				/* Stelle im Chart erzeugen */
				timeSeries.add(new FixedMillisecond(zeitstempel), value);
			}
			timeSeriesCollection.addSeries(timeSeries);
			/* Chart setzen */
			getChartPanel().setChart(createChart(timeSeriesCollection, spalte));
		}
	} 
	
	private JFreeChart createChart(TimeSeriesCollection timeSeriesCollection, String spalte) {
		/* Titel der X-Achse */
		String xAchsenTitel = "";
		// A missing key throws MissingResourceException before any chart is built.
		xAchsenTitel = RESOURCE_BUNDLE.getString("IntervallmonitoringXYLineChart.chartAxis.text");
		/* Create chart */
		final JFreeChart chart = ChartFactory.createTimeSeriesChart(
		        titel,  // Chart title
		        xAchsenTitel,
		        spalte,
		        timeSeriesCollection,   // Data
		        false,                  // Include legend
		        true,                   // Tooltips
		        false                   // URLs
		    );
		/* Hole plot */
		XYPlot plot = chart.getXYPlot();
		
		NumberAxis  rangeAxis = (NumberAxis)plot.getRangeAxis();
		// Values are always whole numbers after parsing, so fractional ticks are suppressed.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		DateAxis dateAxis = (DateAxis)plot.getDomainAxis();
		// Shows hour and minute followed by day and month in brackets, so intervals from different
		// days stay distinguishable.
		dateAxis.setDateFormatOverride(new SimpleDateFormat("HH:mm (dd.MM.)"));		
		return chart;
	}
}
