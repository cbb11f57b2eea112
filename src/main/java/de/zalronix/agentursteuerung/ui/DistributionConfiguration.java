/*
 * Shows one routing scheme for a project as an editable Swing panel. The panel has a scheme-name
 * field, a table of routings, add/edit/delete buttons, a JavaFX timeline and an apply toggle. The
 * constructor creates a default routing when the scheme has none, and init builds the layout.
 * Adding or editing replaces the whole panel with a RoutingDistributionView that has this panel as
 * its ITMRConfig, so its okAct and cancelAct come back here and resetView restores the table view.
 * The OK button validates the name, then saves a clone of the scheme through schemeData, as a new
 * scheme when the id is 0 and as an edit otherwise.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.table.TMRoutingData;
import de.zalronix.agentursteuerung.table.TMRoutingType;
import de.zalronix.agentursteuerung.table.TMSchemeData;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.essentials.graphics.colors.IttenColors;
import de.zalronix.mediatrix.modules.tools.logger.Log;
import de.zalronix.mediatrix.util.ERPSUtil;
import de.zalronix.teammanagement.model.TMRoutingConfigurationData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Group;
import javafx.scene.Scene;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;

public class DistributionConfiguration extends JPanel implements ITMRConfig {

	private static final long serialVersionUID = -6880561210451183238L;
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", //$NON-NLS-1$
			ERPSUtil.myClassLoader);
	/**
	 * Timeline under the table; it is created with usage disabled and is switched on only while
	 * the apply toggle is selected.
	 */
	private JXTimeLine tl;
	private JButton addRouting;
	private JButton editRouting;
	private JButton deleteRouting;
	private JToggleButton applyRouting;
	private RoutingTable routingTable;
	/**
	 * Kept as a field because editAddConfig removes it from the panel and resetView puts it back.
	 */
	private final JPanel content = new JPanel();
	/**
	 * Host that receives this panel's OK/Cancel bar and is told when the scheme was saved or
	 * cancelled.
	 */
	private final ITMRConfig iParent;
	/**
	 * Holds the routing being added or edited, or the default routing from initDefaultRouting;
	 * okAct adds its routing data to the table when it is not already there.
	 */
	private RoutingDistributionModel model;
	/**
	 * Palette indexed by row position, wrapping with modulo when there are more rows than
	 * constants.
	 */
	private final IttenColors[] colors = IttenColors.class.getEnumConstants();
	private final TMSchemeData scheme;
	private final int projectId;
	private JTextField schemeName;
	/**
	 * Target of addSchemeData and editSchemeData, and collector of the ids of deleted routings.
	 */
	private final TMRoutingConfigurationData schemeData;
	private JLabel labelSchemeName;
	private JFXPanel jFXPanel;

	public DistributionConfiguration(final ITMRConfig itmrconfig, final TMSchemeData tmSchemeData,
			final TMRoutingConfigurationData schememodel, final int projectId) {
		this.projectId = projectId;
		this.iParent = itmrconfig;
		this.scheme = tmSchemeData;
		this.schemeData = schememodel;
		// The default routing must exist before init, because init reads model when the table
		// starts empty.
		if (scheme.getDistributionList() == null || scheme.getDistributionList().isEmpty()) {
			initDefaultRouting();
		}
		init();
	}

	private void init() {
		// Hands this panel's OK/Cancel bar to the host before any layout is built.
		iParent.setButtonPn(getButtonPn());
		setLayout(new BorderLayout());
		add(content, BorderLayout.CENTER);
		content.setLayout(new BorderLayout(15, 15));
		final JPanel schemeNameContainer = new JPanel();
		labelSchemeName = new JLabel(RESOURCE_BUNDLE.getString("DistributionConfiguration.13")); //$NON-NLS-1$
		schemeName = new JTextField(scheme.getName());
		schemeNameContainer.setLayout(new BorderLayout(0, 0));
		schemeNameContainer.add(labelSchemeName, BorderLayout.WEST);
		schemeNameContainer.add(schemeName);
		addRouting = new JButton(RESOURCE_BUNDLE.getString("DistributionConfiguration.0")); //$NON-NLS-1$
		editRouting = new JButton(RESOURCE_BUNDLE.getString("DistributionConfiguration.1")); //$NON-NLS-1$
		deleteRouting = new JButton(RESOURCE_BUNDLE.getString("DistributionConfiguration.2")); //$NON-NLS-1$
		applyRouting = new JToggleButton(RESOURCE_BUNDLE.getString("DistributionConfiguration.3")); //$NON-NLS-1$
		// Colours are reassigned by list position every time, so a row's colour follows its order.
		// A list longer than the IttenColors constants starts again from the first colour.
		if (scheme.getDistributionList() != null) {
			for (int i = 0; i < scheme.getDistributionList().size(); i++) {
				scheme.getDistributionList().get(i).setColor(getHexColor(colors[i % colors.length].getColor()));
			}
			routingTable = new RoutingTable(scheme.getDistributionList());
		} else {
			// With no list on the scheme, the table's own data list is set on the scheme, and the
			// default row is added to it below.
			routingTable = new RoutingTable();
			scheme.setDistributionList(routingTable.getData());
		}
		final JLabel gesAgURoutingRounds = new JLabel(RESOURCE_BUNDLE.getString("DistributionConfiguration.4")); //$NON-NLS-1$
		final JLabel gesAgentAllRounds = new JLabel(RESOURCE_BUNDLE.getString("DistributionConfiguration.5")); //$NON-NLS-1$
		final JPanel buttonPn = new JPanel();
		final JPanel controlPn = new JPanel();
		final JPanel applyPn = new JPanel();
		controlPn.setLayout(new BorderLayout(15, 0));
		// Apply, delete and edit start disabled; the mouse listener enables them once a row is
		// clicked.
		applyRouting.addActionListener(setApplyRoutingListener());
		applyRouting.setEnabled(false);
		deleteRouting.setEnabled(false);
		editRouting.setEnabled(false);
		routingTable.addMouseListener(setTableSelectionListener());
		routingTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// This JTable client property ends a cell edit when the table loses focus, so typed values
		// reach the data before OK is pressed.
		routingTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); //$NON-NLS-1$
		if (routingTable.getData().isEmpty()) {
			// Defaultachse
			routingTable.addRow(model.getRoutingData());
		}
		final JPanel timeLinePn = new JPanel();
		timeLinePn.setLayout(new BorderLayout());
		applyPn.add(applyRouting);
		addRouting.addActionListener(setAddConfigListener());
		editRouting.addActionListener(setEditConfigListener());
		deleteRouting.addActionListener(setDeleteConfigListener());
		buttonPn.add(addRouting);
		buttonPn.add(editRouting);
		buttonPn.add(deleteRouting);
		// Must run before the next line, which adds jFXPanel to the timeline panel.
		initJFXPanel();
		timeLinePn.add(jFXPanel, BorderLayout.CENTER);
		controlPn.add(buttonPn, BorderLayout.NORTH);
		controlPn.add(timeLinePn, BorderLayout.CENTER);
		controlPn.add(applyPn, BorderLayout.SOUTH);
		content.add(schemeNameContainer, BorderLayout.NORTH);
		content.add(new JScrollPane(routingTable), BorderLayout.CENTER);
		content.add(controlPn, BorderLayout.SOUTH);
		setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		setPreferredSize(new Dimension(800, 400));
	}

	/**
	 * Creating the JFXPanel starts the JavaFX runtime. setImplicitExit(false) keeps that runtime
	 * alive after its last window closes, so the panel can be shown again later.
	 */
	private void initJFXPanel() {
		try {
			jFXPanel = new JFXPanel();
			createScene();
			Platform.setImplicitExit(false);
		} catch (final Exception e) {
			Log.exception(e);
		}
	}

	private void createScene() {
		final Group root = new Group();
		tl = new JXTimeLine();
		tl.setDisableUsage(true);
		// A new panel has not been laid out yet, so its width is 0 here; the resize listener below
		// sets the real width later, while the height stays 80.
		tl.setPrefSize(jFXPanel.getWidth(), 80);
		tl.setTMRoutingData(scheme.getDistributionList());
		// Deal with resizing of outer panel
		jFXPanel.addComponentListener(new ComponentListener() {
			@Override
			public void componentShown(final ComponentEvent e) {
				// nothing to do
			}

			@Override
			public void componentResized(final ComponentEvent e) {
				// Zero widths are skipped so the timeline keeps its last usable width.
				if (e.getComponent().getWidth() > 0) {
					tl.setPrefWidth(e.getComponent().getWidth());
					tl.setMaxWidth(e.getComponent().getWidth());
				}
			}

			@Override
			public void componentMoved(final ComponentEvent e) {
				// nothing to do
			}

			@Override
			public void componentHidden(final ComponentEvent e) {
				// nothing to do
			}
		});
		root.getChildren().add(tl);
		// The Scene is created and attached on the JavaFX application thread; this method returns
		// at once without waiting for that.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				final Scene scene = new Scene(root);
				jFXPanel.setScene(scene);
			}
		});
	}

	/**
	 * Builds a new OK/Cancel bar on each call; init and resetView both give one to the host.
	 */
	private JPanel getButtonPn() {
		final JPanel btPn = new JPanel();
		btPn.setLayout(new FlowLayout(FlowLayout.CENTER));
		final JButton okBt = new JButton(RESOURCE_BUNDLE.getString("Configuration.3")); //$NON-NLS-1$
		okBt.setEnabled(true);
		okBt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				doOkAct();
			}
		});
		final JButton cancelBt = new JButton(RESOURCE_BUNDLE.getString("Configuration.4")); //$NON-NLS-1$
		cancelBt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				iParent.cancelAct();
			}
		});
		btPn.add(okBt);
		btPn.add(cancelBt);
		return btPn;
	}

	/**
	 * A blank or whitespace-only name clears the field, shows a message and refocuses the field.
	 * Otherwise a clone of the scheme gets the trimmed name and the table rows. It is added or
	 * edited through schemeData, and only a true result closes the dialog through iParent.okAct;
	 * false shows a message and leaves the panel open.
	 */
	protected void doOkAct() {
		try {
			final String name = schemeName.getText().trim();
			if (name.isEmpty()) {
				schemeName.setText(""); //$NON-NLS-1$
				JOptionPane.showMessageDialog(this, RESOURCE_BUNDLE.getString("DistributionConfiguration.10")); //$NON-NLS-1$
				schemeName.requestFocusInWindow();
			} else {
				final TMSchemeData newdata = scheme.clone();
				newdata.setName(name);
				newdata.setDistributionList(routingTable.getData());
				// Id 0 marks a scheme that has not been stored yet; the clone is sent with id -1.
				if (scheme.getId() == 0) {
					newdata.setId(-1);
					final boolean transmitted = schemeData.addSchemeData(newdata);
					if (transmitted) {
						iParent.okAct();
					} else {
						JOptionPane.showMessageDialog(this, RESOURCE_BUNDLE.getString("DistributionConfiguration.11")); //$NON-NLS-1$
						schemeName.requestFocusInWindow();
					}
				} else {
					// Both the unchanged scheme and the edited clone are passed, so the old and
					// new state are available together.
					final boolean transmitted = schemeData.editSchemeData(scheme, newdata);
					if (transmitted) {
						iParent.okAct();
					} else {
						JOptionPane.showMessageDialog(this, RESOURCE_BUNDLE.getString("DistributionConfiguration.12")); //$NON-NLS-1$
						schemeName.requestFocusInWindow();
					}
				}
			}
		} catch (final HeadlessException e) {
			Log.exception(e);
		}
	}

	/**
	 * Lowercase two-digit hex per channel, e.g. red 255, green 128, blue 0 gives "#ff8000".
	 */
	private String getHexColor(final Color color) {
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * While selected, the timeline shows the selected routing and accepts input and the table is
	 * locked; deselecting disables the timeline and unlocks the table.
	 */
	private ActionListener setApplyRoutingListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (applyRouting.isSelected()) {
					tl.setSelectedTMRoutingData(routingTable.getSelectedData());
					tl.setDisableUsage(false);
					routingTable.setEnabled(false);
				} else {
					tl.setDisableUsage(true);
					routingTable.setEnabled(true);
				}
			}
		};
	}

	/**
	 * Builds the default routing: first palette colour, name and description from the bundle, the
	 * project's agent configs for percentage routing and one time span covering the whole day.
	 */
	private void initDefaultRouting() {
		model = new RoutingDistributionModel(null);
		model.getRoutingData().setColor(getHexColor(colors[0].getColor()));
		model.getRoutingData().setName(RESOURCE_BUNDLE.getString("DistributionConfiguration.8")); //$NON-NLS-1$
		model.getRoutingData().setDescription(RESOURCE_BUNDLE.getString("DistributionConfiguration.9")); //$NON-NLS-1$
		model.getRoutingData().loadAgentConfigList(projectId, TMRoutingType.PROZENTROUTING);
		final TimeSpan defaultSpan = new TimeSpan();
		// 24std
		final Calendar cal = Calendar.getInstance(MediatrixClientBundle.getLocale());
		// These four sets move the calendar to midnight of today in the client locale.
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		defaultSpan.setFrom(cal.getTime());
		// From 00:00:00, adding 59 minutes then 23 hours gives 23:59:00 of the same day as the end
		// of the span.
		cal.add(Calendar.MINUTE, 59);
		cal.add(Calendar.HOUR_OF_DAY, 23);
		defaultSpan.setUntil(cal.getTime());
		model.getRoutingData().getTimes().add(defaultSpan);
	}

	/**
	 * Opens the editor for a new routing; when the table already holds 11 or more rows, the apply
	 * toggle is switched off.
	 */
	private ActionListener setAddConfigListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				editAddConfig(null);
				if (routingTable.getData().size() >= 11) {
					applyRouting.setEnabled(false);
				}
			}
		};
	}

	private ActionListener setDeleteConfigListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The selected routing's id is recorded in schemeData's deleted list before its
				// row is removed from the table.
				schemeData.getDeletedConfigs().add(Integer.valueOf(routingTable.getSelectedData().getId()));
				routingTable.delRow(routingTable.getSelectedData());
				// With 11 or fewer rows left, the apply toggle is enabled again.
				if (routingTable.getData().size() <= 11) {
					applyRouting.setEnabled(true);
				}
				updateUI();
			}
		};
	}

	private ActionListener setEditConfigListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				editAddConfig(routingTable.getSelectedData());
			}
		};
	}

	/**
	 * A null argument means a new routing. The model wraps the data, and the view gets this panel
	 * as its ITMRConfig, so the editor's OK and Cancel call okAct and cancelAct here. The view
	 * then replaces all of the panel's contents until resetView runs.
	 */
	private void editAddConfig(final TMRoutingData data) {
		model = new RoutingDistributionModel(data);
		if (data == null) {
			// A new routing takes the colour at the next row index, e.g. 3 rows give colors[3],
			// starting again from the first colour once all constants are used.
			model.getRoutingData().setColor(getHexColor(colors[routingTable.getData().size() % colors.length].getColor()));
		}
		final RoutingDistributionView view = new RoutingDistributionView(model, this, projectId);
		// The controller is not read again; its constructor links it to the view and calls the
		// view's init.
		@SuppressWarnings("unused")
		final
		RoutingDistributionController controller = new RoutingDistributionController(model, view);
		// This also removes content, which resetView adds back.
		removeAll();
		add(view, BorderLayout.CENTER);
		validate();
	}

	@SuppressWarnings("unused")
	public void setData(final List<TMRoutingData> data) {
		routingTable.setRoutingData(data);
	}

	/**
	 * Only enables buttons when a click leaves a row selected; nothing here disables them again.
	 */
	private MouseAdapter setTableSelectionListener() {
		return new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (routingTable.getSelectedRow() > -1) {
					applyRouting.setEnabled(true);
					deleteRouting.setEnabled(true);
					editRouting.setEnabled(true);
				}
			}

		};
	}

	@SuppressWarnings("unused")
	public JButton getAddRoutingBt() {
		return addRouting;
	}

	@SuppressWarnings("unused")
	public JButton getDeleteRoutingBt() {
		return deleteRouting;
	}

	@SuppressWarnings("unused")
	public JButton getEditRoutingBt() {
		return editRouting;
	}

	@SuppressWarnings("unused")
	public JXTimeLine getTimeLine() {
		return tl;
	}

	/**
	 * Passes the bar up to the host, so a nested editor's buttons appear where this panel's
	 * buttons were.
	 */
	@Override
	public void setButtonPn(final Component comp) {
		iParent.setButtonPn(comp);
	}

	/**
	 * Puts the table view back, refreshes it and gives the host this panel's OK/Cancel bar again
	 * in place of the editor's bar.
	 */
	public void resetView() {
		removeAll();
		add(content, BorderLayout.CENTER);
		updateUI();
		iParent.setButtonPn(getButtonPn());
	}

	@Override
	public void cancelAct() {
		resetView();
	}

	/**
	 * Called by the nested editor on OK. An edited routing is already in the table, so only a new
	 * one is added as a row.
	 */
	@Override
	public void okAct() {
		if (!routingTable.getData().contains(model.getRoutingData())) {
			routingTable.addRow(model.getRoutingData());
		}
		resetView();
		updateUI();
	}
}
