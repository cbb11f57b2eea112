/*
 * A modal Swing dialog that creates or edits one threshold rule (Schwellwert) and sends it to the
 * server. The constructor builds the widgets through initView, fills the table combo from a map of
 * table names to column lists, and either preloads the fields from the given Schwellwert or
 * creates a blank one. Choosing a table refills the column combo from the same map. Save copies
 * every field into the shared schwellwert object and sends "saveSchwellwert"; Delete sends
 * "deleteSchwellwert"; both reuse one parameter list and close the dialog only when the server's
 * first result is true. The color buttons write the picked color as "r,g,b" into read-only text
 * fields.
 */
package de.zalronix.agentursteuerung.monitoring;

import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.client.util.Misc;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * The Class MonitoringSchwellwerteEditDialog. Bearbeiten oder anlegen von
 * Schwellwerten.
 */
public class MonitoringSchwellwerteEditDialog extends JDialog {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 3817017761015042303L;

	/** The content panel. */
	private final JPanel contentPanel = new JPanel();

	/** The tf name. */
	private JTextField tfBezeichnung;

	/** The tf wert. */
	private JTextField tfWert;

	/** The tf hintergrund. */
	private JTextField tfHintergrund;

	/** The tf textfarbe. */
	private JTextField tfTextfarbe;

	/** The cb tabelle. */
	private JComboBox cbTabelle;

	/** The cb spalte. */
	private JComboBox cbSpalte;

	/** The cb operator. */
	private JComboBox cbOperator;

	/** The table column list. */
	private Map<String, List<String>> tableColumnList;

	/** The cb aktiv. */
	private JCheckBox cbAktiv;

	/** The schwellwert. */
	private Schwellwert schwellwert;

	/** The projekt id. */
	private final int projektId;

	/** The parameter. */
	private final List<Object> parameter;

	/** The customer */
	private final int customer;

	/** Button Löschen */
	private JButton btnLschen;

