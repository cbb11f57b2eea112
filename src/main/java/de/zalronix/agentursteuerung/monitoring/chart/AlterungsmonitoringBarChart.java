/*
 * Shows a horizontal bar chart of per-agency aging data for one chosen Teilprojekt, with a
 * checkbox list to choose which agencies appear. The base constructor first calls
 * filterComponents, which builds the combobox, the agency list and the buttons, and then
 * insertFilterData, which fills them and starts a background thread. That thread loads one result
 * list per TMAgency in miscData into totalResultList. The reload button calls updateChart, which
 * reads that map, keeps the rows of the chosen Teilprojekt for checked agencies and hands the
 * dataset to createChart. miscData must hold the filter parameter map at index 0.
 */
package de.zalronix.agentursteuerung.monitoring.chart;

import de.zalronix.agentursteuerung.monitoring.Monitoring;
import de.zalronix.agentursteuerung.monitoring.MonitoringAlterungsData;
import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.JCheckBoxList;
import de.zalronix.agentursteuerung.ui.JCheckboxWithObject;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class AlterungsmonitoringBarChart extends DefaultMonitoringChart {

	private static final long serialVersionUID = -6469598960021018846L;
	/**
	 * These fields have no initializer because filterComponents and insertFilterData assign them
	 * while the super constructor runs; an initializer would run after super() returns and
	 * overwrite those values.
	 */
	private JCheckBoxList lAgenturen;
	private JComboBox cbTeilprojekt;
	/**
	 * Written once by the loader thread and read by updateChart on the event thread; volatile
	 * makes the finished map visible. It stays null until loading ends, so a reload click before
	 * then draws nothing.
	 */
	private volatile Map<Integer, List<MonitoringAlterungsData>> totalResultList;
	private static final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages",
			ERPSUtil.myClassLoader);

	public AlterungsmonitoringBarChart(String chartTitel, Map<Integer, String> columns,
			Vector<Object> tableDataVector, List<Object> miscData) {
		super(chartTitel, columns, tableDataVector, miscData);
	}

	protected void insertFilterData() {

		// Loads the data off the constructing thread so the frame can be built without waiting for
		// the server calls; nothing joins this thread, and its result arrives only through
		// totalResultList.
		Thread update = new Thread(new Runnable() {
			public void run() {
				getDataFromDB();
			}
		});
		update.start();

		DefaultComboBoxModel dcbmTeilprojekt = (DefaultComboBoxModel) cbTeilprojekt.getModel();

		// Each element becomes a Teilprojekt choice, and DefaultComboBoxModel selects the first
		// one added; updateChart matches data rows against the string form of the selected item.
		for (Object o : tableDataVector) {
			dcbmTeilprojekt.addElement(o);
		}

		// miscData holds the filter parameter map at index 0 and TMAgency objects elsewhere; only
		// TMAgency entries become list items. Every agency starts checked.
		if (miscData.size() > 0) {
			DefaultListModel dlmAgenturen = (DefaultListModel) lAgenturen.getModel();
			for (Object o : miscData) {
				if (o instanceof TMAgency) {
					TMAgency agentur = (TMAgency) o;
					JCheckboxWithObject agenturListItem = new JCheckboxWithObject(agentur);
					agenturListItem.setSelected(true);
					dlmAgenturen.addElement(agenturListItem);
				}
			}
		}
	}

	protected void filterComponents(JPanel panelFilter) {

		JPanel panelComponent = new JPanel();
		panelFilter.add(panelComponent, BorderLayout.CENTER);
		// Three columns: labels, the combobox and list column that takes all extra width (weight
		// 1.0), and the buttons. Row 2 keeps at least 45 pixels so the agency list is never
		// shorter than that.
		GridBagLayout gbl_panelComponent = new GridBagLayout();
		gbl_panelComponent.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_panelComponent.rowHeights = new int[] { 0, 0, 45, 0, 0 };
		gbl_panelComponent.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl_panelComponent.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panelComponent.setLayout(gbl_panelComponent);

		JLabel lblTeilprojekt = new JLabel(RESOURCE_BUNDLE.getString("AlterungsmonitoringBarChart.lblTeilprojekt.text")); //$NON-NLS-1$
		GridBagConstraints gbc_lblTeilprojekt = new GridBagConstraints();
		gbc_lblTeilprojekt.anchor = GridBagConstraints.EAST;
		gbc_lblTeilprojekt.insets = new Insets(0, 0, 5, 5);
		gbc_lblTeilprojekt.gridx = 0;
		gbc_lblTeilprojekt.gridy = 0;
		panelComponent.add(lblTeilprojekt, gbc_lblTeilprojekt);

		cbTeilprojekt = new JComboBox();
		GridBagConstraints gbc_cbTeilprojekt = new GridBagConstraints();
		gbc_cbTeilprojekt.anchor = GridBagConstraints.WEST;
		gbc_cbTeilprojekt.insets = new Insets(0, 0, 5, 5);
		gbc_cbTeilprojekt.gridx = 1;
		gbc_cbTeilprojekt.gridy = 0;
		panelComponent.add(cbTeilprojekt, gbc_cbTeilprojekt);

		JLabel lblZeigeAgentur = new JLabel(RESOURCE_BUNDLE.getString("AlterungsmonitoringBarChart.lblZeigeAgentur.text")); //$NON-NLS-1$
		GridBagConstraints gbc_lblZeigeAgentur = new GridBagConstraints();
		gbc_lblZeigeAgentur.insets = new Insets(0, 0, 5, 5);
		gbc_lblZeigeAgentur.anchor = GridBagConstraints.NORTHEAST;
		gbc_lblZeigeAgentur.gridx = 0;
		gbc_lblZeigeAgentur.gridy = 1;
		panelComponent.add(lblZeigeAgentur, gbc_lblZeigeAgentur);

		DefaultListModel dlmAgenturen = new DefaultListModel();

		// JCheckBoxList draws the checkboxes and toggles them on click.
		lAgenturen = new JCheckBoxList();
		lAgenturen.setModel(dlmAgenturen);
		// With HORIZONTAL_WRAP and two visible rows, agencies are laid out side by side and
		// wrapped so they fill two rows; the scroll pane takes any overflow.
		lAgenturen.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lAgenturen.setVisibleRowCount(2);
		lAgenturen.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		GridBagConstraints gbc_lAgenturen = new GridBagConstraints();
		gbc_lAgenturen.fill = GridBagConstraints.BOTH;
		gbc_lAgenturen.gridx = 2;
		gbc_lAgenturen.gridy = 0;
		JScrollPane scrollPaneListAgenturen = new JScrollPane(lAgenturen);

		GridBagConstraints gbc_scrollPaneListAgenturen = new GridBagConstraints();
		// Spans rows 1 and 2, level with the select-all and deselect-all buttons in column 2.
		gbc_scrollPaneListAgenturen.gridheight = 2;
		gbc_scrollPaneListAgenturen.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPaneListAgenturen.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneListAgenturen.gridx = 1;
		gbc_scrollPaneListAgenturen.gridy = 1;
		panelComponent.add(scrollPaneListAgenturen, gbc_scrollPaneListAgenturen);

		JButton btnAlleAuswhlen = new JButton(RESOURCE_BUNDLE.getString("AlterungsmonitoringBarChart.btnAlleAuswhlen.text")); //$NON-NLS-1$
		btnAlleAuswhlen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultListModel dlmAgenturen = (DefaultListModel) lAgenturen.getModel();

				for (int i = 0; i < dlmAgenturen.getSize(); i++) {
					JCheckBox checkbox = (JCheckboxWithObject) dlmAgenturen.getElementAt(i);
					checkbox.setSelected(true);
				}

				// Changing a checkbox held in the model fires no list event, so the list must be
				// repainted to show the new states; the deselect handler below does the same.
				lAgenturen.repaint();
			}
		});
		GridBagConstraints gbc_btnAlleAuswhlen = new GridBagConstraints();
		gbc_btnAlleAuswhlen.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnAlleAuswhlen.anchor = GridBagConstraints.NORTH;
		gbc_btnAlleAuswhlen.insets = new Insets(0, 0, 5, 0);
		gbc_btnAlleAuswhlen.gridx = 2;
		gbc_btnAlleAuswhlen.gridy = 1;
		panelComponent.add(btnAlleAuswhlen, gbc_btnAlleAuswhlen);

		JButton btnAlleAbwhlen = new JButton(RESOURCE_BUNDLE.getString("AlterungsmonitoringBarChart.btnAlleAbwhlen.text")); //$NON-NLS-1$
		btnAlleAbwhlen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultListModel dlmAgenturen = (DefaultListModel) lAgenturen.getModel();

				for (int i = 0; i < dlmAgenturen.getSize(); i++) {
					JCheckBox checkbox = (JCheckboxWithObject) dlmAgenturen.getElementAt(i);
					checkbox.setSelected(false);
				}

				lAgenturen.repaint();
			}

		});
		GridBagConstraints gbc_btnAlleAbwhlen = new GridBagConstraints();
		gbc_btnAlleAbwhlen.insets = new Insets(0, 0, 5, 0);
		gbc_btnAlleAbwhlen.anchor = GridBagConstraints.NORTH;
		gbc_btnAlleAbwhlen.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnAlleAbwhlen.gridx = 2;
		gbc_btnAlleAbwhlen.gridy = 2;
		panelComponent.add(btnAlleAbwhlen, gbc_btnAlleAbwhlen);

		JButton btnGrafikNeuLaden = new JButton(RESOURCE_BUNDLE.getString("AlterungsmonitoringBarChart.btnGrafikNeuLaden.text")); //$NON-NLS-1$
		btnGrafikNeuLaden.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing else in this class calls updateChart, so changing the Teilprojekt or the
				// checkboxes does not redraw until this button is pressed.
				updateChart();
			}
		});
		GridBagConstraints gbc_btnGrafikNeuLaden = new GridBagConstraints();
		gbc_btnGrafikNeuLaden.gridx = 2;
		gbc_btnGrafikNeuLaden.gridy = 3;
		panelComponent.add(btnGrafikNeuLaden, gbc_btnGrafikNeuLaden);
	}

	/**
	 * Builds a new map keyed by agency id and assigns it after filling it. A repeated id keeps
	 * only the later result.
	 */
	private void getDataFromDB() {
		Map<Integer, List<MonitoringAlterungsData>> resultList = new HashMap<Integer, List<MonitoringAlterungsData>>();

		for (Object o : miscData) {
			if (o instanceof TMAgency) {
				TMAgency agentur = (TMAgency) o;
				// One blocking server request per agency, in miscData order.
				resultList.put(agentur.getId(), getDataFromDB(agentur.getId()));
			}
		}
		// Assigned only after every request has returned, so a reader sees either null or the
		// complete map.
		totalResultList = resultList;
	}

	@Override
	protected void updateChart() {

		// Without miscData entries, loaded data or a selected Teilprojekt the chart panel keeps its
		// previous chart.
		Map<Integer, List<MonitoringAlterungsData>> resultList = totalResultList;
		if (miscData.size() > 0 && resultList != null && cbTeilprojekt.getSelectedItem() != null) {
			// Data rows are kept only when their Teilprojekt name equals this string exactly.
			String teilprojekt = cbTeilprojekt.getSelectedItem().toString();
			DefaultCategoryDataset dataset = new DefaultCategoryDataset();

			// Series enter the dataset in the HashMap's iteration order of agency ids, not in list
			// order.
			for (Map.Entry<Integer, List<MonitoringAlterungsData>> e : resultList.entrySet()) {
				for (MonitoringAlterungsData monitoringAlterungsData : e.getValue()) {

					if (monitoringAlterungsData.getTeilprojektName().equals(teilprojekt)) {

						// The name comes from the last TMAgency with a matching id, or stays empty.
						// It is both the series key and the value compared with the checked list
						// items.
						String agenturName = "";
						for (Object o : miscData) {
							if (o instanceof TMAgency) {
								TMAgency agentur = (TMAgency) o;
								if (agentur.getId() == (int) e.getKey()) {
									agenturName = agentur.getName();
								}
							}
						}

						// The agency counts as shown when any checked list item's object, turned
						// into a string, equals agenturName.
						boolean isSelected = false;
						DefaultListModel dlmAgenturen = (DefaultListModel) lAgenturen.getModel();
						for (int i = 0; i < dlmAgenturen.size(); i++) {
							JCheckBox checkbox = (JCheckboxWithObject) dlmAgenturen.getElementAt(i);
							if (checkbox.isSelected()) {
								JCheckboxWithObject to = (JCheckboxWithObject) dlmAgenturen.getElementAt(i);
								String name = to.getObject().toString();
								if (name.equals(agenturName)) {
									isSelected = true;
								}
							}
						}

						if (isSelected) {
							// Falls back to the day map when the sorted map is empty; if both are
							// empty this agency adds no bars.
							TreeMap<String, Object> dataMap = monitoringAlterungsData.getSortedHashMap();

							if (dataMap.size() == 0) {
								dataMap = monitoringAlterungsData.getSortedDayHashMap();
							}

							for (String key : dataMap.keySet()) {
								if (key != null) {
									String columnName = key;

									// SORTIERPRAEFIX AUS DEM SPALTENNAMEN ENTFERNEN //
									if (columnName.startsWith("0") && !columnName.contains(".")) {
										columnName = columnName.substring(1);
									} else if (columnName.contains(".") || columnName.contains("_")) {
										columnName = columnName.substring(3);
									}

									try {
										// The row key is the agency name and the column key is the
										// stripped name. A value whose row and column keys match
										// an earlier one replaces it, for example two agencies
										// with the same name or two keys that strip to the same
										// text. A value that is not a Number fails the cast and is
										// printed and skipped.
										dataset.addValue((Number) dataMap.get(key), agenturName, columnName);
									} catch (Exception ex) {
										System.out.println("EXCEPTION: " + dataMap.get(key) + ", " + agenturName + ", " + columnName);
									}
								}
							}

						}
					}
				}
			}
			// Replaces the shown chart even when no agency is checked, which leaves an empty
			// chart.
			getChartPanel().setChart(createChart(dataset, teilprojekt));
		}
	}

	private List<MonitoringAlterungsData> getDataFromDB(int agentur) {
		// DATEN VON DER DB ANFORDERN //
		Map<String, Integer> parameter = (Map<String, Integer>) miscData.get(0);
		List<Object> dbParameter = new ArrayList<Object>();
		// The request list holds the project id first and the filter map second.
		dbParameter.add(Monitoring.projektId);

		// Additional Parameter //
		Map<String, Object> additionalParameter = new HashMap<String, Object>();
		additionalParameter.put("customer", Monitoring.customer);
		additionalParameter.put("filterAgentur", agentur);
		additionalParameter.put("filterIntervall", parameter.get("Intervall"));
		additionalParameter.put("filterRange", parameter.get("Range"));
		additionalParameter.put("filterKanal", parameter.get("Kanal"));
		additionalParameter.put("user", 0);
		dbParameter.add(additionalParameter);

		// Blocking server call; the first element of the reply is taken as this agency's data
		// list.
		List<Object> serverResultAlterungsmonitoring = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestAlterungsmonitoringData", dbParameter);

		// DATEN DER DATENBANK ZURUECKGEBEN, ANSONSTEN LEERE LISTE //
		if (serverResultAlterungsmonitoring.size() > 0) {
			return (List<MonitoringAlterungsData>) serverResultAlterungsmonitoring.get(0);
		}

		return new ArrayList<MonitoringAlterungsData>();
	}

	private JFreeChart createChart(CategoryDataset categoryDataset, String spalte) {
		// The chart title is titel, the category-axis label comes from the bundle and the
		// value-axis label is the Teilprojekt. Bars run horizontally, with a legend and tooltips
		// but no URLs.
		JFreeChart chart = ChartFactory.createBarChart(this.titel, RESOURCE_BUNDLE.getString("AlterungsmonitoringBarChart.chartTitel.text"), spalte, categoryDataset, PlotOrientation.HORIZONTAL, true, true, false); //$NON-NLS-1$

		CategoryPlot plot = chart.getCategoryPlot();
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Integer tick units keep the value axis on whole numbers.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		return chart;
	}
}
