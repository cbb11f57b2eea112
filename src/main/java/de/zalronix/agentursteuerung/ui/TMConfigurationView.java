/*
 * Builds a Swing split view for configuring agencies: an agency tree on the left, and on the right
 * a three-tab form (agency data, operators, management) above two alternating button bars. The
 * constructor builds only the layout. A controller must then inject the tree, the two operator
 * tables and the two sub-project lists through the setters, add the per-email-type spinners with
 * setEmailTypes, and register its ActionListeners on the buttons. Agency data moves in through
 * setAgencyDetails and the single-field setters, and back out through the getters. The getters
 * read the named text fields and spinners, or cast component 0 of each scroll pane's viewport.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.data.Email;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionListener;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;

/**
 * The JSplitPane itself is the root: left is the agency scroll pane, right is the form panel. Most
 * accessors assume that the matching setter has already placed a component into the scroll pane
 * they read.
 */
public class TMConfigurationView extends JSplitPane {
	private static final long serialVersionUID = 1L;
	private JButton btnAddAllOperators;
	private JButton btnAddAllTP;
	private JButton btnAddOperator;
	private JButton btnAddTP;
	private JButton btnCreate;
	private JButton btnDelete;
	private JButton btnEdit;
	private JButton btnOk;
	private JButton btnCancel; 
	private JButton btnRemoveAllOperators;
	private JButton btnRemoveAllTP;
	private JButton btnRemoveOperator;
	private JButton btnRemoveTP;

	private JTabbedPane jtpConfiguration;

	private JLabel lblAgencyForecast;
	private JLabel lblAgencyID;
	private JLabel lblAgencyName; 
	private JLabel lblLastChangedFrom;
	private JLabel lblLockedFrom;
	private JPanel middle;

	private JPanel panelAgencyInfos;
	private JPanel panelAllSubProject;
	private JPanel panelAppropriateSubProject;
	private JPanel panelControls;
	private JPanel panelControlsAddOrEdit;
	private JPanel panelAllOperators;
	private JPanel panelManagementButtons;
	private JPanel panelButtons;
	private JPanel panelAssignedOperators;
	private JPanel panelWhitelist;

	private JScrollPane scrollPaneAllOperators;
	private JScrollPane scrollPaneAssignedOperators;
	
	private JScrollPane scrollPaneForAgencyTab;
	private JScrollPane scrollPaneForOperatorTab;
	private JScrollPane scrollPaneForManagementTab;
	
	private JSpinner jsAgencyForecast;
	private JScrollPane spAgencies;
	private JScrollPane spAllSubProject;
	private JScrollPane spAppropriateSubProject;
	private JPanel spTMConf;
	private JPanel tabAgency;
	private JPanel tabManagement;
	private JPanel tabOperators;
	private JTextField tfAgencyID;
	private JTextField tfAgencyName;
	private JTextField tfLastChangedFrom;
	private JTextField tfLockedFrom; 
	private JPanel top;
	