	/** ResourceBundle */
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages",
			ERPSUtil.myClassLoader);

	/**
	 * Create the dialog.
	 * 
	 * @param tableColumnList
	 *            the table column list
	 * @param schwellwert
	 *            the schwellwert
	 * @param customer
	 *            the customer
	 */
	@SuppressWarnings("unchecked")
	public MonitoringSchwellwerteEditDialog(Map<String, List<String>> tableColumnList, Schwellwert schwellwert,
			int customer) {
		// RESOURCE_BUNDLE is an instance field initializer, which Java runs before the constructor
		// body, so it can already be used for the title here.
		setTitle(RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.this.title"));

		// Must run first: every widget the rest of the constructor touches is created in initView,
		// including the table listener that refills the column combo.
		initView();

		this.customer = customer;

		// Reads the service-center setting "agentursteuerung.project" with "0" as its default; a
		// non-numeric setting makes parseInt throw NumberFormatException, and the dialog is not
		// created.
		this.projektId = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter()
				.getStringValue("agentursteuerung.project", "0"));
		// Shared by DeleteAction and SaveAction, which each clear it before filling it with their
		// own request arguments.
		this.parameter = new ArrayList<Object>();

		// With a null or empty map, no combo is filled and no threshold is loaded or created, so
		// every field keeps its initView default.
		if (tableColumnList != null && tableColumnList.size() > 0) {
			// Assigned before any element is added, because adding the first table selects it and
			// fires the listener, which reads this map in updateDropdownSpalte.
			this.tableColumnList = tableColumnList;

			// The no-argument JComboBox created in initView has a DefaultComboBoxModel, so this
			// cast holds.
			DefaultComboBoxModel dcbmTabelle = (DefaultComboBoxModel) cbTabelle.getModel();

			// Tables appear in the map's iteration order; DefaultComboBoxModel selects the first
			// element added to an empty model, so the column combo is already filled for that
			// table when the loop ends.
			for (Map.Entry<String, List<String>> entry : tableColumnList.entrySet()) {
				dcbmTabelle.addElement(entry.getKey());
			}

			if (schwellwert != null) {
				this.tfBezeichnung.setText(schwellwert.getBezeichnung());
				this.tfHintergrund.setText(schwellwert.getHintergrundFarbe());
				this.tfTextfarbe.setText(schwellwert.getTextFarbe());
				// With a null value, the default null is passed to setText, which leaves the field
				// empty.
				this.tfWert.setText(Objects.toString(schwellwert.getWert(), null));

				// Only the value 1 checks the box; any other value keeps it unchecked.
				if (schwellwert.getAktiv() == 1) {
					this.cbAktiv.setSelected(true);
				}

				// Selecting the stored table fires the SELECTED listener, which refills the column
				// combo for that table; this must happen before the column loop below, which
				// searches that refilled list.
				for (int t = 0; t < cbTabelle.getItemCount(); t++) {
					if (schwellwert.getTabelle().equals(cbTabelle.getItemAt(t))) {
						cbTabelle.setSelectedIndex(t);
					}
				}

				// If the stored column is not in the selected table's list, the first column stays
				// selected.
				for (int t = 0; t < cbSpalte.getItemCount(); t++) {
					if (schwellwert.getSpalte().equals(cbSpalte.getItemAt(t))) {
						cbSpalte.setSelectedIndex(t);
					}
				}

				// Matches by text against the six symbols from initView; with no match, "==" stays
				// selected.
				for (int t = 0; t < cbOperator.getItemCount(); t++) {
					if (schwellwert.getOperatorAsString().equals(cbOperator.getItemAt(t))) {
						cbOperator.setSelectedIndex(t);
					}
				}
			} else {
				// A blank threshold with id 0 is created for Save to fill, and Delete is disabled.
				schwellwert = new Schwellwert("");
				schwellwert.setSchwellwertId(0);
				this.btnLschen.setEnabled(false);
			}

			// When editing, this is the caller's own object, so Save's setters change it in place
			// even when the server rejects the save.
			this.schwellwert = schwellwert;

		}
	}

	/**
	 * initView
	 */
	public void initView() {
		// Modal, so a caller's setVisible(true) blocks until Cancel or a successful Save or Delete
		// disposes the dialog.
		setResizable(false);
		setModal(true);
		setBounds(100, 100, 450, 330);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// Three columns (label, field, color button) over eight rows; only column 1 gets weight,
		// so it takes all extra width.
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_contentPanel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_contentPanel.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl_contentPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl_contentPanel);
		{
			JLabel lblBezeichnung = new JLabel(
					RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.lblName.text"));
			GridBagConstraints gbc_lblBezeichnung = new GridBagConstraints();
			gbc_lblBezeichnung.anchor = GridBagConstraints.WEST;
			gbc_lblBezeichnung.insets = new Insets(0, 0, 5, 5);
			gbc_lblBezeichnung.gridx = 0;
			gbc_lblBezeichnung.gridy = 0;
			contentPanel.add(lblBezeichnung, gbc_lblBezeichnung);
		}
		{
			tfBezeichnung = new JTextField();
			GridBagConstraints gbc_tfBezeichnung = new GridBagConstraints();
			// Spans columns 1 and 2 because this row has no button in column 2.
			gbc_tfBezeichnung.gridwidth = 2;
			gbc_tfBezeichnung.insets = new Insets(0, 0, 5, 0);
			gbc_tfBezeichnung.fill = GridBagConstraints.HORIZONTAL;
			gbc_tfBezeichnung.gridx = 1;
			gbc_tfBezeichnung.gridy = 0;
			contentPanel.add(tfBezeichnung, gbc_tfBezeichnung);
			tfBezeichnung.setColumns(10);
		}
		{
			JLabel lblAktiv = new JLabel(RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.lblAktiv.text"));
			GridBagConstraints gbc_lblAktiv = new GridBagConstraints();
			gbc_lblAktiv.insets = new Insets(0, 0, 5, 5);
			gbc_lblAktiv.anchor = GridBagConstraints.WEST;
			gbc_lblAktiv.gridx = 0;
			gbc_lblAktiv.gridy = 1;
			contentPanel.add(lblAktiv, gbc_lblAktiv);
		}
		{
			cbAktiv = new JCheckBox();
			GridBagConstraints gbc_cbAktiv = new GridBagConstraints();
			gbc_cbAktiv.anchor = GridBagConstraints.WEST;
			gbc_cbAktiv.insets = new Insets(0, 0, 5, 5);
			gbc_cbAktiv.gridx = 1;
			gbc_cbAktiv.gridy = 1;
			contentPanel.add(cbAktiv, gbc_cbAktiv);
		}
		{
			JLabel lblTabelle = new JLabel(RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.lblTabelle.text"));
			GridBagConstraints gbc_lblTabelle = new GridBagConstraints();
			gbc_lblTabelle.insets = new Insets(0, 0, 5, 5);
			gbc_lblTabelle.anchor = GridBagConstraints.WEST;
			gbc_lblTabelle.gridx = 0;
			gbc_lblTabelle.gridy = 2;
			contentPanel.add(lblTabelle, gbc_lblTabelle);
		}
		{
			this.cbTabelle = new JComboBox();
			this.cbTabelle.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// A selection change fires DESELECTED for the old item and SELECTED for the
					// new one; reacting only to SELECTED refills the column combo once per change.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						updateDropdownSpalte();
					}
				}
			});
			GridBagConstraints gbc_cbTabelle = new GridBagConstraints();
			gbc_cbTabelle.gridwidth = 2;
			gbc_cbTabelle.insets = new Insets(0, 0, 5, 0);
			gbc_cbTabelle.fill = GridBagConstraints.HORIZONTAL;
			gbc_cbTabelle.gridx = 1;
			gbc_cbTabelle.gridy = 2;
			contentPanel.add(cbTabelle, gbc_cbTabelle);
		}
		{
			JLabel lblSpalte = new JLabel(RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.lblSpalte.text"));
			GridBagConstraints gbc_lblSpalte = new GridBagConstraints();
			gbc_lblSpalte.insets = new Insets(0, 0, 5, 5);
			gbc_lblSpalte.anchor = GridBagConstraints.WEST;
			gbc_lblSpalte.gridx = 0;
			gbc_lblSpalte.gridy = 3;
			contentPanel.add(lblSpalte, gbc_lblSpalte);
		}
		{
			cbSpalte = new JComboBox();
			GridBagConstraints gbc_cbSpalte = new GridBagConstraints();
			gbc_cbSpalte.gridwidth = 2;
			gbc_cbSpalte.insets = new Insets(0, 0, 5, 0);
			gbc_cbSpalte.fill = GridBagConstraints.HORIZONTAL;
			gbc_cbSpalte.gridx = 1;
			gbc_cbSpalte.gridy = 3;
			contentPanel.add(cbSpalte, gbc_cbSpalte);
		}
		{
			JLabel lblOperator = new JLabel(RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.lblOperator.text"));
			GridBagConstraints gbc_lblOperator = new GridBagConstraints();
			gbc_lblOperator.insets = new Insets(0, 0, 5, 5);
			gbc_lblOperator.anchor = GridBagConstraints.WEST;
			gbc_lblOperator.gridx = 0;
			gbc_lblOperator.gridy = 4;
			contentPanel.add(lblOperator, gbc_lblOperator);
		}
		{
			cbOperator = new JComboBox();
			// These strings must equal what Schwellwert.getOperatorAsString returns and what
			// SaveAction compares against, or preloading and saving lose the operator.
			cbOperator.setModel(new DefaultComboBoxModel<String>(new String[] { "==", "!=", ">", "<", ">=", "<=" }));
			GridBagConstraints gbc_cbOperator = new GridBagConstraints();
			gbc_cbOperator.gridwidth = 2;
			gbc_cbOperator.insets = new Insets(0, 0, 5, 0);
			gbc_cbOperator.fill = GridBagConstraints.HORIZONTAL;
			gbc_cbOperator.gridx = 1;
			gbc_cbOperator.gridy = 4;
			contentPanel.add(cbOperator, gbc_cbOperator);
		}
		{
			JLabel lblWert = new JLabel(RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.lblWert.text"));
			GridBagConstraints gbc_lblWert = new GridBagConstraints();
			gbc_lblWert.insets = new Insets(0, 0, 5, 5);
			gbc_lblWert.anchor = GridBagConstraints.WEST;
			gbc_lblWert.gridx = 0;
			gbc_lblWert.gridy = 5;
			contentPanel.add(lblWert, gbc_lblWert);
		}
		{
			tfWert = new JTextField();
			GridBagConstraints gbc_tfWert = new GridBagConstraints();
			gbc_tfWert.gridwidth = 2;
			gbc_tfWert.insets = new Insets(0, 0, 5, 0);
			gbc_tfWert.fill = GridBagConstraints.HORIZONTAL;
			gbc_tfWert.gridx = 1;
			gbc_tfWert.gridy = 5;
			contentPanel.add(tfWert, gbc_tfWert);
			tfWert.setColumns(10);
		}
		{
			JLabel lblHintergrundfarbe = new JLabel(
					RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.lblHintergrundfarbe.text"));
			GridBagConstraints gbc_lblHintergrundfarbe = new GridBagConstraints();
			gbc_lblHintergrundfarbe.insets = new Insets(0, 0, 5, 5);
			gbc_lblHintergrundfarbe.anchor = GridBagConstraints.WEST;
			gbc_lblHintergrundfarbe.gridx = 0;
			gbc_lblHintergrundfarbe.gridy = 6;
			contentPanel.add(lblHintergrundfarbe, gbc_lblHintergrundfarbe);
		}
		{
			this.tfHintergrund = new JTextField();
			// Not editable, so the text only changes through the ColorChooser below; it starts as
			// white in "r,g,b" form.
			this.tfHintergrund.setEditable(false);
			this.tfHintergrund.setName("hintergrundfarbe");
			this.tfHintergrund.setText("255,255,255");
			GridBagConstraints gbc_tfHintergrund = new GridBagConstraints();
			gbc_tfHintergrund.insets = new Insets(0, 0, 5, 5);
			gbc_tfHintergrund.fill = GridBagConstraints.HORIZONTAL;
			gbc_tfHintergrund.gridx = 1;
			gbc_tfHintergrund.gridy = 6;
			contentPanel.add(tfHintergrund, gbc_tfHintergrund);
			tfHintergrund.setColumns(10);
		}
		{
			JButton btnAuswhlen = new JButton(
					RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.btnAuswhlen.text"));
			// Each color button gets its own ColorChooser bound to the field it writes.
			btnAuswhlen.addActionListener(new ColorChooser(tfHintergrund));
			GridBagConstraints gbc_btnAuswhlen = new GridBagConstraints();
			gbc_btnAuswhlen.insets = new Insets(0, 0, 5, 0);
			gbc_btnAuswhlen.gridx = 2;
			gbc_btnAuswhlen.gridy = 6;
			contentPanel.add(btnAuswhlen, gbc_btnAuswhlen);
		}
		{
			JLabel lblTextfarbe = new JLabel(RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.lblTextfarbe.text"));
			GridBagConstraints gbc_lblTextfarbe = new GridBagConstraints();
			gbc_lblTextfarbe.insets = new Insets(0, 0, 0, 5);
			gbc_lblTextfarbe.anchor = GridBagConstraints.WEST;
			gbc_lblTextfarbe.gridx = 0;
			gbc_lblTextfarbe.gridy = 7;
			contentPanel.add(lblTextfarbe, gbc_lblTextfarbe);
		}
		{
			this.tfTextfarbe = new JTextField();
			// Read-only like the background field; starts as black, "0,0,0".
			this.tfTextfarbe.setEditable(false);
			this.tfTextfarbe.setName("textfarbe");
			this.tfTextfarbe.setText("0,0,0");
			GridBagConstraints gbc_tfTextfarbe = new GridBagConstraints();
			gbc_tfTextfarbe.insets = new Insets(0, 0, 0, 5);
			gbc_tfTextfarbe.anchor = GridBagConstraints.NORTH;
			gbc_tfTextfarbe.fill = GridBagConstraints.HORIZONTAL;
			gbc_tfTextfarbe.gridx = 1;
			gbc_tfTextfarbe.gridy = 7;
			contentPanel.add(tfTextfarbe, gbc_tfTextfarbe);
			tfTextfarbe.setColumns(10);
		}
		{
			JButton btnAuswhlen = new JButton(
					RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.btnAuswhlen.text"));
			btnAuswhlen.addActionListener(new ColorChooser(tfTextfarbe));
			GridBagConstraints gbc_btnAuswhlen = new GridBagConstraints();
			gbc_btnAuswhlen.gridx = 2;
			gbc_btnAuswhlen.gridy = 7;
			contentPanel.add(btnAuswhlen, gbc_btnAuswhlen);
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton btnSpeichern = new JButton(RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.btnSpeichern.text"));
				btnSpeichern.addActionListener(new SaveAction());
				buttonPane.add(btnSpeichern);
			}
			{
				this.btnLschen = new JButton(RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.btnLschen.text"));
				this.btnLschen.addActionListener(new DeleteAction());
				buttonPane.add(btnLschen);
			}
			{
				JButton btnAbbrechen = new JButton(
						RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.btnAbbrechen.text"));
				btnAbbrechen.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Closes without contacting the server; the schwellwert object is only
						// changed by Save.
						MonitoringSchwellwerteEditDialog.this.dispose();
					}

				});
				buttonPane.add(btnAbbrechen);
			}
		}
	}

	/**
	 * Update dropdown spalte.
	 */
	@SuppressWarnings("unchecked")
	private void updateDropdownSpalte() {

		// Cast holds because cbSpalte is created with the default model in initView.
		DefaultComboBoxModel dcbmSpalte = (DefaultComboBoxModel) cbSpalte.getModel();

		if (dcbmSpalte.getSize() > 0) {
			// Cleared first so the columns of a previously selected table do not remain.
			dcbmSpalte.removeAllElements();
		}

		// Called only on a SELECTED event, so a selected item exists here.
		String selectedTabelle = cbTabelle.getSelectedItem().toString();

		// Stops at the first key equal to the selected table; if none matches, the column combo
		// stays empty.
		for (Map.Entry<String, List<String>> entry : tableColumnList.entrySet()) {
			if (entry.getKey().equals(selectedTabelle)) {
				List<String> columns = entry.getValue();

				for (String string : columns) {
					dcbmSpalte.addElement(string);
				}
				break;
			}
		}
	}

	/**
	 * löscht eine Schwellwertdefinition
	 * 
	 */
	class DeleteAction implements ActionListener {
		@SuppressWarnings("unchecked")
		public void actionPerformed(ActionEvent e) {
			// Delete request arguments are the project id followed by the threshold object itself.
			parameter.clear();
			parameter.add(projektId);
			parameter.add(schwellwert);

			// The server's reply is cast to a list whose first element is read as a Boolean.
			List<Object> deleteResultList = (List<Object>) API.getClientAPI().getConnectionAPI()
					.sendServerEvent("deleteSchwellwert", parameter);

			// An empty reply list does nothing: the dialog stays open and no message is shown.
			if (deleteResultList.size() > 0) {
				boolean delResult = ((Boolean) deleteResultList.get(0)).booleanValue();

				if (delResult) {
					dispose();
				} else {
					Misc.showErrorDialog(getParent(),
							RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.ErrorMessageText.1"),
							RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.ErrorMessageTitle.1"));
				}
			}
		}
	}

	/**
	 * Speichern der Schwellwerte.
	 */
	class SaveAction implements ActionListener {
		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only an empty name sets this; a name of only spaces passes.
			boolean errorFlag = false;

			if (tfBezeichnung.getText().equals("")) {
				errorFlag = true;

				Misc.showErrorDialog(getParent(),
						RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.ErrorMessageText.2"),
						RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.ErrorMessageTitle.1"));
			}

			// The copying below runs even after the name check failed, so schwellwert takes the
			// entered values although nothing is sent.
			schwellwert.setBezeichnung(tfBezeichnung.getText().toString());

			if (cbAktiv.isSelected()) {
				schwellwert.setAktiv(1);
			} else {
				schwellwert.setAktiv(0);
			}

			// Table and column are read from the current combo selections through toString.
			schwellwert.setTabelle(cbTabelle.getSelectedItem().toString());

			schwellwert.setSpalte(cbSpalte.getSelectedItem().toString());

			String operator = cbOperator.getSelectedItem().toString();

			// The stored operator codes do not follow the order of the combo box: "==" is 1, "!="
			// 2, "<=" 3, ">=" 4, "<" 5, ">" 6. Reordering the combo entries does not change the
			// codes, but changing the constants does.
			if ("==".equals(operator)) {
				schwellwert.setOperator(Schwellwert.OPERATOR_GLEICH);
			} else if ("!=".equals(operator)) {
				schwellwert.setOperator(Schwellwert.OPERATOR_UNGLEICH);
			} else if (">".equals(operator)) {
				schwellwert.setOperator(Schwellwert.OPERATOR_GROESSER);
			} else if (">=".equals(operator)) {
				schwellwert.setOperator(Schwellwert.OPERATOR_GROESSER_GLEICH);
			} else if ("<".equals(operator)) {
				schwellwert.setOperator(Schwellwert.OPERATOR_KLEINER);
			} else if ("<=".equals(operator)) {
				schwellwert.setOperator(Schwellwert.OPERATOR_KLEINER_GLEICH);
			}

			// The value is stored as an int when the text parses, otherwise as the raw text: "42"
			// calls setWert(42); "abc" makes parseInt throw, the variable keeps its start value
			// and setWert("abc") runs; an empty field stores "".
			int wertAlsNummer = -1;

			try {
				wertAlsNummer = Integer.parseInt(tfWert.getText());
				schwellwert.setWert(wertAlsNummer);
			} catch (Exception ex) {
			}

			if (wertAlsNummer == -1) {
				schwellwert.setWert(tfWert.getText().toString());
			}

			// Colors are passed on in the "r,g,b" text form the ColorChooser writes.
			schwellwert.setHintergrundFarbe(tfHintergrund.getText());

			schwellwert.setTextFarbe(tfTextfarbe.getText());

			if (!errorFlag) {
				// Save request arguments differ from Delete's: the project id, then a map holding
				// the current operator's id, the customer and the threshold.
				parameter.clear();
				parameter.add(projektId);

				Map<String, Object> parameterList = new HashMap<String, Object>();
				// Id of the operator logged in through the connection API.
				parameterList.put("user", API.getClientAPI().getConnectionAPI().getCurrentOperator().getId());
				parameterList.put("customer", customer);
				parameterList.put("schwellwert", schwellwert);
				parameter.add(parameterList);

				List<Object> saveResultList = (List<Object>) API.getClientAPI().getConnectionAPI()
						.sendServerEvent("saveSchwellwert", parameter);

				// Same reply handling as DeleteAction: an empty list leaves the dialog open
				// without a message, true closes it, false shows an error.
				if (saveResultList.size() > 0) {
					boolean saveResult = ((Boolean) saveResultList.get(0)).booleanValue();

					if (saveResult) {
						dispose();
					} else {
						Misc.showErrorDialog(getParent(),
								RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.ErrorMessageText.4"),
								RESOURCE_BUNDLE.getString("MonitoringSchwellwerteEditDialog.ErrorMessageTitle.1"));
					}
				}
			}
		}
	}

	/**
	 * Auswählen der Farben.
	 */
	class ColorChooser implements ActionListener {

		/**
		 * The field this chooser writes; fixed at construction, so each button always targets the
		 * same field.
		 */
		private final JTextField targetTextfield;

		public ColorChooser(JTextField targetTextField) {
			this.targetTextfield = targetTextField;
		}

		public void actionPerformed(ActionEvent e) {
			// The picker opens with an empty title and the dialog's background as its start color,
			// not the color already in the target field.
			Color selectColor = JColorChooser.showDialog(getParent(), "", MonitoringSchwellwerteEditDialog.this.getBackground());

			// Dialog abgebrochen: Farbe unverändert lassen
			if (selectColor == null) {
				return;
			}

			// Only the RGB parts are written, without alpha; for example pure red becomes
			// "255,0,0".
			targetTextfield.setText(selectColor.getRed() + "," + selectColor.getGreen() + "," + selectColor.getBlue());
		}
	}
}
