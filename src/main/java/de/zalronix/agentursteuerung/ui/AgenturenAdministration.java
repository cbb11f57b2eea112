/*
 * Runs a modal Swing dialog for maintaining the agencies of one customer within a project, whose
 * ID is read from a service-center setting. A tree on the left lists agencies fetched from the
 * server. Selecting a node fills the right-hand tabs: name, forecast, three lay-time spinners, a
 * checkbox blacklist of sub-projects and two employee lists, each loaded by its own server event.
 * Buttons add a placeholder node, move employees between the lists, save or delete the selected
 * agency, and reload the tree. Every server call reuses one shared parameter list, which is
 * cleared and refilled in the positional order the event expects.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.client.util.Misc;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Builds all widgets in the constructor and loads the tree once there. After that, the tree
 * selection listener drives which data the form shows, and the button listeners read the form back
 * and send it to the server.
 */
public class AgenturenAdministration extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel pMain = new JPanel();
	private JTextField tfAgenturName;
	private JTextField tfAgenturID;
	private JTree treeAgenturen;
	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode rootNode;
	private DefaultListModel dlmMitarbeiter;
	private DefaultListModel dlmAgenturMitarbeiter;
	/**
	 * Fixed for the dialog's lifetime and sent as the first parameter of every server event below.
	 */
	private final int projektId;
	/**
	 * Shared request buffer for all server events. Each caller clears it before adding values, so
	 * calls must not interleave; any stale entry would shift every positional argument.
	 */
	private final List<Object> parameter;
	private JList listMitarbeiter;
	private JList listAgenturMitarbeiter;
	private JButton btnHinzufgen;
	private JButton btnEnternen;
	private JSpinner sForecast;
	private JSpinner sEMail;
	private JSpinner sFax;
	private JSpinner sBrief;
	/**
	 * Holds JCheckboxWithObject entries. Index 0 is always the synthetic "all sub-projects" row
	 * added by fillBlacklist, and real sub-projects follow from index 1.
	 */
	private JCheckBoxList blacklistList;
	private final int customer;
	
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle
			.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

	/**
	 * Create the dialog.
	 */
	public AgenturenAdministration(final int customer) {
		// Integer.parseInt throws NumberFormatException if the setting is not numeric. A missing
		// setting falls back to "0".
		this.projektId = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter()
				.getStringValue("agentursteuerung.project", "0"));
		this.customer = customer;
		parameter = new ArrayList<>();
		setModal(true);
		setTitle(RESOURCE_BUNDLE.getString("AgenturenAdministration.0")); //$NON-NLS-1$
		setIconImage(Toolkit.getDefaultToolkit().getImage(AgenturenAdministration.class.getResource("/icon/mediatrix.png")));
		setBounds(100, 100, 985, 739);
		getContentPane().setLayout(new BorderLayout());
		pMain.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(pMain, BorderLayout.CENTER);
		GridBagLayout gbl_pMain = new GridBagLayout();
		gbl_pMain.columnWidths = new int[] {238, 0, 0};
		gbl_pMain.rowHeights = new int[] {345, 0, 0};
		gbl_pMain.columnWeights = new double[] {1.0, 1.0, Double.MIN_VALUE};
		gbl_pMain.rowWeights = new double[] {1.0, 0.0, Double.MIN_VALUE};
		pMain.setLayout(gbl_pMain);
		
		JSplitPane splitPane = new JSplitPane();
		splitPane.setResizeWeight(0.5);
		splitPane.setOneTouchExpandable(true);
		GridBagConstraints gbc_splitPane = new GridBagConstraints();
		gbc_splitPane.gridwidth = 2;
		gbc_splitPane.insets = new Insets(0, 0, 5, 5);
		gbc_splitPane.fill = GridBagConstraints.BOTH;
		gbc_splitPane.gridx = 0;
		gbc_splitPane.gridy = 0;
		pMain.add(splitPane, gbc_splitPane);
		
		final JScrollPane scrollPaneRight = new JScrollPane();
		splitPane.setRightComponent(scrollPaneRight);
		
		final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		
		final JPanel tabAgentur = new JPanel();
		tabAgentur.setBorder(new EmptyBorder(5, 5, 5, 5));
		tabbedPane.addTab(RESOURCE_BUNDLE.getString("AgenturenAdministration.1"), null, tabAgentur, null); //$NON-NLS-1$
		GridBagLayout gbl_tabAgentur = new GridBagLayout();
		gbl_tabAgentur.columnWidths = new int[] {13, 0, 0, 0};
		gbl_tabAgentur.rowHeights = new int[] {0, 0, 50, 0};
		gbl_tabAgentur.columnWeights = new double[] {1.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_tabAgentur.rowWeights = new double[] {0.0, 0.0, 1.0, Double.MIN_VALUE};
		tabAgentur.setLayout(gbl_tabAgentur);
		
		final JPanel allgemeinPanel = new JPanel();
		allgemeinPanel.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.2"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null)); //$NON-NLS-1$
		GridBagConstraints gbc_allgemeinPanel = new GridBagConstraints();
		gbc_allgemeinPanel.gridwidth = 3;
		gbc_allgemeinPanel.insets = new Insets(0, 0, 5, 0);
		gbc_allgemeinPanel.fill = GridBagConstraints.BOTH;
		gbc_allgemeinPanel.gridx = 0;
		gbc_allgemeinPanel.gridy = 0;
		tabAgentur.add(allgemeinPanel, gbc_allgemeinPanel);
		GridBagLayout gbl_allgemeinPanel = new GridBagLayout();
		gbl_allgemeinPanel.columnWidths = new int[] {0, 0, 0};
		gbl_allgemeinPanel.rowHeights = new int[] {0, 0, 0, 0};
		gbl_allgemeinPanel.columnWeights = new double[] {0.0, 1.0, Double.MIN_VALUE};
		gbl_allgemeinPanel.rowWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
		allgemeinPanel.setLayout(gbl_allgemeinPanel);
		
		final JLabel lblAgenturID = new JLabel(RESOURCE_BUNDLE.getString("AgenturenAdministration.3")); //$NON-NLS-1$
		GridBagConstraints gbc_lblAgenturID = new GridBagConstraints();
		gbc_lblAgenturID.anchor = GridBagConstraints.WEST;
		gbc_lblAgenturID.insets = new Insets(0, 0, 5, 5);
		gbc_lblAgenturID.gridx = 0;
		gbc_lblAgenturID.gridy = 0;
		allgemeinPanel.add(lblAgenturID, gbc_lblAgenturID);
		tfAgenturID = new JTextField();
		GridBagConstraints gbc_tfAgenturID = new GridBagConstraints();
		gbc_tfAgenturID.fill = GridBagConstraints.HORIZONTAL;
		gbc_tfAgenturID.insets = new Insets(0, 0, 5, 0);
		gbc_tfAgenturID.gridx = 1;
		gbc_tfAgenturID.gridy = 0;
		allgemeinPanel.add(tfAgenturID, gbc_tfAgenturID);
		tfAgenturID.setEnabled(false);
		tfAgenturID.setEditable(false);
		tfAgenturID.setColumns(10);
		
		JLabel lblAgenturName = new JLabel(RESOURCE_BUNDLE.getString("AgenturenAdministration.4")); //$NON-NLS-1$
		GridBagConstraints gbc_lblAgenturName = new GridBagConstraints();
		gbc_lblAgenturName.anchor = GridBagConstraints.WEST;
		gbc_lblAgenturName.insets = new Insets(0, 0, 5, 5);
		gbc_lblAgenturName.gridx = 0;
		gbc_lblAgenturName.gridy = 1;
		allgemeinPanel.add(lblAgenturName, gbc_lblAgenturName);
		
		tfAgenturName = new JTextField();
		GridBagConstraints gbc_tfAgenturName = new GridBagConstraints();
		gbc_tfAgenturName.fill = GridBagConstraints.HORIZONTAL;
		gbc_tfAgenturName.insets = new Insets(0, 0, 5, 0);
		gbc_tfAgenturName.gridx = 1;
		gbc_tfAgenturName.gridy = 1;
		allgemeinPanel.add(tfAgenturName, gbc_tfAgenturName);
		tfAgenturName.setColumns(10);
		
		JLabel lblVertraglicherForecast = new JLabel(RESOURCE_BUNDLE.getString("AgenturenAdministration.5")); //$NON-NLS-1$
		GridBagConstraints gbc_lblVertraglicherForecast = new GridBagConstraints();
		gbc_lblVertraglicherForecast.insets = new Insets(0, 0, 0, 5);
		gbc_lblVertraglicherForecast.gridx = 0;
		gbc_lblVertraglicherForecast.gridy = 2;
		allgemeinPanel.add(lblVertraglicherForecast, gbc_lblVertraglicherForecast);
		
		sForecast = new JSpinner();
		GridBagConstraints gbc_sForecast = new GridBagConstraints();
		gbc_sForecast.anchor = GridBagConstraints.WEST;
		gbc_sForecast.gridx = 1;
		gbc_sForecast.gridy = 2;
		allgemeinPanel.add(sForecast, gbc_sForecast);
		sForecast.setPreferredSize(new Dimension(150, 28));
		sForecast.setMinimumSize(new Dimension(60, 28));
		// Forecast accepts whole numbers from 0 upward with no maximum; the arrows step by 100, so
		// 0 goes to 100 and then 200.
		sForecast.setModel(new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(100)));
		
		final JPanel liegezeitPanel = new JPanel();
		liegezeitPanel.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.6"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, new Color(59, 59, 59))); //$NON-NLS-1$
		GridBagConstraints gbc_liegezeitPanel = new GridBagConstraints();
		gbc_liegezeitPanel.insets = new Insets(0, 0, 5, 0);
		gbc_liegezeitPanel.gridwidth = 3;
		gbc_liegezeitPanel.fill = GridBagConstraints.BOTH;
		gbc_liegezeitPanel.gridx = 0;
		gbc_liegezeitPanel.gridy = 1;
		tabAgentur.add(liegezeitPanel, gbc_liegezeitPanel);
		GridBagLayout gbl_liegezeitPanel = new GridBagLayout();
		gbl_liegezeitPanel.columnWidths = new int[] {0, 60, 0};
		gbl_liegezeitPanel.rowHeights = new int[] {0, 0, 0, 0};
		gbl_liegezeitPanel.columnWeights = new double[] {0.0, 0.0, Double.MIN_VALUE};
		gbl_liegezeitPanel.rowWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
		liegezeitPanel.setLayout(gbl_liegezeitPanel);
		
		JLabel lblLZEMail = new JLabel(RESOURCE_BUNDLE.getString("AgenturenAdministration.7")); //$NON-NLS-1$
		GridBagConstraints gbc_lblLZEMail = new GridBagConstraints();
		gbc_lblLZEMail.insets = new Insets(0, 0, 5, 5);
		gbc_lblLZEMail.gridx = 0;
		gbc_lblLZEMail.gridy = 0;
		liegezeitPanel.add(lblLZEMail, gbc_lblLZEMail);
		
		sEMail = new JSpinner();
		// Lay-time spinners share the same model shape: minimum 0, no maximum, step 24. One arrow
		// click moves 0 to 24, then to 48.
		sEMail.setModel(new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(24)));
		GridBagConstraints gbc_sEMail = new GridBagConstraints();
		gbc_sEMail.fill = GridBagConstraints.HORIZONTAL;
		gbc_sEMail.insets = new Insets(0, 0, 5, 0);
		gbc_sEMail.gridx = 1;
		gbc_sEMail.gridy = 0;
		liegezeitPanel.add(sEMail, gbc_sEMail);
		
		JLabel lblLZFax = new JLabel(RESOURCE_BUNDLE.getString("AgenturenAdministration.8")); //$NON-NLS-1$
		GridBagConstraints gbc_lblLZFax = new GridBagConstraints();
		gbc_lblLZFax.anchor = GridBagConstraints.WEST;
		gbc_lblLZFax.insets = new Insets(0, 0, 5, 5);
		gbc_lblLZFax.gridx = 0;
		gbc_lblLZFax.gridy = 1;
		liegezeitPanel.add(lblLZFax, gbc_lblLZFax);
		
		sFax = new JSpinner();
		sFax.setModel(new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(24)));
		GridBagConstraints gbc_sFax = new GridBagConstraints();
		gbc_sFax.insets = new Insets(0, 0, 5, 0);
		gbc_sFax.fill = GridBagConstraints.HORIZONTAL;
		gbc_sFax.gridx = 1;
		gbc_sFax.gridy = 1;
		liegezeitPanel.add(sFax, gbc_sFax);
		
		JLabel lblBrief = new JLabel(RESOURCE_BUNDLE.getString("AgenturenAdministration.9")); //$NON-NLS-1$
		GridBagConstraints gbc_lblBrief = new GridBagConstraints();
		gbc_lblBrief.anchor = GridBagConstraints.WEST;
		gbc_lblBrief.insets = new Insets(0, 0, 0, 5);
		gbc_lblBrief.gridx = 0;
		gbc_lblBrief.gridy = 2;
		liegezeitPanel.add(lblBrief, gbc_lblBrief);
		
		sBrief = new JSpinner();
		sBrief.setModel(new SpinnerNumberModel(new Integer(0), new Integer(0), null, new Integer(24)));
		GridBagConstraints gbc_sBrief = new GridBagConstraints();
		gbc_sBrief.fill = GridBagConstraints.HORIZONTAL;
		gbc_sBrief.gridx = 1;
		gbc_sBrief.gridy = 2;
		liegezeitPanel.add(sBrief, gbc_sBrief);
		
		final JPanel blacklistPanel = new JPanel();
		blacklistPanel.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.blacklistPanel.text"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null)); //$NON-NLS-1$
		GridBagConstraints gbc_blacklistPanel = new GridBagConstraints();
		gbc_blacklistPanel.fill = GridBagConstraints.BOTH;
		gbc_blacklistPanel.gridwidth = 3;
		gbc_blacklistPanel.gridx = 0;
		gbc_blacklistPanel.gridy = 2;
		tabAgentur.add(blacklistPanel, gbc_blacklistPanel);
		GridBagLayout gbl_blacklistPanel = new GridBagLayout();
		gbl_blacklistPanel.columnWidths = new int[] {0, 0};
		gbl_blacklistPanel.rowHeights = new int[] {153, 0};
		gbl_blacklistPanel.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gbl_blacklistPanel.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		blacklistPanel.setLayout(gbl_blacklistPanel);
		// Local model, but it stays reachable later through blacklistList.getModel(), which
		// fillBlacklist and alSpeichern cast back to DefaultListModel.
		final DefaultListModel blacklistModel = new DefaultListModel();
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		blacklistPanel.add(scrollPane, gbc_scrollPane);
		blacklistList = new JCheckBoxList();
		scrollPane.setViewportView(blacklistList);
		blacklistList.setModel(blacklistModel);
		
		scrollPaneRight.setViewportView(tabbedPane);
		
		final JPanel tabMitarbeiter = new JPanel();
		tabbedPane.addTab(RESOURCE_BUNDLE.getString("AgenturenAdministration.11"), null, tabMitarbeiter, null); //$NON-NLS-1$
		GridBagLayout gbl_tabMitarbeiter = new GridBagLayout();
		gbl_tabMitarbeiter.columnWidths = new int[] {230, 0, 230, 0};
		gbl_tabMitarbeiter.rowHeights = new int[] {0, 0};
		gbl_tabMitarbeiter.columnWeights = new double[] {0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_tabMitarbeiter.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		tabMitarbeiter.setLayout(gbl_tabMitarbeiter);
		
		JPanel pMLeftList = new JPanel();
		pMLeftList.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.12"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null)); //$NON-NLS-1$
		GridBagConstraints gbc_pMLeftList = new GridBagConstraints();
		gbc_pMLeftList.insets = new Insets(0, 0, 0, 5);
		gbc_pMLeftList.fill = GridBagConstraints.BOTH;
		gbc_pMLeftList.gridx = 0;
		gbc_pMLeftList.gridy = 0;
		tabMitarbeiter.add(pMLeftList, gbc_pMLeftList);
		GridBagLayout gbl_pMLeftList = new GridBagLayout();
		gbl_pMLeftList.columnWidths = new int[] {240, 0};
		gbl_pMLeftList.rowHeights = new int[] {0, 0};
		gbl_pMLeftList.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gbl_pMLeftList.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		pMLeftList.setLayout(gbl_pMLeftList);
		dlmMitarbeiter = new DefaultListModel();
		
		JScrollPane scrollPane1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane1 = new GridBagConstraints();
		gbc_scrollPane1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane1.gridx = 0;
		gbc_scrollPane1.gridy = 0;
		pMLeftList.add(scrollPane1, gbc_scrollPane1);
		listMitarbeiter = new JList();
		scrollPane1.setViewportView(listMitarbeiter);
		listMitarbeiter.setModel(dlmMitarbeiter);
		JPanel pMControl = new JPanel();
		GridBagConstraints gbc_pMControl = new GridBagConstraints();
		gbc_pMControl.insets = new Insets(0, 0, 0, 5);
		gbc_pMControl.fill = GridBagConstraints.BOTH;
		gbc_pMControl.gridx = 1;
		gbc_pMControl.gridy = 0;
		tabMitarbeiter.add(pMControl, gbc_pMControl);
		GridBagLayout gbl_pMControl = new GridBagLayout();
		gbl_pMControl.columnWidths = new int[] {0, 0};
		gbl_pMControl.rowHeights = new int[] {10, 0, 0, 0, 0, 0};
		gbl_pMControl.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gbl_pMControl.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		pMControl.setLayout(gbl_pMControl);
		
		btnHinzufgen = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.13")); //$NON-NLS-1$
		btnHinzufgen.addActionListener(new alAddMitarbeiter());
		GridBagConstraints gbc_btnHinzufgen = new GridBagConstraints();
		gbc_btnHinzufgen.insets = new Insets(0, 0, 5, 0);
		gbc_btnHinzufgen.gridx = 0;
		gbc_btnHinzufgen.gridy = 1;
		pMControl.add(btnHinzufgen, gbc_btnHinzufgen);
		
		btnEnternen = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.14")); //$NON-NLS-1$
		btnEnternen.addActionListener(new alDeleteMitarbeiter());
		GridBagConstraints gbc_btnEnternen = new GridBagConstraints();
		gbc_btnEnternen.insets = new Insets(0, 0, 5, 0);
		gbc_btnEnternen.gridx = 0;
		gbc_btnEnternen.gridy = 2;
		pMControl.add(btnEnternen, gbc_btnEnternen);
		
		JPanel pMRightList = new JPanel();
		pMRightList.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.15"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, new Color(59, 59, 59))); //$NON-NLS-1$
		GridBagConstraints gbc_pMRightList = new GridBagConstraints();
		gbc_pMRightList.fill = GridBagConstraints.BOTH;
		gbc_pMRightList.gridx = 2;
		gbc_pMRightList.gridy = 0;
		tabMitarbeiter.add(pMRightList, gbc_pMRightList);
		GridBagLayout gbl_pMRightList = new GridBagLayout();
		gbl_pMRightList.columnWidths = new int[] {240, 0};
		gbl_pMRightList.rowHeights = new int[] {0, 0};
		gbl_pMRightList.columnWeights = new double[] {1.0, Double.MIN_VALUE};
		gbl_pMRightList.rowWeights = new double[] {1.0, Double.MIN_VALUE};
		pMRightList.setLayout(gbl_pMRightList);	
		dlmAgenturMitarbeiter = new DefaultListModel();
		
		JScrollPane scrollPane2 = new JScrollPane();
		GridBagConstraints gbc_scrollPane2 = new GridBagConstraints();
		gbc_scrollPane2.fill = GridBagConstraints.BOTH;
		gbc_scrollPane2.gridx = 0;
		gbc_scrollPane2.gridy = 0;
		pMRightList.add(scrollPane2, gbc_scrollPane2);
		listAgenturMitarbeiter = new JList();
		scrollPane2.setViewportView(listAgenturMitarbeiter);
		listAgenturMitarbeiter.setModel(dlmAgenturMitarbeiter);
		
		JScrollPane scrollPaneLeft = new JScrollPane();
		splitPane.setLeftComponent(scrollPaneLeft);
		treeAgenturen = new JTree();
		// The root's label comes from key 17. The listeners only test node labels against keys 22
		// and 23.
		rootNode = new DefaultMutableTreeNode(RESOURCE_BUNDLE.getString("AgenturenAdministration.17")); //$NON-NLS-1$
		treeModel = new DefaultTreeModel(rootNode);
		// The children are filled before the model is handed to the tree, so no change events are
		// needed for this first load.
		setTreeData(rootNode, getAgenturen(customer));
		treeAgenturen.setModel(treeModel);
		treeAgenturen.addTreeSelectionListener(new tslTreeList());
		scrollPaneLeft.setViewportView(treeAgenturen);
		
		final JPanel pControl = new JPanel();
		GridBagConstraints gbc_pControl = new GridBagConstraints();
		gbc_pControl.anchor = GridBagConstraints.WEST;
		gbc_pControl.insets = new Insets(0, 0, 0, 5);
		gbc_pControl.fill = GridBagConstraints.VERTICAL;
		gbc_pControl.gridx = 0;
		gbc_pControl.gridy = 1;
		pMain.add(pControl, gbc_pControl);
		
		JButton btnNeu = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.18")); //$NON-NLS-1$
		btnNeu.addActionListener(new alNeueAgentur());
		pControl.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		pControl.add(btnNeu);
		
		JButton btnSpeichern = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.19")); //$NON-NLS-1$
		btnSpeichern.addActionListener(new alSpeichern());
		pControl.add(btnSpeichern);
		
		JButton btnLschen = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.20")); //$NON-NLS-1$
		btnLschen.addActionListener(new alLoeschen());
		pControl.add(btnLschen);
		
		final JPanel pControlRight = new JPanel();
		GridBagConstraints gbc_pControlRight = new GridBagConstraints();
		gbc_pControlRight.anchor = GridBagConstraints.EAST;
		gbc_pControlRight.fill = GridBagConstraints.VERTICAL;
		gbc_pControlRight.gridx = 1;
		gbc_pControlRight.gridy = 1;
		pMain.add(pControlRight, gbc_pControlRight);
		
		JButton btnQuit = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.21")); //$NON-NLS-1$
		btnQuit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});
		pControlRight.add(btnQuit);
		
		// Starts with an empty, locked form until a tree node is selected.
		setTextfields("", "", 0, null, false); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Sends project, customer and a fixed 0 to "requestAgenturList". It expects the agency list as
	 * element 0 of the reply; an empty reply makes get(0) throw IndexOutOfBoundsException.
	 */
	@SuppressWarnings("unchecked")
	private List<TMAgency> getAgenturen(final int customer) {
		parameter.clear();
		parameter.add(Integer.valueOf(projektId));
		parameter.add(Integer.valueOf(customer));
		parameter.add(Integer.valueOf(0));
		List<Object> result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestAgenturList", parameter); //$NON-NLS-1$
		return (List<TMAgency>) result.get(0);
	}
	
	/**
	 * Replaces every child of the given node with one node per agency, in list order, keeping the
	 * TMAgency itself as the user object. Nodes are changed directly without model events, which
	 * is why callers after construction follow this with treeAgenturen.updateUI().
	 */
	private void setTreeData(final DefaultMutableTreeNode targetTreeNode, final List<TMAgency> liste) {
		targetTreeNode.removeAllChildren();
		for (TMAgency agentur : liste) {
			targetTreeNode.add(new DefaultMutableTreeNode(agentur));
		}
	}
	
	/**
	 * Fetches the employees already assigned to the agency for the project; the list is element 0
	 * of the reply.
	 */
	@SuppressWarnings("unchecked")
	private List<MXMitarbeiter> getZugewieseneMitarbeiter(final int agenturId) {
		parameter.clear();
		parameter.add(Integer.valueOf(projektId));
		parameter.add(Integer.valueOf(agenturId));
		List<Object> result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestZugewieseneMitarbeiter", parameter); //$NON-NLS-1$
		return (List<MXMitarbeiter>) result.get(0);
	}
	
	/**
	 * Fetches the employees offered for assignment. The argument order is project, isNew flag,
	 * agency, customer. The selection listener passes true for the placeholder and for agencies
	 * with no assigned employees, and false otherwise.
	 */
	@SuppressWarnings("unchecked")
	private List<MXMitarbeiter> getMitarbeiter(final int agenturId, final boolean isNew) {
		parameter.clear();
		parameter.add(Integer.valueOf(projektId));
		parameter.add(Boolean.valueOf(isNew));
		parameter.add(Integer.valueOf(agenturId));
		parameter.add(Integer.valueOf(customer));
		List<Object> result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestMitarbeiterList", parameter); //$NON-NLS-1$
		return (List<MXMitarbeiter>) result.get(0);
	}
	
	/**
	 * Fetches the sub-projects for the blacklist with a fixed false as the last argument. Entries
	 * whose getBlacklist() is 1 come up pre-checked in fillBlacklist. An agency ID of 0 is used
	 * for the unsaved placeholder.
	 */
	@SuppressWarnings("unchecked")
	private List<Teilprojekt> getBlacklist(final int agenturId) {
		parameter.clear();
		parameter.add(Integer.valueOf(projektId));
		parameter.add(Integer.valueOf(agenturId));
		parameter.add(Integer.valueOf(customer));
		parameter.add(Boolean.valueOf(false));
		List<Object> result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestBlacklist", parameter); //$NON-NLS-1$
		return (List<Teilprojekt>) result.get(0);
	}
	
	/**
	 * Clears the model, then inserts at an index that grows by one each time, which appends every
	 * entry and keeps the server's order. An empty list leaves the model empty.
	 */
	private void setListMitarbeiterData(final DefaultListModel targetListModel, final List<MXMitarbeiter> liste) {
		targetListModel.removeAllElements();
		Iterator<MXMitarbeiter> itList = liste.iterator();
		int pos = 0;
		while (itList.hasNext()) {
			targetListModel.add(pos, itList.next());
			pos++;
		}
	}
	
	/**
	 * Resets the general tab and enables or locks every editable control at once. The ID field is
	 * never touched here, so it stays disabled and read-only.
	 */
	private void setTextfields(final String id, final String name, final int forecast, final Map<Integer, Integer> liegezeiten,
			final boolean isEnable) {
		tfAgenturID.setText(id);
		tfAgenturName.setText(name);
		tfAgenturName.setEditable(isEnable);
		tfAgenturName.setEnabled(isEnable);
		sForecast.setEnabled(isEnable);
		sForecast.setValue(Integer.valueOf(forecast));
		sEMail.setEnabled(isEnable);
		sFax.setEnabled(isEnable);
		sBrief.setEnabled(isEnable);
		// Lay-time keys map to spinners as 0 to e-mail, 1 to fax and 6 to letter; other keys are
		// ignored. A spinner whose key is absent keeps its previous value. For example, {0=48,
		// 6=24} sets e-mail to 48 and letter to 24, and leaves fax as it was.
		if (liegezeiten != null) {
			for (Map.Entry<Integer, Integer> e : liegezeiten.entrySet()) {
				int key = e.getKey().intValue();
				int value = e.getValue().intValue();
				if (key == 0) {
					sEMail.setValue(Integer.valueOf(value));
				}else if (key == 1) {
					sFax.setValue(Integer.valueOf(value));
				} else if (key == 6) {
					sBrief.setValue(Integer.valueOf(value));
				}
			}
		} else {
			// With no map at all, the three spinners are reset to 0, as for a new or cleared
			// agency.
			sEMail.setValue(0);
			sFax.setValue(0);
			sBrief.setValue(0);
		}	
		// The blacklist and both employee lists are only enabled or disabled here; their contents
		// are filled or cleared by the callers.
		blacklistList.setEnabled(isEnable);
		listMitarbeiter.setEnabled(isEnable);
		listAgenturMitarbeiter.setEnabled(isEnable);
		btnEnternen.setEnabled(isEnable);
		btnHinzufgen.setEnabled(isEnable);
	}
	
	/**
	 * Rebuilds the blacklist model. The id argument does not affect the result.
	 */
	private void fillBlacklist(final List<Teilprojekt> tp, final int id) {
		DefaultListModel blacklistModel = (DefaultListModel) blacklistList.getModel();
		if (blacklistModel.size() > 0) {
			blacklistModel.clear();
		}
		// Synthetic first row with ID -1, never pre-checked. alSpeichern starts reading at index 1
		// so this row is never sent as a sub-project.
		Teilprojekt chbxAlleTeilprojekte = new Teilprojekt();
		chbxAlleTeilprojekte.setId(-1);
		chbxAlleTeilprojekte.setName(RESOURCE_BUNDLE.getString("AgenturenAdministration.16")); //$NON-NLS-1$
		blacklistModel.addElement(new JCheckboxWithObject(chbxAlleTeilprojekte));
		for (Teilprojekt teilprojekt : tp) {
			JCheckboxWithObject jbox = new JCheckboxWithObject(teilprojekt);
			// Only a flag value of exactly 1 pre-checks the box; any other value leaves it
			// unchecked.
			if (teilprojekt.getBlacklist() == 1) {
				jbox.setSelected(true);
			}
			blacklistModel.addElement(jbox);
		}
	}
	
	private void clearBlacklist() {
		final DefaultListModel blacklistModel = (DefaultListModel) blacklistList.getModel();
		blacklistModel.clear();
	}
	
	/**
	 * Appends a placeholder node labelled with key 22 at the end of the root's children.
	 */
	public class alNeueAgentur implements ActionListener {
	    @Override
		public void actionPerformed(final ActionEvent e) {
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
					RESOURCE_BUNDLE.getString("AgenturenAdministration.22")); //$NON-NLS-1$
			// insertNodeInto fires a model event, so the tree shows the node without updateUI.
			treeModel.insertNodeInto(newNode, rootNode, rootNode.getChildCount());
			TreeNode[] nodes = treeModel.getPathToRoot(newNode);
			TreePath path = new TreePath(nodes);
			treeAgenturen.scrollPathToVisible(path);
			// Selecting the new path triggers tslTreeList. Through its key-22 branch, that opens
			// an empty editable form with the blacklist and employee list loaded for agency 0.
			treeAgenturen.setSelectionPath(path);
		}
	}

	/**
	 * Fills the form from the selected node. Nodes are told apart by their label: the text of key
	 * 23 clears and locks the form, the placeholder label of key 22 opens an empty editable form,
	 * and every other node is expected to carry a TMAgency.
	 */
	public class tslTreeList implements TreeSelectionListener {
	    /**
	     * Chooses the branch by comparing the node's toString label, so any node whose label
	     * equals the key-23 or key-22 text follows that branch whatever its user object is.
	     */
	    @Override
		public void valueChanged(final TreeSelectionEvent e) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) treeAgenturen.getLastSelectedPathComponent();
			if (currentNode != null) {
				// The assigned-employee list is emptied before every branch, so a previous
				// agency's employees never remain.
				dlmAgenturMitarbeiter.clear();
				String currentNodeValue = currentNode.getUserObject().toString();
				if (currentNodeValue.equals(RESOURCE_BUNDLE.getString("AgenturenAdministration.23"))) { //$NON-NLS-1$
					dlmAgenturMitarbeiter.clear();
					dlmMitarbeiter.clear();
					clearBlacklist();
					setTextfields("", "", 0, null, false); //$NON-NLS-1$ //$NON-NLS-2$
				} else if (currentNodeValue.equals(RESOURCE_BUNDLE.getString("AgenturenAdministration.22"))) { //$NON-NLS-1$
					setTextfields("", "", 0, null, true); //$NON-NLS-1$ //$NON-NLS-2$
					sForecast.setValue(Integer.valueOf(0));
					fillBlacklist(getBlacklist(0), 0);
					setListMitarbeiterData(dlmMitarbeiter, getMitarbeiter(0, true));
				} else {
					TMAgency agentur = (TMAgency) currentNode.getUserObject();
					String stringId = Integer.toString(agentur.getId());
					setTextfields(stringId, agentur.getName(), agentur.getForecast(), agentur.getLiegezeiten(), true);
					setListMitarbeiterData(dlmAgenturMitarbeiter, getZugewieseneMitarbeiter(agentur.getId()));
					// If the agency already has employees, the offer list is requested with isNew
					// false; otherwise it is requested with true, the same flag used for the
					// placeholder.
					if (dlmAgenturMitarbeiter.size() > 0) {
						setListMitarbeiterData(dlmMitarbeiter, getMitarbeiter(agentur.getId(), false));
					} else {
						setListMitarbeiterData(dlmMitarbeiter, getMitarbeiter(agentur.getId(), true));
					}
					// The blacklist is reloaded last, after the employee lists, using the same
					// agency ID.
					fillBlacklist(getBlacklist(agentur.getId()), agentur.getId());
				}
			} else {
				// When the selection is cleared, the form is locked and emptied, but both employee
				// lists and the blacklist keep their entries.
				setTextfields("", "", 0, null, false); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	/**
	 * Moves the selected offered employee to the end of the assigned list. Nothing happens when no
	 * entry is selected.
	 */
	public class alAddMitarbeiter implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent arg0) {
			// Size is read before the insert, so the employee lands at the end; for example, with
			// 3 assigned it goes to index 3.
			int pos = listAgenturMitarbeiter.getModel().getSize();
			int oldItem = listMitarbeiter.getSelectedIndex();
			if (listMitarbeiter.getSelectedValue() != null) {
				MXMitarbeiter mx = (MXMitarbeiter) listMitarbeiter.getSelectedValue();
				dlmAgenturMitarbeiter.add(pos, mx);
				// Removal by the index captured before the insert. This is valid because the
				// insert went into the other model.
				dlmMitarbeiter.remove(oldItem);
			}
		}
		
	}
	
	/**
	 * Mirror of alAddMitarbeiter: moves the selected assigned employee to the end of the offered
	 * list. The server learns of the change only on the next save.
	 */
	public class alDeleteMitarbeiter implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent e) {
			int pos = listMitarbeiter.getModel().getSize();
			int oldItem = listAgenturMitarbeiter.getSelectedIndex();
			if (listAgenturMitarbeiter.getSelectedValue() != null) {
				MXMitarbeiter mx = (MXMitarbeiter) listAgenturMitarbeiter.getSelectedValue();
				dlmMitarbeiter.add(pos, mx);
				dlmAgenturMitarbeiter.remove(oldItem);
			}
		}
		
	}
	
	/**
	 * Deletes the selected agency after an OK/Cancel confirmation, then reloads the tree from the
	 * server. Nothing happens when no node is selected.
	 */
	public class alLoeschen implements ActionListener {

		@Override
		public void actionPerformed(final ActionEvent e) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) treeAgenturen.getLastSelectedPathComponent();
			if (currentNode != null) {
				String currentNodeValue = currentNode.getUserObject().toString();
				// A node labelled with key 23 cannot be deleted; only a message is shown.
				if (currentNodeValue.equals(RESOURCE_BUNDLE.getString("AgenturenAdministration.23"))) { //$NON-NLS-1$
					JOptionPane.showMessageDialog(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.24") + currentNodeValue + RESOURCE_BUNDLE.getString("AgenturenAdministration.25")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else {
					int userResult = JOptionPane.showConfirmDialog(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.26") + currentNode.getUserObject().toString() + RESOURCE_BUNDLE.getString("AgenturenAdministration.27"),RESOURCE_BUNDLE.getString("AgenturenAdministration.28"),JOptionPane.OK_CANCEL_OPTION); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					// 0 is JOptionPane.OK_OPTION; Cancel or closing the dialog leaves everything
					// unchanged.
					if (userResult == 0) {
						// An unsaved placeholder has no ID yet; the reload below drops it.
						if (!tfAgenturID.getText().equals("")) { //$NON-NLS-1$
							parameter.clear();
							parameter.add(Integer.valueOf(projektId));
							parameter.add(Integer.valueOf(Integer.parseInt(tfAgenturID.getText())));
							parameter.add(customer);
							API.getClientAPI().getConnectionAPI().sendServerEvent("removeAgentur", parameter); //$NON-NLS-1$
						}
						// Reloading from the server drops the deleted agency and any unsaved
						// placeholder nodes.
						setTreeData(rootNode, getAgenturen(customer));
						// The form is emptied but left enabled (true), unlike the locked state
						// used for a cleared selection.
						setTextfields("", "", 0, null, true); //$NON-NLS-1$ //$NON-NLS-2$
						// Needed because setTreeData replaced the children without firing model
						// events.
						treeAgenturen.updateUI();
					}
				}
			}
		}
		
	}
	
	/**
	 * Sends the whole form as one "setAgentur" event. The positional order is project, agency ID,
	 * name, forecast, assigned employees, lay-time map, checked sub-projects, customer.
	 */
	@SuppressWarnings("unchecked")
	public class alSpeichern implements ActionListener {
		@Override
		public void actionPerformed(final ActionEvent e) {
			parameter.clear();
			parameter.add(Integer.valueOf(projektId));
			// An empty ID field marks an agency not yet stored, and 0 is sent in its place. A
			// non-numeric ID would make parseInt throw.
			if (tfAgenturID.getText().equals("")) { //$NON-NLS-1$
				parameter.add(new Integer(0));
			} else {
				int agenturID = Integer.parseInt(tfAgenturID.getText());
				parameter.add(Integer.valueOf(agenturID));
			}
			// An empty name aborts the save. The half-filled parameter list is then not sent, but
			// the tree is still reloaded below.
			if (!tfAgenturName.getText().equals("")) { //$NON-NLS-1$
				parameter.add(tfAgenturName.getText());
				parameter.add(sForecast.getValue());
				List<MXMitarbeiter> mitarbeiterToSave = new ArrayList<>();
				// Copies the assigned list model into a plain List, in display order, so it can be
				// sent as one parameter.
				for (int n = 0; n < dlmAgenturMitarbeiter.size(); n++) {
					MXMitarbeiter mx = (MXMitarbeiter) dlmAgenturMitarbeiter.get(n);
					mitarbeiterToSave.add(mx);
				}
				parameter.add(mitarbeiterToSave);
				Map<Integer, Integer> liegezeitenToSave = new HashMap<>();
				// Keys match the ones setTextfields reads: 0 is e-mail, 1 is fax, 6 is letter.
				liegezeitenToSave.put(0, (Integer) sEMail.getValue());
				liegezeitenToSave.put(1, (Integer) sFax.getValue());
				liegezeitenToSave.put(6, (Integer) sBrief.getValue());
				// Key 7 is sent with the same value as key 6. setTextfields never reads key 7
				// back.
				liegezeitenToSave.put(7, (Integer) sBrief.getValue());
				parameter.add(liegezeitenToSave);
				List<Teilprojekt> blacklistToSave = new ArrayList<>();
				final DefaultListModel blacklist = (DefaultListModel) blacklistList.getModel();
				// Starts at 1 to skip the synthetic row with ID -1. Unchecked sub-projects are not
				// sent at all.
				for (int i = 1; i < blacklist.size(); i++) {
					final JCheckBox checkbox = ((JCheckboxWithObject) blacklist.getElementAt(i));
					if (checkbox.isSelected()) {
						JCheckboxWithObject to = (JCheckboxWithObject) blacklist.getElementAt(i);
						Teilprojekt tp = (Teilprojekt) to.getObject();
						// Sets the flag on the Teilprojekt held by the checkbox itself before
						// adding it to the list that is sent.
						tp.setBlacklist(1);
						blacklistToSave.add(tp);
					}
				}
				parameter.add(blacklistToSave);
				parameter.add(customer);
				List<Object> result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("setAgentur", parameter); //$NON-NLS-1$
				// The first element of the reply is written into the ID field. A following save or
				// delete then uses that ID instead of 0; an empty reply leaves the field
				// unchanged.
				if (!result.isEmpty()) {
					tfAgenturID.setText("" + result.get(0)); //$NON-NLS-1$
				}
			} else {
				// Shown when the name is empty; the save above is skipped in that case.
				Misc.showErrorDialog(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.29"),RESOURCE_BUNDLE.getString("AgenturenAdministration.30")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// The tree is reloaded after every save attempt, including a failed one. This replaces
			// the placeholder node with the server's agency list, and updateUI refreshes the view
			// because setTreeData fires no model events.
			setTreeData(rootNode, getAgenturen(customer));
			treeAgenturen.updateUI();
		}
	}
}
