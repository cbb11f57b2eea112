/*
 * Shows a window with three tabs of monitoring tables (volume with an interval detail table,
 * aging, resources) for one project and customer, filled from server events. The constructors set
 * the static project and customer, and initSettings then builds the tab update flags, the timer,
 * the view and the filter dropdowns before it starts the first update on a background thread.
 * executeUpdate reads the combo and radio filters, runs one data thread for each active tab flag
 * and then an optional detail thread, and waits for each to end. On the first run it schedules
 * ProgressTimer, which animates the progress bar and repeats the update. Column order, sort state
 * and the aging filter pair are kept in the user profile: they are saved before every update and
 * on close, and restored when a table is filled.
 */
package de.zalronix.agentursteuerung.monitoring;

import de.zalronix.agentursteuerung.AgentursteuerungListSorter;
import de.zalronix.agentursteuerung.NoSort;
import de.zalronix.agentursteuerung.UtilsAgentursteuerung;
import de.zalronix.agentursteuerung.monitoring.chart.AlterungsmonitoringBarChart;
import de.zalronix.agentursteuerung.monitoring.chart.IntervallmonitoringXYLineChart;
import de.zalronix.agentursteuerung.monitoring.chart.RessourcenmonitoringBarChart;
import de.zalronix.agentursteuerung.monitoring.table.TableAlterungsmonitoring;
import de.zalronix.agentursteuerung.monitoring.table.TableIntervallmonitoring;
import de.zalronix.agentursteuerung.monitoring.table.TableRessourcenmonitoring;
import de.zalronix.agentursteuerung.monitoring.table.TableRowSorterListener;
import de.zalronix.agentursteuerung.monitoring.table.TableVolumenmonitoring;
import de.zalronix.agentursteuerung.ui.TMAgency;
import de.zalronix.agentursteuerung.ui.Teilprojekt;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.client.util.Misc;
import de.zalronix.mediatrix.data.Permission;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Window holding all monitoring tables. Its combo listeners either start an update on a new thread
 * or apply a local row filter to a table's sorter without a server request.
 */
