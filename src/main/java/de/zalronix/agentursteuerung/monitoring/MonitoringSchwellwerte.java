/*
 * Shows a window that lists the monitoring thresholds of one department in a sortable, read-only
 * table and lets the user create or edit entries. The constructor fills in a default column map
 * when none is given and reads the project and operator IDs. It then builds the layout in initView
 * and loads the rows with updateData. updateData sends a "requestSchwellwerte" server event and
 * copies the returned Schwellwert objects into the table model. The "new" and "edit" button
 * listeners open MonitoringSchwellwerteEditDialog with the shared column map, passing either null
 * or the selected Schwellwert, and reload the table afterwards.
 */
package de.zalronix.agentursteuerung.monitoring;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

/** Anzeigen der Schwellenwerte
 * 
 *
 */
public class MonitoringSchwellwerte extends JFrame
{


	private static final long serialVersionUID = -623462554287511319L;

	private final JPanel contentPanel = new JPanel();

	private JXTable tblSchwellenwerte;

	/**
	 * Maps a name to a list of column names and is handed unchanged to every edit dialog; it is
	 * never null once the constructor has run.
	 */
	private final Map<String, List<String>> tableColumnList;
	private final int projektId;
	/**
	 * Request argument list that is reused for every server call; updateData clears and refills it
	 * each time.
	 */
	private final List<Object> parameter;
	private final int customer;
	private final int mitarbeiterId;

	
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle(
			"de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

	
	/** Spezielle ID für einen neuen Schwellwert.
	 */
	public static final int SCHWELLWERT_NEU = -1;


	/** Konstruktor für die Ansicht der Schwellwerte
	 * 
	 * @param customer ID der Abteilung
	 * @param tableColumnList enthält Tabelle > Spalten
	 */
	public MonitoringSchwellwerte(final int customer, Map<String, List<String>> tableColumnList)
	{
		super();
		
		this.customer = customer;
		// Without a map, a single entry "Resourcenmonitoring" with the four column names Spalte1
		// to Spalte4 is used, so the dialogs always receive a non-null map.
		if (tableColumnList == null)
		{
			tableColumnList = new HashMap<String, List<String>>();
			final List<String> fakeColumns = new ArrayList<String>();
			fakeColumns.add("Spalte1");
			fakeColumns.add("Spalte2");
			fakeColumns.add("Spalte3");
			fakeColumns.add("Spalte4");
			tableColumnList.put("Resourcenmonitoring", fakeColumns);

		}
		this.tableColumnList = tableColumnList;
		
		// The setting is read as text with "0" as the fallback, so a missing value gives project
		// 0; non-numeric text throws NumberFormatException and the constructor fails.
		this.projektId = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter()
				.getStringValue("agentursteuerung.project", "0"));
		parameter = new ArrayList<Object>();
		// The order matters: initView must create tblSchwellenwerte before updateData writes to
		// it, and mitarbeiterId must be assigned before updateData puts it into the request.
		initView();
		mitarbeiterId = API.getClientAPI().getConnectionAPI().getCurrentOperator().getId();
		updateData();
		
	}
	
