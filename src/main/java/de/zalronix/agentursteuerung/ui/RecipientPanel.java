/*
 * Edits a project's e-mail recipient list in a one-column table. The constructor builds the table
 * with "+" and "-" buttons, then loads the stored addresses with requestEmaillist, passing the
 * project id as the only parameter. OK ends any cell edit and sends the project id and the table
 * rows through setEmaillist. Only a true result calls the host's okAct; a false one shows an error
 * dialog. Cancel goes straight to the host's cancelAct, and both server calls reuse the same
 * parameter list, which is cleared before each call.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.extension.ClientExtensionTeammanagement;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

public class RecipientPanel extends JPanel implements ITMRConfig {

	private static final long serialVersionUID = 1L;
	private final JPanel pMain = new JPanel();
	private JTable tblList;
	private final int projektId;
	/**
	 * Argument list for the server calls; it is cleared each time and always starts with the
	 * project id.
	 */
	private final List<Object> parameter;
	private final ITMRConfig iParent;
	public static final int TYP_EMAIL = 1;
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", //$NON-NLS-1$
			ERPSUtil.myClassLoader);

	public RecipientPanel(final int projekt, final ITMRConfig itmrconfig) {

		this.iParent = itmrconfig;
		this.projektId = projekt;
		this.parameter = new ArrayList<Object>();

		setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), RESOURCE_BUNDLE.getString("DialogEmail.3"), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		setLayout(new BorderLayout());
		pMain.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(pMain, BorderLayout.CENTER);

		final GridBagLayout gbl_pMain = new GridBagLayout();
		gbl_pMain.columnWidths = new int[] { 0, 0, 0 };
		gbl_pMain.rowHeights = new int[] { 0, 0 };
		// Column 0, which holds the table, takes all extra width and height, while the button
		// column keeps its preferred size.
		gbl_pMain.columnWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		gbl_pMain.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		pMain.setLayout(gbl_pMain);

		final JScrollPane scrollPane = new JScrollPane();
		final GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		pMain.add(scrollPane, gbc_scrollPane);

		tblList = new JTable();
		tblList.setModel(new DefaultTableModel(new Object[][] {},
				new String[] {RESOURCE_BUNDLE.getString("DialogEmail.4")})); //$NON-NLS-1$
		tblList.getColumnModel().getColumn(0).setPreferredWidth(182);
		scrollPane.setViewportView(tblList);

		final JPanel controlPanel = new JPanel();
		final GridBagConstraints gbc_controlPanel = new GridBagConstraints();
		gbc_controlPanel.fill = GridBagConstraints.BOTH;
		gbc_controlPanel.gridx = 1;
		gbc_controlPanel.gridy = 0;
		pMain.add(controlPanel, gbc_controlPanel);

		final GridBagLayout gbl_controlPanel = new GridBagLayout();
		gbl_controlPanel.columnWidths = new int[] { 0, 0 };
		gbl_controlPanel.rowHeights = new int[] { 0, 0, 0 };
		gbl_controlPanel.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_controlPanel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		controlPanel.setLayout(gbl_controlPanel);

		final JButton button = new JButton("+"); //$NON-NLS-1$
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final DefaultTableModel dtm = (DefaultTableModel) tblList.getModel();
				// DefaultTableModel pads the empty array to the column count, so the new row has
				// one null cell to type into.
				dtm.addRow(new Object[] {});
			}
		});
		final GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.fill = GridBagConstraints.HORIZONTAL;
		gbc_button.insets = new Insets(0, 0, 5, 0);
		gbc_button.gridx = 0;
		gbc_button.gridy = 0;
		controlPanel.add(button, gbc_button);

		final JButton button1 = new JButton("-"); //$NON-NLS-1$
		button1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final DefaultTableModel dtm = (DefaultTableModel) tblList.getModel();
				final int row = tblList.getSelectedRow();
				// With no row selected, getSelectedRow returns -1 and nothing is removed.
				if (row != -1) {
					dtm.removeRow(row);
				}
			}
		});
		final GridBagConstraints gbc_button1 = new GridBagConstraints();
		gbc_button1.fill = GridBagConstraints.HORIZONTAL;
		gbc_button1.gridx = 0;
		gbc_button1.gridy = 1;
		controlPanel.add(button1, gbc_button1);

		final JPanel pBottom = new JPanel();
		pBottom.setBorder(new EmptyBorder(5, 5, 5, 5));
		// At construction, the OK/Cancel bar sits at the bottom of this panel itself and is not
		// handed to the host.
		add(getButtonPn(), BorderLayout.SOUTH);
		final GridBagLayout gbl_pBottom = new GridBagLayout();
		gbl_pBottom.columnWidths = new int[] { 111, 0, 0 };
		gbl_pBottom.rowHeights = new int[] { 28, 0 };
		gbl_pBottom.columnWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		gbl_pBottom.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		pBottom.setLayout(gbl_pBottom);

		final DefaultTableModel dtm = (DefaultTableModel) tblList.getModel();
		if (tblList.getRowCount() > 0) {
			tblList.removeAll(); // Reset table
			dtm.fireTableDataChanged();
		}
		parameter.clear();
		parameter.add(Integer.valueOf(projektId));
		// The first element of the result must be a list of String addresses, and each one becomes
		// a row; an empty result leaves the table empty, and a non-String entry would throw
		// ClassCastException.
		final List<Object> dbResult = ClientExtensionTeammanagement.requestEmaillist(parameter);
		if (dbResult.size() > 0) {
			@SuppressWarnings("unchecked")
			final List<Object> newDataSet = (List<Object>) dbResult.get(0);
			for (final Object o : newDataSet) {
				final String value = (String) o;
				final Object[] tmp = new Object[1];
				tmp[0] = value;
				dtm.addRow(tmp);
			}
		}
	}

	private JPanel getButtonPn() {
		final JPanel btPn = new JPanel();
		btPn.setLayout(new FlowLayout(FlowLayout.CENTER));
		final JButton okBt = new JButton(RESOURCE_BUNDLE.getString("DialogEmail.7"));
		okBt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Commits the cell being typed in, so its value is in the model before the rows
				// are read.
				if (tblList.isEditing()) {
					tblList.getCellEditor().stopCellEditing();
				}
				final DefaultTableModel dtm = (DefaultTableModel) tblList.getModel();
				@SuppressWarnings({ "unchecked", "rawtypes" })
				final
				Vector<Object> dataSet = (Vector) dtm.getDataVector();
				parameter.clear();
				parameter.add(Integer.valueOf(projektId));
				parameter.add(dataSet);
				final List<Object> dbResult = ClientExtensionTeammanagement.setEmaillist(parameter);
				// The server's first result element must be a Boolean success flag.
				final boolean saveOk = ((Boolean) dbResult.get(0)).booleanValue();
				if (saveOk) {
					iParent.okAct();
				} else {
					// On failure the panel stays as it is, so the user can correct the list and
					// retry.
					JOptionPane.showMessageDialog(getParent(), RESOURCE_BUNDLE.getString("DialogEmail.9"), RESOURCE_BUNDLE.getString("DialogEmail.10"), JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		final JButton cancelBt = new JButton(RESOURCE_BUNDLE.getString("DialogEmail.11"));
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
	 * Both callbacks rebuild through resetView and then repaint.
	 */
	@Override
	public void cancelAct() {
		resetView();
		updateUI();
	}

	@Override
	public void okAct() {
		resetView();
		updateUI();
	}

	@Override
	public void setButtonPn(final Component comp) {
		iParent.setButtonPn(comp);
	}

	/**
	 * Clears every component, gives the host a new OK/Cancel bar and then calls the host's
	 * cancelAct.
	 */
	public void resetView() {
		removeAll();
		updateUI();
		iParent.setButtonPn(getButtonPn());
		iParent.cancelAct();
	}
}
