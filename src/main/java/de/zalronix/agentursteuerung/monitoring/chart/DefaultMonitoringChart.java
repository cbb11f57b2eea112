/*
 * Base JFrame for monitoring charts, with a filter panel on top, a ChartPanel in the growing
 * middle row and a close button below. The constructor stores its arguments and then calls
 * initView and insertFilterData, which subclasses may override along with filterComponents,
 * updateChart and showFilterPanel. In this class a column combobox lists the values of columns,
 * and selecting an entry calls updateChart, which does nothing here. A subclass draws by setting a
 * chart on getChartPanel().
 */
package de.zalronix.agentursteuerung.monitoring.chart;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public class DefaultMonitoringChart extends JFrame {

	private static final long serialVersionUID = 6890869727305777402L;
	private ChartPanel chartPanel;
	/**
	 * Created only by filterComponents of this class, so it is null when that method is overridden
	 * or the filter panel is hidden, and insertFilterData of this class needs it.
	 */
	protected JComboBox cbSpalte;

	protected String titel;
	protected Map<Integer, String> columns;
	protected Vector<Object> tableDataVector;
	protected List<Object> miscData;

	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages",
			ERPSUtil.myClassLoader);

	public DefaultMonitoringChart(String chartTitel, Map<Integer, String> columns,
			Vector<Object> tableDataVector, List<Object> miscData) {
		this.titel = chartTitel;
		this.columns = columns;
		this.tableDataVector = tableDataVector;
		this.miscData = miscData;
		// Order matters: initView calls filterComponents, which creates the widgets that
		// insertFilterData then fills. Both run before any subclass constructor body, while
		// subclass instance fields with initializers are still unset.
		initView();
		insertFilterData();
	}

	public void initView() {
		// SETUP PROGRAMM //
		setTitle(RESOURCE_BUNDLE.getString("DefaultMonitoringChart.Frame.title.text")); //$NON-NLS-1$
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				IntervallmonitoringXYLineChart.class.getResource("/icon/mediatrix.png")));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 860, 638);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// One column. Row 1 (the chart) takes all extra height, while rows 0 and 2 keep their
		// preferred size.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[] { 0, 0 };
		gbl_contentPane.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_contentPane.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_contentPane.rowWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		contentPane.setLayout(gbl_contentPane);

		// PANEL FILTER //
		if (this.showFilterPanel()) {
			JPanel panelFilter = new JPanel();
			panelFilter.setBorder(new TitledBorder(null, RESOURCE_BUNDLE
					.getString("DefaultMonitoringChart.panelFilter.title.text"), TitledBorder.LEFT,
					TitledBorder.ABOVE_TOP, null, new Color(59, 59, 59)));
			GridBagConstraints gbc_panelFilter = new GridBagConstraints();
			gbc_panelFilter.insets = new Insets(0, 0, 5, 0);
			gbc_panelFilter.fill = GridBagConstraints.BOTH;
			gbc_panelFilter.gridx = 0;
			gbc_panelFilter.gridy = 0;
			contentPane.add(panelFilter, gbc_panelFilter);
			panelFilter.setLayout(new BorderLayout(0, 0));
			this.filterComponents(panelFilter);
		}

		// DIAGRAM PANEL //
		JPanel panelChartView = new JPanel();
		panelChartView.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null,
				null));
		GridBagConstraints gbc_panelChartView = new GridBagConstraints();
		gbc_panelChartView.insets = new Insets(0, 0, 5, 0);
		gbc_panelChartView.fill = GridBagConstraints.BOTH;
		gbc_panelChartView.gridx = 0;
		gbc_panelChartView.gridy = 1;
		contentPane.add(panelChartView, gbc_panelChartView);
		panelChartView.setLayout(new BorderLayout(0, 0));

		// Starts with no chart; updateChart implementations put one in through
		// getChartPanel().setChart.
		chartPanel = new ChartPanel((JFreeChart) null);
		panelChartView.add(chartPanel, BorderLayout.CENTER);

		// FOOTER //
		JPanel panelFooter = new JPanel();
		GridBagConstraints gbc_panelFooter = new GridBagConstraints();
		gbc_panelFooter.anchor = GridBagConstraints.EAST;
		gbc_panelFooter.fill = GridBagConstraints.VERTICAL;
		gbc_panelFooter.gridx = 0;
		gbc_panelFooter.gridy = 2;
		contentPane.add(panelFooter, gbc_panelFooter);

		JButton btnBeenden = new JButton(RESOURCE_BUNDLE.getString("DefaultMonitoringChart.btnBeenden.text")); //$NON-NLS-1$
		btnBeenden.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		panelFooter.add(btnBeenden);
	}

	protected void insertFilterData() {
		DefaultComboBoxModel dcbmSpalte = (DefaultComboBoxModel) cbSpalte.getModel();

		// Entries go in the map's iteration order. DefaultComboBoxModel selects the first one
		// added, which fires the SELECTED listener and calls updateChart once during construction.
		for (Map.Entry<Integer, String> entry : columns.entrySet()) {
			dcbmSpalte.addElement(entry.getValue());
		}
	}

	protected void filterComponents(JPanel panelFilter) {
		JPanel panelComponent = new JPanel();
		panelFilter.add(panelComponent, BorderLayout.WEST);
		JLabel lblSpalte = new JLabel(RESOURCE_BUNDLE.getString("DefaultMonitoringChart.lblSpalte.text")); //$NON-NLS-1$
		panelComponent.add(lblSpalte);
		cbSpalte = new JComboBox();
		cbSpalte.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Reacts only to SELECTED because one change also fires DESELECTED for the old
				// item, which would call updateChart a second time.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					updateChart();
				}
			}
		});
		panelComponent.add(cbSpalte);
	}

	protected ChartPanel getChartPanel() {
		return chartPanel;
	}

	/**
	 * Does nothing here; subclasses build the chart and set it on the chart panel.
	 */
	protected void updateChart() {
	}

	/**
	 * Returning false leaves out the filter panel and the filterComponents call.
	 */
	protected boolean showFilterPanel() {
		return true;
	}
}