	/** Initialisierung der Ansicht
	 * 
	 */
	public void initView()
	{

		setIconImage(Toolkit.getDefaultToolkit().getImage(
				MonitoringSchwellwerte.class.getResource("/icon/mediatrix.png")));
		setTitle(RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.FrameTitel"));
		setBounds(100, 100, 890, 440);
				getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		final GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 0, 0, 0 };
		gbl_contentPanel.rowHeights = new int[] { 0, 0 };
				// Weight 1.0 on column 0 gives all extra width to the table panel, while the
				// action panel in column 1 keeps its preferred width when the window is resized.
				gbl_contentPanel.columnWeights = new double[] {1.0, 0.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);

		final JPanel panelTblSchwellenwerte = new JPanel();
		final GridBagConstraints gbc_panelTblSchwellenwerte = new GridBagConstraints();
		gbc_panelTblSchwellenwerte.insets = new Insets(0, 0, 0, 5);
		gbc_panelTblSchwellenwerte.fill = GridBagConstraints.BOTH;
		gbc_panelTblSchwellenwerte.gridx = 0;
		gbc_panelTblSchwellenwerte.gridy = 0;
		contentPanel.add(panelTblSchwellenwerte, gbc_panelTblSchwellenwerte);
		final GridBagLayout gbl_panelTblSchwellenwerte = new GridBagLayout();
		gbl_panelTblSchwellenwerte.columnWidths = new int[] { 0, 0 };
		gbl_panelTblSchwellenwerte.rowHeights = new int[] { 0, 0 };
		gbl_panelTblSchwellenwerte.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panelTblSchwellenwerte.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panelTblSchwellenwerte.setLayout(gbl_panelTblSchwellenwerte);

		final JScrollPane scrollPaneTblSchwellenwerte = new JScrollPane();
		final GridBagConstraints gbc_scrollPaneTblSchwellenwerte = new GridBagConstraints();
		gbc_scrollPaneTblSchwellenwerte.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneTblSchwellenwerte.gridx = 0;
		gbc_scrollPaneTblSchwellenwerte.gridy = 0;
		panelTblSchwellenwerte.add(scrollPaneTblSchwellenwerte, gbc_scrollPaneTblSchwellenwerte);

		tblSchwellenwerte = new JXTable();
		// The model starts with a single row of nulls under eight localized headers, and that row
		// stays until updateData loads at least one threshold.
		tblSchwellenwerte.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null,
				null, }, }, new String[] {
				RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.tblSchwellenwerte.Column.1"),
				RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.tblSchwellenwerte.Column.2"),
				RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.tblSchwellenwerte.Column.3"),
				RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.tblSchwellenwerte.Column.4"),
				RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.tblSchwellenwerte.Column.5"),
				RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.tblSchwellenwerte.Column.6"),
				RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.tblSchwellenwerte.Column.7"),
				RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.tblSchwellenwerte.Column.8") }));
		tblSchwellenwerte.setColumnControlVisible(true);
		tblSchwellenwerte.setEditable(false);
		// Clicking a header re-sorts the view, which is why the edit listener must convert the
		// view row to a model row.
		tblSchwellenwerte.setAutoCreateRowSorter(true);
		scrollPaneTblSchwellenwerte.setViewportView(tblSchwellenwerte);

		final JPanel panelAktion = new JPanel();
		final GridBagConstraints gbc_panelAktion = new GridBagConstraints();
		gbc_panelAktion.fill = GridBagConstraints.BOTH;
		gbc_panelAktion.gridx = 1;
		gbc_panelAktion.gridy = 0;
		contentPanel.add(panelAktion, gbc_panelAktion);
		final GridBagLayout gbl_panelAktion = new GridBagLayout();
		gbl_panelAktion.columnWidths = new int[] { 0, 0 };
		gbl_panelAktion.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_panelAktion.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_panelAktion.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		panelAktion.setLayout(gbl_panelAktion);

		final JButton btnNeu = new JButton(
				RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.btnNeu.text"));
		btnNeu.addActionListener(new ActionListenerNeu());
		final GridBagConstraints gbc_btnNeu = new GridBagConstraints();
		gbc_btnNeu.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnNeu.insets = new Insets(0, 0, 5, 0);
		gbc_btnNeu.gridx = 0;
		gbc_btnNeu.gridy = 0;
		panelAktion.add(btnNeu, gbc_btnNeu);

		final JButton btnBearbeiten = new JButton(
				RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.btnBearbeiten.text"));
		btnBearbeiten.addActionListener(new ActionListenerBearbeiten());
		final GridBagConstraints gbc_btnBearbeiten = new GridBagConstraints();
		gbc_btnBearbeiten.insets = new Insets(0, 0, 5, 0);
		gbc_btnBearbeiten.gridx = 0;
		gbc_btnBearbeiten.gridy = 1;
		panelAktion.add(btnBearbeiten, gbc_btnBearbeiten);
		final JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);

		final JButton btnSchliesse = new JButton(
				RESOURCE_BUNDLE.getString("MonitoringSchwellwerte.btnSchliesse.text"));
		btnSchliesse.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e)
			{
				dispose();
			}
		});
		btnSchliesse.setActionCommand(RESOURCE_BUNDLE
				.getString("MonitoringSchwellwerte.btnSchliesse.actionCommand"));
		buttonPane.add(btnSchliesse);
		// Makes Close the default button, so pressing Enter in the window disposes it.
		getRootPane().setDefaultButton(btnSchliesse);

	}
	
	/** Füllen der Tabelle
	 * 
	 */
	private void updateData()
	{
		Map<String, Object> parameterList;
		
		parameterList = new HashMap<String, Object>();
		parameterList.put("user", Integer.valueOf(mitarbeiterId));
		parameterList.put("customer", Integer.valueOf(customer));
		
		// The request is rebuilt as [projektId, {user, customer}]; for example, project 7,
		// operator 12 and department 3 give [7, {user=12, customer=3}].
		parameter.clear();
		parameter.add(Integer.valueOf(projektId));
		parameter.add(parameterList);
		
		final List<Object> dbSchwellwerteList = 
			(List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestSchwellwerte", parameter);

		// The reply is expected to be a list whose first element is the list of Schwellwert
		// objects. If either list is empty, the model is left untouched and the previous rows, or
		// the placeholder row, stay visible.
		if (dbSchwellwerteList.size() > 0)
		{
			
			final List<Schwellwert> schwellwertList = (List<Schwellwert>) dbSchwellwerteList.get(0);
			if (schwellwertList.size() > 0)
			{
				final DefaultTableModel defaultTableModelSchwellwerte = (DefaultTableModel) tblSchwellenwerte.getModel();
				
				if (defaultTableModelSchwellwerte.getRowCount() > 0)
				{
					// The old rows are removed straight from the data vector, so
					// fireTableDataChanged is needed to tell the table and its sorter that the
					// rows changed before new ones are appended.
					defaultTableModelSchwellwerte.getDataVector().removeAllElements();
					defaultTableModelSchwellwerte.fireTableDataChanged();
				}
				for (Schwellwert schwellwert:schwellwertList)
				{
					// Adds one row per threshold in the order the server returned them, with the
					// cell values taken from getTableData.
					defaultTableModelSchwellwerte.addRow(schwellwert.getTableData());
				}
			}
		}
	}
	
	/**
	 * Opens the dialog with null as the Schwellwert so that it starts with no existing entry, and
	 * then reloads the table.
	 */
	class ActionListenerNeu implements ActionListener
	{
		/*
		 * (non-Javadoc)
		 * @see
		 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(final ActionEvent e)
		{
			final MonitoringSchwellwerteEditDialog editDialog = new MonitoringSchwellwerteEditDialog(
					tableColumnList, null, customer);
			editDialog.setVisible(true);
			// This runs as soon as setVisible returns, which for a modal dialog is after it
			// closes, so saved changes appear right away.
			updateData();
		}
	}

	class ActionListenerBearbeiten implements ActionListener
	{
		/*
		 * (non-Javadoc)
		 * @see
		 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(final ActionEvent e)
		{
			// getSelectedRow returns a view index, or -1 when nothing is selected, in which case
			// the button does nothing.
			final int selectedRow = tblSchwellenwerte.getSelectedRow();
			if (selectedRow != -1)
			{
				final DefaultTableModel dtmSchwellwert = ((DefaultTableModel)tblSchwellenwerte.getModel());
				// The view index is converted because sorting can reorder rows, so view row 0 may
				// be model row 4. Column 1 is read and cast, so the second cell of every row must
				// hold the Schwellwert object itself; the placeholder row of nulls yields null
				// here.
				final Schwellwert selectedItem = (Schwellwert)dtmSchwellwert.getValueAt(tblSchwellenwerte.convertRowIndexToModel(selectedRow), 1);
				
				final MonitoringSchwellwerteEditDialog editDialog = new MonitoringSchwellwerteEditDialog(
						tableColumnList, selectedItem, customer);
				editDialog.setVisible(true);
				// The table is reloaded after the dialog returns, so edits made in it are shown.
				updateData();
			}

		}
	}
}
