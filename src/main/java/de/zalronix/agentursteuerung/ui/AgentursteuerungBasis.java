/*
 * Builds a Swing configuration page for agency routing and keeps it in sync with the server
 * through named server events. initView creates every component, and preInitView must run after
 * it, since it uses the routing combo, the table and the date panel that initView creates.
 * preInitView checks the user's permission, then loads the active method, the routing rows for the
 * chosen day, the settings checkboxes and the agency filter. The data path runs from execute
 * through setRoutingPlanData to insertTableData, which fills tblRouting according to the selected
 * table model's prefix. All server calls share the parameter list, and the customer id chooses the
 * project each call reads.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.UtilsAgentursteuerung;
import de.zalronix.agentursteuerung.monitoring.Projekt;
import de.zalronix.agentursteuerung.table.AgentursteuerungExtension;
import de.zalronix.agentursteuerung.table.CustomDatumPanel;
import de.zalronix.agentursteuerung.table.TableModelAgentursteuerung;
import de.zalronix.agentursteuerung.table.TableModelRegistry;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.IConfigPage;
import de.zalronix.mediatrix.data.Permission;
import de.zalronix.mediatrix.data.Project;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;

/**
 * Most members are protected, so a subclass can reach the combos and buttons, supply dcbmProjekt,
 * or override multiProject to add a project selector.
 */
public class AgentursteuerungBasis extends IConfigPage {

	private static final long serialVersionUID = 1L;

	protected JXTable tblRouting;
	/**
	 * Set once in initView and sent as the first argument of every server event.
	 */
	protected int projektId;
	/**
	 * One shared argument list for all server events. Each caller clears and refills it right
	 * before sending, so its contents are valid only until the next request.
	 */
	protected List<Object> parameter;
	protected JComboBox cbAgenturen, cbZuweisung;
	protected CustomDatumPanel datumPanel;
	private JLabel lblDatumValue;
	protected JButton btnSpeichern, btnRoutingImport, btnRefresh, btnEmpfaenger, btnAgenturenBearbeiten;
	/**
	 * Set to true by execute for past dates. While it is true, insertTableData removes rows but
	 * adds none. setRoutingPlanData sets it back to false when a plan exists.
	 */
	private boolean clearTable;
	/**
	 * Static, so the static setSumme can reach it. Each initView replaces it, so setSumme writes
	 * to the label from the most recent initView.
	 */
	public static JLabel vSummeForecast;
	/**
	 * Method id from the service center setting agentursteuerung.defaultrouting, with "1" when the
	 * setting is absent. getAktiveZuweisung uses it when the server reports active method 0.
	 */
	protected int defaultRouting;
	private JLabel vAktiveZuweisung;
	protected Project p;
	protected JCheckBox chckbxEmailMonitoring, chckbxSupervisorBenachrichtigen;
	/**
	 * Loaded by setGlobals, changed by the two checkbox listeners, and sent back whole by
	 * saveGlobals. It stays null until setGlobals has run.
	 */
	protected ASGlobal asGlobal;
	private JPanel pActions;
	private JPanel pActionLeft;
	private JPanel pActionsRight;
	protected Permission permission;
	/**
	 * True only when the setting agentursteuerung.monitoring.multiInstanz parses to exactly 1.
	 */
	protected boolean settingMultiInstanz;

