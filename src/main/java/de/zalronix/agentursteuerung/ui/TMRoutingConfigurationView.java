package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.table.RoutingTableCellRenderer;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.interfaces.IConfigPage;
import de.zalronix.mediatrix.data.Project;
import de.zalronix.mediatrix.modules.tools.logger.Log;
import de.zalronix.mediatrix.util.ERPSUtil;
import de.zalronix.teammanagement.calendar.CalendarControl;
import de.zalronix.teammanagement.controller.TMRoutingConfigurationController;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Scene;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Oberfläche für die Routingeinstellungen
 */
public class TMRoutingConfigurationView extends IConfigPage implements ITMRConfig {

	/** Serial Version UID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Loaded with ERPSUtil's class loader. Any key used below that is missing throws
	 * MissingResourceException while the page is being built.
	 */
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

	private int tmpProjectId;

	private JButton btnEdit;
	private JButton btnAdd;
	private JButton btnDelete;
	private JButton btnImport;
	private JButton btnExport;
	private RoutingTable rootingTable;
	private JScrollPane topcontainer;
	private JPanel datePanel;
	private CalendarControl calendar;
	private JPanel routingAdministrationPanel;
	private JCheckBox jCheckBoxMailAtMonitoring;
	private JCheckBox jCheckBoxEmailAt;
	private JButton editRecipient;
	private JToggleButton config;
	private JPanel messagingPanel;
	/**
	 * Created at field initialisation so buildButtonPanel and setButtonPn always have a panel to
	 * fill.
	 */
	private final JPanel btnPanel = new JPanel();
	private JPanel panelConfBtn;
	private JPanel panelTopContainer;
	private JScrollPane scrollPaneForRoutingAdministration;
	private JFXPanel jFXPanel;
	private TMRoutingConfigurationController controller;

	public TMRoutingConfigurationView() {

		init();

	}

	private void init() {

		btnPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.rowWeights = new double[] { 1.0 };
		gridBagLayout.columnWeights = new double[] { 1.0 };
		this.setLayout(gridBagLayout);

		scrollPaneForRoutingAdministration = new JScrollPane();
		GridBagConstraints gbc_scrollPaneForRoutingAdministration = new GridBagConstraints();
		gbc_scrollPaneForRoutingAdministration.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneForRoutingAdministration.insets = new Insets(0, 0, 5, 5);
		gbc_scrollPaneForRoutingAdministration.gridx = 0;
		gbc_scrollPaneForRoutingAdministration.gridy = 0;

		// Must run before the viewport is set and before messagingPanel is added, because it
		// creates routingAdministrationPanel.
		buildUpperPanel();

		scrollPaneForRoutingAdministration.setViewportView(routingAdministrationPanel);

		this.add(scrollPaneForRoutingAdministration, gbc_scrollPaneForRoutingAdministration);

		messagingPanel = new JPanel();
		GridBagConstraints gbc_messagingPanel = new GridBagConstraints();
		gbc_messagingPanel.anchor = GridBagConstraints.SOUTH;
		gbc_messagingPanel.gridx = 0;
		gbc_messagingPanel.gridy = 4;
		// Row 4 is the last of the five rows defined for routingAdministrationPanel (table,
		// buttons, calendar, config toggle, messaging).
		routingAdministrationPanel.add(messagingPanel, gbc_messagingPanel);
		GridBagLayout gbl_messagingPanel = new GridBagLayout();
		gbl_messagingPanel.columnWidths = new int[] { 0, 0, 0 };
		gbl_messagingPanel.rowHeights = new int[] { 0, 0, 0 };
		// The trailing Double.MIN_VALUE column and row take the spare space, so the checkboxes and
		// button stay packed in the top left.
		gbl_messagingPanel.columnWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		gbl_messagingPanel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		messagingPanel.setLayout(gbl_messagingPanel);

		jCheckBoxMailAtMonitoring = new JCheckBox(RESOURCE_BUNDLE.getString("Teammanagement.4"));
		GridBagConstraints gbc_jCheckBox = new GridBagConstraints();
		gbc_jCheckBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_jCheckBox.insets = new Insets(0, 0, 5, 5);
		gbc_jCheckBox.gridx = 0;
		gbc_jCheckBox.gridy = 0;
		messagingPanel.add(jCheckBoxMailAtMonitoring, gbc_jCheckBox);

		jCheckBoxEmailAt = new JCheckBox(RESOURCE_BUNDLE.getString("Teammanagement.2"));
		GridBagConstraints gbc_jCheckBoxEmailAt = new GridBagConstraints();
		gbc_jCheckBoxEmailAt.fill = GridBagConstraints.HORIZONTAL;
		gbc_jCheckBoxEmailAt.insets = new Insets(0, 0, 0, 5);
		gbc_jCheckBoxEmailAt.gridx = 0;
		gbc_jCheckBoxEmailAt.gridy = 1;
		messagingPanel.add(jCheckBoxEmailAt, gbc_jCheckBoxEmailAt);

		editRecipient = new JButton(RESOURCE_BUNDLE.getString("Teammanagement.3"));
		// Stays disabled until enableOrDisableeditRecipientbtn enables it.
		editRecipient.setEnabled(false);
		GridBagConstraints gbc_editRecipient = new GridBagConstraints();
		gbc_editRecipient.gridx = 1;
		gbc_editRecipient.gridy = 1;
		messagingPanel.add(editRecipient, gbc_editRecipient);

	}