	/**
	 * Range 0 to Integer.MAX_VALUE in steps of 1, starting at 0, so the forecast spinner offers no
	 * negative values; it is used only by jsAgencyForecast, while each email-type spinner gets a
	 * model of its own.
	 */
	private final SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0, 0,
			Integer.MAX_VALUE, 1);
	
	/**
	 * All captions come from this bundle through getString, which throws MissingResourceException
	 * for an unknown key, so construction fails if any key used below is absent.
	 */
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle(
			"de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);
	private JPanel panelOperators;
	
	/**
	 * Create the panel.
	 */
	public TMConfigurationView() { 
		// Everything, including the data binding, is created here; no listener, table, list or
		// tree exists until the controller supplies it.
		initView();
	}
	
	/**
	 * initialisiert des View für die Konfiguration eines TM´s.
	 */
	private void initView(){
		
		// The scroll panes and the two control panels are created before any set*Tab or
		// setControlPanel* method runs, because those methods add into them.
		spTMConf = new JPanel();
		spAgencies = new JScrollPane();
		panelControls = new JPanel();
		panelControlsAddOrEdit = new JPanel();
		scrollPaneForAgencyTab = new JScrollPane();
		scrollPaneForOperatorTab = new JScrollPane();
		scrollPaneForManagementTab = new JScrollPane();
	    
		jtpConfiguration = new JTabbedPane(JTabbedPane.TOP);
		tabOperators = new JPanel();
		tabManagement = new JPanel();
		tabAgency = new JPanel();
		
		GridBagLayout gbl_sPtmConf = new GridBagLayout();
		// One column and two real rows: row 0 holds the tabbed pane with a minimum height of 300
		// and takes all extra height (weight 1.0), and row 1 holds the button bar at its preferred
		// height.
		gbl_sPtmConf.columnWidths = new int[]{200};
		gbl_sPtmConf.rowHeights = new int[]{300, 0, 0};
		gbl_sPtmConf.columnWeights = new double[]{1.0};
		gbl_sPtmConf.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		spTMConf.setLayout(gbl_sPtmConf);
		GridBagConstraints gbc_scrollPaneForTabs = new GridBagConstraints();
		gbc_scrollPaneForTabs.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneForTabs.gridx = 0;
		gbc_scrollPaneForTabs.gridy = 0;
		spTMConf.add(jtpConfiguration, gbc_scrollPaneForTabs);
		GridBagConstraints gbc_panelControls = new GridBagConstraints();
		gbc_panelControls.fill = GridBagConstraints.BOTH;
		gbc_panelControls.gridx = 0;
		gbc_panelControls.gridy = 1;
		
		
		// Both button bars share grid cell (0,1); GridBagLayout skips invisible components, so
		// whichever bar is visible occupies the cell alone.
		GridBagConstraints gbc_panelControlsAddOrEdit = new GridBagConstraints();
		gbc_panelControlsAddOrEdit.fill = GridBagConstraints.BOTH;
		gbc_panelControlsAddOrEdit.gridx = 0;
		gbc_panelControlsAddOrEdit.gridy = 1;
		
		spTMConf.add(panelControls, gbc_panelControls);
		spTMConf.add(panelControlsAddOrEdit, gbc_panelControlsAddOrEdit);
		FlowLayout fl_panelControls = new FlowLayout(FlowLayout.CENTER,5, 5);
		fl_panelControls.setAlignOnBaseline(true);
		FlowLayout fl_panelControlsAddOrEdit = new FlowLayout(FlowLayout.CENTER,5, 5);
		fl_panelControlsAddOrEdit.setAlignOnBaseline(true);
		panelControls.setLayout(fl_panelControls);
		panelControls.setVisible(true);
		panelControlsAddOrEdit.setLayout(fl_panelControlsAddOrEdit);
		// Starts in browse mode: create/edit/delete are shown and the ok/cancel bar is hidden; the
		// controller switches between them through getPanelControls and getPanelControlsAddOrEdit.
		panelControlsAddOrEdit.setVisible(false);
		// Order matters: setOperatorTab installs the GridBagLayout of tabManagement, so it must
		// run before setManagementTab adds children with GridBagConstraints, or those constraints
		// would not reach the layout. The call order also fixes the tab indices: agency 0,
		// operators 1, management 2.
		setControlPanel();
		setControlPanelAddOrEdit();
		setAgencyTab();
		setOperatorTab();   
		setManagementTab(); 
		
		// spAgencies stays empty until setspAgencies supplies the tree.
		setLeftComponent(spAgencies);
		setRightComponent(spTMConf);  
	}
	/**
	 * hier werden die buttons der Agenturliste angepasst	
	 */
	public void setControlPanel(){
		 
		 // Creates the browse-mode buttons. Their actions are attached later through
		 // setNewAgencyListener, setEditAgencyListener and setDeleteAgencyListener.
		 btnCreate = new JButton(RESOURCE_BUNDLE.getString("Configuration.0"));//new button
		panelControls.add(btnCreate); 
		
		btnEdit = new JButton(RESOURCE_BUNDLE.getString("Configuration.1"));//edit button
		panelControls.add(btnEdit);
		// Edit and delete start disabled and are switched together only by setBtnEnable, for
		// example once an agency is selected.
		btnEdit.setEnabled(false);
		
		btnDelete = new JButton(RESOURCE_BUNDLE.getString("Configuration.2"));//delete button 
		panelControls.add(btnDelete); 
		btnDelete.setEnabled(false);		
		
	}
	/**
	 * creates the ok and cancel buttons shown while adding or editing
	 */
	public void setControlPanelAddOrEdit(){

		// Ok and cancel belong to the add/edit bar, which is hidden until the controller shows it.
		btnOk = new JButton(RESOURCE_BUNDLE.getString("Configuration.3"));//ok button		
		panelControlsAddOrEdit.add(btnOk);

		btnCancel = new JButton(RESOURCE_BUNDLE.getString("Configuration.4"));//cancel button  
		panelControlsAddOrEdit.add(btnCancel); 
		// The binding is created here because by now both jtpConfiguration and spTMConf exist; it
		// would fail on null sources if called before initView created them.
		initDataBindings();
	}
	
	/**
	 * erstellt den ersten tab für die agencyPars
	 */
	private void setAgencyTab()
	{
		// Tab 0 shows tabAgency inside a scroll pane, so the form scrolls when the split pane is
		// too small.
		jtpConfiguration.addTab(RESOURCE_BUNDLE.getString("AgenturenAdministration.1"), null, scrollPaneForAgencyTab, null);
		scrollPaneForAgencyTab.setViewportView(tabAgency);
		GridBagLayout gbl_tabAgency = new GridBagLayout();
		// Row 0 (minimum 50 high, no extra height) holds the general fields, and row 1 takes all
		// extra height for the email-type panel.
		gbl_tabAgency.columnWidths = new int[]{100, 0};
		gbl_tabAgency.rowHeights = new int[]{50, 0, 0};
		gbl_tabAgency.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_tabAgency.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		tabAgency.setLayout(gbl_tabAgency);
		
		top = new JPanel();
		top.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.2")
			, TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null));//general pars
		GridBagConstraints gbc_top = new GridBagConstraints();
		gbc_top.fill = GridBagConstraints.BOTH;
		gbc_top.gridx = 0;
		gbc_top.gridy = 0;
		tabAgency.add(top, gbc_top);
		GridBagLayout gbl_top = new GridBagLayout();
		// Label column at a fixed minimum of 100, field column growing with weight 1.0; rows 0 and
		// 1 hold name and forecast.
		gbl_top.columnWidths = new int[]{100, 50, 0};
		gbl_top.rowHeights = new int[]{20, 20, 0};
		gbl_top.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_top.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		top.setLayout(gbl_top);
		
		lblAgencyName = new JLabel(RESOURCE_BUNDLE.getString("AgenturenAdministration.4"));//Agency name:
		tfAgencyName = new JTextField();
		lblAgencyName.setLabelFor(tfAgencyName);
		GridBagConstraints gbc_lblAgencyName = new GridBagConstraints();
		gbc_lblAgencyName.fill = GridBagConstraints.BOTH;
		gbc_lblAgencyName.gridx = 0;
		gbc_lblAgencyName.gridy = 0;
		top.add(lblAgencyName, gbc_lblAgencyName);
	
		GridBagConstraints gbc_tfAgencyName = new GridBagConstraints();
		gbc_tfAgencyName.insets = new Insets(0, 0, 5, 0);
		gbc_tfAgencyName.fill = GridBagConstraints.BOTH;
		gbc_tfAgencyName.gridx = 1;
		gbc_tfAgencyName.gridy = 0;
		top.add(tfAgencyName, gbc_tfAgencyName);
		  
		lblAgencyForecast = new JLabel(RESOURCE_BUNDLE.getString("AgenturenAdministration.5"));
		GridBagConstraints gbc_lblAgencyForecast = new GridBagConstraints();
		gbc_lblAgencyForecast.fill = GridBagConstraints.BOTH;
		gbc_lblAgencyForecast.gridx = 0;
		gbc_lblAgencyForecast.gridy = 1;
		top.add(lblAgencyForecast, gbc_lblAgencyForecast);
  
		// The forecast spinner uses the shared non-negative model; getAgencyForecast casts its
		// value back to Integer.
		jsAgencyForecast = new JSpinner(spinnerModel);
		lblAgencyForecast.setLabelFor(jsAgencyForecast);
		GridBagConstraints gbc_spAgencyForecast = new GridBagConstraints();
		gbc_spAgencyForecast.insets = new Insets(0, 0, 5, 0);
		gbc_spAgencyForecast.fill = GridBagConstraints.BOTH;
		gbc_spAgencyForecast.gridx = 1;
		gbc_spAgencyForecast.gridy = 1;
		top.add(jsAgencyForecast, gbc_spAgencyForecast);
		
		// Stays empty until setEmailTypes adds one label/spinner row per email type.
		// setAgencyDetails, setIsEnabledAllImportantComponents and getEmailTypesValues all scan
		// its children for JSpinner instances.
		middle = new JPanel();
		middle.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.6")
				, TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null));//Lying Times
		middle.setBounds(new Rectangle(0, 0, 2, 2));
		GridBagConstraints gbc_middle = new GridBagConstraints();
		gbc_middle.anchor = GridBagConstraints.NORTH;
		// Anchored north and filled only horizontally, so the rows stay at the top while row 1 of
		// tabAgency absorbs the extra height.
		gbc_middle.fill = GridBagConstraints.HORIZONTAL;
		gbc_middle.gridx = 0;
		gbc_middle.gridy = 1;
		tabAgency.add(middle, gbc_middle);
		GridBagLayout gbl_middle = new GridBagLayout();
		gbl_middle.columnWidths = new int[]{100, 50, 0};
		gbl_middle.rowHeights = new int[]{20, 20, 0, 0, 0, 0, 0};
		gbl_middle.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_middle.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		middle.setLayout(gbl_middle);
	}
	/**
	 * creates the third tab for the tp's
	 */
	private void setManagementTab()
	{
		//management Tab
		jtpConfiguration.addTab(RESOURCE_BUNDLE.getString("Configuration.5"), null, scrollPaneForManagementTab, null);
		// Tab 2 (added after the operator tab) shows tabManagement. Its GridBagLayout was already
		// set in setOperatorTab.
		scrollPaneForManagementTab.setViewportView(tabManagement);  
		
		panelAgencyInfos = new JPanel();	
		// Untitled border around the agency ID, lock and last-change rows.
		panelAgencyInfos.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null));	
		GridBagConstraints gbc_panelAgencyInfos = new GridBagConstraints();
		gbc_panelAgencyInfos.fill = GridBagConstraints.BOTH;
		gbc_panelAgencyInfos.gridx = 0;
		gbc_panelAgencyInfos.gridy = 1;
		// Placed in row 1, below the whitelist in row 0, which receives all extra height.
		tabManagement.add(panelAgencyInfos, gbc_panelAgencyInfos);
		GridBagLayout gbl_panelAgencyInfos = new GridBagLayout();
		gbl_panelAgencyInfos.columnWidths = new int[]{50, 50, 0};
		gbl_panelAgencyInfos.rowHeights = new int[]{20, 0, 0, 0};
		gbl_panelAgencyInfos.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panelAgencyInfos.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelAgencyInfos.setLayout(gbl_panelAgencyInfos);
		  
		lblAgencyID = new JLabel(RESOURCE_BUNDLE.getString("AgenturenAdministration.3"));
		GridBagConstraints gbc_lblAgencyID = new GridBagConstraints();
		gbc_lblAgencyID.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblAgencyID.insets = new Insets(0, 0, 5, 5);
		gbc_lblAgencyID.gridx = 0;
		gbc_lblAgencyID.gridy = 0;
		panelAgencyInfos.add(lblAgencyID, gbc_lblAgencyID);
		
		tfAgencyID = new JTextField();
		GridBagConstraints gbc_tfAgencyID = new GridBagConstraints();
		gbc_tfAgencyID.fill = GridBagConstraints.HORIZONTAL;
		gbc_tfAgencyID.anchor = GridBagConstraints.NORTH;
		gbc_tfAgencyID.insets = new Insets(0, 0, 5, 0);
		gbc_tfAgencyID.gridx = 1;
		gbc_tfAgencyID.gridy = 0;
		panelAgencyInfos.add(tfAgencyID, gbc_tfAgencyID);
		// Display-only, grayed field; only setAgencyId and setAgencyDetails write it, and
		// getAgencyId reads it back.
		tfAgencyID.setEditable(false);
		tfAgencyID.setForeground(Color.GRAY);
		tfAgencyID.setColumns(10);
		
		lblLockedFrom = new JLabel(RESOURCE_BUNDLE.getString("Configuration.6"));
		GridBagConstraints gbc_lblLockedFrom = new GridBagConstraints();
		gbc_lblLockedFrom.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblLockedFrom.insets = new Insets(0, 0, 5, 5);
		gbc_lblLockedFrom.gridx = 0;
		gbc_lblLockedFrom.gridy = 1;
		panelAgencyInfos.add(lblLockedFrom, gbc_lblLockedFrom);
		
		tfLockedFrom = new JTextField();
		GridBagConstraints gbc_tfLockedFrom = new GridBagConstraints();
		gbc_tfLockedFrom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tfLockedFrom.anchor = GridBagConstraints.NORTH;
		gbc_tfLockedFrom.insets = new Insets(0, 0, 5, 0);
		gbc_tfLockedFrom.gridx = 1;
		gbc_tfLockedFrom.gridy = 1;
		panelAgencyInfos.add(tfLockedFrom, gbc_tfLockedFrom);  
		// Lock and last-change fields are display-only and disabled;
		// setIsEnabledAllImportantComponents never re-enables them.
		tfLockedFrom.setEditable(false);	
		tfLockedFrom.setEnabled(false);
		tfLockedFrom.setColumns(10);
		  
		lblLastChangedFrom = new JLabel(RESOURCE_BUNDLE.getString("Configuration.7"));
		GridBagConstraints gbc_lblLastChangedFrom = new GridBagConstraints();
		gbc_lblLastChangedFrom.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblLastChangedFrom.insets = new Insets(0, 0, 0, 5);
		gbc_lblLastChangedFrom.gridx = 0;
		gbc_lblLastChangedFrom.gridy = 2;
		panelAgencyInfos.add(lblLastChangedFrom, gbc_lblLastChangedFrom);
		 
		tfLastChangedFrom = new JTextField();
		GridBagConstraints gbc_tfLastChangedFrom = new GridBagConstraints();
		gbc_tfLastChangedFrom.insets = new Insets(0, 0, 5, 0);
		gbc_tfLastChangedFrom.fill = GridBagConstraints.HORIZONTAL;
		gbc_tfLastChangedFrom.anchor = GridBagConstraints.NORTH;
		gbc_tfLastChangedFrom.gridx = 1;
		gbc_tfLastChangedFrom.gridy = 2;
		panelAgencyInfos.add(tfLastChangedFrom, gbc_tfLastChangedFrom);
		tfLastChangedFrom.setEditable(false);
		tfLastChangedFrom.setEnabled(false);
		tfLastChangedFrom.setColumns(10);	
	
		
	// whitelist
		panelWhitelist = new JPanel();
		panelWhitelist.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.10"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null));
		GridBagConstraints gbc_panelWhitelist = new GridBagConstraints();
		gbc_panelWhitelist.fill = GridBagConstraints.BOTH;
		gbc_panelWhitelist.gridx = 0;
		gbc_panelWhitelist.gridy = 0;
		tabManagement.add(panelWhitelist, gbc_panelWhitelist);
		GridBagLayout gbl_panelWhitelist = new GridBagLayout();
		// Three columns: assigned sub-projects on the left, the transfer buttons in the middle,
		// all sub-projects on the right. The outer columns share extra width equally (weights
		// 1.0), and the button column stays at its preferred width.
		gbl_panelWhitelist.columnWidths = new int[]{50, 100, 50};
		gbl_panelWhitelist.rowHeights = new int[] {100, 0};
		gbl_panelWhitelist.columnWeights = new double[]{1.0, 0.0, 1.0};
		gbl_panelWhitelist.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panelWhitelist.setLayout(gbl_panelWhitelist);
		 
		panelAppropriateSubProject = new JPanel();
		panelAppropriateSubProject.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.15")
				, TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null)); 
		GridBagConstraints gbc_panelAppropriateSubProject = new GridBagConstraints();
		gbc_panelAppropriateSubProject.anchor = GridBagConstraints.NORTHWEST;
		gbc_panelAppropriateSubProject.fill = GridBagConstraints.BOTH;
		gbc_panelAppropriateSubProject.gridx = 0;
		gbc_panelAppropriateSubProject.gridy = 0;
		panelWhitelist.add(panelAppropriateSubProject, gbc_panelAppropriateSubProject);
		panelAppropriateSubProject.setLayout(new BorderLayout(0, 0));
		 
	
		// The list is injected later by setScrollPaneAppropriateSubProject; until then the
		// viewport has no child.
		spAppropriateSubProject = new JScrollPane();
		panelAppropriateSubProject.add(spAppropriateSubProject, BorderLayout.CENTER); 
		
		panelManagementButtons = new JPanel();
		GridBagConstraints gbc_panelManagementButtons = new GridBagConstraints();
		gbc_panelManagementButtons.fill = GridBagConstraints.BOTH;
		gbc_panelManagementButtons.gridx = 1;
		gbc_panelManagementButtons.gridy = 0;
		panelWhitelist.add(panelManagementButtons, gbc_panelManagementButtons);
		GridBagLayout gbl_panelManagementButtons = new GridBagLayout();
		gbl_panelManagementButtons.columnWidths = new int[]{0, 0};
		// Row 0 is empty and only 1 high, so the four buttons sit in rows 1 to 4 from top to
		// bottom: add all, add, remove, remove all.
		gbl_panelManagementButtons.rowHeights = new int[]{1, 0, 0, 0, 0, 0};
		gbl_panelManagementButtons.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panelManagementButtons.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelManagementButtons.setLayout(gbl_panelManagementButtons);
		
		btnAddAllTP = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.33")); 
		// All four whitelist buttons start disabled and change state only through
		// setIsEnabledAllImportantComponents.
		btnAddAllTP.setEnabled(false);
		GridBagConstraints gbc_btnAddAllTP = new GridBagConstraints();
		gbc_btnAddAllTP.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnAddAllTP.insets = new Insets(0, 0, 5, 0);
		gbc_btnAddAllTP.gridx = 0;
		gbc_btnAddAllTP.gridy = 1;
		panelManagementButtons.add(btnAddAllTP, gbc_btnAddAllTP);
		
		btnAddTP = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.13")); 
		btnAddTP.setEnabled(false);
		 
		GridBagConstraints gbc_btnAddTP = new GridBagConstraints();
		gbc_btnAddTP.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnAddTP.insets = new Insets(0, 0, 5, 0);
		gbc_btnAddTP.gridx = 0;
		gbc_btnAddTP.gridy = 2;
		panelManagementButtons.add(btnAddTP, gbc_btnAddTP);

		btnRemoveTP = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.14")); 
		btnRemoveTP.setEnabled(false);
		GridBagConstraints gbc_btnRemoveTP = new GridBagConstraints();
		gbc_btnRemoveTP.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnRemoveTP.insets = new Insets(0, 0, 5, 0);
		gbc_btnRemoveTP.gridx = 0;
		gbc_btnRemoveTP.gridy = 3;
		panelManagementButtons.add(btnRemoveTP, gbc_btnRemoveTP);
		
		btnRemoveAllTP = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.34")); 
		btnRemoveAllTP.setEnabled(false);
		GridBagConstraints gbc_btnRemoveAllTP = new GridBagConstraints();
		gbc_btnRemoveAllTP.insets = new Insets(0, 0, 5, 0);
		gbc_btnRemoveAllTP.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnRemoveAllTP.gridx = 0;
		gbc_btnRemoveAllTP.gridy = 4;
		panelManagementButtons.add(btnRemoveAllTP, gbc_btnRemoveAllTP);
		
		panelAllSubProject = new JPanel();
		GridBagConstraints gbc_panelAllSubProject = new GridBagConstraints();
		gbc_panelAllSubProject.anchor = GridBagConstraints.NORTHEAST;
		gbc_panelAllSubProject.fill = GridBagConstraints.BOTH;
		gbc_panelAllSubProject.gridx = 2;
		gbc_panelAllSubProject.gridy = 0;
		panelWhitelist.add(panelAllSubProject, gbc_panelAllSubProject);
		panelAllSubProject.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.16")
				, TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, new Color(59, 59, 59)));
		panelAllSubProject.setLayout(new BorderLayout(0, 0));
		
		// The right-hand list is injected later by setScrollPaneAllSubProject.
		spAllSubProject = new JScrollPane();
		panelAllSubProject.add(spAllSubProject, BorderLayout.CENTER); 
		
	}
	/**
	 * creates the second tab for the operators
	 */
	private void setOperatorTab()
	{
		
		// Tab 1, the operator tab. It uses the same caption key as the titled border of
		// panelOperators below.
		jtpConfiguration.addTab(RESOURCE_BUNDLE.getString("AgenturenAdministration.11"), null, scrollPaneForOperatorTab, null);
		scrollPaneForOperatorTab.setViewportView(tabOperators);
		GridBagLayout gbl_tabOperators = new GridBagLayout();
		gbl_tabOperators.columnWidths = new int[]{100, 0};
		gbl_tabOperators.rowHeights = new int[]{100, 0};
		gbl_tabOperators.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_tabOperators.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		tabOperators.setLayout(gbl_tabOperators);
		
		panelOperators = new JPanel();
		panelOperators.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), RESOURCE_BUNDLE.getString("AgenturenAdministration.11"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null));
		GridBagConstraints gbc_panelOperators = new GridBagConstraints();
		gbc_panelOperators.fill = GridBagConstraints.BOTH;
		gbc_panelOperators.gridx = 0;
		gbc_panelOperators.gridy = 0;
		tabOperators.add(panelOperators, gbc_panelOperators);
		GridBagLayout gbl_panelOperators = new GridBagLayout();
	    // Same three-column pattern as the whitelist: assigned operators on the left, buttons in
	    // the middle, all operators on the right; the outer columns split the extra width.
	    gbl_panelOperators.columnWidths = new int[]{100, 100, 100, 0};
		gbl_panelOperators.rowHeights = new int[]{100, 0};
		gbl_panelOperators.columnWeights = new double[]{1.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panelOperators.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panelOperators.setLayout(gbl_panelOperators);
		
		panelAssignedOperators = new JPanel();
		GridBagConstraints gbc_panelAssignedOperators = new GridBagConstraints();
		gbc_panelAssignedOperators.fill = GridBagConstraints.BOTH;
	    gbc_panelAssignedOperators.gridx = 0;
		gbc_panelAssignedOperators.gridy = 0;
		panelAssignedOperators.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.35")
				, TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, new Color(59, 59, 59)));
		panelAssignedOperators.setLayout(new BorderLayout(0, 0));
		panelOperators.add(panelAssignedOperators, gbc_panelAssignedOperators);
		
		panelButtons = new JPanel();
		GridBagConstraints gbc_panelButtons = new GridBagConstraints();
		gbc_panelButtons.fill = GridBagConstraints.BOTH;
		gbc_panelButtons.gridx = 1;
		gbc_panelButtons.gridy = 0;
		panelOperators.add(panelButtons, gbc_panelButtons);
		GridBagLayout gbl_panelButtons = new GridBagLayout();
		gbl_panelButtons.columnWidths = new int[]{0, 0};
		gbl_panelButtons.rowHeights = new int[]{1, 0, 0, 0, 0, 0};
		gbl_panelButtons.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panelButtons.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		panelButtons.setLayout(gbl_panelButtons);
		
		// The four operator buttons reuse the caption keys of the whitelist buttons (33, 13, 14,
		// 34), so both tabs show the same labels.
		btnAddAllOperators = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.33"));
		btnAddAllOperators.setEnabled(false);
		GridBagConstraints gbc_btnAddAllOperators = new GridBagConstraints();
		gbc_btnAddAllOperators.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnAddAllOperators.insets = new Insets(0, 0, 5, 0);
		gbc_btnAddAllOperators.gridx = 0;
		gbc_btnAddAllOperators.gridy = 1;
		panelButtons.add(btnAddAllOperators, gbc_btnAddAllOperators);
		
		btnAddOperator = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.13"));
		btnAddOperator.setEnabled(false);
		GridBagConstraints gbc_btnAddOperator = new GridBagConstraints();
		gbc_btnAddOperator.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnAddOperator.insets = new Insets(0, 0, 5, 0);
		gbc_btnAddOperator.gridx = 0;
		gbc_btnAddOperator.gridy = 2;
		panelButtons.add(btnAddOperator, gbc_btnAddOperator);
		
		btnRemoveOperator = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.14"));

		// Starts disabled like the other operator buttons; setIsEnabledAllImportantComponents
		// switches all four together.
		btnRemoveOperator.setEnabled(false);
		GridBagConstraints gbc_btnRemoveOperator = new GridBagConstraints();
		gbc_btnRemoveOperator.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnRemoveOperator.insets = new Insets(0, 0, 5, 0);
		gbc_btnRemoveOperator.gridx = 0;
		gbc_btnRemoveOperator.gridy = 3;
		panelButtons.add(btnRemoveOperator, gbc_btnRemoveOperator);
		
		btnRemoveAllOperators = new JButton(RESOURCE_BUNDLE.getString("AgenturenAdministration.34"));
		btnRemoveAllOperators.setEnabled(false);
		GridBagConstraints gbc_btnRemoveAllOperators = new GridBagConstraints();
		gbc_btnRemoveAllOperators.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnRemoveAllOperators.insets = new Insets(0, 0, 5, 0);
		gbc_btnRemoveAllOperators.gridx = 0;
		gbc_btnRemoveAllOperators.gridy = 4;
		panelButtons.add(btnRemoveAllOperators, gbc_btnRemoveAllOperators);
		
		panelAllOperators = new JPanel();
		GridBagConstraints gbc_panelAllOperators = new GridBagConstraints();
		gbc_panelAllOperators.fill = GridBagConstraints.BOTH;
		gbc_panelAllOperators.gridx = 2;
		gbc_panelAllOperators.gridy = 0;
		panelAllOperators.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("AgenturenAdministration.12"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null));
		// The table of all operators is added to CENTER later by setScrollPaneAllOperators.
		panelAllOperators.setLayout(new BorderLayout());
		panelOperators.add(panelAllOperators, gbc_panelAllOperators);
		
		GridBagLayout gbl_tabManagement = new GridBagLayout();
		// Layout for the management tab, installed here before setManagementTab adds children. Row
		// 0 (whitelist) takes all extra height, and row 1 (agency infos) keeps a minimum of 100.
		gbl_tabManagement.columnWidths = new int[]{300, 0};
		gbl_tabManagement.rowHeights = new int[]{100, 100, 0};
		gbl_tabManagement.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_tabManagement.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
	
		tabManagement.setLayout(gbl_tabManagement);	
	}
	/**
	 * erstellt den Baum für die Agenturauswahl
	 * @param treeAgenturen 
	 */
	public void setspAgencies(JTree treeAgenturen)
	{
		// Must be called before getAgenciesTree or setAgencyTreeListener, since both cast viewport
		// component 0 to JTree.
		spAgencies.setViewportView(treeAgenturen);
	}
	/**
	 * getter für den Agentureytree
	 * @return
	 */
	public JTree getAgenciesTree()
	{
		// Casts the first viewport child. Called before setspAgencies, the viewport has no child
		// and getComponent(0) throws ArrayIndexOutOfBoundsException.
		return (JTree)spAgencies.getViewport().getComponent(0);
	}
	/**
	 * sets the treelistener
	 * @param tsl
	 */
	public void setAgencyTreeListener(TreeSelectionListener tsl)
	{
		// Adds, never replaces: each call registers one more listener on the injected tree.
		this.getAgenciesTree().addTreeSelectionListener(tsl);
	}		
	/**
	 * fills the middle panel with spinner and labels
	 * @param emailTypes
	 */
	public void setEmailTypes(List<String> emailTypes)
	{//one label and one spinner per email type
		// For types ["A","B"], the middle panel gains label A and spinner A in row 0, then label B
		// and spinner B in row 1. Calls only append; components from earlier calls are not
		// removed.
		for (int i = 0; i < emailTypes.size(); i++)
		{
			GridBagConstraints gbc_lblemailTypes = new GridBagConstraints();
			gbc_lblemailTypes.anchor = GridBagConstraints.WEST;
			gbc_lblemailTypes.gridx = 0;
			gbc_lblemailTypes.gridy = i;
			middle.add(new JLabel(emailTypes.get(i)),gbc_lblemailTypes);
			
			GridBagConstraints gbc_jsemailTypes = new GridBagConstraints();
			gbc_jsemailTypes.fill = GridBagConstraints.BOTH;
			gbc_jsemailTypes.gridx = 1;
			gbc_jsemailTypes.gridy = i;
			SpinnerNumberModel nextSpinnerModel = new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1);
			JSpinner spinner = new JSpinner(nextSpinnerModel);
			// The spinner name carries the type string; setAgencyDetails compares it with
			// Email.getType(key) to find the spinner for each key.
			spinner.getEditor().setName(emailTypes.get(i));
			spinner.setName(emailTypes.get(i));
			middle.add(spinner,gbc_jsemailTypes);
	 	}
	}  
	
	public void setScrollPaneAllOperators(JTable tableOperators)
	{
		// The field is replaced on every call. getAllOperators and
		// setIsEnabledAllImportantComponents read this field, so this must be called before either
		// of them.
		this.scrollPaneAllOperators = new JScrollPane(tableOperators);
		this.panelAllOperators.add(scrollPaneAllOperators, BorderLayout.CENTER);
		// A preferred viewport of 100 by 0 stops the table's row count from driving the preferred
		// size; the grid weights decide the final size.
		tableOperators.setPreferredScrollableViewportSize(new Dimension(100,0));
	}

	public JTable getAllOperators() 
	{
		// Returns the table passed to setScrollPaneAllOperators, by casting viewport child 0.
		return (JTable)this.scrollPaneAllOperators.getViewport().getComponent(0);
	}
	
	public void setScrollPaneAssignedOperators(JTable tableAssignedOperators) 
	{
		// Same contract as setScrollPaneAllOperators, for the left-hand table of assigned
		// operators.
		this.scrollPaneAssignedOperators = new JScrollPane(tableAssignedOperators);
		this.panelAssignedOperators.add(scrollPaneAssignedOperators, BorderLayout.CENTER);
		tableAssignedOperators.setPreferredScrollableViewportSize(new Dimension(100,0));
	}

	public JTable getAssignedOperators() 
	{
		return (JTable)this.scrollPaneAssignedOperators.getViewport().getComponent(0);
	}

	public void setScrollPaneAllSubProject(JList jlist)
	{
		// Installs the list of all sub-projects, with a small preferred width so the column
		// weights share out the space.
		this.spAllSubProject.setViewportView(jlist);
		this.spAllSubProject.setPreferredSize(new Dimension(50,0));
	}
	public void setScrollPaneAppropriateSubProject(JList jlist)
	{
		// Installs the list of assigned sub-projects; like the other setters, it must run before
		// the getter and the enable method touch this viewport.
		this.spAppropriateSubProject.setViewportView(jlist);
		this.spAppropriateSubProject.setPreferredSize(new Dimension(50,0));
	}

	public JList getScrollPaneAllSubProject()
	{
		// Despite the name, returns the JList inside the pane (viewport child 0), not the scroll
		// pane.
		return (JList)this.spAllSubProject.getViewport().getComponent(0);
	}

	public JList getScrollPaneAppropriateSubProject() 
	{
		return (JList)this.spAppropriateSubProject.getViewport().getComponent(0);
	}
	
	/**
	 * The controller hides one bar and shows the other when entering or leaving add/edit mode.
	 */
	public JPanel getPanelControls(){  
		return panelControls;
	}

	public JPanel getPanelControlsAddOrEdit()
	{
		return panelControlsAddOrEdit;
	}
	
	public void setNewAgencyListener(ActionListener l)
	{  
		// addActionListener appends, so registering twice makes the listener fire twice per click.
		this.btnCreate.addActionListener(l);
	}
	
	public void setEditAgencyListener(ActionListener l)
	{
		this.btnEdit.addActionListener(l);
	}
	
	public void setDeleteAgencyListener(ActionListener l) 
	{
		this.btnDelete.addActionListener(l);
	}	


	public void setSaveAgencyListener(ActionListener l)
	{
		// Ok and cancel listeners go on the buttons of the add/edit bar.
		this.btnOk.addActionListener(l);
	}
	
	public void setCancelAgencyListener(ActionListener l)
	{
		this.btnCancel.addActionListener(l);
	}
	
	//operatorsTab
	public void setAddOperatorListener(ActionListener l)
	{
		// Operator-tab button listeners; the buttons fire only while enabled through
		// setIsEnabledAllImportantComponents.
		this.btnAddOperator.addActionListener(l);
	}
	
	public void setRemoveOperatorListener(ActionListener l)
	{  
		this.btnRemoveOperator.addActionListener(l);  
	}
	
	public void setAddAllOperatorListener(ActionListener l)
	{
		this.btnAddAllOperators.addActionListener(l);
	}
	
	public void setRemoveAllOperatorListener(ActionListener l)
	{
		this.btnRemoveAllOperators.addActionListener(l);
	}
	
	//managementTab   	
	public void setAddTpListener(ActionListener l)
	{
		// Whitelist (management tab) button listeners, following the same add-only pattern.
		this.btnAddTP.addActionListener(l);
	}
	
	public void setRemoveTpListener(ActionListener l)
	{
		this.btnRemoveTP.addActionListener(l);
	}
	
	public void setAddAllTpListener(ActionListener l) 
	{
		this.btnAddAllTP.addActionListener(l);
	}
	
	public void setRemoveAllTpListener(ActionListener l) 
	{
		this.btnRemoveAllTP.addActionListener(l);
	}

	/**
	 * fills and sets agency details
	 * @param AgencyId
	 * @param AgencyName
	 * @param AgencyForecast
	 * @param AgencyChangeInfo
	 * @param liegezeiten
	 * @param isEnable
	 */
	public void setAgencyDetails(String AgencyId, String AgencyName, int AgencyForecast, 
			String AgencyChangeInfo, Map<Integer, Integer> liegezeiten, boolean isEnable)
	{	
		// Sets enablement first, then the name, ID, last-change info and forecast. The lock field
		// is left unchanged and has its own setter. Passing null for liegezeiten resets every
		// email-type spinner to 0.
		this.setIsEnabledAllImportantComponents(isEnable);
		this.tfAgencyName.setText(AgencyName);
		this.tfAgencyID.setText(AgencyId);
		this.tfLastChangedFrom.setText(AgencyChangeInfo);	
		// The int is autoboxed to Integer, matching what getAgencyForecast casts back.
		jsAgencyForecast.setValue(AgencyForecast);
		//if details are loaded	
		if (liegezeiten != null)
		{
			// viewing email times
			for(Map.Entry<Integer,Integer> e: liegezeiten.entrySet())
			{
				// Unboxing requires non-null keys and values in the map; a null would throw
				// NullPointerException here.
				int key = e.getKey(); 
				int value = e.getValue(); 
				// Each entry scans every child of middle, so the cost is entries × components. A
				// key whose type string matches no spinner is skipped silently, and spinners with
				// no entry keep their previous value.
				for(int i = 0; i < this.middle.getComponentCount(); i++)
				{							
						Component comp = middle.getComponent(i);
								
						if(comp instanceof JSpinner)
						{ 
							// Spinner names come from setEmailTypes; for example, key 2 updates
							// the spinner whose name equals Email.getType(2).
							if(((JSpinner)comp).getName().equals(Email.getType(key)))
								((JSpinner)comp).setValue(value);
						}
					}
			}
		}
		else 
		{
			// The null branch gives new or unloaded agencies zeros instead of values left over
			// from the agency shown before.
			for(int i = 0; i < this.middle.getComponentCount(); i++)
			{			
			Component comp = this.middle.getComponent(i);
			if(comp instanceof JSpinner)
				((JSpinner)comp).setValue(0);
			}
		}	
	} 
	
	public void setBtnEnable(boolean isEnable) 
	{
		// Only edit and delete are switched here; create stays enabled.
		btnEdit.setEnabled(isEnable);  
		btnDelete.setEnabled(isEnable);
	} 
	
	/**
	 * sets the btns enabled, defind with isEnable
	 * @param isEnable
	 */
	public void setIsEnabledAllImportantComponents(boolean isEnable) 
	{
		// Switches the name field, forecast, email-type spinners, all eight transfer buttons and
		// the four injected tables and lists. The ID, lock and last-change fields are not touched.
		tfAgencyName.setEnabled(isEnable);
		tfAgencyName.setEditable(isEnable);
		jsAgencyForecast.setEnabled(isEnable);
		
		for(int i = 0; i < this.middle.getComponentCount(); i++)
		{			
			Component comp = this.middle.getComponent(i);
			if(comp instanceof JSpinner)
				((JSpinner)comp).setEnabled(isEnable);
		}
		
		this.btnAddOperator.setEnabled(isEnable);
		this.btnRemoveOperator.setEnabled(isEnable);  

		this.btnAddAllOperators.setEnabled(isEnable);
		this.btnRemoveAllOperators.setEnabled(isEnable);

		this.btnAddTP.setEnabled(isEnable);
		this.btnRemoveTP.setEnabled(isEnable);
  
		this.btnAddAllTP.setEnabled(isEnable);
		this.btnRemoveAllTP.setEnabled(isEnable);
		
		// Requires that all four setScrollPane* methods have run: an unset operator pane field is
		// null, and an empty sub-project viewport has no child at index 0.
		this.scrollPaneAllOperators.getViewport().getComponent(0).setEnabled(isEnable);
		this.scrollPaneAssignedOperators.getViewport().getComponent(0).setEnabled(isEnable);
		this.spAllSubProject.getViewport().getComponent(0).setEnabled(isEnable);
		this.spAppropriateSubProject.getViewport().getComponent(0).setEnabled(isEnable);
	}
	
	/**
	 * @return AgencyName
	 */
	public String getAgencyName()
	{
		// Returns the text field's content as typed, without trimming.
		return this.tfAgencyName.getText();
	}
 
	/**
	 * @return forecast
	 */
	public int getAgencyForecast() 
	{
		// The model holds Integer values, so the cast always matches the spinner's own values.
		return (Integer) this.jsAgencyForecast.getValue();
	}

	/**
	 * @return EmailTypes
	 */
	public Map<Integer, Integer> getEmailTypesValues()
	{
		// Keys are the spinner's position among the spinners in middle, starting at 0, not Email
		// type keys. With types A and B holding 5 and 7, the result is {0=5, 1=7}.
		Map<Integer, Integer> emailtypes  = new HashMap<Integer, Integer>();
		int mapkey = 0;	 
		for(int i = 0; i < this.middle.getComponentCount(); i++)
		{			
			Component comp = this.middle.getComponent(i);
			if(comp instanceof JSpinner)
			{
				int value = (Integer) ((JSpinner)comp).getValue();
				emailtypes.put(mapkey,value);
				mapkey++;
			}
		}
		return emailtypes;
	}

	/**
	 * sets the agencyId
	 * @param AgencyId
	 */
	public void setAgencyId(String AgencyId) 
	{
		// Writes only the read-only ID field; getAgencyId returns the same text.
		this.tfAgencyID.setText(AgencyId);
	}

	/**
	 * getter for agencyId
	 * @return
	 */
	public String getAgencyId()
	{
		return this.tfAgencyID.getText();
	}

	/**
	 * setter for last changed infos
	 * @param change
	 */
	public void setAgencyChanged(String change)
	{
		// Updates only the last-change field, which the user cannot edit.
		this.tfLastChangedFrom.setText(change);
	}
	/**
	 * setter for locked infos
	 * @param Lock
	 */
	public void setAgencyLock(String Lock)
	{
		// The lock text is written only here and read back by getAgencyLock; setAgencyDetails does
		// not touch it.
		this.tfLockedFrom.setText(Lock);
	}
	/**
	 * getter for locked infos
	 * @return
	 */
	public String getAgencyLock()
	{
		return this.tfLockedFrom.getText();
	}
	/**
	 * Called from setControlPanelAddOrEdit during construction.
	 */
	protected void initDataBindings() 
	{
		BeanProperty<JTabbedPane, Integer> jTabbedPaneBeanProperty = BeanProperty.create("width");
		BeanProperty<JPanel, Integer> spTMConfBeanProperty = BeanProperty.create("width");
		// READ strategy: changes of the tabbed pane's width property are pushed to the form
		// panel's width, never the other way.
		AutoBinding<JTabbedPane, Integer, JPanel, Integer> autoBinding = 
		Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jtpConfiguration, jTabbedPaneBeanProperty, spTMConf, spTMConfBeanProperty);
		// bind() makes the binding active immediately, so it follows the width from construction
		// on.
		autoBinding.bind();

	}
}