	/**
	 * Id of the current project. Server requests, table models and dialogs receive it, and the
	 * project combo changes it.
	 */
	public int customer;
	private JLabel lblGeplantesRouting;
	private JPanel panelProjekt;
	private JLabel lblProjekt;
	protected JComboBox cbProjekt;
	/**
	 * If a subclass sets this before initView, cbProjekt uses it as its model. Otherwise cbProjekt
	 * keeps its own empty model.
	 */
	protected DefaultComboBoxModel dcbmProjekt;
	private JScrollPane scrollPane_1;
	private JScrollPane scrollPane_2;
	/**
	 * Holds the listener that setDatumPanelAction added last, so the next call can remove it
	 * before adding a new one.
	 */
	private MouseListener datumPanelListener;

	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages",
			ERPSUtil.myClassLoader);

	/**
	 * Runs after initView. Without a matching permission it swaps the whole page for a notice.
	 * Otherwise it reads two settings, sets the default routing model, loads the data for the
	 * selected day, and then loads the settings and the filter entries. A setting that is not an
	 * integer makes Integer.parseInt throw a NumberFormatException.
	 */
	public void preInitView() {

		Permission agentursteuerungsPermission = UtilsAgentursteuerung.getUserPermission(customer);
		// The permission term must equal the localized text for the agency permission. A null
		// permission, or any other term, leads to noPermissionPanel.
		if (agentursteuerungsPermission != null && agentursteuerungsPermission.getTerm()
				.equals(RESOURCE_BUNDLE.getString("ClientExtensionAgentursteuerung.TreeNode.Permission.text.agentur"))) {
			permission = agentursteuerungsPermission;
			defaultRouting = Integer.parseInt(
					API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.defaultrouting", "1"));

			if (Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue(
					"agentursteuerung.monitoring.multiInstanz", "0")) == 1) {
				settingMultiInstanz = true;

			} else {
				settingMultiInstanz = false;
			}
			// Sets the table model and listener for the default id, but leaves the combo selection
			// unchanged.
			registerDefaultRoutingTable(defaultRouting);
			// execute runs before delayedInit and setGlobals. It fills the active-method label,
			// the date state and the routing rows.
			execute();
			datumPanel.delayedInit(customer);

			setGlobals();
			// Appends the server's agency names to the model that initView seeded with the "all"
			// entry.
			setFilterList((DefaultComboBoxModel) cbAgenturen.getModel());
		} else {
			noPermissionPanel();
		}

	}

	/**
	 * Builds the page: settings at grid row 0, the routing table at row 1 and the buttons at row
	 * 2. The agency filter gets its entries from init/preInitView, which fill it once.
	 */
	public void initView() {

		projektId = UtilsAgentursteuerung.getEventPerformerProjectId();
		parameter = new ArrayList<Object>();

		// Registered before TableModelRegistry is read, so the list read below is taken after
		// registration.
		AgentursteuerungExtension extension = new AgentursteuerungExtension();
		extension.register();

		// erzeugt die Agentursteuerungs-Routingtabellen/Zuweisungsmoeglichkeiten

		List<TableModelAgentursteuerung> availableTableModels = TableModelRegistry.getInstance().getAllElements();

		// HauptPanel
		GridBagLayout gbl_pMain = new GridBagLayout();
		// The single column is at least 435 px wide. Rows are 150, 200 and 22 px high, and only
		// row 1, the routing panel, takes extra height (weight 1.0).
		gbl_pMain.columnWidths = new int[] { 435, 0 };
		gbl_pMain.rowHeights = new int[] { 150, 200, 22, 0 };
		gbl_pMain.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_pMain.rowWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		setLayout(gbl_pMain);

		// optionen
		scrollPane_1 = new JScrollPane();
		scrollPane_1.setBorder(new EmptyBorder(0, 0, 0, 0));

		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 0;
		add(scrollPane_1, gbc_scrollPane_1);

		JPanel pSettings = new JPanel();
		scrollPane_1.setViewportView(pSettings);
		pSettings.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("Agentursteuerung.1"),
				TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, new Color(59, 59, 59)));

		GridBagLayout gbl_pSettings = new GridBagLayout();
		gbl_pSettings.columnWidths = new int[] { 0, 0, 0 };
		gbl_pSettings.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_pSettings.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gbl_pSettings.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		pSettings.setLayout(gbl_pSettings);

		chckbxEmailMonitoring = new JCheckBox(RESOURCE_BUNDLE.getString("Agentursteuerung.2"));
		GridBagConstraints gbc_chckbxEmailMonitoring = new GridBagConstraints();
		gbc_chckbxEmailMonitoring.anchor = GridBagConstraints.WEST;
		gbc_chckbxEmailMonitoring.insets = new Insets(0, 0, 5, 5);
		gbc_chckbxEmailMonitoring.gridx = 0;
		gbc_chckbxEmailMonitoring.gridy = 1;
		pSettings.add(chckbxEmailMonitoring, gbc_chckbxEmailMonitoring);

		// Each click maps the checkbox state to 1 or 0 and sends the whole settings object at once
		// through saveGlobals. asGlobal must already have been loaded by setGlobals.
		chckbxEmailMonitoring.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (chckbxEmailMonitoring.isSelected()) {
					asGlobal.setOptionEmail(1);
				} else {
					asGlobal.setOptionEmail(0);
				}
				saveGlobals();
			}
		});

		btnEmpfaenger = new JButton(RESOURCE_BUNDLE.getString("Agentursteuerung.3"));

		// Opens the email recipients dialog for the current customer.
		btnEmpfaenger.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DialogEmail emailList = new DialogEmail(customer);
				emailList.setVisible(true);
			}
		});
		GridBagConstraints gbc_btnEmpfaenger = new GridBagConstraints();
		gbc_btnEmpfaenger.anchor = GridBagConstraints.WEST;
		gbc_btnEmpfaenger.insets = new Insets(0, 0, 5, 0);
		gbc_btnEmpfaenger.gridx = 1;
		gbc_btnEmpfaenger.gridy = 1;
		pSettings.add(btnEmpfaenger, gbc_btnEmpfaenger);

		chckbxSupervisorBenachrichtigen = new JCheckBox(RESOURCE_BUNDLE.getString("Agentursteuerung.4"));
		GridBagConstraints gbc_chckbxSupervisorBenachrichtigen = new GridBagConstraints();
		gbc_chckbxSupervisorBenachrichtigen.anchor = GridBagConstraints.WEST;
		gbc_chckbxSupervisorBenachrichtigen.insets = new Insets(0, 0, 0, 5);
		gbc_chckbxSupervisorBenachrichtigen.gridx = 0;
		gbc_chckbxSupervisorBenachrichtigen.gridy = 2;
		pSettings.add(chckbxSupervisorBenachrichtigen, gbc_chckbxSupervisorBenachrichtigen);

		// Same pattern as the email checkbox, applied to the notify option, and saved on every
		// click.
		chckbxSupervisorBenachrichtigen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (chckbxSupervisorBenachrichtigen.isSelected()) {
					asGlobal.setOptionNotify(1);

				} else {
					asGlobal.setOptionNotify(0);
				}
				saveGlobals();
			}
		});

		panelProjekt = new JPanel();
		GridBagConstraints gbc_panelProjekt = new GridBagConstraints();
		gbc_panelProjekt.anchor = GridBagConstraints.WEST;
		gbc_panelProjekt.insets = new Insets(0, 0, 5, 5);
		gbc_panelProjekt.fill = GridBagConstraints.VERTICAL;
		gbc_panelProjekt.gridx = 0;
		gbc_panelProjekt.gridy = 0;
		// multiProject returns false here, so the project selector appears only in a subclass that
		// returns true. It goes into settings row 0, above the two checkboxes.
		if (multiProject()) {
			pSettings.add(panelProjekt, gbc_panelProjekt);

			lblProjekt = new JLabel(RESOURCE_BUNDLE.getString("AgentursteuerungBasis.lblProjekt.text"));
			panelProjekt.add(lblProjekt);

			cbProjekt = new JComboBox<Projekt>();
			if (dcbmProjekt != null)
				cbProjekt.setModel(dcbmProjekt);
			cbProjekt.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Switching project changes customer, reloads the option checkboxes and the
					// table model (TPR has a column per agency of the project), then refreshes the
					// table and filter list through the refresh button.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// Only SELECTED events act, so the DESELECTED event of the old project is
						// ignored.
						Projekt newProjekt = (Projekt) e.getItem();
						customer = newProjekt.getId();

						setGlobals();
						// Rebuilds the table model for the same method id, so the model now
						// reflects the new customer.
						switchRoutingTable(((TableModelAgentursteuerung) cbZuweisung.getSelectedItem()).getId());
						// doClick runs alRefresh at once, which reloads the data and the filter
						// entries for the new customer.
						btnRefresh.doClick();
						repaint();
					}

				}
			});
			panelProjekt.add(cbProjekt);
		}
		// Weiteres Panel in Hauptpanel
		scrollPane_2 = new JScrollPane();
		scrollPane_2.setBorder(new EmptyBorder(0, 0, 0, 0));

		GridBagConstraints gbc_scrollPane_2 = new GridBagConstraints();
		gbc_scrollPane_2.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_2.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_2.gridx = 0;
		gbc_scrollPane_2.gridy = 1;
		add(scrollPane_2, gbc_scrollPane_2);

		JPanel pRouting = new JPanel();
		scrollPane_2.setViewportView(pRouting);
		pRouting.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("Agentursteuerung.5"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null,
				new Color(59, 59, 59)));

		GridBagLayout gbl_pRouting = new GridBagLayout();
		gbl_pRouting.columnWidths = new int[] { 0, 120, 0, 0 };
		gbl_pRouting.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_pRouting.columnWeights = new double[] { 1.0, 0.0, 0.0, 1.0 };
		gbl_pRouting.rowWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		pRouting.setLayout(gbl_pRouting);

		JPanel pRoutingControl = new JPanel();
		GridBagConstraints gbc_pRoutingControl = new GridBagConstraints();
		gbc_pRoutingControl.anchor = GridBagConstraints.NORTH;
		gbc_pRoutingControl.gridwidth = 4;
		gbc_pRoutingControl.insets = new Insets(0, 0, 5, 0);
		gbc_pRoutingControl.fill = GridBagConstraints.HORIZONTAL;
		gbc_pRoutingControl.gridx = 0;
		gbc_pRoutingControl.gridy = 0;
		pRouting.add(pRoutingControl, gbc_pRoutingControl);
		GridBagLayout gbl_pRoutingControl = new GridBagLayout();
		// Seven row heights give six used rows (0 to 5) plus the terminating entry. Column 1 is at
		// least 222 px wide.
		gbl_pRoutingControl.columnWidths = new int[] { 0, 222, 0, 0 };
		gbl_pRoutingControl.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		gbl_pRoutingControl.columnWeights = new double[] { 0.0, 1.0, 1.0, Double.MIN_VALUE };
		gbl_pRoutingControl.rowWeights = new double[] { 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		pRoutingControl.setLayout(gbl_pRoutingControl);

		JLabel lblAktiveZuweisung = new JLabel(RESOURCE_BUNDLE.getString("Agentursteuerung.6"));
		lblAktiveZuweisung.setFont(new Font("SansSerif", Font.BOLD, 12));
		GridBagConstraints gbc_lblAktiveZuweisung = new GridBagConstraints();
		gbc_lblAktiveZuweisung.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblAktiveZuweisung.insets = new Insets(0, 0, 5, 5);
		gbc_lblAktiveZuweisung.gridx = 0;
		gbc_lblAktiveZuweisung.gridy = 0;
		pRoutingControl.add(lblAktiveZuweisung, gbc_lblAktiveZuweisung);
		// Text comes from getAktiveZuweisung in the form "name (prefix)".
		vAktiveZuweisung = new JLabel("");
		vAktiveZuweisung.setFont(new Font("SansSerif", Font.BOLD, 12));
		GridBagConstraints gbc_vAktiveZuweisung = new GridBagConstraints();
		gbc_vAktiveZuweisung.anchor = GridBagConstraints.NORTHWEST;
		gbc_vAktiveZuweisung.insets = new Insets(0, 0, 5, 5);
		gbc_vAktiveZuweisung.gridx = 1;
		gbc_vAktiveZuweisung.gridy = 0;
		pRoutingControl.add(vAktiveZuweisung, gbc_vAktiveZuweisung);

		JLabel lblDatum = new JLabel(RESOURCE_BUNDLE.getString("Agentursteuerung.7"));
		GridBagConstraints gbc_lblDatum = new GridBagConstraints();
		gbc_lblDatum.anchor = GridBagConstraints.WEST;
		gbc_lblDatum.insets = new Insets(0, 0, 5, 5);
		gbc_lblDatum.gridx = 0;
		gbc_lblDatum.gridy = 1;
		pRoutingControl.add(lblDatum, gbc_lblDatum);
		lblDatumValue = new JLabel("");
		lblDatumValue.setFont(new Font("SansSerif", Font.ITALIC, 12));
		GridBagConstraints gbc_lblDatumValue = new GridBagConstraints();
		gbc_lblDatumValue.anchor = GridBagConstraints.WEST;
		gbc_lblDatumValue.insets = new Insets(0, 0, 5, 5);
		gbc_lblDatumValue.gridx = 1;
		gbc_lblDatumValue.gridy = 1;
		pRoutingControl.add(lblDatumValue, gbc_lblDatumValue);

		// Text comes from setPlanedRouting and names the method planned for the selected day.
		lblGeplantesRouting = new JLabel("");
		lblGeplantesRouting.setFont(new Font("SansSerif", Font.ITALIC, 12));
		GridBagConstraints gbc_lblGeplantesRouting = new GridBagConstraints();
		gbc_lblGeplantesRouting.anchor = GridBagConstraints.WEST;
		gbc_lblGeplantesRouting.insets = new Insets(0, 0, 5, 5);
		gbc_lblGeplantesRouting.gridx = 1;
		gbc_lblGeplantesRouting.gridy = 2;
		pRoutingControl.add(lblGeplantesRouting, gbc_lblGeplantesRouting);

		JLabel lblZuweisung = new JLabel(RESOURCE_BUNDLE.getString("Agentursteuerung.8"));
		GridBagConstraints gbc_lblZuweisung = new GridBagConstraints();
		gbc_lblZuweisung.anchor = GridBagConstraints.WEST;
		gbc_lblZuweisung.insets = new Insets(0, 0, 5, 5);
		gbc_lblZuweisung.gridx = 0;
		gbc_lblZuweisung.gridy = 3;
		pRoutingControl.add(lblZuweisung, gbc_lblZuweisung);

		cbZuweisung = new JComboBox();
		DefaultComboBoxModel dcbmZuweisung = new DefaultComboBoxModel();
		// gehe alle TabelModel durch und fuege sie zum
		// ComboBoxModel hinzu
		if (dcbmZuweisung.getSize() > 0)
			dcbmZuweisung.removeAllElements();

		// Each registered model becomes one combo item. DefaultComboBoxModel selects the first
		// element added, so the first registered model starts out selected.
		for (TableModelAgentursteuerung tma : availableTableModels) {
			dcbmZuweisung.addElement(tma);
		}
		availableTableModels.clear();
		cbZuweisung.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {

				TableModelAgentursteuerung lastItem = null, newItem = null;

				if (e.getStateChange() == ItemEvent.DESELECTED) {
					lastItem = (TableModelAgentursteuerung) e.getItem();
				}
				// On selection, the listener swaps in a fresh model for the chosen method. It then
				// reloads the day with switchRm true, which skips the planned-method check that
				// execute performs.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					newItem = (TableModelAgentursteuerung) e.getItem();
					switchRoutingTable(lastItem, newItem);
					setRoutingPlanData(getSimpleDate(datumPanel.getTime()), true);
				}
			}
		});
		cbZuweisung.setModel(dcbmZuweisung);
		GridBagConstraints gbc_cbZuweisung = new GridBagConstraints();
		gbc_cbZuweisung.anchor = GridBagConstraints.WEST;
		gbc_cbZuweisung.insets = new Insets(0, 0, 5, 5);
		gbc_cbZuweisung.gridx = 1;
		gbc_cbZuweisung.gridy = 3;
		pRoutingControl.add(cbZuweisung, gbc_cbZuweisung);

		JLabel lblTemplate = new JLabel(RESOURCE_BUNDLE.getString("Agentursteuerung.9"));
		GridBagConstraints gbc_lblTemplate = new GridBagConstraints();
		gbc_lblTemplate.anchor = GridBagConstraints.WEST;
		gbc_lblTemplate.insets = new Insets(0, 0, 5, 5);
		gbc_lblTemplate.gridx = 0;
		gbc_lblTemplate.gridy = 4;
		pRoutingControl.add(lblTemplate, gbc_lblTemplate);
		btnRoutingImport = new JButton(RESOURCE_BUNDLE.getString("Agentursteuerung.10"));
		btnRoutingImport.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// Import is offered only for methods whose usingImport is true. The dialog
				// receives the selected day at local midnight, and a refresh follows once
				// setVisible returns.
				if (((TableModelAgentursteuerung) cbZuweisung.getSelectedItem()).usingImport()) {
					DialogImport importDialog = new DialogImport(customer, getSimpleDate(datumPanel.getTime()));
					importDialog.setVisible(true);
					btnRefresh.doClick();
				} else {
					JOptionPane.showMessageDialog(getParent(), RESOURCE_BUNDLE.getString("Agentursteuerung.11"), RESOURCE_BUNDLE.getString("Agentursteuerung.12"),
							JOptionPane.INFORMATION_MESSAGE);
				}

			}
		});
		GridBagConstraints gbc_btnRoutingImport = new GridBagConstraints();
		gbc_btnRoutingImport.anchor = GridBagConstraints.WEST;
		gbc_btnRoutingImport.insets = new Insets(0, 0, 5, 5);
		gbc_btnRoutingImport.gridx = 1;
		gbc_btnRoutingImport.gridy = 4;
		pRoutingControl.add(btnRoutingImport, gbc_btnRoutingImport);

		// DIE RESTE
		datumPanel = new CustomDatumPanel(customer);
		datumPanel.setClockVisible(false);
		GridBagConstraints gbc_datumPanel = new GridBagConstraints();
		gbc_datumPanel.anchor = GridBagConstraints.NORTHEAST;
		// Spans all six control rows in column 2, to the right of the labels and combos.
		gbc_datumPanel.gridheight = 6;
		gbc_datumPanel.gridx = 2;
		gbc_datumPanel.gridy = 0;
		pRoutingControl.add(datumPanel, gbc_datumPanel);
		datumPanel.setLayout(new BoxLayout(datumPanel, BoxLayout.X_AXIS));

		JLabel lblFilter = new JLabel(RESOURCE_BUNDLE.getString("Agentursteuerung.13"));
		GridBagConstraints gbc_lblFilter = new GridBagConstraints();
		gbc_lblFilter.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblFilter.insets = new Insets(0, 0, 0, 5);
		gbc_lblFilter.gridx = 0;
		gbc_lblFilter.gridy = 5;
		pRoutingControl.add(lblFilter, gbc_lblFilter);

		cbAgenturen = new JComboBox();
		GridBagConstraints gbc_cbAgenturen = new GridBagConstraints();
		gbc_cbAgenturen.anchor = GridBagConstraints.NORTHWEST;
		gbc_cbAgenturen.insets = new Insets(0, 0, 0, 5);
		gbc_cbAgenturen.gridx = 1;
		gbc_cbAgenturen.gridy = 5;
		pRoutingControl.add(cbAgenturen, gbc_cbAgenturen);

		DefaultComboBoxModel dcbmAgentur = new DefaultComboBoxModel();
		// This first entry means "no filter". The item listener compares against the same bundle
		// key, and setFilterList appends agency names after it.
		dcbmAgentur.addElement(RESOURCE_BUNDLE.getString("Agentursteuerung.14"));
		cbAgenturen.setModel(dcbmAgentur);

		cbAgenturen.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {

				if (e.getStateChange() == ItemEvent.SELECTED) {

					RowFilter<Object, Object> compFilter = null;
					// Selecting the "all" entry leaves compFilter null, and setRowFilter(null)
					// removes any filtering.
					if (!e.getItem().equals(RESOURCE_BUNDLE.getString("Agentursteuerung.14"))) {
						int culumnindex = 0;
						// Checks the method's display string for "TPR". In TPR tables, column 1
						// holds the joined agency names of a subproject.
						if (cbZuweisung.getSelectedItem().toString().contains("TPR")) {
							culumnindex = 1;
							// regexFilter uses find, so the quoted name can match anywhere in the
							// cell. Choosing "B" matches a row whose column 1 reads "A, B".
							compFilter = RowFilter.regexFilter("(\\Q" + e.getItem() + "\\E)", culumnindex);
						} else {
							// Anchored at both ends, so the string of column 0 must equal the name
							// exactly. \Q and \E make characters such as "." literal.
							compFilter = RowFilter.regexFilter("(^\\Q" + e.getItem() + "\\E)$", culumnindex);
						}
					}

					tblRouting.setRowFilter(compFilter);
				}
			}
		});

		JScrollPane scrollPane_tblRouting = new JScrollPane();
		scrollPane_tblRouting.setPreferredSize(new Dimension(0, 250));
		GridBagConstraints gbc_scrollPane_tblRouting = new GridBagConstraints();
		gbc_scrollPane_tblRouting.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane_tblRouting.gridwidth = 4;
		gbc_scrollPane_tblRouting.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_tblRouting.gridx = 0;
		gbc_scrollPane_tblRouting.gridy = 1;
		pRouting.add(scrollPane_tblRouting, gbc_scrollPane_tblRouting);

		// When editing starts from a key press in a text field editor, all existing text is
		// selected, so typing replaces the value instead of appending to it. Mouse-started edits
		// are left as they are.
		tblRouting = new JXTable() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean editCellAt(int row, int column, EventObject e) {

				boolean result = super.editCellAt(row, column, e);
				final Component c = getEditorComponent();
				if (c != null && c instanceof JTextField) {
					if (e instanceof KeyEvent) {
						((JTextComponent) c).selectAll();
					}
					if (e instanceof MouseEvent) {

					}
					return result;
				}
				return result;
			}
		};

		// Only one row can be selected at a time. The column control lets the user hide or show
		// columns.
		tblRouting.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblRouting.setColumnControlVisible(true);
		scrollPane_tblRouting.setViewportView(tblRouting);

		// Summe
		JPanel pSumme = new JPanel();
		GridBagConstraints gbc_pSumme = new GridBagConstraints();
		gbc_pSumme.insets = new Insets(0, 0, 0, 5);
		gbc_pSumme.fill = GridBagConstraints.BOTH;
		gbc_pSumme.gridx = 0;
		gbc_pSumme.gridy = 2;
		pRouting.add(pSumme, gbc_pSumme);
		GridBagLayout gbl_pSumme = new GridBagLayout();
		gbl_pSumme.columnWidths = new int[] { 0, 0, 0 };
		gbl_pSumme.rowHeights = new int[] { 0, 0 };
		gbl_pSumme.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_pSumme.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		pSumme.setLayout(gbl_pSumme);

		JLabel lblSummeForecast = new JLabel(RESOURCE_BUNDLE.getString("Agentursteuerung.15"));
		GridBagConstraints gbc_lblSummeForecast = new GridBagConstraints();
		gbc_lblSummeForecast.insets = new Insets(0, 0, 0, 5);
		gbc_lblSummeForecast.anchor = GridBagConstraints.WEST;
		gbc_lblSummeForecast.gridx = 0;
		gbc_lblSummeForecast.gridy = 0;
		pSumme.add(lblSummeForecast, gbc_lblSummeForecast);

		// The static field is reassigned here. setSumme then writes to this label.
		vSummeForecast = new JLabel("");
		GridBagConstraints gbc_vSummeForecast = new GridBagConstraints();
		gbc_vSummeForecast.gridx = 1;
		gbc_vSummeForecast.gridy = 0;
		pSumme.add(vSummeForecast, gbc_vSummeForecast);

		// Aktionsbereich

		pActions = new JPanel();
		GridBagConstraints gbc_pActions = new GridBagConstraints();
		gbc_pActions.fill = GridBagConstraints.BOTH;
		gbc_pActions.gridx = 0;
		gbc_pActions.gridy = 2;
		add(pActions, gbc_pActions);
		GridBagLayout gbl_pActions = new GridBagLayout();
		gbl_pActions.columnWidths = new int[] { 0, 0, 0 };
		gbl_pActions.rowHeights = new int[] { 0, 0 };
		gbl_pActions.columnWeights = new double[] { 1.0, 1.0, Double.MIN_VALUE };
		gbl_pActions.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		pActions.setLayout(gbl_pActions);

		pActionLeft = new JPanel();
		GridBagConstraints gbc_pActionLeft = new GridBagConstraints();
		gbc_pActionLeft.insets = new Insets(0, 0, 0, 5);
		gbc_pActionLeft.anchor = GridBagConstraints.WEST;
		gbc_pActionLeft.fill = GridBagConstraints.VERTICAL;
		gbc_pActionLeft.gridx = 0;
		gbc_pActionLeft.gridy = 0;
		pActions.add(pActionLeft, gbc_pActionLeft);

		btnSpeichern = new JButton(RESOURCE_BUNDLE.getString("Agentursteuerung.16"));
		pActionLeft.add(btnSpeichern);
		btnSpeichern.setOpaque(false);

		btnRefresh = new JButton(RESOURCE_BUNDLE.getString("Agentursteuerung.17"));
		pActionLeft.add(btnRefresh);

		pActionsRight = new JPanel();
		GridBagConstraints gbc_pActionsRight = new GridBagConstraints();
		gbc_pActionsRight.anchor = GridBagConstraints.EAST;
		gbc_pActionsRight.gridx = 1;
		gbc_pActionsRight.gridy = 0;
		pActions.add(pActionsRight, gbc_pActionsRight);
		GridBagLayout gbl_pActionsRight = new GridBagLayout();
		gbl_pActionsRight.columnWidths = new int[] { 139, 0 };
		gbl_pActionsRight.rowHeights = new int[] { 23, 0 };
		gbl_pActionsRight.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_pActionsRight.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		pActionsRight.setLayout(gbl_pActionsRight);

		btnAgenturenBearbeiten = new JButton(RESOURCE_BUNDLE.getString("Agentursteuerung.19"));
		GridBagConstraints gbc_btnAgenturenBearbeiten = new GridBagConstraints();
		gbc_btnAgenturenBearbeiten.anchor = GridBagConstraints.NORTHEAST;
		gbc_btnAgenturenBearbeiten.gridx = 0;
		gbc_btnAgenturenBearbeiten.gridy = 0;
		pActionsRight.add(btnAgenturenBearbeiten, gbc_btnAgenturenBearbeiten);
		// Opens agency administration and refreshes afterwards.
		btnAgenturenBearbeiten.addActionListener(new AgencyAdministrationFrame());
		btnRefresh.addActionListener(new alRefresh());
		btnSpeichern.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				executeSave();
			}
		});
		// Stays disabled until execute or insertTableData enables it for the loaded data.
		btnSpeichern.setEnabled(false);
	}

	/**
	 * Static writer for the forecast total. It needs initView to have assigned vSummeForecast
	 * first.
	 */
	public static void setSumme(int gesamt) {
		vSummeForecast.setText(gesamt + "");
	}

	/**
	 * Formats the time as dd.MM.yyyy and parses it back, which drops the time of day in the
	 * default time zone. For example, 14:35 on a given day becomes 00:00 of that same day. On a
	 * ParseException the calendar keeps the time it was given.
	 */
	private long getSimpleDate(long selectedDate) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		cal.setTimeInMillis(selectedDate);
		String targetDate = df.format(cal.getTime());

		try {
			cal.setTime(df.parse(targetDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal.getTimeInMillis();
	}

	/**
	 * Gives the day as a dd.MM.yyyy string, used in the date label.
	 */
	private String convertTimeInMillis(long millis) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		cal.setTimeInMillis(millis);
		return df.format(cal.getTime());
	}

	/**
	 * Local midnight of the current day, normalized the same way as getSimpleDate. This lets
	 * execute compare the two with <, == and >.
	 */
	private long getDateToday() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		String targetDate = df.format(cal.getTime());

		try {
			cal.setTime(df.parse(targetDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return cal.getTimeInMillis();
	}

	/**
	 * Removes lastItem's listener from the current model only when lastItem is not null. It then
	 * installs a fresh model for the customer along with newItem's listener.
	 */
	public void switchRoutingTable(TableModelAgentursteuerung lastItem, TableModelAgentursteuerung newItem) {

		if (lastItem != null) {
			tblRouting.getModel().removeTableModelListener(lastItem.getTableModelListener());
		}
		tblRouting.setModel(newItem.getDefaultTableModel(customer));
		tblRouting.getModel().addTableModelListener(newItem.getTableModelListener());
		DefaultComboBoxModel dcbm = (DefaultComboBoxModel) cbZuweisung.getModel();
		// DefaultComboBoxModel fires no change when the item is already selected. Calling this
		// from the combo's own listener therefore does not recurse.
		dcbm.setSelectedItem(newItem);
	}

	/**
	 * Removes the selected method's listener from the current model, then installs the model whose
	 * id matches targetId and selects it. If no id matches, the table keeps its model, now without
	 * that listener. Selecting a different item fires the combo's item listener, which loads that
	 * method's data.
	 */
	public void switchRoutingTable(int targetId) {

		DefaultComboBoxModel dcbm = (DefaultComboBoxModel) cbZuweisung.getModel();

		TableModelAgentursteuerung tmp, lastItem = (TableModelAgentursteuerung) dcbm.getSelectedItem();

		if (lastItem != null) {
			tblRouting.getModel().removeTableModelListener(lastItem.getTableModelListener());
		}

		for (int i = 0; i < dcbm.getSize(); i++) {
			tmp = (TableModelAgentursteuerung) dcbm.getElementAt(i);
			if (tmp.getId() == targetId) {

				tblRouting.setModel(tmp.getDefaultTableModel(customer));
				tblRouting.getModel().addTableModelListener(tmp.getTableModelListener());
				dcbm.setSelectedItem(tmp);
			}
		}
	}

	/**
	 * Like switchRoutingTable(int), but it removes no listener and leaves the combo selection
	 * unchanged. preInitView uses it for the first model.
	 */
	protected void registerDefaultRoutingTable(int targetId) {
		DefaultComboBoxModel dcbm = (DefaultComboBoxModel) cbZuweisung.getModel();

		TableModelAgentursteuerung tmp;
		for (int i = 0; i < dcbm.getSize(); i++) {

			tmp = (TableModelAgentursteuerung) dcbm.getElementAt(i);
			if (tmp.getId() == targetId) {
				tblRouting.setModel(tmp.getDefaultTableModel(customer));
				tblRouting.getModel().addTableModelListener(tmp.getTableModelListener());
			}
		}

	}

	/**
	 * Asks requestActiveRouting with projektId, today's midnight and customer. The first Integer
	 * in the reply is the active method id. A reply of [0] with defaultRouting 1 shows the method
	 * whose id is 1. An empty reply leaves the label unchanged.
	 */
	private void getAktiveZuweisung() {

		long today = getDateToday();

		// starte Datenbankabfrage
		parameter.clear();
		parameter.add(projektId);
		parameter.add(today);
		parameter.add(customer);

		@SuppressWarnings("unchecked")
		List<Integer> dbResult = (List<Integer>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestActiveRouting", parameter);
		int aktive;
		if (dbResult.size() > 0) {
			aktive = dbResult.get(0);
			if (aktive == 0) {
				aktive = defaultRouting;
			}
			// suche die aktive Routingmethode in der ComboBox
			DefaultComboBoxModel dcbm = (DefaultComboBoxModel) cbZuweisung.getModel();
			TableModelAgentursteuerung tmp;
			for (int i = 0; i < dcbm.getSize(); i++) {

				tmp = (TableModelAgentursteuerung) dcbm.getElementAt(i);
				if (tmp.getId() == aktive) {
					vAktiveZuweisung.setText(tmp.getName() + " (" + tmp.getPrefix() + ")");
				}
			}
		}

	}

	/**
	 * execute calls this with switchRm false and the combo listener with switchRm true. With
	 * false, it first reads the plan for the day and follows the planned method. With true, it
	 * loads the selected method directly.
	 */
	private void setRoutingPlanData(long searchTime, boolean switchRm) {

		DefaultTableModel targetTable = (DefaultTableModel) tblRouting.getModel();

		// nehme eine Referenz auf die aktuelle Routingmethode

		TableModelAgentursteuerung activeRouting = (TableModelAgentursteuerung) cbZuweisung.getSelectedItem();
		parameter.clear();
		parameter.add(projektId);
		parameter.add(searchTime);
		parameter.add(customer);
		List<Object> result = null;
		if (!switchRm) {
			// starte Datenbankabfrage

			// Frage ob geplant ist
			result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestRoutingTable", parameter);
			List<RoutingSet> resultList = (List<RoutingSet>) result.get(0);
			if (resultList.size() > 0) {
				// Overrides execute's true for a past date, so a day that has a plan still shows
				// its rows, though the table stays disabled.
				clearTable = false;
				RoutingSet tmpSet = resultList.get(0);
				setPlanedRouting(tmpSet.getRoutingMethode());
				if (tmpSet.getRoutingMethode() == activeRouting.getId()) {
					if (!activeRouting.usingDefault()) {
						result.clear();
						resultList.clear();

						result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent(activeRouting.getDBEvent(), parameter);
						resultList = (List<RoutingSet>) result.get(0);
						insertTableData(activeRouting, resultList);

					}

					insertTableData((TableModelAgentursteuerung) cbZuweisung.getSelectedItem(), resultList);

				} else {
					// The plan names another method, so the table and combo switch to it. Because
					// the selection changes, the combo listener fires and loads that method's data
					// with switchRm true.
					switchRoutingTable(tmpSet.getRoutingMethode());
				}

			} else {
				// Wenn kein geplantes Routing vorhanden ist, dann setze anhand
				// von
				// der Default Methode.
				setPlanedRouting(1);
				// No plan for the day, so the label shows method 1. Methods with their own event
				// load it. Default methods fall back to requestEmptyRouting, and an empty answer
				// there empties the table.
				if (!activeRouting.usingDefault()) {
					result.clear();
					resultList.clear();

					result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent(activeRouting.getDBEvent(), parameter);
					resultList = (List<RoutingSet>) result.get(0);
					insertTableData(activeRouting, resultList);

				} else {
					// using default, if nothing is defiined
					result.clear();
					resultList.clear();

					result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestEmptyRouting", parameter);
					resultList = (List<RoutingSet>) result.get(0);
					if (resultList.size() > 0) {

						insertTableData((TableModelAgentursteuerung) cbZuweisung.getSelectedItem(), resultList);

					} else {
						// No agencies: empty the table, so no rows of another project can be
						// saved; save is then disabled.
						targetTable.setRowCount(0);
						btnSpeichern.setEnabled((!targetTable.getDataVector().isEmpty()) && (!((Vector<?>) targetTable.getDataVector().get(0)).contains(null)));
					}
				}

			}
		} else {

			// A non-default method loads through its own server event. The planned-method label is
			// not updated in this branch.
			if (!activeRouting.usingDefault()) {
				result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent(activeRouting.getDBEvent(), parameter);
				List<RoutingSet> resultList = (List<RoutingSet>) result.get(0);
				insertTableData(activeRouting, resultList);

			} else {
				// clear values of a custom routing and set to
				// default routing - check whats planned on
				// this
				// specific day.

				result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestRoutingTable", parameter);
				List<RoutingSet> resultList = (List<RoutingSet>) result.get(0);
				// Plan rows fill the selected default model even when the plan's method id
				// differs. Only the label shows the planned method.
				if (resultList.size() > 0) {
					RoutingSet tmpSet = resultList.get(0);
					setPlanedRouting(tmpSet.getRoutingMethode());
					insertTableData((TableModelAgentursteuerung) cbZuweisung.getSelectedItem(), resultList);
				} else {
					// Wenn kein geplantes Routing vorhanden ist, dann setze
					// anhand von
					// der Default Methode.
					setPlanedRouting(1);

					result.clear();
					resultList.clear();

					result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestEmptyRouting", parameter);
					resultList = (List<RoutingSet>) result.get(0);
					if (resultList.size() > 0) {
						insertTableData((TableModelAgentursteuerung) cbZuweisung.getSelectedItem(), resultList);
					} else {
						targetTable.setRowCount(0);
						btnSpeichern.setEnabled((!targetTable.getDataVector().isEmpty()) && (!((Vector<?>) targetTable.getDataVector().get(0)).contains(null)));
					}

				}

			}
		}

	}

	/**
	 * Replaces all rows with data laid out per method prefix. It runs for an empty list only for
	 * TPR, whose rows come from the server; data only fills in the stored percentages. With
	 * clearTable set, rows are removed and none are added. The save button is recomputed at the
	 * end in every case, which can undo what execute set.
	 */
	private void insertTableData(TableModelAgentursteuerung tma, List<RoutingSet> data) {

		DefaultTableModel targetTable = (DefaultTableModel) tblRouting.getModel();

		// nimm die anzahl der Datenpakate
		if (data.size() > 0 || tma.getPrefix().equals("TPR")) {

			// Empties the model's row vector directly, and fireTableDataChanged tells the view the
			// rows are gone.
			if (tblRouting.getRowCount() > 0) {
				// remove rows
				targetTable.getDataVector().removeAllElements();
				targetTable.fireTableDataChanged();
			}

			if (!clearTable) {
				if (tma.getPrefix().equals("PR")) {
					for (RoutingSet rs : data) {
						// PR row: the set itself, its forecast, and an empty third cell.
						Object[] tmp = { rs, rs.getForecast(), null };
						targetTable.addRow(tmp);
					}

				} else if (tma.getPrefix().equals("SLR")) {
					for (RoutingSet rs : data) {
						// SLR row of ten cells: set, forecast, null, null, min forecast, null, max
						// forecast, service level, min service level, max service level.
						Object[] tmp = { rs, rs.getForecast(), null, null, rs.getMinforecast(), null, rs.getMaxforecast(), rs.getServicelevel(),
								rs.getMinservicelevel(), rs.getMaxservicelevel() };
						targetTable.addRow(tmp);
					}

				} else if (tma.getPrefix().equals("BAR")) {
					for (RoutingSet rs : data) {
						// BAR stores the forecast as a Float in column 1.
						Object[] tmp = { rs, new Float((rs.getForecast())), null };
						targetTable.addRow(tmp);
					}

				}

				else if (tma.getPrefix().equals("TPR")) {

					// pruefe agenturteilprojektzugehoerigkeit und sperren
					parameter.clear();
					parameter.add(projektId);
					// Both events below read the same four arguments: projektId, 0, customer and
					// true.
					parameter.add(0);
					parameter.add(customer);
					parameter.add(true);

					// Frage nach teilprojekten
					List<Object> dbResult = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestBlacklist", parameter);
					List<Object> dbResult2 = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestAgencyProjectCon", parameter);
					// Index 0 of the requestBlacklist reply is the list of subprojects, one table
					// row each. Index 0 of the requestAgencyProjectCon reply holds lists whose
					// elements 1 and 2 are a subproject name and an agency name.
					List<Teilprojekt> teilprojekts = (List<Teilprojekt>) dbResult.get(0);
					List<Object> agenturteilprojekt = (List<Object>) dbResult2.get(0);
					// fillData
					Teilprojekt teilprojekt;

					Vector<Object> columnData = tma.getColumnData();
					// Maps subproject id to its row index, so stored percentages can be placed in
					// the right row.
					Map<Integer, Integer> cordsRows = new HashMap<Integer, Integer>();

					int n = 0;
					// hole alle Teilprojekte
					for (Iterator<Teilprojekt> it = teilprojekts.iterator(); it.hasNext();) {
						teilprojekt = it.next();

						cordsRows.put(teilprojekt.getId(), n);

						Vector<Object> newRow = new Vector<Object>();
						newRow.add(teilprojekt);
						// Eine Reihe beinhaltet alle Agenturen die dem
						// Teilprojekt
						// TeilprojektX zugeordnet sind
						StringBuffer agenturName = new StringBuffer();
						// Joins names as "A, B": the separator is empty before the first name and
						// ", " after it.
						String seperator = "";
						// die Agenturen, die das Teilprojekt auf ihrer Blacklist
						// fuehren (Antwort von requestAgencyProjectCon); alle
						// anderen sind ihm zugeordnet
						List<Object> gesperrt = new ArrayList<Object>();
						for (int i = 0; i < agenturteilprojekt.size(); i++) {
							List<?> agentur = (List<?>) agenturteilprojekt.get(i);
							if (agentur.get(1).equals(teilprojekt.getName())) {
								gesperrt.add(agentur.get(2));
							}
						}

						// iteriere durch alle vorhandenen Agentur Objekte und
						// setze 0 fuer zugeordnete Agenturen, sonst null

						for (int i = 0; i < columnData.size(); i++) {

							// Only TMAgency entries add cells. An agency that blocks the
							// subproject gets null, and every other agency gets 0 and joins the
							// name list. With agencies A, B and C, and B blocking S, the row
							// becomes [S, "A, C", 0, null, 0] after the insert at index 1.
							if (columnData.get(i) instanceof TMAgency) {

								TMAgency agentur = (TMAgency) columnData.get(i);
								if (!gesperrt.contains(agentur.getName())) {
									agenturName.append(seperator);
									agenturName.append(agentur.getName());
									seperator = ", ";
									newRow.add(0);
								} else {
									newRow.add(null);
								}
							}
						}
						// Inserting at index 1 shifts the agency cells right by one, placing the
						// joined names next to the subproject.
						newRow.add(1, agenturName.toString());
						targetTable.addRow(newRow);
						n++;
					}

					Map<Integer, Integer> cordsColumn = new HashMap<Integer, Integer>();

					n = 0;
					TMAgency tmp;
					// Maps agency id to its position in columnData, counting every entry, and that
					// position is used as the table column. If columnData were [X, Y, A, B],
					// agency A would map to column 2.
					for (Object object : columnData) {
						if (object instanceof TMAgency) {
							tmp = (TMAgency) object;
							cordsColumn.put(tmp.getId(), n);
						}
						n++;
					}

					// gespeicherte Prozente (requestTeilprojektRouting) in ihre Zellen eintragen,
					// nur wo die Agentur dem Teilprojekt noch zugeordnet ist (Zelle nicht null)
					for (RoutingSet rs : data) {
						for (Map<Integer, Integer> tpProzent : rs.getTeilprojektrouting()) {
							for (Map.Entry<Integer, Integer> eintrag : tpProzent.entrySet()) {
								// Writes a stored percent only when its subproject has a row and
								// the agency's cell is not null, so blocked cells stay empty.
								if (cordsRows.containsKey(eintrag.getKey())
										&& targetTable.getValueAt(cordsRows.get(eintrag.getKey()), cordsColumn.get(rs.getAgenturId())) != null) {
									targetTable.setValueAt(eintrag.getValue(), cordsRows.get(eintrag.getKey()), cordsColumn.get(rs.getAgenturId()));
								}
							}
						}
					}

				}
			}
			if (targetTable.getRowCount() > 0)
				targetTable.fireTableCellUpdated(0, 0);

		}
		// In TPR an empty cell is an agency not assigned to the subproject; it does not block saving.
		btnSpeichern.setEnabled((!targetTable.getDataVector().isEmpty())
				&& (tma.getPrefix().equals("TPR") || !((Vector<?>) targetTable.getDataVector().get(0)).contains(null)));
	}

	/**
	 * Sends requestComboBoxList with projektId and customer, then appends every name. It never
	 * clears the model, so callers reset it first when needed.
	 */
	protected void setFilterList(DefaultComboBoxModel targetModel) {

		parameter.clear();
		parameter.add(projektId);
		parameter.add(customer);

		@SuppressWarnings("unchecked")
		List<Object> result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestComboBoxList", parameter);

		// The reply holds the list of names at index 0, like every other server event.
		List<Object> resultList = (List<Object>) result.get(0);

		for (Object o : resultList) {
			targetModel.addElement(o);
		}

	}

	public class AgencyAdministrationFrame implements ActionListener {

		/**
		 * Opens the administration window for the current customer, then refreshes once setVisible
		 * returns.
		 */
		public void actionPerformed(ActionEvent e) {
			AgenturenAdministration openAdmin = new AgenturenAdministration(customer);
			openAdmin.setVisible(true);
			btnRefresh.doClick();

		}

	}

	/**
	 * Reloads the data for the current date and customer, then rebuilds the filter list.
	 */
	public class alRefresh implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// refresh data
			execute();

			datumPanel.delayedInit(customer);
			DefaultComboBoxModel refresh = (DefaultComboBoxModel) cbAgenturen.getModel();
			// Re-adding the "all" entry selects it. The filter combo's listener then clears the
			// table's row filter.
			refresh.removeAllElements();
			refresh.addElement(RESOURCE_BUNDLE.getString("Agentursteuerung.14"));
			setFilterList(refresh);

		}

	}

	/**
	 * Walks CustomDatumPanel's components by fixed indices. The day table sits at component 0,
	 * then 1, then the viewport of a scroll pane. The spinner and combo are at 0 and 2 of the
	 * first panel. Any other layout makes these casts fail. Enabling swaps in a single listener
	 * that runs execute on each click.
	 */
	@SuppressWarnings("unused")
	protected void setDatumPanelAction(CustomDatumPanel datumPanel2, boolean isEnable) {

		JPanel firstPanel = (JPanel) datumPanel2.getComponent(0);

		JPanel secondPanel = (JPanel) firstPanel.getComponent(1);

		JScrollPane scrollPane = (JScrollPane) secondPanel.getComponent(0);

		JViewport viewPort = scrollPane.getViewport();

		JTable finalTable = (JTable) viewPort.getComponent(0);
		finalTable.setEnabled(isEnable);

		MouseListener customListener = new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent arg0) {

			}

			@Override
			public void mousePressed(MouseEvent arg0) {

			}

			@Override
			public void mouseExited(MouseEvent arg0) {

			}

			@Override
			public void mouseEntered(MouseEvent arg0) {

			}

			@Override
			public void mouseClicked(MouseEvent arg0) {
				execute();

			}
		};

		if (isEnable == false) {
			try {
				finalTable.removeMouseListener(datumPanelListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Component.removeMouseListener ignores null, so the first enable call is fine.
			// Removing first keeps at most one such listener attached.
			finalTable.removeMouseListener(datumPanelListener);
			datumPanelListener = customListener;
			finalTable.addMouseListener(customListener);
		}

		JSpinner spinner = (JSpinner) firstPanel.getComponent(0);
		JComboBox comboBox = (JComboBox) firstPanel.getComponent(2);

		spinner.setEnabled(isEnable);
		comboBox.setEnabled(isEnable);

	}

	/**
	 * Updates the active-method label, sets the date state, then loads the rows. For a past day
	 * the label turns gray, the table and save are disabled and the sum is 0. Today enables both.
	 * For a future day, save follows the selected method's isPlanned.
	 */
	protected void execute() {

		getAktiveZuweisung();
		boolean isPlanned = ((TableModelAgentursteuerung) cbZuweisung.getSelectedItem()).isPlanned();
		long searchTime = getSimpleDate(datumPanel.getTime());
		long today = getDateToday();
		// Both values are local midnights, so any time on the same day compares equal to today.
		if (searchTime < today) {
			lblDatumValue.setText(convertTimeInMillis(searchTime) + RESOURCE_BUNDLE.getString("Agentursteuerung.20"));
			lblDatumValue.setForeground(Color.GRAY);
			tblRouting.setEnabled(false);
			btnSpeichern.setEnabled(false);
			clearTable = true;
			setSumme(0);
		} else if (searchTime == today) {

			lblDatumValue.setText(convertTimeInMillis(searchTime) + RESOURCE_BUNDLE.getString("Agentursteuerung.21"));
			lblDatumValue.setForeground(Color.BLACK);
			tblRouting.setEnabled(true);
			btnSpeichern.setEnabled(true);
			clearTable = false;

		} else if (searchTime > today) {
			lblDatumValue.setText(convertTimeInMillis(searchTime) + RESOURCE_BUNDLE.getString("Agentursteuerung.22"));
			lblDatumValue.setForeground(Color.RED);
			tblRouting.setEnabled(true);
			btnSpeichern.setEnabled(isPlanned);
			clearTable = false;
		}

		setRoutingPlanData(searchTime, false);

	}

	/**
	 * Runs only after YES. The dialog receives the selected method, the model's row vector, the
	 * day at midnight and the customer. A refresh follows only when the dialog reports valid data.
	 */
	private void executeSave() {

		int userSelection = JOptionPane.showConfirmDialog(getParent(), RESOURCE_BUNDLE.getString("Agentursteuerung.23"),
				RESOURCE_BUNDLE.getString("Agentursteuerung.24"), JOptionPane.YES_NO_OPTION);
		if (userSelection == JOptionPane.YES_OPTION) {

			long selectedTime = getSimpleDate(datumPanel.getTime());
			TableModelAgentursteuerung currentRm = ((TableModelAgentursteuerung) cbZuweisung.getSelectedItem());
			DefaultTableModel dtm = (DefaultTableModel) tblRouting.getModel();
			Vector<?> allData = dtm.getDataVector();

			DialogNeuerRoutingPlan saveDialog = new DialogNeuerRoutingPlan(currentRm, allData, selectedTime, customer);
			saveDialog.setVisible(true);

			if (saveDialog.hasValidData()) {

				btnRefresh.doClick();
			}

		}
	}

	/**
	 * Sends requestEinstellungen with projektId and customer, and takes index 0 of the reply as
	 * the settings object. setSelected fires no ActionEvent, so loading does not trigger
	 * saveGlobals.
	 */
	protected void setGlobals() {

		parameter.clear();
		parameter.add(projektId);
		parameter.add(customer);

		List<Object> dbResult = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestEinstellungen", parameter);

		asGlobal = null;

		asGlobal = (ASGlobal) dbResult.get(0);

		if (asGlobal.getOptionEmail() == 1)
			chckbxEmailMonitoring.setSelected(true);
		else
			chckbxEmailMonitoring.setSelected(false);

		if (asGlobal.getOptionNotify() == 1)
			chckbxSupervisorBenachrichtigen.setSelected(true);
		else
			chckbxSupervisorBenachrichtigen.setSelected(false);

	}

	/**
	 * Sends the whole settings object after projektId. The server's reply is ignored.
	 */
	private void saveGlobals() {

		parameter.clear();
		parameter.add(projektId);
		parameter.add(asGlobal);

		API.getClientAPI().getConnectionAPI().sendServerEvent("setEinstellungen", parameter);
	}

	/**
	 * Names the method whose id matches, in the date label's current color. That is why execute
	 * sets the color before loading. When no id matches, the label keeps its previous text.
	 */
	private void setPlanedRouting(int routing) {
		for (int i = 0; i < cbZuweisung.getItemCount(); i++) {
			TableModelAgentursteuerung routingModel = (TableModelAgentursteuerung) cbZuweisung.getItemAt(i);
			if (routingModel.getId() == routing) {
				lblGeplantesRouting.setText(RESOURCE_BUNDLE.getString("Agentursteuerung.lblGeplanteZuweisung.text") + " " + routingModel.getName());
				lblGeplantesRouting.setForeground(lblDatumValue.getForeground());
			}
		}
	}

	/**
	 * Removes every component that initView added and shows only the no-permission text in the top
	 * cell.
	 */
	protected void noPermissionPanel() {
		removeAll();
		setBorder(new EmptyBorder(5, 5, 5, 5));
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		JLabel noPermission = new JLabel(RESOURCE_BUNDLE.getString("Agentursteuerung.25"));

		GridBagConstraints gbc_lblnoPermission = new GridBagConstraints();
		gbc_lblnoPermission.gridx = 0;
		gbc_lblnoPermission.gridy = 0;
		add(noPermission, gbc_lblnoPermission);
	}

	/**
	 * Hook for subclasses: returning true makes initView add the project selector.
	 */
	protected boolean multiProject() {
		return false;
	}

	/**
	 * datatransfer, disableElements, enableElements and init have empty bodies here, and
	 * getTabName returns null.
	 */
	public void datatransfer(Object arg0) {

	}

	public void disableElements() {

	}

	public void enableElements() {

	}

	public String getTabName() {
		return null;
	}

	public void init(Object arg0) {

	}
}