	private void buildUpperPanel() {

		routingAdministrationPanel = new JPanel();
		routingAdministrationPanel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), RESOURCE_BUNDLE.getString("RoutingConfiguration.1"), TitledBorder.LEADING, TitledBorder.TOP,
				null, null));
		GridBagLayout gbl_routingAdministrationPanel = new GridBagLayout();
		gbl_routingAdministrationPanel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_routingAdministrationPanel.columnWeights = new double[] { 1.0 };
		// Only row 0, the table area, takes extra vertical space. The rows below keep their
		// preferred heights.
		gbl_routingAdministrationPanel.rowWeights = new double[] { 1.0, 0.0, 0.0, 0.0, 0.0 };
		routingAdministrationPanel.setLayout(gbl_routingAdministrationPanel);

		panelTopContainer = new JPanel();
		// Width 0 leaves the width to the fill constraint. The height of 100 is the starting
		// height of the table area.
		panelTopContainer.setPreferredSize(new Dimension(0, 100));

		GridBagConstraints gbc_panelTopContainer = new GridBagConstraints();
		gbc_panelTopContainer.fill = GridBagConstraints.BOTH;
		gbc_panelTopContainer.insets = new Insets(0, 0, 5, 0);
		gbc_panelTopContainer.gridx = 0;
		gbc_panelTopContainer.gridy = 0;
		routingAdministrationPanel.add(panelTopContainer, gbc_panelTopContainer);

		GridBagLayout gbl_panelTopContainer = new GridBagLayout();
		gbl_panelTopContainer.columnWidths = new int[] { 0, 0 };
		gbl_panelTopContainer.rowHeights = new int[] { 0, 0 };
		gbl_panelTopContainer.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panelTopContainer.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		panelTopContainer.setLayout(gbl_panelTopContainer);

		topcontainer = new JScrollPane();
		GridBagConstraints gbc_topcontainer = new GridBagConstraints();
		gbc_topcontainer.fill = GridBagConstraints.BOTH;
		gbc_topcontainer.gridx = 0;
		gbc_topcontainer.gridy = 0;
		panelTopContainer.add(topcontainer, gbc_topcontainer);

		rootingTable = new RoutingTable();
		rootingTable.addMouseListener(this.setTableSelectionListener());
		topcontainer.setViewportView(rootingTable);

		GridBagConstraints gbc_buttonPanel = new GridBagConstraints();
		gbc_buttonPanel.insets = new Insets(0, 0, 5, 0);
		gbc_buttonPanel.gridx = 0;
		gbc_buttonPanel.gridy = 1;
		// Fills btnPanel before it is added to row 1.
		this.buildButtonPanel();
		routingAdministrationPanel.add(btnPanel, gbc_buttonPanel);

		GridBagConstraints gbc_datePanel = new GridBagConstraints();
		gbc_datePanel.fill = GridBagConstraints.VERTICAL;
		gbc_datePanel.insets = new Insets(0, 0, 5, 0);
		gbc_datePanel.weightx = 1.0;
		gbc_datePanel.gridx = 0;
		gbc_datePanel.gridy = 2;
		this.buildDatePanel();
		routingAdministrationPanel.add(datePanel, gbc_datePanel);

		panelConfBtn = new JPanel();
		GridBagConstraints gbc_panelConfBtn = new GridBagConstraints();
		gbc_panelConfBtn.anchor = GridBagConstraints.SOUTH;
		gbc_panelConfBtn.insets = new Insets(0, 0, 5, 0);
		gbc_panelConfBtn.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelConfBtn.gridx = 0;
		gbc_panelConfBtn.gridy = 3;
		routingAdministrationPanel.add(panelConfBtn, gbc_panelConfBtn);

		GridBagLayout gbl_panelConfBtn = new GridBagLayout();
		gbl_panelConfBtn.columnWidths = new int[] { 0, 0 };
		gbl_panelConfBtn.rowHeights = new int[] { 0, 0 };
		gbl_panelConfBtn.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panelConfBtn.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		panelConfBtn.setLayout(gbl_panelConfBtn);

		config = new JToggleButton(RESOURCE_BUNDLE.getString("RoutingConfiguration.12"));
		// The toggle stays disabled until a row is selected. Its state is read through
		// getToggleBtnState.
		config.setEnabled(false);
		GridBagConstraints gbc_config = new GridBagConstraints();
		gbc_config.gridx = 0;
		gbc_config.gridy = 0;
		panelConfBtn.add(config, gbc_config);

	}

	/**
	 * Method to create Scene for CalendarView.
	 */

	@SuppressWarnings("restriction")
	private void createScene() {
		Group root = new Group();
		// calendar is set synchronously here, before the scene is attached, so getCalendar returns
		// it as soon as the constructor returns.
		calendar = new CalendarControl();
		root.getChildren().add(calendar.getCalendarView());

		// Set actual date as date to be shown in calendarview.
		calendar.getCalendarView().currentDateProperty().set(
				Calendar.getInstance(MediatrixClientBundle.getLocale()).getTime());

		
		// The scene is built and attached later on the JavaFX Application Thread, so it reads the
		// jFXPanel field only after buildDatePanel has assigned it. Creating that JFXPanel before
		// calling createScene also starts the JavaFX runtime that runLater needs.
		Platform.runLater(new Runnable() {
			@SuppressWarnings("restriction")
			@Override
			public void run() {
				Scene scene = new Scene(root);
				// The stylesheet is looked up as a class path resource. If it is missing, the
				// calendar shows without this styling.
				scene.getStylesheets().add("styleSheet/Holidax.css");
		
				
				TMRoutingConfigurationView.this.jFXPanel.setScene(scene);
			}
		});
	}

	/**
	 * Method to arrange the datePanel
	 */
	private void buildDatePanel() {

		// Any failure here is only logged. datePanel may then be added without the calendar, and
		// getCalendar may return null.
		try {

			datePanel = new JPanel();
			datePanel.setLayout(new BoxLayout(datePanel, BoxLayout.X_AXIS));

			jFXPanel = new JFXPanel();
			jFXPanel.setMinimumSize(new Dimension(200, 200));

			createScene();

			// Keeps the JavaFX runtime alive when its last window closes, so the embedded calendar
			// can still be shown after this page is hidden and shown again.
			Platform.setImplicitExit(false);

			datePanel.add(jFXPanel);

		} catch (Exception e) {
			Log.exception(e);
		}

	}

	/**
	 * Returns the state of the toggle button.
	 * 
	 * @return the toggle button state
	 */
	public boolean getToggleBtnState() {
		return this.config.isSelected();
	}

	/**
	 * Method to arrange the buttonPanel.
	 * 
	 */
	private void buildButtonPanel() {

		btnAdd = new JButton(RESOURCE_BUNDLE.getString("RoutingConfiguration.2"));
		btnPanel.add(btnAdd);

		btnEdit = new JButton(RESOURCE_BUNDLE.getString("RoutingConfiguration.3"));
		btnPanel.add(btnEdit);

		btnDelete = new JButton(RESOURCE_BUNDLE.getString("RoutingConfiguration.4"));
		btnPanel.add(btnDelete);

		// Edit and delete stay disabled until a table row is clicked.
		btnEdit.setEnabled(false);
		btnDelete.setEnabled(false);

		btnImport = new JButton(RESOURCE_BUNDLE.getString("RoutingConfiguration.5"));
		btnPanel.add(btnImport);

		btnExport = new JButton(RESOURCE_BUNDLE.getString("RoutingConfiguration.6"));
		btnPanel.add(btnExport);

		// Import and export buttons stay hidden.
		btnImport.setVisible(false);
		btnExport.setVisible(false);

	}

	/**
	 * Adds an actionListener to the button for adding routes.
	 * 
	 * @param listener
	 */
	public void setActionListenerAddBtn(ActionListener listener) {

		this.btnAdd.addActionListener(listener);

	}

	/**
	 * Sets an actionListener to the "Edit"-Button for editing the table values.
	 * 
	 * @param listener
	 *            the listener
	 */
	public void setActionListenerEditBtn(ActionListener listener) {

		this.btnEdit.addActionListener(listener);

	}

	/**
	 * Sets an ActionListener to the "Delete"-Button for deleting rows of the
	 * table.
	 * 
	 * @param listener
	 *            the ActionListener to be set.
	 */
	public void setActionListenerDeleteBtn(ActionListener listener) {
		this.btnDelete.addActionListener(listener);
	}

	/**
	 * Sets an Actionlistener to the Import-Button for importing schemes.
	 * 
	 * @param listener
	 *            the ActionListener to be set.
	 */
	public void setActionListenerImportBtn(ActionListener listener) {
		this.btnImport.addActionListener(listener);
	}

	/**
	 * Sets an Actionlistener to the Export-Button for exporting schemes.
	 * 
	 * @param listener
	 *            the ActionListener to be set.
	 */
	public void setActionListenerExportBtn(ActionListener listener) {
		this.btnExport.addActionListener(listener);
	}

	/**
	 * Sets an Actionlistener to the Config toggle button.
	 * 
	 * @param listener
	 *            the ActionListener to be set.
	 */
	public void setActionListenerConfigBtn(ActionListener listener) {
		this.config.addActionListener(listener);
	}

	/**
	 * Sets an Actionlistener to the empfängerBearbeiten button.
	 * 
	 * @param listener
	 *            the ActionListener to be set.
	 */
	public void setActionListenereditRecipientBtn(ActionListener listener) {
		this.editRecipient.addActionListener(listener);
	}

	/**
	 * Sets an Actionlistener to the e-mail checkbox.
	 * 
	 * @param listener
	 *            the ActionListener to be set.
	 */
	public void setActionListenerjCheckBoxEmailAt(ActionListener listener) {
		this.jCheckBoxEmailAt.addActionListener(listener);
	}

	/**
	 * Returns the table for routing configuration.
	 * 
	 * @return The table for routing configuration.
	 */
	public RoutingTable getTable() {

		return this.rootingTable;

	}

	/**
	 * Sets the tableModel for the table for routing configuration.
	 * 
	 * @param tableModel
	 *            The tableModel to be set for the table for routing configuration.
	 */
	public void setTableModel(DefaultTableModel tableModel) {

		// Column 0 settings are applied after setModel because a new model can replace the column
		// objects. The model needs at least one column, or getColumn(0) throws.
		rootingTable.setModel(tableModel);
		rootingTable.getColumnModel().getColumn(0).setCellRenderer(new RoutingTableCellRenderer());
		// Column 0 can range from 40 to 80 pixels and starts at 60.
		rootingTable.getColumnModel().getColumn(0).setMinWidth(40);
		rootingTable.getColumnModel().getColumn(0).setPreferredWidth(60);
		rootingTable.getColumnModel().getColumn(0).setMaxWidth(80);

	}

	/**
	 * Sets the containingValue to the topContainer, introducing the Container for Routingscheme after clicking on edit or add button.
	 * 
	 * @param container
	 *            The container to be set for the table for routing configuration.
	 */
	public void setTopContainerValue(DistributionConfiguration container) {

		// Swaps the table for the scheme editor and hides the calendar, config toggle and
		// messaging rows. resetView reverses all of this.
		this.topcontainer.setViewportView(container);
		this.datePanel.setVisible(false);
		this.panelConfBtn.setVisible(false);
		this.messagingPanel.setVisible(false);
		// A null preferred size lets the editor's own size decide the height. resetView sets it
		// back to 0 by 100.
		this.topcontainer.setPreferredSize(null);

	}

	/**
	 * Sets the containingValue to the scrollPane, introducing the Container for Routingscheme after clicking on edit or add button.
	 * 
	 * @param container
	 *            The container to be set for the table for routing configuration.
	 */
	public void setscrollPaneForRoutingAdministration(RecipientPanel container) {

		// This replaces the whole administration panel in the outer scroll pane. resetView puts
		// routingAdministrationPanel back.
		this.scrollPaneForRoutingAdministration.setViewportView(container);

	}

	public void init(Object project) {

		// project must be a Project, or this throws ClassCastException. This overload must run
		// before datatransfer, because it is the only place the controller is created.
		this.tmpProjectId = ((Project) project).getId();
		this.controller = new TMRoutingConfigurationController(this, this.tmpProjectId);
		
	}

	/**
	 * The data argument is ignored. The controller saves the schemes it already holds.
	 */
	public void datatransfer(Object data) {

		this.controller.saveSchemes();
		
	}

	public void enableOrDisableeditRecipientbtn(boolean state){
		
		this.editRecipient.setEnabled(state);
		
	}
	
	/**
	 * Edit, delete, the config toggle and editRecipient stay disabled here. They are enabled again
	 * only by a table click with a selected row, or by enableOrDisableeditRecipientbtn.
	 */
	public void enableElements(){
		
		this.topcontainer.setEnabled(true);
		this.btnAdd.setEnabled(true);
		// Import and export stay hidden even when enabled.
		this.btnExport.setEnabled(true);
		this.btnImport.setEnabled(true);
		this.rootingTable.setEnabled(true);
		this.topcontainer.setEnabled(true);
		this.datePanel.setEnabled(true);
		this.jCheckBoxMailAtMonitoring.setEnabled(true);
		this.jCheckBoxEmailAt.setEnabled(true);
		
	}
	
	public void disableElements(){
		
		this.topcontainer.setEnabled(false);
		this.btnAdd.setEnabled(false);
		this.btnDelete.setEnabled(false);
		this.btnEdit.setEnabled(false);
		this.btnExport.setEnabled(false);
		this.btnImport.setEnabled(false);
		this.rootingTable.setEnabled(false);
		this.topcontainer.setEnabled(false);
		this.datePanel.setEnabled(false);
		this.config.setEnabled(false);
		this.jCheckBoxMailAtMonitoring.setEnabled(false);
		this.jCheckBoxEmailAt.setEnabled(false);
		this.editRecipient.setEnabled(false);
		
		
	}
	
	private MouseAdapter setTableSelectionListener() {

		return new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {

				// getSelectedRow is -1 when nothing is selected. Clicks never disable the buttons
				// again; only disableElements does.
				if (rootingTable.getSelectedRow() > -1) {

					btnDelete.setEnabled(true);
					btnEdit.setEnabled(true);
					config.setEnabled(true);

				}

			}

		};

	}

	public String getTabName() {
		return RESOURCE_BUNDLE.getString("RoutingConfiguration.0");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * de.zalronix.mediatrix.api.interfaces.IConfigPage#setButtonPn(java.awt.Component
	 * )
	 */
	@Override
	public void setButtonPn(Component comp) {
		// Replaces the whole button row with the given component. resetView re-adds the five
		// original buttons in their original order.
		this.btnPanel.removeAll();
		this.btnPanel.add(comp);
		this.btnPanel.updateUI();
	}

	/**
	 * Set the JPanels, Buttons and Table to original configuration (Side Effect
	 * from Expert Settings)
	 */
	public void resetView() {
		this.datePanel.setVisible(true);
		this.panelConfBtn.setVisible(true);
		this.messagingPanel.setVisible(true);
		this.scrollPaneForRoutingAdministration
				.setViewportView(this.routingAdministrationPanel);
		// Buttons are re-added in construction order so the row looks the same as after init.
		this.btnPanel.removeAll();
		this.btnPanel.add(this.btnAdd);
		this.btnPanel.add(this.btnEdit);
		this.btnPanel.add(this.btnDelete);
		this.btnPanel.add(this.btnImport);
		this.btnPanel.add(this.btnExport);
		this.topcontainer.setViewportView(rootingTable);
		rootingTable.getColumnModel().getColumn(0)
				.setCellRenderer(new RoutingTableCellRenderer());
		rootingTable.getColumnModel().getColumn(0).setMinWidth(40);
		rootingTable.getColumnModel().getColumn(0).setPreferredWidth(60);
		rootingTable.getColumnModel().getColumn(0).setMaxWidth(80);
		this.topcontainer.setPreferredSize(new Dimension(0, 100));
		this.btnPanel.updateUI();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zalronix.mediatrix.api.interfaces.IConfigPage#cancelAct()
	 */
	@Override
	public void cancelAct() {
		this.resetView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.zalronix.mediatrix.api.interfaces.IConfigPage#okAct()
	 */
	@Override
	public void okAct() {
		this.resetView();
		// Unlike cancelAct, this also refreshes the look and feel of the whole page after the
		// reset.
		this.updateUI();
	}

	/**
	 * @return The calendar(used for disabling days).
	 */
	public CalendarControl getCalendar() {
		
		return this.calendar;

}
}
