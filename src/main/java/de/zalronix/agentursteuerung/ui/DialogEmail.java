/*
 * Dialog for editing a one-column list of e-mail addresses belonging to one customer. The
 * constructor lays out a table with add and remove buttons plus Save and Close, then fills the
 * table from the server event "requestEmaillist". Save commits any open cell edit, sends every
 * table row with "setEmaillist", and closes only when the server reports success; otherwise it
 * shows an error and keeps the edits. Both server calls reuse one parameter list that is cleared
 * and refilled in the order project id, customer, and, for saving, the rows.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

/*******************************************************************************
 * Dialog-Fenster für Email-Liste
 */
public class DialogEmail extends JDialog {
	private static final long serialVersionUID = 1L;
	private final JPanel pMain = new JPanel();
	private JTable tblList;

	/**
	 * Holds the constructor argument; it is sent as the second parameter of both server events.
	 */
	private final int customer;
	/**
	 * Taken from the service-center setting "agentursteuerung.project", falling back to "0"; a
	 * non-numeric value makes Integer.parseInt throw.
	 */
	private final int projektId;
	/**
	 * One list reused for every server call; each call clears it first so no stale entries are
	 * sent.
	 */
	private final List<Object> parameter;
	public static final int TYP_EMAIL = 1;

	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages",
	        ERPSUtil.myClassLoader);

	/**
	 * Create the dialog.
	 */
	public DialogEmail(int projekt) {
		setResizable(false);
		this.customer = projekt;
		this.projektId = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.project",	"0"));
		this.parameter = new ArrayList<Object>();
		setIconImage(Toolkit.getDefaultToolkit().getImage(DialogEmail.class.getResource("/icon/mediatrix.png")));
		setTitle(RESOURCE_BUNDLE.getString("DialogEmail.3"));
		setBounds(100, 100, 450, 398);
		getContentPane().setLayout(new BorderLayout());
		pMain.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(pMain, BorderLayout.CENTER);
		GridBagLayout gbl_pMain = new GridBagLayout();
		gbl_pMain.columnWidths = new int[] { 0, 0, 0 };
		gbl_pMain.rowHeights = new int[] { 0, 0 };
		// Column 0 (the table) gets all extra width and the single row all extra height, so the
		// button column stays at its preferred size.
		gbl_pMain.columnWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		gbl_pMain.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
		pMain.setLayout(gbl_pMain);

		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		pMain.add(scrollPane, gbc_scrollPane);

		tblList = new JTable();
		tblList.setModel(new DefaultTableModel(new Object[][] {}, new String[] { RESOURCE_BUNDLE
		        .getString("DialogEmail.4") }));
		tblList.getColumnModel().getColumn(0).setPreferredWidth(182);
		scrollPane.setViewportView(tblList);

		JPanel controlPanel = new JPanel();
		GridBagConstraints gbc_controlPanel = new GridBagConstraints();
		gbc_controlPanel.fill = GridBagConstraints.BOTH;
		gbc_controlPanel.gridx = 1;
		gbc_controlPanel.gridy = 0;
		pMain.add(controlPanel, gbc_controlPanel);
		GridBagLayout gbl_controlPanel = new GridBagLayout();
		gbl_controlPanel.columnWidths = new int[] { 0, 0 };
		gbl_controlPanel.rowHeights = new int[] { 0, 0, 0 };
		gbl_controlPanel.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
		gbl_controlPanel.rowWeights = new double[] { 0.0, 0.0, Double.MIN_VALUE };
		controlPanel.setLayout(gbl_controlPanel);

		JButton button = new JButton("+");
		button.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				DefaultTableModel dtm = (DefaultTableModel) tblList.getModel();
				// An empty array still yields a full row, because DefaultTableModel pads it to the
				// column count with null, giving a blank cell to type into.
				dtm.addRow(new Object[] {});
			}
		});
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.fill = GridBagConstraints.HORIZONTAL;
		gbc_button.insets = new Insets(0, 0, 5, 0);
		gbc_button.gridx = 0;
		gbc_button.gridy = 0;
		controlPanel.add(button, gbc_button);

		JButton button_1 = new JButton("-");
		button_1.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				DefaultTableModel dtm = (DefaultTableModel) tblList.getModel();
				int row = tblList.getSelectedRow();
				// getSelectedRow returns -1 when nothing is selected, so the click does nothing;
				// with several rows selected only the first is removed.
				if (row != -1) {
					dtm.removeRow(row);
				}
			}
		});
		GridBagConstraints gbc_button_1 = new GridBagConstraints();
		gbc_button_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_button_1.gridx = 0;
		gbc_button_1.gridy = 1;
		controlPanel.add(button_1, gbc_button_1);

		{
			JPanel pBottom = new JPanel();
			pBottom.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(pBottom, BorderLayout.SOUTH);
			GridBagLayout gbl_pBottom = new GridBagLayout();
			gbl_pBottom.columnWidths = new int[] { 111, 0, 0 };
			gbl_pBottom.rowHeights = new int[] { 28, 0 };
			gbl_pBottom.columnWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
			gbl_pBottom.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
			pBottom.setLayout(gbl_pBottom);
			{
				JButton btnSpeichern = new JButton(RESOURCE_BUNDLE.getString("DialogEmail.7"));

				btnSpeichern.addActionListener(new ActionListener() {
					@Override
                    public void actionPerformed(ActionEvent e) {
						// A cell still being edited has not reached the model yet; stopping the
						// editor first keeps the last typed address from being lost.
						if (tblList.isEditing()) {
							tblList.getCellEditor().stopCellEditing();
						}
						DefaultTableModel dtm = (DefaultTableModel) tblList.getModel();
						// Each element is a one-cell row Vector; a row added with + and never
						// edited carries null in that cell.
						Vector<Object> dataSet = (Vector) dtm.getDataVector();
						parameter.clear();
						parameter.add(DialogEmail.this.projektId);
						parameter.add(customer);
						parameter.add(dataSet);
						@SuppressWarnings("unchecked")
                        List<Object> dbResult = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("setEmaillist",parameter);
						// Element 0 of the reply is unboxed as a boolean, so a reply without it,
						// or with a non-Boolean there, throws.
						boolean saveOk = (boolean) dbResult.get(0);
						if (saveOk) {
							// The dialog closes only after a successful save; on failure it stays
							// open so the user can retry without retyping.
							dispose();
						} else {
							// display error message if db save failed
							JOptionPane.showMessageDialog(getParent(), RESOURCE_BUNDLE.getString("DialogEmail.9"), RESOURCE_BUNDLE.getString("DialogEmail.10"), JOptionPane.ERROR_MESSAGE);
						}
					}
				});

				GridBagConstraints gbc_btnSpeichern = new GridBagConstraints();
				gbc_btnSpeichern.insets = new Insets(0, 0, 0, 5);
				gbc_btnSpeichern.anchor = GridBagConstraints.WEST;
				gbc_btnSpeichern.gridx = 0;
				gbc_btnSpeichern.gridy = 0;
				pBottom.add(btnSpeichern, gbc_btnSpeichern);
			}
			{
				JButton btnSchlieen = new JButton(RESOURCE_BUNDLE.getString("DialogEmail.11"));
				btnSchlieen.addActionListener(new ActionListener() {
					@Override
                    public void actionPerformed(ActionEvent e) {
						// Closes without saving, discarding any rows changed since loading.
						dispose();
					}
				});
				GridBagConstraints gbc_btnSchlieen = new GridBagConstraints();
				gbc_btnSchlieen.anchor = GridBagConstraints.EAST;
				gbc_btnSchlieen.gridx = 1;
				gbc_btnSchlieen.gridy = 0;
				pBottom.add(btnSchlieen, gbc_btnSchlieen);
			}
		}

		DefaultTableModel dtm = (DefaultTableModel) tblList.getModel();
		if (tblList.getRowCount() > 0) {
			tblList.removeAll();
			dtm.fireTableDataChanged();
		}
		parameter.clear();
		// Same order as for saving, minus the row data.
		parameter.add(projektId);
		parameter.add(customer);
		@SuppressWarnings("unchecked")
        List<Object> dbResult = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("requestEmaillist", parameter);
		// An empty reply leaves the table empty; otherwise element 0 is a list in which each entry
		// is cast to String and becomes one row, e.g. two addresses give two rows.
		if (dbResult.size() > 0) {
			@SuppressWarnings("unchecked")
            List<Object> newDataSet = (List<Object>) dbResult.get(0);
			for (Object o : newDataSet) {
				String value = (String) o;
				Object[] tmp = { value };
				dtm.addRow(tmp);
			}
		}
	}

}