public class Monitoring extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel mainPane;
    private JProgressBar  progressBarStatus;
    private TableVolumenmonitoring tblVolumenmonitoring;
    private TableIntervallmonitoring tblIntervallmonitoring;
    private TableRessourcenmonitoring tblResourcenmonitoring;
    private TableAlterungsmonitoring tblAlterungsmonitoring;
    /**
     * Runs task repeatedly once the first update has finished; closeActions cancels it.
     */
    private Timer timerTask;
    /**
     * Single TimerTask instance created in initSettings and scheduled only from the first update.
     * A TimerTask may be scheduled once, so a second schedule of it would throw
     * IllegalStateException.
     */
    private ProgressTimer task;
    /**
     * Timer period in milliseconds, derived from the service center setting given in minutes: the
     * default "5" becomes 5*60*1000 = 300000.
     */
    private int timerTaskDelay;
    private JComboBox cbAgentur;
    private JComboBox cbTeilprojekt;
    private JComboBox cbKanal;
    /**
     * Shared argument list for the server requests in the no-argument constructor and
     * updateFilterDropdowns; it is cleared before each request. executeUpdate builds its own local
     * lists instead.
     */
    private final List<Object> parameter;
    private JComboBox cbAgenturMitarbeiter;
    private JComboBox cbSkillGroup;
    /**
     * Its term decides whether requests carry the current operator id (term
     * agentursteuerung_monitoring_some) or 0.
     */
    private Permission permission;
	private JComboBox cbAgenturAlterung;
	/**
	 * Groups of JRadioButtonWithObject buttons for the aging interval (group code 2) and range
	 * (group code 1); their selected values are sent to the server and their labels key the
	 * profile entries.
	 */
	private ButtonGroup tblAlterungFilterIntervallGroup;
	private ButtonGroup tblAlterungFilterRangeGroup;
	private JTabbedPane tabbedPane;
	/**
	 * Static flag, set true in initSettings and false in closeActions, so it is shared by every
	 * Monitoring instance.
	 */
	public static boolean monitoringAktiv;
	
	/**
	 * Globale Selektoren
	 */
    public static int projektId;
    /**
     * Static, so every instance shares one customer; it is read by each request and changed by the
     * constructors and the project combo.
     */
    public static int customer;
    
    /**
     * Globale Felder zur Abfrage, ob mehrere Projekte vorhanden sind.
     */
    private JPanel projektPanel;
	/**
	 * When true, initView adds the project panel with its combo; the first constructor sets it
	 * false.
	 */
	private boolean multiProjekt;
	/**
	 * Set only by the no-argument constructor; its first element is selected automatically by
	 * DefaultComboBoxModel.
	 */
	private DefaultComboBoxModel dcbmProjekt;
	private JComboBox cbIntervallmonitoring;
	/**
	 * Set true by the first detail update (double click) and not set back to false, so every later
	 * update, including timer runs, also refreshes the interval table.
	 */
	private boolean intervallAktive = false;
	/**
	 * Keys VM, AM and RM switch the volume, aging and resources queries in executeUpdate on or
	 * off; TabChangeListener rewrites them on tab change.
	 */
	private Map<String,Boolean> updateActiveMap;
	/**
	 * Model row index of the last clicked volume row, or -1 when none; kept as a model index so it
	 * survives sorting and is used to reselect the row and to load details.
	 */
	private int volumenLastSelectedRow = -1;
	private JComboBox cbKanalAlterung;
	/**
	 * Holds the aging filter pair (f1 interval label, f2 range label) the aging table was last
	 * saved under; saveTableOrdering reads it before replacing it.
	 */
	private final Map<String, String> amLastFilter = new HashMap<String, String>(); 
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle(
			"de/zalronix/agentursteuerung/messages",
			ERPSUtil.myClassLoader);

	/**
	 * Create the frame.
	 */
	public Monitoring(int customer, int projektId, Permission perm_monitoring) {
		// The arguments go into the static fields; multiProjekt stays false, so no project combo
		// is shown and the given permission is used unchanged.
		Monitoring.customer = customer;
		Monitoring.projektId = projektId;
		this.parameter = new ArrayList<>();
		this.permission = perm_monitoring;
		this.multiProjekt = false;
		initSettings();
	}
	
	/**
	 * Create the frame.
	 */
	public Monitoring() {
		// The project comes from the event performer, and the customer is derived from the
		// operator's projects below.
		projektId = UtilsAgentursteuerung.getEventPerformerProjectId();
		this.parameter = new ArrayList<>();
		
		/**
		 * Fall Mehrere Projektzuständigkeiten
		 * 
		 * Projekte des Mitarbeiters herausfinden
		 */
		int userId = API.getClientAPI().getConnectionAPI().getCurrentOperator().getId();
		// The request arguments are [projektId, userId] in this order.
		this.parameter.add(projektId);
		this.parameter.add(userId);
		// Sends [projektId, userId] like AgentursteuerungWindow; element 0 of the result is the
		// list of the operator's projects.
		List<Object> dbResultList = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestZustaendigkeitProjekt",this.parameter);
		
		// The list holds Projekt objects whose id is used as the customer id.
		List<Projekt> projektList = (List<Projekt>) dbResultList.get(0);
		
		// A single project is enough to show the project combo. If the list is empty, customer
		// keeps whatever static value it already had.
		if (projektList.size() >= 1 ) {
			this.multiProjekt = true;
			this.dcbmProjekt = new DefaultComboBoxModel<Projekt>();
			for (Projekt projekt : projektList) {
				this.dcbmProjekt.addElement(projekt);
			}
			
			Projekt erstesProjekt = projektList.get(0);
			// The first project becomes the customer; it matches the combo's initial selection
			// because DefaultComboBoxModel selects the first added element.
			customer = erstesProjekt.getId();
		}
		
		// Must follow the customer assignment, because the permission is looked up for the current
		// customer.
		updatePermission();
		initSettings();
	}	

	private void initSettings() {
		// Init table update table
		updateActiveMap = new HashMap<String, Boolean>();
		// The volume query always runs at start; aging and resources run only when the
		// all-data-on-tabs setting is on, otherwise TabChangeListener enables them per tab.
		updateActiveMap.put("VM", true);
		updateActiveMap.put("AM",UtilsAgentursteuerung.isAllDataFechtingOnTabs());
		updateActiveMap.put("RM",UtilsAgentursteuerung.isAllDataFechtingOnTabs());
		
		//Monitoring ist aktiv
		monitoringAktiv = true;
		
		// TimerTask eintragen
		this.timerTask = new Timer();
		// The ProgressTimer must exist before executeUpdate(true, ...) schedules it.
		this.task = new ProgressTimer();
		
		
		// Monitoring Update alle xy Minuten (60.000 = 1 Minute)
		int timerTaskDelayTime = Integer.parseInt(API.getClientAPI().getServiceCenterAPI()
				.getServiceCenter().getStringValue("agentursteuerung.monitoring.intervall","5"));
		// int arithmetic, so the setting must stay at or below 35791 minutes for the product to
		// remain a positive int; a non-numeric setting makes Integer.parseInt throw.
		this.timerTaskDelay = timerTaskDelayTime*60*1000;
		
		//1. initialisiere View
		initView();
		
		//2. Führe erstes Update aus			
		final Thread startFirstUpdate = new Thread( new Runnable()
		{
			public void run()
			{
				// firstStartUp is true only here, so this is the only call that schedules the
				// repeating timer.
				executeUpdate(true,false);
			}
		});
		// Fills the combo models before the first update starts, because executeUpdate casts their
		// selected items to TMAgency and FilterKanal.
		updateFilterDropdowns(customer);
		// The thread starts only after the dropdowns are filled, because executeUpdate casts their
		// selected items.
		startFirstUpdate.start() ;
	}

	/**
	 * Builds every component and listener; it must run before updateFilterDropdowns and
	 * executeUpdate, which use the combos and tables created here.
	 */
	private void initView() {
		setIconImage(Toolkit.getDefaultToolkit().getImage(Monitoring.class.getResource("/icon/mediatrix.png")));
		setTitle(RESOURCE_BUNDLE.getString("Monitoring.0"));
		
		// Fenster → Schließen Operation
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		// Fenster Größe
		setBounds(100, 100, 816, 700);
		
		// WindowListener für EXIT Action eintragen
		this.addWindowListener(
			new WindowAdapter() {
				public void windowClosing(WindowEvent ev) {
					// Saves profile data and cancels the timer; the DISPOSE_ON_CLOSE operation
					// then disposes the frame as well.
					closeActions();
				}
			}
		);
		
		mainPane = new JPanel();
		mainPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(mainPane);
		
		GridBagLayout gbl_mainPane = new GridBagLayout();
		// Column 0 (240 px) holds the progress bar, column 1 the refresh button with weight 1, and
		// columns 2 and 3 the threshold and exit buttons; row 1 takes all extra height for the
		// tabs.
		gbl_mainPane.columnWidths = new int[]{240, 0, 0, 0, 0};
		gbl_mainPane.rowHeights = new int[]{0, 0, 0, 0};
		gbl_mainPane.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_mainPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		mainPane.setLayout(gbl_mainPane);
		
		// Projekt Panel - wird nur bei Projektzuständigkeiten angezeigt
		projektPanel = new JPanel();
		GridBagConstraints gbc_projektPanel = new GridBagConstraints();
		gbc_projektPanel.gridwidth = 4;
		gbc_projektPanel.anchor = GridBagConstraints.WEST;
		gbc_projektPanel.insets = new Insets(0, 0, 5, 5);
		gbc_projektPanel.fill = GridBagConstraints.VERTICAL;
		gbc_projektPanel.gridx = 0;
		gbc_projektPanel.gridy = 0;
		
		if (this.multiProjekt) {
			// The panel is created in every case but added only when projects came from the
			// server.
			mainPane.add(this.projektPanel, gbc_projektPanel);
		
			JLabel lblProjekt = new JLabel(RESOURCE_BUNDLE.getString("Monitoring.lblProjekt.text"));
			projektPanel.add(lblProjekt);
			
			final JComboBox cbProjekt = new JComboBox();
			
			// nur wenn das Projektmodell vom Konstruktor gesetzt wurde
			if (this.dcbmProjekt != null) {
				// Setting a model fires no item event, so this listener is not triggered by the
				// initial selection.
				cbProjekt.setModel(this.dcbmProjekt);
			}
			
			cbProjekt.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						Projekt newProjekt = (Projekt)e.getItem();
						// Order matters: customer first, then permission for that customer, then
						// the dropdowns, whose requests read both the customer and the permission
						// term.
						customer = newProjekt.getId();
			            tblResourcenmonitoring.updateTable(customer,projektId);
			            updatePermission();
			            // Replaces all filter combo models with fresh ones, so entries from the
			            // previous customer do not remain.
			            updateFilterDropdowns(customer);
			            
						final Thread startUpdate = new Thread( new Runnable()
						{
							public void run()
							{
								// Runs on its own thread because executeUpdate waits for its data
								// threads and would otherwise block the event thread.
								executeUpdate(false,false);
							}
						});
						startUpdate.start();
			        }
				}
			});
			
			projektPanel.add(cbProjekt);
		}
		
		// Tabs are told apart later by their localized titles Monitoring.1, Monitoring.52 and
		// Monitoring.26 in TabChangeListener.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.gridwidth = 4;
		gbc_tabbedPane.insets = new Insets(0, 0, 5, 0);
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.gridx = 0;
		gbc_tabbedPane.gridy = 1;
		mainPane.add(tabbedPane, gbc_tabbedPane);
		
			JPanel tabVolumenmonitoringPane = new JPanel();
			tabbedPane.addTab(RESOURCE_BUNDLE.getString("Monitoring.1"), null, tabVolumenmonitoringPane, null);
			GridBagLayout gbl_tabVolumenmonitoringPane = new GridBagLayout();
			gbl_tabVolumenmonitoringPane.columnWidths = new int[]{0, 0};
			gbl_tabVolumenmonitoringPane.rowHeights = new int[]{0, 0, 0, 0};
			gbl_tabVolumenmonitoringPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_tabVolumenmonitoringPane.rowWeights = new double[]{0.0, 1.0, 1.0, Double.MIN_VALUE};
			tabVolumenmonitoringPane.setLayout(gbl_tabVolumenmonitoringPane);
			
				JPanel panelTblVolumenmonitoringFilter = new JPanel();
				panelTblVolumenmonitoringFilter.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("Monitoring.2"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null));
				GridBagConstraints gbc_panelTblVolumenmonitoringFilter = new GridBagConstraints();
				gbc_panelTblVolumenmonitoringFilter.insets = new Insets(0, 0, 5, 0);
				gbc_panelTblVolumenmonitoringFilter.fill = GridBagConstraints.BOTH;
				gbc_panelTblVolumenmonitoringFilter.gridx = 0;
				gbc_panelTblVolumenmonitoringFilter.gridy = 0;
				tabVolumenmonitoringPane.add(panelTblVolumenmonitoringFilter, gbc_panelTblVolumenmonitoringFilter);
				GridBagLayout gbl_panelTblVolumenmonitoringFilter = new GridBagLayout();
				gbl_panelTblVolumenmonitoringFilter.columnWidths = new int[]{0, 0, 0, 0, 0};
				gbl_panelTblVolumenmonitoringFilter.rowHeights = new int[]{0, 0, 0};
				gbl_panelTblVolumenmonitoringFilter.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
				gbl_panelTblVolumenmonitoringFilter.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
				panelTblVolumenmonitoringFilter.setLayout(gbl_panelTblVolumenmonitoringFilter);
					
					/**
					 * Agentur Dropdown
					 */
					cbAgentur = new JComboBox();
					GridBagConstraints gbc_cbAgentur = new GridBagConstraints();
					gbc_cbAgentur.anchor = GridBagConstraints.WEST;
					gbc_cbAgentur.insets = new Insets(0, 0, 5, 5);
					gbc_cbAgentur.gridx = 0;
					gbc_cbAgentur.gridy = 0;
					// Choosing an agency starts a full update with the new agency id.
					cbAgentur.addItemListener(new UpdateItemListener());
				panelTblVolumenmonitoringFilter.add(cbAgentur, gbc_cbAgentur);
				
					/**
					 * Teilprojekt Dropdown
					 */
					cbTeilprojekt = new JComboBox();
					// Filters the volume table locally; no request is sent. It reacts to both the
					// deselect and the select event of a change, and the select event comes last,
					// so its filter is the one left on the sorter.
					cbTeilprojekt.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							// Relase :: Name statt Id filtern
							List<RowFilter<Object, Object>> filters = new ArrayList<RowFilter<Object, Object>>();

							// The default entry Monitoring.4 adds no filter, and andFilter over an
							// empty list lets every row through.
							if (!e.getItem().equals(RESOURCE_BUNDLE.getString("Monitoring.4"))) {
								// Case-insensitive match at the end of column 0, with + and -
								// escaped, or the total row label. Example: selecting "Team-A"
								// gives (?i)(Team\-A)$|<total label>, keeping rows whose first
								// cell ends in Team-A plus the total row.
								filters.add(RowFilter.regexFilter("(?i)(" + e.getItem().toString().replace("+", "\\+").replace("-", "\\-") + ")$|"+RESOURCE_BUNDLE.getString("Monitoring.50"), 0));
							}
				
							RowFilter<Object, Object> serviceFilter = RowFilter.andFilter(filters);
							TableRowSorter<TableModel> tblVolumenmonitoringSorter = tblVolumenmonitoring.getVolumenRowSorter();
							tblVolumenmonitoringSorter.setRowFilter(serviceFilter);
						}
					});
					
					GridBagConstraints gbc_cbTeilprojekt = new GridBagConstraints();
					gbc_cbTeilprojekt.insets = new Insets(0, 0, 5, 5);
					gbc_cbTeilprojekt.fill = GridBagConstraints.HORIZONTAL;
					gbc_cbTeilprojekt.gridx = 1;
					gbc_cbTeilprojekt.gridy = 0;
				panelTblVolumenmonitoringFilter.add(cbTeilprojekt, gbc_cbTeilprojekt);
				
					cbKanal = new JComboBox();
					GridBagConstraints gbc_cbKanal = new GridBagConstraints();
					gbc_cbKanal.insets = new Insets(0, 0, 5, 5);
					gbc_cbKanal.fill = GridBagConstraints.HORIZONTAL;
					gbc_cbKanal.gridx = 2;
					gbc_cbKanal.gridy = 0;
					// Choosing a channel starts a full update with the new channel type.
					cbKanal.addItemListener(new UpdateItemListener());
				panelTblVolumenmonitoringFilter.add(cbKanal, gbc_cbKanal);
				
					JLabel lblIntervall_1 = new JLabel(RESOURCE_BUNDLE.getString("Monitoring.lblIntervall_1.text"));
					GridBagConstraints gbc_lblIntervall_1 = new GridBagConstraints();
					gbc_lblIntervall_1.anchor = GridBagConstraints.WEST;
					gbc_lblIntervall_1.insets = new Insets(0, 0, 0, 5);
					gbc_lblIntervall_1.gridx = 0;
					gbc_lblIntervall_1.gridy = 1;
				panelTblVolumenmonitoringFilter.add(lblIntervall_1, gbc_lblIntervall_1);
				
					cbIntervallmonitoring = new JComboBox();
					// Values 15, 30 and 60 are parsed by the detail thread as filterTimeRange;
					// index 1 makes 30 the default. It has no listener, so a change takes effect
					// at the next detail update.
					cbIntervallmonitoring.setModel(new DefaultComboBoxModel(new String[] {"15", "30", "60"}));
					cbIntervallmonitoring.setSelectedIndex(1);
					GridBagConstraints gbc_cbIntervallmonitoring = new GridBagConstraints();
					gbc_cbIntervallmonitoring.anchor = GridBagConstraints.WEST;
					gbc_cbIntervallmonitoring.insets = new Insets(0, 0, 0, 5);
					gbc_cbIntervallmonitoring.gridx = 1;
					gbc_cbIntervallmonitoring.gridy = 1;
				panelTblVolumenmonitoringFilter.add(cbIntervallmonitoring, gbc_cbIntervallmonitoring);
				
				JPanel panelTblVolumenmonitoring = new JPanel();
				panelTblVolumenmonitoring.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("Monitoring.53"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, new Color(59, 59, 59)));
				GridBagConstraints gbc_panelTblVolumenmonitoring = new GridBagConstraints();
				gbc_panelTblVolumenmonitoring.insets = new Insets(0, 0, 5, 0);
				gbc_panelTblVolumenmonitoring.fill = GridBagConstraints.BOTH;
				gbc_panelTblVolumenmonitoring.gridx = 0;
				gbc_panelTblVolumenmonitoring.gridy = 1;
				tabVolumenmonitoringPane.add(panelTblVolumenmonitoring, gbc_panelTblVolumenmonitoring);
				GridBagLayout gbl_panelTblVolumenmonitoring = new GridBagLayout();
				gbl_panelTblVolumenmonitoring.columnWidths = new int[]{0, 0};
				gbl_panelTblVolumenmonitoring.rowHeights = new int[]{0, 0};
				gbl_panelTblVolumenmonitoring.columnWeights = new double[]{1.0, Double.MIN_VALUE};
				gbl_panelTblVolumenmonitoring.rowWeights = new double[]{1.0, Double.MIN_VALUE};
				panelTblVolumenmonitoring.setLayout(gbl_panelTblVolumenmonitoring);
				
					JScrollPane scrollPaneTblVolumenmonitoring = new JScrollPane();
					GridBagConstraints gbc_scrollPaneTblVolumenmonitoring = new GridBagConstraints();
					gbc_scrollPaneTblVolumenmonitoring.fill = GridBagConstraints.BOTH;
					gbc_scrollPaneTblVolumenmonitoring.gridx = 0;
					gbc_scrollPaneTblVolumenmonitoring.gridy = 0;
				panelTblVolumenmonitoring.add(scrollPaneTblVolumenmonitoring, gbc_scrollPaneTblVolumenmonitoring);
				
					tblVolumenmonitoring = new TableVolumenmonitoring();			
					// Uses the same profile key that saveTableOrdering writes.
					UtilsAgentursteuerung.restoreTableColumnOrderingFromProfile(tblVolumenmonitoring, UtilsAgentursteuerung.getConstraintsFromUserProfile("tblVolumenmonitoring"));
					
					tblVolumenmonitoring.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent e) {
							// A double click delivers a click count of 1 and then 2, so the row is
							// stored first and the second event starts the detail load.
							if (e.getClickCount()==1) {
								// Converts the view row to a model row, so the stored index still
								// names the same data after the user re-sorts.
								volumenLastSelectedRow = tblVolumenmonitoring.convertRowIndexToModel(tblVolumenmonitoring.getSelectedRow());
								
							} else if (e.getClickCount()==2) {
								// Speicherung der letzten bearbeiteten Zeile
								volumenLastSelectedRow = tblVolumenmonitoring.convertRowIndexToModel(tblVolumenmonitoring.getSelectedRow());
								
								// Aktualisierung inkl. Detail Tabelle
								final Thread startUpdate = new Thread( new Runnable()
								{
									public void run()
									{
										// isDetailUpdate true sets intervallAktive and so also
										// loads the interval table for volumenLastSelectedRow.
										executeUpdate(false,true);
									}
								});
								startUpdate.start();
							}
						}
					});
				scrollPaneTblVolumenmonitoring.setViewportView(tblVolumenmonitoring);
				
				JPanel panelTblIntervallmonitoring = new JPanel();
				panelTblIntervallmonitoring.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("Monitoring.panel.intervallmonitoring.text"), TitledBorder.LEADING, TitledBorder.ABOVE_TOP, null, new Color(59, 59, 59)));
				GridBagConstraints gbc_panelTblIntervallmonitoring = new GridBagConstraints();
				gbc_panelTblIntervallmonitoring.fill = GridBagConstraints.BOTH;
				gbc_panelTblIntervallmonitoring.gridx = 0;
				gbc_panelTblIntervallmonitoring.gridy = 2;
				tabVolumenmonitoringPane.add(panelTblIntervallmonitoring, gbc_panelTblIntervallmonitoring);
				GridBagLayout gbl_panelTblIntervallmonitoring = new GridBagLayout();
				gbl_panelTblIntervallmonitoring.columnWidths = new int[]{0, 0};
				gbl_panelTblIntervallmonitoring.rowHeights = new int[]{0, 0, 0};
				gbl_panelTblIntervallmonitoring.columnWeights = new double[]{1.0, Double.MIN_VALUE};
				gbl_panelTblIntervallmonitoring.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
				panelTblIntervallmonitoring.setLayout(gbl_panelTblIntervallmonitoring);
				
					JScrollPane scrollPaneTblIntervallmonitoring = new JScrollPane();
					GridBagConstraints gbc_scrollPaneTblIntervallmonitoring = new GridBagConstraints();
					gbc_scrollPaneTblIntervallmonitoring.insets = new Insets(0, 0, 5, 0);
					gbc_scrollPaneTblIntervallmonitoring.fill = GridBagConstraints.BOTH;
					gbc_scrollPaneTblIntervallmonitoring.gridx = 0;
					gbc_scrollPaneTblIntervallmonitoring.gridy = 0;
				panelTblIntervallmonitoring.add(scrollPaneTblIntervallmonitoring, gbc_scrollPaneTblIntervallmonitoring);
				
					tblIntervallmonitoring = new TableIntervallmonitoring();
					tblIntervallmonitoring.setTotalRowToAllColumns();
					
					UtilsAgentursteuerung.restoreTableColumnOrderingFromProfile(tblIntervallmonitoring, UtilsAgentursteuerung.getConstraintsFromUserProfile("tblIntervallmonitoring"));
					// The sorter key must match the one restoreColumnSort reads in executeUpdate. The
					// same pairing holds for the Ressourcen table.
					tblIntervallmonitoring.getRowSorter().addRowSorterListener(new TableRowSorterListener("tblIntervallmonitoringSorter"));
				scrollPaneTblIntervallmonitoring.setViewportView(tblIntervallmonitoring);
				
					JButton btnIntervallmonitoringChart = new JButton(RESOURCE_BUNDLE.getString("Monitoring.btnIntervallmonitoringChart.text"));
					// Opens a line chart from the interval table's rows.
					btnIntervallmonitoringChart.addActionListener(new ChartIntervallmonitoringActionListener());
					GridBagConstraints gbc_btnIntervallmonitoringChart = new GridBagConstraints();
					gbc_btnIntervallmonitoringChart.anchor = GridBagConstraints.EAST;
					gbc_btnIntervallmonitoringChart.gridx = 0;
					gbc_btnIntervallmonitoringChart.gridy = 1;
				panelTblIntervallmonitoring.add(btnIntervallmonitoringChart, gbc_btnIntervallmonitoringChart);
		
		
			JPanel tabAlterungsmonitoringPane = new JPanel();
			tabbedPane.addTab(RESOURCE_BUNDLE.getString("Monitoring.52"), null, tabAlterungsmonitoringPane, null);
			GridBagLayout gbl_tabAlterungsmonitoringPane = new GridBagLayout();
			gbl_tabAlterungsmonitoringPane.columnWidths = new int[]{0, 0};
			gbl_tabAlterungsmonitoringPane.rowHeights = new int[]{0, 0, 0};
			gbl_tabAlterungsmonitoringPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_tabAlterungsmonitoringPane.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			tabAlterungsmonitoringPane.setLayout(gbl_tabAlterungsmonitoringPane);
			
				JPanel panelTblAlterungsmonitoringFilter = new JPanel();
				panelTblAlterungsmonitoringFilter.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("Monitoring.2"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null));
				GridBagConstraints gbc_panelTblAlterungsmonitoringFilter = new GridBagConstraints();
				gbc_panelTblAlterungsmonitoringFilter.insets = new Insets(0, 0, 5, 0);
				gbc_panelTblAlterungsmonitoringFilter.fill = GridBagConstraints.BOTH;
				gbc_panelTblAlterungsmonitoringFilter.gridx = 0;
				gbc_panelTblAlterungsmonitoringFilter.gridy = 0;
				tabAlterungsmonitoringPane.add(panelTblAlterungsmonitoringFilter, gbc_panelTblAlterungsmonitoringFilter);
				GridBagLayout gbl_panelTblAlterungsmonitoringFilter = new GridBagLayout();
				gbl_panelTblAlterungsmonitoringFilter.columnWidths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
				gbl_panelTblAlterungsmonitoringFilter.rowHeights = new int[]{0, 0, 0, 0};
				gbl_panelTblAlterungsmonitoringFilter.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
				gbl_panelTblAlterungsmonitoringFilter.rowWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
				panelTblAlterungsmonitoringFilter.setLayout(gbl_panelTblAlterungsmonitoringFilter);
				
					JPanel panelFilterAlterungsmonitoring = new JPanel();
					GridBagConstraints gbc_panelFilterAlterungsmonitoring = new GridBagConstraints();
					gbc_panelFilterAlterungsmonitoring.gridwidth = 10;
					gbc_panelFilterAlterungsmonitoring.insets = new Insets(0, 0, 5, 5);
					gbc_panelFilterAlterungsmonitoring.fill = GridBagConstraints.BOTH;
					gbc_panelFilterAlterungsmonitoring.gridx = 0;
					gbc_panelFilterAlterungsmonitoring.gridy = 0;
				panelTblAlterungsmonitoringFilter.add(panelFilterAlterungsmonitoring, gbc_panelFilterAlterungsmonitoring);
					GridBagLayout gbl_panelFilterAlterungsmonitoring = new GridBagLayout();
					gbl_panelFilterAlterungsmonitoring.columnWidths = new int[]{0, 0, 0};
					gbl_panelFilterAlterungsmonitoring.rowHeights = new int[]{0, 0};
					gbl_panelFilterAlterungsmonitoring.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
					gbl_panelFilterAlterungsmonitoring.rowWeights = new double[]{0.0, Double.MIN_VALUE};
					panelFilterAlterungsmonitoring.setLayout(gbl_panelFilterAlterungsmonitoring);
						
						/**
						 * Agentur Dropdown Alterung
						 */
						cbAgenturAlterung = new JComboBox();
						GridBagConstraints gbc_cbAgenturAlterung = new GridBagConstraints();
						gbc_cbAgenturAlterung.insets = new Insets(0, 0, 0, 5);
						gbc_cbAgenturAlterung.gridx = 0;
						gbc_cbAgenturAlterung.gridy = 0;
					panelFilterAlterungsmonitoring.add(cbAgenturAlterung, gbc_cbAgenturAlterung);
					
						/**
						 * Kanal Dropdown Alterung
						 */
						cbKanalAlterung = new JComboBox();
						GridBagConstraints gbc_cbKanalAlterung = new GridBagConstraints();
						gbc_cbKanalAlterung.gridx = 1;
						gbc_cbKanalAlterung.gridy = 0;

					panelFilterAlterungsmonitoring.add(cbKanalAlterung, gbc_cbKanalAlterung);
					// Both aging combos start a full update on selection, just like the volume
					// combos.
					cbKanalAlterung.addItemListener(new UpdateItemListener());
					cbAgenturAlterung.addItemListener(new UpdateItemListener());
					
					
					JLabel lblIntervall = new JLabel("Intervall:");
					GridBagConstraints gbc_lblIntervall = new GridBagConstraints();
					gbc_lblIntervall.anchor = GridBagConstraints.WEST;
					gbc_lblIntervall.insets = new Insets(0, 0, 5, 5);
					gbc_lblIntervall.gridx = 0;
					gbc_lblIntervall.gridy = 1;
				panelTblAlterungsmonitoringFilter.add(lblIntervall, gbc_lblIntervall);
				
					// Arguments are the value sent to the server, the label and the group code; 2
					// marks interval buttons in RadioButtonActionListener.
					JRadioButtonWithObject rdbtnIntervall_15 = new JRadioButtonWithObject(15, RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_15"), 2);
					rdbtnIntervall_15.addActionListener(new RadioButtonActionListener());
					rdbtnIntervall_15.setSelected(true);
					GridBagConstraints gbc_rdbtnIntervall_15 = new GridBagConstraints();
					gbc_rdbtnIntervall_15.anchor = GridBagConstraints.WEST;
					gbc_rdbtnIntervall_15.insets = new Insets(0, 0, 5, 5);
					gbc_rdbtnIntervall_15.gridx = 1;
					gbc_rdbtnIntervall_15.gridy = 1;
				panelTblAlterungsmonitoringFilter.add(rdbtnIntervall_15, gbc_rdbtnIntervall_15);
				
					JRadioButtonWithObject rdbtnIntervall_30 = new JRadioButtonWithObject(30, RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_30"), 2);
					rdbtnIntervall_30.addActionListener(new RadioButtonActionListener());
					// Both the 15 and the 30 buttons start selected; the group below adds 30
					// before 15, and a ButtonGroup clears a selected button added after another
					// selected one, so 30 remains the default interval.
					rdbtnIntervall_30.setSelected(true);
					GridBagConstraints gbc_rdbtnIntervall_30 = new GridBagConstraints();
					gbc_rdbtnIntervall_30.anchor = GridBagConstraints.WEST;
					gbc_rdbtnIntervall_30.insets = new Insets(0, 0, 5, 5);
					gbc_rdbtnIntervall_30.gridx = 2;
					gbc_rdbtnIntervall_30.gridy = 1;
				panelTblAlterungsmonitoringFilter.add(rdbtnIntervall_30, gbc_rdbtnIntervall_30);
					
					JRadioButtonWithObject rdbtnIntervall_60 = new JRadioButtonWithObject(60, RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_60"), 2);
					rdbtnIntervall_60.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnIntervall_60 = new GridBagConstraints();
					gbc_rdbtnIntervall_60.anchor = GridBagConstraints.WEST;
					gbc_rdbtnIntervall_60.insets = new Insets(0, 0, 5, 5);
					gbc_rdbtnIntervall_60.gridx = 3;
					gbc_rdbtnIntervall_60.gridy = 1;
				panelTblAlterungsmonitoringFilter.add(rdbtnIntervall_60, gbc_rdbtnIntervall_60);
					
					JRadioButtonWithObject rdbtnIntervall_2 = new JRadioButtonWithObject(120, RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_2"), 2);
					rdbtnIntervall_2.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnIntervall_2 = new GridBagConstraints();
					gbc_rdbtnIntervall_2.insets = new Insets(0, 0, 5, 5);
					gbc_rdbtnIntervall_2.gridx = 4;
					gbc_rdbtnIntervall_2.gridy = 1;
				panelTblAlterungsmonitoringFilter.add(rdbtnIntervall_2, gbc_rdbtnIntervall_2);
					
					JRadioButtonWithObject rdbtnIntervall_4 = new JRadioButtonWithObject(240, RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_4"), 2);
					rdbtnIntervall_4.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnIntervall_4 = new GridBagConstraints();
					gbc_rdbtnIntervall_4.insets = new Insets(0, 0, 5, 5);
					gbc_rdbtnIntervall_4.gridx = 5;
					gbc_rdbtnIntervall_4.gridy = 1;
				panelTblAlterungsmonitoringFilter.add(rdbtnIntervall_4, gbc_rdbtnIntervall_4);
					
					JRadioButtonWithObject rdbtnIntervall_8 = new JRadioButtonWithObject(480, RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_8"), 2);
					rdbtnIntervall_8.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnIntervall_8 = new GridBagConstraints();
					gbc_rdbtnIntervall_8.insets = new Insets(0, 0, 5, 5);
					gbc_rdbtnIntervall_8.gridx = 6;
					gbc_rdbtnIntervall_8.gridy = 1;
				panelTblAlterungsmonitoringFilter.add(rdbtnIntervall_8, gbc_rdbtnIntervall_8);
					
					JRadioButtonWithObject rdbtnIntervall_12 = new JRadioButtonWithObject(720, RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_12"), 2);
					rdbtnIntervall_12.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnIntervall_12 = new GridBagConstraints();
					gbc_rdbtnIntervall_12.insets = new Insets(0, 0, 5, 5);
					gbc_rdbtnIntervall_12.gridx = 7;
					gbc_rdbtnIntervall_12.gridy = 1;
				panelTblAlterungsmonitoringFilter.add(rdbtnIntervall_12, gbc_rdbtnIntervall_12);
					
					JRadioButtonWithObject rdbtnIntervall_24 = new JRadioButtonWithObject(1440, RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_24"), 2);
					rdbtnIntervall_24.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnIntervall_24 = new GridBagConstraints();
					gbc_rdbtnIntervall_24.insets = new Insets(0, 0, 5, 5);
					gbc_rdbtnIntervall_24.gridx = 8;
					gbc_rdbtnIntervall_24.gridy = 1;
				panelTblAlterungsmonitoringFilter.add(rdbtnIntervall_24, gbc_rdbtnIntervall_24);
				
					// Filter Intervall
					tblAlterungFilterIntervallGroup = new ButtonGroup();
					// The add order matters for the default selection.
					tblAlterungFilterIntervallGroup.add(rdbtnIntervall_24);
					tblAlterungFilterIntervallGroup.add(rdbtnIntervall_12);
					tblAlterungFilterIntervallGroup.add(rdbtnIntervall_8);
					tblAlterungFilterIntervallGroup.add(rdbtnIntervall_4);
					tblAlterungFilterIntervallGroup.add(rdbtnIntervall_2);
					tblAlterungFilterIntervallGroup.add(rdbtnIntervall_60);
					tblAlterungFilterIntervallGroup.add(rdbtnIntervall_30);
					tblAlterungFilterIntervallGroup.add(rdbtnIntervall_15);
				
				
					JLabel lblZeitraum = new JLabel(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval"));
					GridBagConstraints gbc_lblZeitraum = new GridBagConstraints();
					gbc_lblZeitraum.insets = new Insets(0, 0, 0, 5);
					gbc_lblZeitraum.gridx = 0;
					gbc_lblZeitraum.gridy = 2;
				panelTblAlterungsmonitoringFilter.add(lblZeitraum, gbc_lblZeitraum);
						
					JRadioButtonWithObject rdbtnRange_12 = new JRadioButtonWithObject(720, RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_12"), 1);
					rdbtnRange_12.addActionListener(new RadioButtonActionListener());
					// Range 12 is the only preselected range button, so it is the default range.
					rdbtnRange_12.setSelected(true);
					GridBagConstraints gbc_rdbtnRange_12 = new GridBagConstraints();
					gbc_rdbtnRange_12.insets = new Insets(0, 0, 0, 5);
					gbc_rdbtnRange_12.gridx = 1;
					gbc_rdbtnRange_12.gridy = 2;
				panelTblAlterungsmonitoringFilter.add(rdbtnRange_12, gbc_rdbtnRange_12);
					
					JRadioButtonWithObject rdbtnRange_24 = new JRadioButtonWithObject(1440, RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_24"), 1);
					rdbtnRange_24.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnRange_24 = new GridBagConstraints();
					gbc_rdbtnRange_24.insets = new Insets(0, 0, 0, 5);
					gbc_rdbtnRange_24.gridx = 2;
					gbc_rdbtnRange_24.gridy = 2;
				panelTblAlterungsmonitoringFilter.add(rdbtnRange_24, gbc_rdbtnRange_24);
					
					JRadioButtonWithObject rdbtnRange_48 = new JRadioButtonWithObject(2880, RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_48"), 1);
					rdbtnRange_48.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnRange_48 = new GridBagConstraints();
					gbc_rdbtnRange_48.anchor = GridBagConstraints.WEST;
					gbc_rdbtnRange_48.insets = new Insets(0, 0, 0, 5);
					gbc_rdbtnRange_48.gridx = 3;
					gbc_rdbtnRange_48.gridy = 2;
				panelTblAlterungsmonitoringFilter.add(rdbtnRange_48, gbc_rdbtnRange_48);
					
					JRadioButtonWithObject rdbtnRange_3 = new JRadioButtonWithObject(4320, RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_3"), 1);
					rdbtnRange_3.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnRange_3 = new GridBagConstraints();
					gbc_rdbtnRange_3.anchor = GridBagConstraints.WEST;
					gbc_rdbtnRange_3.insets = new Insets(0, 0, 0, 5);
					gbc_rdbtnRange_3.gridx = 4;
					gbc_rdbtnRange_3.gridy = 2;
				panelTblAlterungsmonitoringFilter.add(rdbtnRange_3, gbc_rdbtnRange_3);
					
					JRadioButtonWithObject rdbtnRange_5 = new JRadioButtonWithObject(7200, RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_5"), 1);
					rdbtnRange_5.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnRange_5 = new GridBagConstraints();
					gbc_rdbtnRange_5.anchor = GridBagConstraints.WEST;
					gbc_rdbtnRange_5.insets = new Insets(0, 0, 0, 5);
					gbc_rdbtnRange_5.gridx = 5;
					gbc_rdbtnRange_5.gridy = 2;
				panelTblAlterungsmonitoringFilter.add(rdbtnRange_5, gbc_rdbtnRange_5);
					
					JRadioButtonWithObject rdbtnRange_7 = new JRadioButtonWithObject(10080, RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_7"), 1);
					rdbtnRange_7.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnRange_7 = new GridBagConstraints();
					gbc_rdbtnRange_7.anchor = GridBagConstraints.WEST;
					gbc_rdbtnRange_7.insets = new Insets(0, 0, 0, 5);
					gbc_rdbtnRange_7.gridx = 6;
					gbc_rdbtnRange_7.gridy = 2;
				panelTblAlterungsmonitoringFilter.add(rdbtnRange_7, gbc_rdbtnRange_7);
					
					JRadioButtonWithObject rdbtnRange_30 = new JRadioButtonWithObject(43200, RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_30"), 1);	
					rdbtnRange_30.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnRange_30 = new GridBagConstraints();
					gbc_rdbtnRange_30.anchor = GridBagConstraints.WEST;
					gbc_rdbtnRange_30.insets = new Insets(0, 0, 0, 5);
					gbc_rdbtnRange_30.gridx = 7;
					gbc_rdbtnRange_30.gridy = 2;
				panelTblAlterungsmonitoringFilter.add(rdbtnRange_30, gbc_rdbtnRange_30);
					
					// The last range button carries the value -1 instead of a positive count; the
					// server receives it as filterRange.
					JRadioButtonWithObject rdbtnRange_30_2 = new JRadioButtonWithObject(-1, RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_30_2"), 1);
					rdbtnRange_30_2.addActionListener(new RadioButtonActionListener());
					GridBagConstraints gbc_rdbtnRange_30_2 = new GridBagConstraints();
					gbc_rdbtnRange_30_2.insets = new Insets(0, 0, 0, 5);
					gbc_rdbtnRange_30_2.anchor = GridBagConstraints.WEST;
					gbc_rdbtnRange_30_2.gridx = 8;
					gbc_rdbtnRange_30_2.gridy = 2;
				panelTblAlterungsmonitoringFilter.add(rdbtnRange_30_2, gbc_rdbtnRange_30_2);
					
					// Filter Range
					tblAlterungFilterRangeGroup = new ButtonGroup();
					// Every button of this group has group code 1.
					tblAlterungFilterRangeGroup.add(rdbtnRange_30_2);
					tblAlterungFilterRangeGroup.add(rdbtnRange_30);
					tblAlterungFilterRangeGroup.add(rdbtnRange_7);
					tblAlterungFilterRangeGroup.add(rdbtnRange_5);
					tblAlterungFilterRangeGroup.add(rdbtnRange_3);
					tblAlterungFilterRangeGroup.add(rdbtnRange_48);
					tblAlterungFilterRangeGroup.add(rdbtnRange_24);
					tblAlterungFilterRangeGroup.add(rdbtnRange_12);
											
						JPanel panelTblAlterungsmonitoring = new JPanel();
						panelTblAlterungsmonitoring.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("Monitoring.52") + " - " + RESOURCE_BUNDLE.getString("Monitoring.54"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null));
						GridBagConstraints gbc_panelTblAlterungsmonitoring = new GridBagConstraints();
						gbc_panelTblAlterungsmonitoring.fill = GridBagConstraints.BOTH;
						gbc_panelTblAlterungsmonitoring.gridx = 0;
						gbc_panelTblAlterungsmonitoring.gridy = 1;
						tabAlterungsmonitoringPane.add(panelTblAlterungsmonitoring, gbc_panelTblAlterungsmonitoring);
						GridBagLayout gbl_panelTblAlterungsmonitoring = new GridBagLayout();
						gbl_panelTblAlterungsmonitoring.columnWidths = new int[]{0, 0};
						gbl_panelTblAlterungsmonitoring.rowHeights = new int[]{0, 0, 0};
						gbl_panelTblAlterungsmonitoring.columnWeights = new double[]{1.0, Double.MIN_VALUE};
						gbl_panelTblAlterungsmonitoring.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
						panelTblAlterungsmonitoring.setLayout(gbl_panelTblAlterungsmonitoring);
						
						JScrollPane scrollPaneTblAlterungsmonitoring = new JScrollPane();
						GridBagConstraints gbc_scrollPaneTblAlterungsmonitoring = new GridBagConstraints();
						gbc_scrollPaneTblAlterungsmonitoring.insets = new Insets(0, 0, 5, 0);
						gbc_scrollPaneTblAlterungsmonitoring.fill = GridBagConstraints.BOTH;
						gbc_scrollPaneTblAlterungsmonitoring.gridx = 0;
						gbc_scrollPaneTblAlterungsmonitoring.gridy = 0;
					panelTblAlterungsmonitoring.add(scrollPaneTblAlterungsmonitoring, gbc_scrollPaneTblAlterungsmonitoring);	
						// The aging table gets no profile restore here, because its columns depend
						// on the filter pair and are restored per pair in executeUpdate.
						tblAlterungsmonitoring = new TableAlterungsmonitoring();
						tblAlterungsmonitoring.setTotalRowToAllColumns();
					scrollPaneTblAlterungsmonitoring.setViewportView(tblAlterungsmonitoring);
					
						JButton btnAlterungsmonitoringchart = new JButton(RESOURCE_BUNDLE.getString("Monitoring.btnAlterungsmonitoringchart.text"));
						btnAlterungsmonitoringchart.addActionListener(new ChartAlterungsmonitoringActionListener());
						GridBagConstraints gbc_btnAlterungsmonitoringchart = new GridBagConstraints();
						gbc_btnAlterungsmonitoringchart.anchor = GridBagConstraints.EAST;
						gbc_btnAlterungsmonitoringchart.gridx = 0;
						gbc_btnAlterungsmonitoringchart.gridy = 1;
					panelTblAlterungsmonitoring.add(btnAlterungsmonitoringchart, gbc_btnAlterungsmonitoringchart);
					
					
					

			JPanel tabResourcenmonitoringPane = new JPanel();
			tabbedPane.addTab(RESOURCE_BUNDLE.getString("Monitoring.26"), null, tabResourcenmonitoringPane, null);
			GridBagLayout gbl_tabResourcenmonitoringPane = new GridBagLayout();
			gbl_tabResourcenmonitoringPane.columnWidths = new int[]{0, 0};
			gbl_tabResourcenmonitoringPane.rowHeights = new int[]{0, 0, 0};
			gbl_tabResourcenmonitoringPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_tabResourcenmonitoringPane.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			tabResourcenmonitoringPane.setLayout(gbl_tabResourcenmonitoringPane);
			
				JPanel panelTblMitarbeiterFilter = new JPanel();
				panelTblMitarbeiterFilter.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("Monitoring.2"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null));
				GridBagConstraints gbc_panelTblMitarbeiterFilter = new GridBagConstraints();
				gbc_panelTblMitarbeiterFilter.insets = new Insets(0, 0, 5, 0);
				gbc_panelTblMitarbeiterFilter.fill = GridBagConstraints.BOTH;
				gbc_panelTblMitarbeiterFilter.gridx = 0;
				gbc_panelTblMitarbeiterFilter.gridy = 0;
				tabResourcenmonitoringPane.add(panelTblMitarbeiterFilter, gbc_panelTblMitarbeiterFilter);
				GridBagLayout gbl_panelTblMitarbeiterFilter = new GridBagLayout();
				gbl_panelTblMitarbeiterFilter.columnWidths = new int[]{0, 0, 0, 0, 0};
				gbl_panelTblMitarbeiterFilter.rowHeights = new int[]{0, 0};
				gbl_panelTblMitarbeiterFilter.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
				gbl_panelTblMitarbeiterFilter.rowWeights = new double[]{0.0, Double.MIN_VALUE};
				panelTblMitarbeiterFilter.setLayout(gbl_panelTblMitarbeiterFilter);
				
					// The skill and agency combos of this tab only filter the loaded rows through
					// filterRessourcenmonitoring; they send no request.
					cbSkillGroup = new JComboBox();			
					/**
					 *  Reagiert auf die Auswahl einer Skillgruppe und filtert die Ressourcenmonitoring Tabelle entsprechend
					 */
					cbSkillGroup.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							if (e.getStateChange() == ItemEvent.SELECTED) {
								filterRessourcenmonitoring();
					        }
						}
					});
					
					GridBagConstraints gbc_cbSkillGroup = new GridBagConstraints();
					gbc_cbSkillGroup.insets = new Insets(0, 0, 0, 5);
					gbc_cbSkillGroup.anchor = GridBagConstraints.WEST;
					gbc_cbSkillGroup.gridx = 0;
					gbc_cbSkillGroup.gridy = 0;
				panelTblMitarbeiterFilter.add(cbSkillGroup, gbc_cbSkillGroup);
				
					/**
					 *  Reagiert auf die Auswahl einer neuen Agentur
					 */
					cbAgenturMitarbeiter = new JComboBox();
					cbAgenturMitarbeiter.addItemListener(new ItemListener() {
						public void itemStateChanged(ItemEvent e) {
							if (e.getStateChange() == ItemEvent.SELECTED) {
								filterRessourcenmonitoring();
					        }
						}
					});
					
					GridBagConstraints gbc_cbAgenturMitarbeiter = new GridBagConstraints();
					gbc_cbAgenturMitarbeiter.insets = new Insets(0, 0, 0, 5);
					gbc_cbAgenturMitarbeiter.anchor = GridBagConstraints.WEST;
					gbc_cbAgenturMitarbeiter.gridx = 1;
					gbc_cbAgenturMitarbeiter.gridy = 0;
				panelTblMitarbeiterFilter.add(cbAgenturMitarbeiter, gbc_cbAgenturMitarbeiter);
				
				JPanel panelTblMitarbeiter = new JPanel();
				panelTblMitarbeiter.setBorder(new TitledBorder(null, RESOURCE_BUNDLE.getString("Monitoring.26"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP, null, null));
				GridBagConstraints gbc_panelTblMitarbeiter = new GridBagConstraints();
				gbc_panelTblMitarbeiter.fill = GridBagConstraints.BOTH;
				gbc_panelTblMitarbeiter.gridx = 0;
				gbc_panelTblMitarbeiter.gridy = 1;
				tabResourcenmonitoringPane.add(panelTblMitarbeiter, gbc_panelTblMitarbeiter);
				GridBagLayout gbl_panelTblMitarbeiter = new GridBagLayout();
				gbl_panelTblMitarbeiter.columnWidths = new int[]{0, 0};
				gbl_panelTblMitarbeiter.rowHeights = new int[]{0, 0, 0};
				gbl_panelTblMitarbeiter.columnWeights = new double[]{1.0, Double.MIN_VALUE};
				gbl_panelTblMitarbeiter.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
				panelTblMitarbeiter.setLayout(gbl_panelTblMitarbeiter);
				
					JScrollPane scrollPaneTblMitarbeiter = new JScrollPane();
					GridBagConstraints gbc_scrollPaneTblMitarbeiter = new GridBagConstraints();
					gbc_scrollPaneTblMitarbeiter.insets = new Insets(0, 0, 5, 0);
					gbc_scrollPaneTblMitarbeiter.fill = GridBagConstraints.BOTH;
					gbc_scrollPaneTblMitarbeiter.gridx = 0;
					gbc_scrollPaneTblMitarbeiter.gridy = 0;
				panelTblMitarbeiter.add(scrollPaneTblMitarbeiter, gbc_scrollPaneTblMitarbeiter);
					
					// Needs customer and projektId to be set already. A later Projekt change
					// reaches the table through updateTable in the Projekt listener.
					tblResourcenmonitoring = new TableRessourcenmonitoring(customer,projektId);
					tblResourcenmonitoring.setTotalRowToAllColumns();
					
					UtilsAgentursteuerung.restoreTableColumnOrderingFromProfile(tblResourcenmonitoring, UtilsAgentursteuerung.getConstraintsFromUserProfile("tblResourcenmonitoring"));
					// The sorter key must match the one restoreColumnSort reads for this table in
					// executeUpdate.
					tblResourcenmonitoring.getRowSorter().addRowSorterListener(new TableRowSorterListener("tblResourcenmonitoringSorter"));
				scrollPaneTblMitarbeiter.setViewportView(tblResourcenmonitoring);
					
					JButton btnRessourcenmonitoringchart = new JButton(RESOURCE_BUNDLE.getString("Monitoring.btnRessourcenmonitoringchart.text"));
					btnRessourcenmonitoringchart.addActionListener(new ChartRessourcenmonitoringActionListener());
					GridBagConstraints gbc_btnRessourcenmonitoringchart = new GridBagConstraints();
					gbc_btnRessourcenmonitoringchart.anchor = GridBagConstraints.EAST;
					gbc_btnRessourcenmonitoringchart.gridx = 0;
					gbc_btnRessourcenmonitoringchart.gridy = 1;
				panelTblMitarbeiter.add(btnRessourcenmonitoringchart, gbc_btnRessourcenmonitoringchart);
			
				// ProgressTimer moves the value from 0 to 99 over one timer period; executeUpdate
				// makes it indeterminate while data loads.
				progressBarStatus = new JProgressBar();
				progressBarStatus.setValue(0);
				progressBarStatus.setMinimumSize(new Dimension(20, 25));
				progressBarStatus.setString(RESOURCE_BUNDLE.getString("Monitoring.42"));
				progressBarStatus.setStringPainted(true);
				GridBagConstraints gbc_progressBarStatus = new GridBagConstraints();
				gbc_progressBarStatus.fill = GridBagConstraints.HORIZONTAL;
				gbc_progressBarStatus.insets = new Insets(0, 0, 0, 5);
				gbc_progressBarStatus.gridx = 0;
				gbc_progressBarStatus.gridy = 2;
			mainPane.add(progressBarStatus, gbc_progressBarStatus);
		




		JButton btnBeenden = new JButton(RESOURCE_BUNDLE.getString("Monitoring.43"));
		btnBeenden.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				closeActions();
			}
		});
		
		/**
		 *  "Aktualisieren" Button reagiert wie der Timer
		 */
		JButton btnAktualisieren = new JButton(RESOURCE_BUNDLE.getString("Monitoring.44"));		
		// Uses the same update path as the timer, on a new thread.
		btnAktualisieren.addActionListener(new UpdateAction());
		GridBagConstraints gbc_btnAktualisieren = new GridBagConstraints();
		gbc_btnAktualisieren.anchor = GridBagConstraints.WEST;
		gbc_btnAktualisieren.insets = new Insets(0, 0, 0, 5);
		gbc_btnAktualisieren.gridx = 1;
		gbc_btnAktualisieren.gridy = 2;
		mainPane.add(btnAktualisieren, gbc_btnAktualisieren);
		
		JButton btnSchwellwerte = new JButton(RESOURCE_BUNDLE.getString("Monitoring.btnSchwellwerte.text"));
		btnSchwellwerte.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Receives the current customer and only the resources table's column names.
				MonitoringSchwellwerte schwellwerteFrame = new MonitoringSchwellwerte(customer,getTableColumns());
				schwellwerteFrame.setVisible(true);
			}
		});
		GridBagConstraints gbc_btnSchwellwerte = new GridBagConstraints();
		gbc_btnSchwellwerte.insets = new Insets(0, 0, 0, 5);
		gbc_btnSchwellwerte.gridx = 2;
		gbc_btnSchwellwerte.gridy = 2;
		mainPane.add(btnSchwellwerte, gbc_btnSchwellwerte);
			
		
		
		GridBagConstraints gbc_btnBeenden = new GridBagConstraints();
		gbc_btnBeenden.gridx = 3;
		gbc_btnBeenden.gridy = 2;
			mainPane.add(btnBeenden, gbc_btnBeenden);
			
		/**
		 * Letzte Alterungsmonitoring Filter aus dem Profil wiederherstellen
		 */
			
		String lastFilterIntervall = UtilsAgentursteuerung.getConstraintsFromUserProfile("tblAlterungsFilterIntervall");
				// Both stored labels must be non-null and non-empty, otherwise the defaults set
				// above remain.
				String lastFilterRange = UtilsAgentursteuerung.getConstraintsFromUserProfile("tblAlterungsFilterRange");
		if (lastFilterIntervall != null && lastFilterRange != null
				&& !lastFilterIntervall.isEmpty() && !lastFilterRange.isEmpty()) {
			// Buttons are matched by exact label text, so a stored label only matches while the
			// resource bundle text is unchanged.
			JRadioButtonWithObject selectedIntervall = getRadioButton(lastFilterIntervall,tblAlterungFilterIntervallGroup);
			tblAlterungFilterIntervallGroup.setSelected(selectedIntervall.getModel(), true);
					
			JRadioButtonWithObject selectedRange = getRadioButton(lastFilterRange,tblAlterungFilterRangeGroup);
			tblAlterungFilterRangeGroup.setSelected(selectedRange.getModel(), true);
		}
		
		
		// Added after all tabs exist, so building the tabs triggers no tab change handling.
		tabbedPane.addChangeListener(new TabChangeListener());
		// Seeds amLastFilter with the pair now shown, so the first saveTableOrdering stores the
		// aging columns under that pair.
		setLastAMFilters(getSelectedRadioButtonFromGroup(tblAlterungFilterIntervallGroup).getText().trim(),
				getSelectedRadioButtonFromGroup(tblAlterungFilterRangeGroup).getText().trim());
	}
	
	/**
	 * Allgemeine Funktionen
	 */
	private void saveTableOrdering() {
		// Spalten Reihenfolgen aller Tabellen Speichern in den UserProfile 
		UtilsAgentursteuerung.setConstraintsToUserProfile("tblVolumenmonitoring", UtilsAgentursteuerung.getTableColumnOrdering(tblVolumenmonitoring));
		// Called at the start of every executeUpdate and in closeActions. The three fixed tables
		// use one profile key each, and the aging table uses one key for each filter pair.
		UtilsAgentursteuerung.setConstraintsToUserProfile("tblIntervallmonitoring", UtilsAgentursteuerung.getTableColumnOrdering(tblIntervallmonitoring));
		UtilsAgentursteuerung.setConstraintsToUserProfile("tblResourcenmonitoring", UtilsAgentursteuerung.getTableColumnOrdering(tblResourcenmonitoring));
		
		// Alterungsmonitoring Spezial
		UtilsAgentursteuerung.setConstraintsToUserProfile("tblAlterungsFilterIntervall", amLastFilter.get("f1"));
		// The stored filter pair also comes from amLastFilter, so on reopening initView restores
		// the pair whose column order was saved last.
		UtilsAgentursteuerung.setConstraintsToUserProfile("tblAlterungsFilterRange", amLastFilter.get("f2"));
		// The column order is stored under the filter pair from amLastFilter, which is the pair
		// the table was last filled with, not the pair now shown in the radio buttons. The key
		// looks like "tblAlterungsmonitoring.<interval label>.<range label>". The current pair is
		// recorded only afterwards, by setLastAMFilters. If these steps ran the other way round,
		// the columns of one pair would be saved under another pair.
		UtilsAgentursteuerung.setConstraintsToUserProfile("tblAlterungsmonitoring." + amLastFilter.get("f1") + "." + amLastFilter.get("f2")
						, UtilsAgentursteuerung.getTableColumnOrdering(tblAlterungsmonitoring));
			
		JRadioButtonWithObject filterIntervall = getSelectedRadioButtonFromGroup(tblAlterungFilterIntervallGroup);
		JRadioButtonWithObject filterRange = getSelectedRadioButtonFromGroup(tblAlterungFilterRangeGroup);
		// The pair now shown becomes the one the next save will use.
		setLastAMFilters(filterIntervall.getText().trim(), filterRange.getText().trim());
	}
	
	/*
	 * Führt Aktionen aus, wenn Fenster geschlossen wird
	 */
	public void closeActions() {
		// Saves first, while the tables still exist. Timer.cancel stops future runs but does not
		// stop a run already in progress.
		saveTableOrdering();

		// Timertask beenden
		this.timerTask.cancel();
		
		// The shared static flag drops to false even if another Monitoring window is still open.
		monitoringAktiv = false;
		
		// Fenster schließen
		dispose();
	}
	
	/*
	 * Filtert die Tabelle Ressourcenmonitoring
	 */
	private void filterRessourcenmonitoring(){
		/**
		 *  Selektierte Skill-Group holen
		 */
		String skill = ((String)cbSkillGroup.getSelectedItem());
		// Standardeintrag → kein Skill-Filter
		if(skill.equals(RESOURCE_BUNDLE.getString("Monitoring.27"))){
			// An empty skill gives the regex (?i), which matches every row.
			skill = "";
		}
		
		/**
		 *  Selektierte Agentur für den Mitarbeiter holen
		 */	
		String agentur = "";
		
		// The default entry of this combo is a plain String (see setDropdownDefaults), while all
		// other entries are TMAgency objects. The comparison therefore uses toString before the cast.
		if(!cbAgenturMitarbeiter.getSelectedItem().toString().equals(RESOURCE_BUNDLE.getString("Monitoring.3"))) {
			// The cast happens only after the string check excludes the String default entry.
			agentur = ((TMAgency)cbAgenturMitarbeiter.getSelectedItem()).getName();
		}
		
		// Relase :: Name statt Id filtern
		List<RowFilter<Object, Object>> filters = new ArrayList<RowFilter<Object, Object>>();
		
		// Unanchored case-insensitive regex, so a match anywhere in the cell is enough: agency
		// "ABC" also keeps rows whose column 2 is "ABC-Nord". Only + and - are escaped.
		filters.add(RowFilter.regexFilter("(?i)"+skill.replace("+", "\\+").replace("-", "\\-")+"", 1));
		filters.add(RowFilter.regexFilter("(?i)"+agentur.replace("+", "\\+").replace("-", "\\-")+"", 2));
		
		// A row must match both skill (column 1) and agency (column 2).
		RowFilter<Object, Object> serviceFilter = RowFilter.andFilter(filters);
		
		TableRowSorter<TableModel> tblResourcenmonitoringSorter = tblResourcenmonitoring.getRessourcenRowSorter();
		// The filter stays on the sorter, so rows loaded by later updates are filtered the same
		// way.
		tblResourcenmonitoringSorter.setRowFilter(serviceFilter);    
	}
	
	/**
	 * Befüllt die Dropdowns mit ihren Daten.
	 */
	private void updateFilterDropdowns(int customer) {
		
		// Resets every combo to its single default entry first, so repeated calls after a project
		// change do not stack entries. Replacing a model fires no item event, so the update
		// listeners are not triggered here. Three requests then run in sequence on the calling
		// thread.
		setDropdownDefaults();
		
		// Modelle für Agenturen
		DefaultComboBoxModel dcbmAgenturen = (DefaultComboBoxModel)cbAgentur.getModel();
		// These are the fresh models just created by setDropdownDefaults.
		DefaultComboBoxModel dcbmAgenturenMitarbeiter = (DefaultComboBoxModel)cbAgenturMitarbeiter.getModel();
		DefaultComboBoxModel dcbmAgenturenAlterung = (DefaultComboBoxModel)cbAgenturAlterung.getModel();
		
		// Parameter für Serverabfrage initialisieren
		this.parameter.clear();
		// The agency request arguments are [projektId, customer, operator id or 0].
		this.parameter.add(projektId);
		this.parameter.add(customer);
		
		// Hat der Benutzer Berechtigungen für ALLE Agenturen?
		// Falls Berechtigung nur zur zugewiesenen Agenturen: Flag setzen.
		if (permission.getTerm().equals("agentursteuerung_monitoring_some")){
			this.parameter.add(API.getClientAPI().getConnectionAPI().getCurrentOperator().getId());
		} else {
			this.parameter.add(0);
		}
		
		List<Object> serverResultAgenturList = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestAgenturList", this.parameter);

		// The result element 0 is a list of TMAgency, sorted with AgentursteuerungListSorter
		// before use.
		List<TMAgency> dbAgenturenList = (List<TMAgency>)serverResultAgenturList.get(0);
		Collections.sort(dbAgenturenList, new AgentursteuerungListSorter());
			
		// The same TMAgency objects are shared by all three agency combos, behind each combo's own
		// default entry.
		for(TMAgency o:dbAgenturenList){
			dcbmAgenturen.addElement(o);
			dcbmAgenturenMitarbeiter.addElement(o);
			dcbmAgenturenAlterung.addElement(o);
		}
		
		// Model für Teilprojekte
		DefaultComboBoxModel dcbmTeilprojekte = (DefaultComboBoxModel)cbTeilprojekt.getModel();

		// Parameter für Serverabfrage initialisieren
		this.parameter.clear();
		// The sub-project request arguments are [projektId, 0, customer, false].
		this.parameter.add(projektId);	// ProjektId
		this.parameter.add(0);			// TeilprojektId
		this.parameter.add(customer);
		this.parameter.add(false);
		List<Object> serverResultTeilprojektList = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestBlacklist", this.parameter);

		List<Teilprojekt> dbTeilprojektList = (List<Teilprojekt>)serverResultTeilprojektList.get(0);
		
		/**
		 * Sortierung für Teilprojekte Dropdown
		 */
		Collections.sort(dbTeilprojektList, new AgentursteuerungListSorter());
		Misc.sortDataAsString(dbTeilprojektList); 
			for(Teilprojekt tp:dbTeilprojektList){	
			dcbmTeilprojekte.addElement(tp);
		}
		
		// Channel types 0, 1 and 6 are the values executeUpdate sends as filterKanal; they are
		// listed as 6, 0, 1 after the default entry with type -1.
		FilterKanal fkEmail = new FilterKanal(0, RESOURCE_BUNDLE.getString("Monitoring.46"));
		FilterKanal fkFax = new FilterKanal(1, RESOURCE_BUNDLE.getString("Monitoring.47"));
		FilterKanal fkBrief = new FilterKanal(6, RESOURCE_BUNDLE.getString("Monitoring.48"));
		((DefaultComboBoxModel) cbKanal.getModel()).addElement(fkBrief);
		((DefaultComboBoxModel) cbKanal.getModel()).addElement(fkEmail);
		((DefaultComboBoxModel) cbKanal.getModel()).addElement(fkFax);
		
		((DefaultComboBoxModel) cbKanalAlterung.getModel()).addElement(fkBrief);
		((DefaultComboBoxModel) cbKanalAlterung.getModel()).addElement(fkEmail);
		((DefaultComboBoxModel) cbKanalAlterung.getModel()).addElement(fkFax);
		
		
		// Model für Skillsgroup
		DefaultComboBoxModel dcbmSkill = (DefaultComboBoxModel)cbSkillGroup.getModel();

		// Parameter für Serverabfrage initialisieren
		this.parameter.clear();
		// The skill request arguments are [projektId, customer]; element 0 of the result is a list
		// of skill name strings.
		this.parameter.add(projektId);
		this.parameter.add(customer);

		
		List<Object> serverResultSkillList = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestProfile", this.parameter);
		List<String> dbSkillList = (List<String>)serverResultSkillList.get(0);
		Collections.sort(dbSkillList, new AgentursteuerungListSorter());
		
		for(String skill:dbSkillList){	
			dcbmSkill.addElement(skill);
		}
	}
	
	private void updatePermission() {
		// Depends on the static customer, so callers set customer before this.
		this.permission = UtilsAgentursteuerung.getUserPermission(customer);
	}

	/**
	 * DefaultComboBoxModel selects the first added element, so each default becomes the selected
	 * item. The volume and aging agency combos get a TMAgency with id 0, and both channel combos
	 * get a FilterKanal of type -1, so executeUpdate's casts always succeed; the resources agency
	 * combo gets a plain String instead.
	 */
	private void setDropdownDefaults() {
		// Modelle setzen
		DefaultComboBoxModel dcbmAgentur = new DefaultComboBoxModel();
		TMAgency dummyAgentur = new TMAgency();
		dummyAgentur.setId(0);
		dummyAgentur.setName(RESOURCE_BUNDLE.getString("Monitoring.3"));
		dcbmAgentur.addElement(dummyAgentur);
		cbAgentur.setModel(dcbmAgentur);
				
		DefaultComboBoxModel dcbmAgenturAlterung = new DefaultComboBoxModel();
		dcbmAgenturAlterung.addElement(dummyAgentur);
		cbAgenturAlterung.setModel(dcbmAgenturAlterung);	
		
		DefaultComboBoxModel dcbmFilterKanalAlterung = new DefaultComboBoxModel();
		dcbmFilterKanalAlterung.addElement(new FilterKanal(-1,RESOURCE_BUNDLE.getString("Monitoring.45")));
		cbKanalAlterung.setModel(dcbmFilterKanalAlterung);
		
		cbTeilprojekt.setModel(new DefaultComboBoxModel(new String[] {RESOURCE_BUNDLE.getString("Monitoring.4")}));
		
		DefaultComboBoxModel dcbmSkillGroup = new DefaultComboBoxModel();
		dcbmSkillGroup.addElement(RESOURCE_BUNDLE.getString("Monitoring.27"));
		cbSkillGroup.setModel(dcbmSkillGroup);
		
		DefaultComboBoxModel dcbmKanal = new DefaultComboBoxModel();
		dcbmKanal.addElement(new FilterKanal(-1, RESOURCE_BUNDLE.getString("Monitoring.45")));
		cbKanal.setModel(dcbmKanal);
		
		DefaultComboBoxModel dcbmAgenturMitarbeiter = new DefaultComboBoxModel();
		dcbmAgenturMitarbeiter.addElement(RESOURCE_BUNDLE.getString("Monitoring.3"));
		cbAgenturMitarbeiter.setModel(dcbmAgenturMitarbeiter);
				
	}

	/**
	 * Führt die notwendigen Daten(abfragen) aus. Kann von Timer- oder "aktualisieren"-Button-Nutzer angestossen werden.
	 */
	private void executeUpdate(boolean firstStartUp, final boolean isDetailUpdate) {
		// Called from background threads by the first-start thread, the refresh button, the
		// combos, the project change and the timer, and on the calling thread by a tab change. It
		// disables the volume and resources filters, runs updateData, then updateDetailData when
		// intervallAktive is set, waits for each, and restores the controls.
		if(isDetailUpdate){
			this.intervallAktive = true;
		}
		
		// Saves the column order before any table is refilled, because the aging path replaces
		// that table's model and its columns with it.
		saveTableOrdering();
		
		// The two aging combos are not disabled here, only the six volume, interval and resources
		// controls.
		this.progressBarStatus.setString(RESOURCE_BUNDLE.getString("Monitoring.49"));
		this.progressBarStatus.setIndeterminate(true);
		this.cbAgentur.setEnabled(false);
		this.cbTeilprojekt.setEnabled(false);
		this.cbKanal.setEnabled(false);
		this.cbAgenturMitarbeiter.setEnabled(false);
		this.cbSkillGroup.setEnabled(false);
		this.cbIntervallmonitoring.setEnabled(false);
		
		final Thread updateData = new Thread(new Runnable() {
			public void run() {
				/**
				 * Ermittelt die Selektierte Agentur
				 */
				
				int filterAgentur = ((TMAgency)cbAgentur.getSelectedItem()).getId();
	
				
				/**
				 * Selektierter Kanal
				 */
				int filterKanal = ((FilterKanal)cbKanal.getSelectedItem()).getTyp();
				
				
				/**
				 * Filtertyp für Alterungsmonitoring
				 */
				int filterKanalAlterung = ((FilterKanal)cbKanalAlterung.getSelectedItem()).getTyp();
				
				
				/**
				 * Filterwert für Alterungsmonitoring
				 */
				int filterAgenturAlterung = ((TMAgency)cbAgenturAlterung.getSelectedItem()).getId();
				
				/**
				 * Filter Intervall für Alterungsmonitoring
				 */
				int filterIntervalAlterung = getSelectedRadioButtonValue(tblAlterungFilterIntervallGroup);
				
				/**
				 * Filter Range für Alterungsmonitoring
				 */
				int filterRangeAlterung = getSelectedRadioButtonValue(tblAlterungFilterRangeGroup);
				// A local list, so concurrent updates do not share arguments with the field
				// parameter.
				final List<Object> parameter = new ArrayList<Object>();
				
				// The arguments for both volume and resources are [projektId, customer, agency id,
				// channel type, operator id or 0].
				parameter.add(projektId);
				parameter.add(customer);
				// agenturId setzen
				parameter.add(filterAgentur);
				// Kanal setzen
				parameter.add(filterKanal);
				/**
				 * Berechtigunen prüfen - Agentur Dropdown
				 * - Wenn nur eigene Agenturen o. ALLE (Safe Fallback)
				 */
				if(permission.getTerm().equals("agentursteuerung_monitoring_some")) {
					// hat Berechtigung nur für eigene Agenturen
					parameter.add(API.getClientAPI().getConnectionAPI().getCurrentOperator().getId());
				}
				else{
					// hat ALLE-Berechtigung
					parameter.add(0);
				}
				/**
				 * Monitoring Daten für die Volumemonitoring Tabelle abfragen
				 */
				if(updateActiveMap.get("VM")) {
					final List<Object> serverResultDokumenteList = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestMonitoringData", parameter);

					// An empty outer result leaves the table's current rows in place.
					if(serverResultDokumenteList.size()>0) {				
						List<MonitoringData> monitoringDataList = (List<MonitoringData>)serverResultDokumenteList.get(0);
						
						// Dokumenten Tabelle leeren
						DefaultTableModel dtmDocument = (DefaultTableModel)tblVolumenmonitoring.getModel();
						// Removes the old rows in place, so the model, its columns and its sorter
						// are kept.
						if(dtmDocument.getRowCount()>0) {
							dtmDocument.getDataVector().removeAllElements();
							dtmDocument.fireTableDataChanged();
						}
						
						// Gesamtzeile zuerst einfügen
						for(MonitoringData monitoringData:monitoringDataList) {
							// The total row is added first. Example: server order [B, total, A]
							// becomes total, then A and B after the sort below.
							if (monitoringData.isGesamt()){
								dtmDocument.addRow(monitoringData.getDataVector());
							}
						}
						
						// The sort runs on the whole list, but the next loop skips the total row,
						// which is already in place.
						Misc.sortDataAsString(monitoringDataList); 
						
						// Übrige Zeilen sortiert einfügen
						for(MonitoringData monitoringData:monitoringDataList) {

							if (!monitoringData.isGesamt()){
								dtmDocument.addRow(monitoringData.getDataVector());
							}
						}
						
						// Reselects the stored model row only while it still exists: index 3 with
						// 5 rows is reselected, index 3 with 3 rows is not.
						if (dtmDocument.getRowCount() > volumenLastSelectedRow && volumenLastSelectedRow != -1) {
							tblVolumenmonitoring.setRowSelectionInterval(tblVolumenmonitoring.convertRowIndexToView(volumenLastSelectedRow), tblVolumenmonitoring.convertRowIndexToView(volumenLastSelectedRow));
						}
								
						// Queued on the event thread, so the sort is restored after the rows above
						// are in the model.
						SwingUtilities.invokeLater(new Runnable() {
						      public void run() {
					        	  UtilsAgentursteuerung.restoreColumnSort(tblVolumenmonitoring, "tblVolumenmonitoringSorter");
						      }
						    });
						
							
					}
					// The result list is emptied once its rows are copied into the table.
					serverResultDokumenteList.clear();
				}
				
				/**
				 * Monitoring Daten für die Mitarbeiter Tabelle abfragen
				 */
				if(updateActiveMap.get("RM"))
				{
					// Uses the same arguments as the volume request.
					final List<Object> serverResultMitarbeiterList = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestMitarbeiterMonitoringData", parameter);
	
					if(serverResultMitarbeiterList.size()>0){				
						List<MonitoringMitarbeiterData> monitoringMitarbeiterDataList = (List<MonitoringMitarbeiterData>)serverResultMitarbeiterList.get(0);
						
						// Mitarbeiter Tabelle leeren
						DefaultTableModel dtmMitarbeiter = (DefaultTableModel)tblResourcenmonitoring.getModel();
						if(dtmMitarbeiter.getRowCount()>0){
							dtmMitarbeiter.getDataVector().removeAllElements();	
							dtmMitarbeiter.fireTableDataChanged();
						}
						
						// Mitarbeiter in die Tabelle einfügen
						for(MonitoringMitarbeiterData monitoringMitarbeiterData:monitoringMitarbeiterDataList)
						{
							// Rows are added in server order; the view order comes from the sorter
							// restored below.
							dtmMitarbeiter.addRow(monitoringMitarbeiterData.getDataVector());
						}
						
						SwingUtilities.invokeLater(new Runnable() {
						      public void run() {
					        	  UtilsAgentursteuerung.restoreColumnSort(tblResourcenmonitoring, "tblResourcenmonitoringSorter");
						      }
						    });
					}
					serverResultMitarbeiterList.clear();
				}
				
				/**
				 * Monitoring Daten für die Alterungsmonitoring Tabelle abfragen
				 */
				if(updateActiveMap.get("AM"))
				{
					// The list is reused with a different shape for aging: [projektId, map of
					// named filters].
					parameter.clear();
					parameter.add(projektId);
					
					Map<String, Object> additionalParameter = new HashMap<String, Object>();
					additionalParameter.put("customer", customer);
					additionalParameter.put("filterAgentur", filterAgenturAlterung);
					additionalParameter.put("filterKanal", filterKanalAlterung);
					additionalParameter.put("filterIntervall", filterIntervalAlterung);
					additionalParameter.put("filterRange", filterRangeAlterung);
					
					if (permission.getTerm().equals("agentursteuerung_monitoring_some")){
						additionalParameter.put("user", API.getClientAPI().getConnectionAPI().getCurrentOperator().getId());
					} else {
						additionalParameter.put("user", 0);
					}
					
					parameter.add(additionalParameter);
					final List<Object> serverResultAlterungsmonitoring = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestAlterungsmonitoringData",parameter);			
					final List<MonitoringAlterungsData> serverResultAlterungsmonitoringDataList;
					serverResultAlterungsmonitoringDataList = (List<MonitoringAlterungsData>)serverResultAlterungsmonitoring.get(0);
					
					// An empty list takes the else branch, which clears the current rows but keeps
					// the columns of the previous filter pair.
					if(serverResultAlterungsmonitoringDataList.size()>0){
					
					//Tabellenspalten holen
					MonitoringAlterungsData firstMonitoringData = serverResultAlterungsmonitoringDataList.get(0);
					// Columns come from the first element only. Its hour map is used, or its day
					// map when the hour map is empty, and the TreeMap gives the column order by
					// key.
					TreeMap<String, Object> sorted_map = firstMonitoringData.getSortedHashMap();
					
					if (sorted_map.size() == 0){
						sorted_map = firstMonitoringData.getSortedDayHashMap();
					}
								
					List<String> columnsList = new ArrayList<String>();
					columnsList.add(RESOURCE_BUNDLE.getString("Monitoring.5"));
					
					// Header text per key: "05" (leading 0, no dot) becomes "5", "12" stays "12",
					// a key containing "older" becomes the localized label, and any other key
					// loses its first three characters, e.g. "01.AB" becomes "AB".
					for(String key : sorted_map.keySet()) {
						String columnName = key;
						if(columnName.startsWith("0") && !columnName.contains(".")){
							columnsList.add(columnName.substring(1));	
						} else if (!columnName.contains(".") && !columnName.contains("_")){
							columnsList.add(columnName);
						} else if (columnName.contains("older")){
							columnsList.add(RESOURCE_BUNDLE.getString("Alterungsmonitoring.column.older"));
						} else {
							columnsList.add(columnName.substring(3));
						}
					}
					
					// The model is created with one empty row, which is removed again before the
					// table uses it, leaving only the column headers.
					final DefaultTableModel newAlterungsmonitoringTable = new DefaultTableModel(new Object[][] {new Object[]{}},columnsList.toArray());
					
					if(newAlterungsmonitoringTable.getRowCount()>0){						
						newAlterungsmonitoringTable.getDataVector().removeAllElements();
					}
					
					// The model switch and the row filling run on the event thread, in one queued
					// task.
					SwingUtilities.invokeLater(new Runnable() {
					      public void run() {
					    	// setModel discards the current column arrangement; it was saved at
					    	// the start of the update and is restored for the new pair below.
					    	tblAlterungsmonitoring.setModel(newAlterungsmonitoringTable);
					    	
					    	// Alterungsmonitoring Tabelle leeren
							final DefaultTableModel dtmAlterung = (DefaultTableModel)tblAlterungsmonitoring.getModel();
							
							try {
								if(dtmAlterung.getRowCount()>0){						
									dtmAlterung.getDataVector().removeAllElements();	
									dtmAlterung.fireTableDataChanged();
								}
							} catch (Exception e) {}
							// The total row is built from the unsorted list and inserted before
							// the sorted data rows.
							insertAlterungGesamtZeile(dtmAlterung,serverResultAlterungsmonitoringDataList);
							
							Misc.sortDataAsString(serverResultAlterungsmonitoringDataList); 
							
							// Alterungsdaten in die Tabelle einfügen
							for(MonitoringAlterungsData monitoringAlterungsData:serverResultAlterungsmonitoringDataList)
							{
								TreeMap<String, Object> dataMap = monitoringAlterungsData.getSortedHashMap();
								
								if (dataMap.size() == 0){
									dataMap = monitoringAlterungsData.getSortedDayHashMap();
								}
								
								Vector<Object> rowVector = new Vector<Object>();
								
								// The first cell holds the data object itself; the remaining cells
								// follow its key order. They line up with the headers only while
								// every element has the same keys as the first element.
								rowVector.add(monitoringAlterungsData);
								
								for(String key : dataMap.keySet()) {
									rowVector.add(dataMap.get(key));
								}
								
								dtmAlterung.addRow(rowVector);
							}
							
							
							
							tblAlterungsmonitoring.setTotalRowToAllColumns();
							// Column order and sort state of the Alterung table are kept per
							// interval/range pair. These keys must use the same "<interval
							// label>.<range label>" suffix as saveTableOrdering and the restore
							// below.
							if(UtilsAgentursteuerung.hasAlterungsmonitoringTableColumnOrderingFromProfile(getSelectedRadioButtonFromGroup(tblAlterungFilterIntervallGroup).getText().trim(), getSelectedRadioButtonFromGroup(tblAlterungFilterRangeGroup).getText().trim())){
								UtilsAgentursteuerung.restoreTableColumnOrderingFromProfile(tblAlterungsmonitoring, UtilsAgentursteuerung.getConstraintsFromUserProfile("tblAlterungsmonitoring." + getSelectedRadioButtonFromGroup(tblAlterungFilterIntervallGroup).getText().trim() + "." + getSelectedRadioButtonFromGroup(tblAlterungFilterRangeGroup).getText().trim()));
							}		
							// The key includes the current pair, matching the restoreColumnSort
							// call queued below.
							tblAlterungsmonitoring.getRowSorter().addRowSorterListener(new TableRowSorterListener("tblAlterungsmonitoringSorter." + getSelectedRadioButtonFromGroup(tblAlterungFilterIntervallGroup).getText().trim() + "." + getSelectedRadioButtonFromGroup(tblAlterungFilterRangeGroup).getText().trim()));
							// Emptied after the rows are copied, inside the same queued task.
							serverResultAlterungsmonitoringDataList.clear();
					      }
					    });
					
					} else{
						System.out.println("Monitoring.executeUpdate(...).new Runnable() {...}.run()");
						try {
							// Alterungsmonitoring Tabelle leeren
							DefaultTableModel dtmAlterung = (DefaultTableModel)tblAlterungsmonitoring.getModel();
							if(dtmAlterung.getRowCount()>0){						
								dtmAlterung.getDataVector().removeAllElements();	
								dtmAlterung.fireTableDataChanged();
							}
						} catch (Exception e) {}
					}
					
					// Queued after the filling task, and invokeLater runs tasks in order, so the
					// sort is restored on the new model. It runs whether the list was empty or
					// not.
					SwingUtilities.invokeLater(new Runnable() {
					      public void run() {
					    	  UtilsAgentursteuerung.restoreColumnSort(tblAlterungsmonitoring, "tblAlterungsmonitoringSorter."+getSelectedRadioButtonFromGroup(tblAlterungFilterIntervallGroup).getText().trim()+"."+getSelectedRadioButtonFromGroup(tblAlterungFilterRangeGroup).getText().trim());
					      }
					    }); 					
				}
			}
				
			// Sums each column over all rows. Keys from the first element's hour map start at 0,
			// and missing or null values count as 0. Example: rows {05:3, 10:1} and {05:2, 10:4}
			// give the total {05:5, 10:5}. Values must be Integer, or the casts throw.
			private void insertAlterungGesamtZeile(DefaultTableModel dtmAlterung, List<MonitoringAlterungsData> monitoringAlterungDataList) {		
				
				// The id -1 and the label Monitoring.50 mark the computed total row. The same
				// label keeps the total row visible in the Teilprojekt filter of initView.
				MonitoringAlterungsData gesamtZeile = new MonitoringAlterungsData(-1, RESOURCE_BUNDLE.getString("Monitoring.50"));
				
				// Only reached with a non-empty list, so get(0) succeeds.
				MonitoringAlterungsData days = monitoringAlterungDataList.get(0);
				TreeMap<String, Object> dayList = days.getSortedHashMap();
				
				for(String key : dayList.keySet()) {
					gesamtZeile.add(key, 0);
				}
				
				for(MonitoringAlterungsData data:monitoringAlterungDataList) {
					TreeMap<String, Object> dataMap = data.getSortedHashMap();
					
					if (dataMap.size() == 0){
						dataMap = data.getSortedDayHashMap();
					}
					
					for(String key : dataMap.keySet()) {
						int aktuellerWert = 0;
						// A key may be missing from the total when a row uses its day map, whose
						// keys were not seeded; it then starts at 0.
						if(gesamtZeile.getValue(key) != null) {
							aktuellerWert = (Integer)gesamtZeile.getValue(key);
						}
						int neuerWert = 0;
						if(dataMap.get(key) != null) {
							neuerWert = (Integer)dataMap.get(key);
						}
						aktuellerWert = aktuellerWert + neuerWert;
						
						gesamtZeile.add(key, aktuellerWert);
					}
					
				}
				
				TreeMap<String, Object> gesamtZeilenMap = gesamtZeile.getSortedHashMap();
				
				Vector<Object> rowVector = new Vector<Object>();
				// The label cell and every sum cell are wrapped in NoSort. The detail loader
				// unwraps this form.
				rowVector.add(new NoSort<MonitoringAlterungsData>(gesamtZeile));
				
				for(String key : gesamtZeilenMap.keySet()) {
					rowVector.add(new NoSort<Integer>((Integer)gesamtZeilenMap.get(key)));
				}
					
				// This runs before the data rows are added, so the total row is the first model
				// row.
				dtmAlterung.addRow(rowVector);
				
			}
		});
		
		// Loads the interval history for the volume row stored in volumenLastSelectedRow; it runs
		// only after updateData has finished.
		final Thread updateDetailData = new Thread(new Runnable() {
			public void run() {
				/**
				 * Ermittelt die Selektierte Agentur
				 */
				
				final int filterAgentur = ((TMAgency)cbAgentur.getSelectedItem()).getId();
	
		
				/**
				 * Selektierter Kanal
				 */
				final int filterKanal = ((FilterKanal)cbKanal.getSelectedItem()).getTyp();
				
				
				/**
				 * Selektiertes Intervall
				 */
				final int filterTimeRange = Integer.parseInt(cbIntervallmonitoring.getSelectedItem().toString());
				
				/**
				 * Details werden nur bei Auswahl einer Zeile geladen
				 */
				final int selectedRow = volumenLastSelectedRow;

				final DefaultTableModel dtm = (DefaultTableModel)tblVolumenmonitoring.getModel();
				final List<Object> parameter = new ArrayList<Object>();
				
				// With no stored row the interval table is emptied and no request is sent.
				if(selectedRow==-1) {
					if(tblIntervallmonitoring.getRowCount() > 0){
						((DefaultTableModel)tblIntervallmonitoring.getModel()).getDataVector().removeAllElements();	
						((DefaultTableModel)tblIntervallmonitoring.getModel()).fireTableDataChanged();
					}
				} else
				{
					MonitoringData selectedMonitoringObject = null;
					
					// The first cell is either the MonitoringData itself or, for the total row, a
					// NoSort wrapping one.
					if (dtm.getValueAt(selectedRow, 0) instanceof MonitoringData){
						selectedMonitoringObject = ((MonitoringData)dtm.getValueAt(selectedRow, 0));
					} else if(dtm.getValueAt(selectedRow, 0) instanceof NoSort){
						NoSort<?> noSortObject = (NoSort<?>) dtm.getValueAt(selectedRow, 0);
						selectedMonitoringObject = ((MonitoringData)noSortObject.getValue());
					}
					
					// Any id other than 0, including -1, leads to the request; for 0 nothing is
					// requested and the interval table keeps its previous rows.
					int filterTeilprojekt = selectedMonitoringObject.getTeilprojektId();
					
					/**
					 * Details Monitoring funktioniert nicht ohne Teilprojekt.
					 */
					if (filterTeilprojekt != 0 || filterTeilprojekt == -1) {

						// The arguments are [projektId, customer, agency id, channel type,
						// interval (15, 30 or 60), sub-project id, operator id or 0].
						parameter.add(projektId);
						parameter.add(customer);
						// agenturId setzen
						parameter.add(filterAgentur);
						// Kanal setzen
						parameter.add(filterKanal);
						// Intervall setzen
						parameter.add(filterTimeRange);
						// Teilprojekt setzen
						parameter.add(filterTeilprojekt);
						/**
						 * Berechtigunen prüfen - Agentur Dropdown
						 * - Wenn nur eigene Agenturen o. ALLE (Safe Fallback)
						 */
						if(permission.getTerm().equals("agentursteuerung_monitoring_some")) {
							// hat Berechtigung nur für eigene Agenturen
							parameter.add(API.getClientAPI().getConnectionAPI().getCurrentOperator().getId());
						}
						else{
							// hat ALLE-Berechtigung
							parameter.add(0);
						}				
						
						final List<Object> serverResultHistoryList = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestMonitoringHistory", parameter);

						if (serverResultHistoryList.size() > 0) {				
							List<MonitoringData> monitoringDataList = (List<MonitoringData>)serverResultHistoryList.get(0);
							
							// Dokumenten Tabelle leeren
							DefaultTableModel dtmTeilprojektDetail = (DefaultTableModel)tblIntervallmonitoring.getModel();
							// Clears the rows in place, keeping the interval table's columns and
							// sorter.
							if(dtmTeilprojektDetail.getRowCount()>0) {
								dtmTeilprojektDetail.getDataVector().removeAllElements();
								dtmTeilprojektDetail.fireTableDataChanged();
							}
							
							// Dokumente in die Tabelle einfügen
							for(MonitoringData monitoringData:monitoringDataList) {
								dtmTeilprojektDetail.addRow(monitoringData.getDetailDataVector());
							}
							
							SwingUtilities.invokeLater(new Runnable() {
							      public void run() {
						        	  UtilsAgentursteuerung.restoreColumnSort(tblIntervallmonitoring, "tblIntervallmonitoringSorter");
							      }
							});
						}
						// The result list is emptied once its rows are copied into the table.
						serverResultHistoryList.clear();
					}
				}
			}
		});
		
		// Einstiegspunkt
		updateData.start();
		while(updateData.isAlive());
		
		// Fuehre Detailabfrage nur aus, wenn die Intervallabfrage aktiviert wurde
		if(this.intervallAktive){
			// Each start is followed by a loop polling isAlive, so executeUpdate returns only
			// after both threads end, and the detail load sees the reselected volume data.
			updateDetailData.start();
			while(updateDetailData.isAlive());
		}
		
		// Runs after both data threads are done: it restores the status text, resets the bar and
		// re-enables the six filter controls.
		this.progressBarStatus.setString(RESOURCE_BUNDLE.getString("Monitoring.51"));
		this.progressBarStatus.setIndeterminate(false);
		this.progressBarStatus.setValue(0);
		this.cbAgentur.setEnabled(true);
		this.cbTeilprojekt.setEnabled(true);
		this.cbKanal.setEnabled(true);
		this.cbAgenturMitarbeiter.setEnabled(true);
		this.cbSkillGroup.setEnabled(true);
		this.cbIntervallmonitoring.setEnabled(true);
		
		// Wird nur beim Start ausgeführt. Startet den Timer
		if (firstStartUp) {
			// Delay 0 starts ProgressTimer at once, but each run first sleeps through one full
			// period while it animates the bar, so the first timer refresh comes about one period
			// after this. Runs then follow each other on the Timer thread.
			this.timerTask.schedule(task, 0, this.timerTaskDelay);
		}
	}
	
	
	/**
	 * Gibt den aktuell selektierten Radiobutton als int zurück
	 */
	public int getSelectedRadioButtonValue(ButtonGroup group)
	{
	    // Compares button models with the group's selection and returns 0 when nothing is
	    // selected. Every button in the group must be a JRadioButtonWithObject, or the cast
	    // throws.
	    for (Enumeration<AbstractButton> e=group.getElements(); e.hasMoreElements();)
	    {
	    	JRadioButtonWithObject b = (JRadioButtonWithObject)e.nextElement();
	        if (b.getModel() == group.getSelection()) {
	            return b.getValue();
	        }
	    }
	    return 0;
	}
	
	/**
	 * Gibt den aktuell selektierten Radiobutton zurück
	 */
	public JRadioButtonWithObject getSelectedRadioButtonFromGroup(ButtonGroup group)
	{
	    for (Enumeration<AbstractButton> e=group.getElements(); e.hasMoreElements();)
	    {
	    	JRadioButtonWithObject b = (JRadioButtonWithObject)e.nextElement();
	        if (b.getModel() == group.getSelection()) {
	            return b;
	        }
	    }
	    // Callers get a fresh, ungrouped button instead of null, so their getText calls do not
	    // throw.
	    return new JRadioButtonWithObject();
	}
	
	/**
	 * Gibt den passenden Radiobutton zurück
	 */
	public JRadioButtonWithObject getRadioButton(String label, ButtonGroup group)
	{
	    for (Enumeration<AbstractButton> e=group.getElements(); e.hasMoreElements();)
	    {
	    	JRadioButtonWithObject b = (JRadioButtonWithObject)e.nextElement();
	    	// The first button whose text equals the label exactly is returned; if none matches, a
	    	// fresh ungrouped button is.
	    	if (b.getText().equals(label)) {
	            return b;
	        }
	    }
	    return new JRadioButtonWithObject();
	}
	
	/**
	 * Aktiviert alle Radiobuttons
	 */
	public void enableAllRadioButtons(ButtonGroup group)
	{
		// Re-enabling the whole group undoes earlier restrictions, before
		// RadioButtonActionListener disables the buttons that do not fit the new selection.
		for (Enumeration<AbstractButton> enumer=group.getElements(); enumer.hasMoreElements();)
		{
			JRadioButtonWithObject button = (JRadioButtonWithObject)enumer.nextElement();
			button.setEnabled(true);
	    }
	}
	
	/**
	 * Gibt alle Tabellennamen mit Spaltennamen als List zurück
	 */
	public Map<String,List<String>> getTableColumns()
	{
		Map<String, List<String>> tableColumns = new HashMap<String,List<String>>();
		// The map has a single entry, the resources table's name mapped to its column names, used
		// by the threshold window.
		tableColumns.put(this.tblResourcenmonitoring.getName(), this.tblResourcenmonitoring.getColumnList());
		
		return tableColumns;
	}
	
	/**
	 * Timertask für den Monitoring Table Update
	 */
	class ProgressTimer extends TimerTask 
	{
	  /**
	   * Runs on the Timer thread: 100 sleeps of timerTaskDelay/100 ms move the bar from 0 to 99
	   * (3000 ms steps for 5 minutes), then the update runs synchronously. With a period under 100
	   * ms the integer division gives sleeps of 0.
	   */
	  public void run() 
	  {
	    for(int i=0;i<100;i++)
	    {
			progressBarStatus.setValue(i);
			try 
			{
				Thread.sleep(timerTaskDelay/100);
			}  
			catch (InterruptedException e) 
			{
				// An interrupt only ends the current sleep; the loop and the update still run.
				e.printStackTrace();
			}
	    }
	    // Tabellenupdate ausführen
	    executeUpdate(false,false);
	  }  
	}
	
	/*
	 * Action Listener fuer den Aktualisieren Button. Manuelles Update
	 */
	class UpdateAction implements ActionListener
	{
		public void actionPerformed(ActionEvent arg0) {
			
			// Startet eine Aktualisierung der Monitoring Tabellen
			final Thread startUpdate = new Thread( new Runnable()
			{
				public void run()
				{
					// A separate thread, so the event thread is not blocked while executeUpdate
					// waits for its data threads.
					executeUpdate(false,false);
				}
			});
			
			startUpdate.start();
		}
	}
	
	/**
	 * Item Listener fuer die Cb-Boxen.
	 * Fuehrt ein Update aus
	 */
	class UpdateItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e) {
			// Only the select half of a change starts an update, so one change gives one update
			// and not two.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				final Thread startUpdate = new Thread( new Runnable()
				{
					public void run()
					{
						executeUpdate(false,false);
					}
				});
				startUpdate.start();
	        }
		}
	}
	
	
	/**
	 * ActionListener für das Intervallmonitoring-Diagramm
	 */
	class ChartIntervallmonitoringActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			DefaultTableModel dtmIntervallmonitoring = (DefaultTableModel)tblIntervallmonitoring.getModel();
			
			// The raw model data vector is passed, so the chart gets the model order, not the
			// sorted view order.
			Vector<Object> intervallmonitoringDataVector = (Vector) dtmIntervallmonitoring.getDataVector();
			// Diagramm erst ab drei Zeilen anzeigen
			if (intervallmonitoringDataVector.size() > 2 ) {
				
				IntervallmonitoringXYLineChart intervallmonitoringChart = new IntervallmonitoringXYLineChart("Intervallmonitoring", tblIntervallmonitoring.getChartColumns(), intervallmonitoringDataVector, new ArrayList<Object>());
				intervallmonitoringChart.setVisible(true);
			}
		}
	}

	/**
	 * ActionListener für das Alterungsmonitoring-Diagramm
	 */
	class ChartAlterungsmonitoringActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			// The chart receives a filter map (Intervall, Range, Kanal) followed by the aging
			// agencies.
			DefaultComboBoxModel dcbmAlterungsmonitoringAgenturen = (DefaultComboBoxModel)cbAgenturAlterung.getModel();
			
			final List<Object> miscData = new ArrayList<Object>();
			Map<String, Integer> filter = new HashMap<String, Integer>();
			
			filter.put("Intervall",getSelectedRadioButtonValue(tblAlterungFilterIntervallGroup));
			filter.put("Range",getSelectedRadioButtonValue(tblAlterungFilterRangeGroup));
			filter.put("Kanal",((FilterKanal)cbKanalAlterung.getSelectedItem()).getTyp());
			miscData.add(filter);
			

			
			// Starts at 1 to skip the default entry at index 0.
			for(int i = 1;i<dcbmAlterungsmonitoringAgenturen.getSize();i++) {
				miscData.add(dcbmAlterungsmonitoringAgenturen.getElementAt(i));
			}
			
			AlterungsmonitoringBarChart alterungsmonitoringChart = new AlterungsmonitoringBarChart("Alterungsmonitoring",tblAlterungsmonitoring.getChartColumns(),tblAlterungsmonitoring.getChartTeilprojekte(), miscData);
			alterungsmonitoringChart.setVisible(true);		
		}
	}	
	
	class ChartRessourcenmonitoringActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			Vector<Object> newDataVector = new Vector<Object>();
			// Copies only the visible rows in view order, so the skill and agency filters apply to
			// the chart as well.
			for (int i = 0; i < tblResourcenmonitoring.getRowCount(); i++) {
				Vector<Object> rowList = new Vector<Object>();
				for (int c = 0; c < tblResourcenmonitoring.getColumnCount(); c++) {
					// Converting each model column to its view position rebuilds every row in
					// model column order: if model column 2 was dragged to view position 0,
					// rowList[2] still gets model column 2.
					rowList.add(tblResourcenmonitoring.getValueAt(i, tblResourcenmonitoring.convertColumnIndexToView(c)));
				}
				newDataVector.add(rowList);
			}
			
			// No chart is opened when the filters leave no rows.
			if (newDataVector.size() > 0 ){
				RessourcenmonitoringBarChart ressourcenmonitoringChart = new RessourcenmonitoringBarChart("Ressourcenmonitoring", tblResourcenmonitoring.getChartColumns(), newDataVector, new ArrayList<Object>());
				ressourcenmonitoringChart.setVisible(true);
			}	
		}
	}
	
	class RadioButtonActionListener implements ActionListener {
			
		/**
		 * Keeps the interval and range choices compatible. These changes only adjust the
		 * selection, and ButtonGroup.setSelected fires no action event, so no update starts; the
		 * new pair is used at the next update.
		 */
		public void actionPerformed(ActionEvent e) {
			JRadioButtonWithObject item =  (JRadioButtonWithObject)e.getSource();

			// The interval 24 disables range 12 and moves a selected range 12 to range 24; every
			// other interval leaves all ranges enabled.
			if(item.getGroup() == 2){
				enableAllRadioButtons(tblAlterungFilterRangeGroup);
				JRadioButtonWithObject zeitRaumButton = getSelectedRadioButtonFromGroup(tblAlterungFilterRangeGroup);

				if(item.getText().equals(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_24"))){
					if(zeitRaumButton.getText().equals(RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_12"))){
						JRadioButtonWithObject neueAuswahl = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_24"),tblAlterungFilterRangeGroup);
						tblAlterungFilterRangeGroup.setSelected(neueAuswahl.getModel(), true);
					}
					
					JRadioButtonWithObject disabledItem = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_12"),tblAlterungFilterRangeGroup);
					disabledItem.setEnabled(false);
				}
				
				
			}else if (item.getGroup() == 1){
				
				// A range click first re-enables every interval button; ranges 12 and 24 leave
				// them all enabled.
				enableAllRadioButtons(tblAlterungFilterIntervallGroup);
				JRadioButtonWithObject intervallButton = getSelectedRadioButtonFromGroup(tblAlterungFilterIntervallGroup);
				
				List<JRadioButtonWithObject> disabledList = new ArrayList<JRadioButtonWithObject>();
				
				// Range 48 disables intervals 15, 30, 60 and 2; if 15, 30 or 2 was selected,
				// interval 4 is selected instead.
				if(item.getText().equals(RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_48"))){
					if(intervallButton.getText().equals(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_15")) || intervallButton.getText().equals(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_30")) || intervallButton.getText().equals(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_2"))){
						JRadioButtonWithObject neueAuswahl = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_4"),tblAlterungFilterIntervallGroup);
						tblAlterungFilterIntervallGroup.setSelected(neueAuswahl.getModel(), true);
					}
					
					JRadioButtonWithObject disabledItem_15M = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_15"),tblAlterungFilterIntervallGroup);
					disabledList.add(disabledItem_15M);
					
					JRadioButtonWithObject disabledItem_30M = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_30"),tblAlterungFilterIntervallGroup);
					disabledList.add(disabledItem_30M);
					
					JRadioButtonWithObject disabledItem_60M = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_60"),tblAlterungFilterIntervallGroup);
					disabledList.add(disabledItem_60M);
					
					JRadioButtonWithObject disabledItem_2S = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_2"),tblAlterungFilterIntervallGroup);
					disabledList.add(disabledItem_2S);
				}
				
				// The five longest range buttons always select interval 24 and disable every other
				// interval button.
				if(item.getText().equals(RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_30_2")) || item.getText().equals(RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_3")) || item.getText().equals(RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_5")) || item.getText().equals(RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_7")) || item.getText().equals(RESOURCE_BUNDLE.getString("Monitoring.rdbtnRange_30"))){
					JRadioButtonWithObject neueAuswahl = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_24"),tblAlterungFilterIntervallGroup);
					tblAlterungFilterIntervallGroup.setSelected(neueAuswahl.getModel(), true);
					
					JRadioButtonWithObject disabledItem_15M = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_15"),tblAlterungFilterIntervallGroup);
					disabledList.add(disabledItem_15M);
					
					JRadioButtonWithObject disabledItem_30M = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_30"),tblAlterungFilterIntervallGroup);
					disabledList.add(disabledItem_30M);
					
					JRadioButtonWithObject disabledItem_60M = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_60"),tblAlterungFilterIntervallGroup);
					disabledList.add(disabledItem_60M);
					
					JRadioButtonWithObject disabledItem_2S = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_2"),tblAlterungFilterIntervallGroup);
					disabledList.add(disabledItem_2S);
					
					JRadioButtonWithObject disabledItem_4S = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_4"),tblAlterungFilterIntervallGroup);
					disabledList.add(disabledItem_4S);
					
					JRadioButtonWithObject disabledItem_8S = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_8"),tblAlterungFilterIntervallGroup);
					disabledList.add(disabledItem_8S);
					
					JRadioButtonWithObject disabledItem_12S = getRadioButton(RESOURCE_BUNDLE.getString("Monitoring.rdbtnInterval_12"),tblAlterungFilterIntervallGroup);
					disabledList.add(disabledItem_12S);
				}
				
				// Buttons not listed stay enabled, because the whole other group was re-enabled by
				// enableAllRadioButtons.
				if (disabledList.size() > 0 ){
					for(JRadioButtonWithObject b:disabledList) {
						b.setEnabled(false);
					}
					disabledList.clear();
					disabledList = null;
				}
			}
		}
	}
	
	class TabChangeListener implements ChangeListener{
		/**
		 * Only acts when the all-data-on-tabs setting is off; otherwise the flags from
		 * initSettings stay. It runs on the event thread that delivered the change, so an auto
		 * refresh blocks the window until it finishes.
		 */
		public void stateChanged(ChangeEvent e) {
			
			if (!UtilsAgentursteuerung.isAllDataFechtingOnTabs()) {
				boolean autoRefresh = true;
				
				// All flags are cleared first, so only the newly shown tab is queried by later
				// updates, including timer runs.
				updateActiveMap.put("VM", false);
				updateActiveMap.put("AM", false);
				updateActiveMap.put("RM", false);
				
				JTabbedPane pane = (JTabbedPane) e.getSource();
				int activeTab = pane.getSelectedIndex();
				
				if (pane.getTitleAt(activeTab).equals(RESOURCE_BUNDLE.getString("Monitoring.1"))) {
					updateActiveMap.put("VM", true);
					// More than one row means data beyond a single (total) row is already loaded,
					// so no refresh runs; an empty table or a lone row triggers one.
					if (tblVolumenmonitoring.getRowCount() > 1) {
						autoRefresh = false;
					}
				} else if (pane.getTitleAt(activeTab).equals(RESOURCE_BUNDLE.getString("Monitoring.52"))) {
					updateActiveMap.put("AM", true);
					if (tblAlterungsmonitoring.getRowCount() > 1) {
						autoRefresh = false;
					}
				} else if (pane.getTitleAt(activeTab).equals(RESOURCE_BUNDLE.getString("Monitoring.26"))) {
					updateActiveMap.put("RM", true);
					if (tblResourcenmonitoring.getRowCount() > 1) {
						autoRefresh = false;
					}
				}
				
				// Refreshes only the tab whose flag was set above.
				if (autoRefresh){
					executeUpdate(false, false);
				}
			}
		}
	}
	
	/**
	 * Setzt die letzten Alterungsmonitoring Filter
	 */
	private void setLastAMFilters(final String intervallLabel, final String rangeLabel){
		// f1 holds the interval label and f2 the range label; saveTableOrdering builds the aging
		// profile keys from them.
		amLastFilter.put("f1", intervallLabel);
		amLastFilter.put("f2", rangeLabel);
	}
}
