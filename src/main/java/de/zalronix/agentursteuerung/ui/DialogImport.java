/*
 * A modal Swing dialog that reads a comma-separated file of per-agency routing values and sends
 * them to the server as a routing plan, either for one target day or for each day up to an end
 * date. The constructor builds the form: a file path with a chooser, the read-only target date,
 * and an end date field that a checkbox turns on. The import button runs execute on a background
 * thread. execute maps each data row to the header names, validates the rows with checkData and
 * the server event "existAgentur", then sends "setNewRoutingPlan" once per day. Every server call
 * clears and refills the one shared parameter list, so calls must run one after another.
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Customer, target date and project id are fixed when the dialog is built; the user only picks the
 * file and, optionally, an end date.
 */
public class DialogImport extends JDialog {

	private static final long serialVersionUID = -259561740405267129L;

	/**
	 * Holds the file path, typed by hand or filled by the chooser; both the import click and
	 * execute read it.
	 */
	private final JTextField tfDatei;
	private final JFileChooser fcImport;
	/**
	 * Shows the target date as dd.MM.yyyy; its text also appears in the result messages.
	 */
	private final JTextField tfDatum;
	/**
	 * End date in dd.MM.yyyy, usable only while the checkbox is selected.
	 */
	private final JTextField tfBisDatum;

	/**
	 * First import day in milliseconds; it is used as given, without trimming to midnight, in both
	 * the single-day and the range import.
	 */
	private final long targetDate;
	private final JCheckBox chckbxBis;

	private final int customer;
	private final int projektId;
	/**
	 * Reused for every server event: agenturenExist and each import step clear it and add their
	 * own values in a fixed order.
	 */
	private final List<Object> parameter;


	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);


	/**
	 * Constructor
	 * -Create the dialog.
	 * 
	 */
	public DialogImport(final int customer, long targetDate) {
		setResizable(false);

		this.targetDate = targetDate;
		this.customer = customer;

		// The project id comes from the service center setting "agentursteuerung.project", with
		// "0" as the default; a value that is not an integer throws NumberFormatException here, so
		// the dialog is not built.
		this.projektId = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.project", "0"));

		// -Paramter-List für Verarbeitungen
		this.parameter = new ArrayList<>();


		// Used only to show the target date; for example, a target date of 10 March 2024 is shown
		// as "10.03.2024".
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(targetDate);
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");


		// The window's close control does nothing, so only the close button disposes the dialog.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setModal(true);
		setTitle(RESOURCE_BUNDLE.getString("DialogImport.0"));

		fcImport = new JFileChooser();
		fcImport.setFileSelectionMode(JFileChooser.FILES_ONLY);
		setIconImage(Toolkit.getDefaultToolkit().getImage(DialogImport.class.getResource("/icon/mediatrix.png")));
		setBounds(100, 100, 649, 160);


		//----------------------------------------------------------------------
		//Main-Panel - Umgebrung
		JPanel panelMain = new JPanel();
		panelMain.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(panelMain, BorderLayout.NORTH);
		GridBagLayout gbl_panelMain = new GridBagLayout();
		// Column 0 is at least 75 pixels wide for the labels, and column 1, the path field, takes
		// all extra width.
		gbl_panelMain.columnWidths = new int[] {75, 0, 0, 0};
		gbl_panelMain.rowHeights = new int[] {0, 0, 0, 0};

		gbl_panelMain.columnWeights = new double[] {0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_panelMain.rowWeights = new double[]{0.0, 1.0, 1.0, Double.MIN_VALUE};

		panelMain.setLayout(gbl_panelMain);

		JLabel lblDatei = new JLabel(RESOURCE_BUNDLE.getString("DialogImport.1"));
		GridBagConstraints gbc_lblDatei = new GridBagConstraints();
		gbc_lblDatei.insets = new Insets(0, 0, 5, 5);
		gbc_lblDatei.anchor = GridBagConstraints.WEST;
		gbc_lblDatei.gridx = 0;
		gbc_lblDatei.gridy = 0;
		panelMain.add(lblDatei, gbc_lblDatei);

		tfDatei = new JTextField();
		GridBagConstraints gbc_tfDatei = new GridBagConstraints();
		gbc_tfDatei.insets = new Insets(0, 0, 5, 5);
		gbc_tfDatei.fill = GridBagConstraints.HORIZONTAL;
		gbc_tfDatei.gridx = 1;
		gbc_tfDatei.gridy = 0;
		panelMain.add(tfDatei, gbc_tfDatei);
		tfDatei.setColumns(10);

		JButton btnDurchsuchen = new JButton(RESOURCE_BUNDLE.getString("DialogImport.2"));
		btnDurchsuchen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The chooser opens over this dialog; only an approved choice replaces the path,
				// and cancelling keeps the typed text.
				int returnVal = fcImport.showOpenDialog(DialogImport.this);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fcImport.getSelectedFile();
					tfDatei.setText(file.getAbsolutePath());
				}
			}
		});
		GridBagConstraints gbc_btnDurchsuchen = new GridBagConstraints();
		gbc_btnDurchsuchen.insets = new Insets(0, 0, 5, 0);
		gbc_btnDurchsuchen.gridx = 2;
		gbc_btnDurchsuchen.gridy = 0;
		panelMain.add(btnDurchsuchen, gbc_btnDurchsuchen);


		//Datums-Panel
		JPanel panelDatum = new JPanel();
		GridBagConstraints gbc_panelDatum = new GridBagConstraints();
		// The date panel spans all three columns of the main grid on row 1.
		gbc_panelDatum.gridwidth = 3;
		gbc_panelDatum.insets = new Insets(0, 0, 5, 0);
		gbc_panelDatum.fill = GridBagConstraints.BOTH;
		gbc_panelDatum.gridx = 0;
		gbc_panelDatum.gridy = 1;
		panelMain.add(panelDatum, gbc_panelDatum);
		GridBagLayout gbl_panelDatum = new GridBagLayout();
		gbl_panelDatum.columnWidths = new int[]{76, 0, 0, 0, 0};
		gbl_panelDatum.rowHeights = new int[]{0, 0};
		gbl_panelDatum.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panelDatum.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelDatum.setLayout(gbl_panelDatum);

		JLabel lblZielDatum = new JLabel(RESOURCE_BUNDLE.getString("DialogImport.3"));
		GridBagConstraints gbc_lblZielDatum = new GridBagConstraints();
		gbc_lblZielDatum.insets = new Insets(0, 0, 0, 5);
		gbc_lblZielDatum.anchor = GridBagConstraints.WEST;
		gbc_lblZielDatum.gridx = 0;
		gbc_lblZielDatum.gridy = 0;
		panelDatum.add(lblZielDatum, gbc_lblZielDatum);

		tfDatum = new JTextField();
		// The target date is fixed by the constructor and cannot be edited here.
		tfDatum.setEditable(false);
		GridBagConstraints gbc_tfDatum = new GridBagConstraints();
		gbc_tfDatum.insets = new Insets(0, 0, 0, 5);
		gbc_tfDatum.fill = GridBagConstraints.HORIZONTAL;
		gbc_tfDatum.gridx = 1;
		gbc_tfDatum.gridy = 0;
		panelDatum.add(tfDatum, gbc_tfDatum);
		tfDatum.setColumns(10);
		tfDatum.setText(df.format(cal.getTime()));

		chckbxBis = new JCheckBox(RESOURCE_BUNDLE.getString("DialogImport.4"));
		chckbxBis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The end field follows the checkbox; unchecking keeps its text, but execute
				// ignores that text because it tests isSelected first.
				tfBisDatum.setEnabled(chckbxBis.isSelected());
				tfBisDatum.setEditable(chckbxBis.isSelected());
			}
		});
		GridBagConstraints gbc_chckbxBis = new GridBagConstraints();
		gbc_chckbxBis.insets = new Insets(0, 0, 0, 5);
		gbc_chckbxBis.gridx = 2;
		gbc_chckbxBis.gridy = 0;
		panelDatum.add(chckbxBis, gbc_chckbxBis);

		tfBisDatum = new JTextField();
		// Starts off, to match the unselected checkbox.
		tfBisDatum.setEnabled(false);
		tfBisDatum.setEditable(false);
		GridBagConstraints gbc_tfBisDatum = new GridBagConstraints();
		gbc_tfBisDatum.fill = GridBagConstraints.HORIZONTAL;
		gbc_tfBisDatum.gridx = 3;
		gbc_tfBisDatum.gridy = 0;
		panelDatum.add(tfBisDatum, gbc_tfBisDatum);
		tfBisDatum.setColumns(10);



		//----------------------------------------------------------------------
		//Steuerelement-Panel - Umgebung
		JPanel panelControl = new JPanel();
		panelControl.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(panelControl, BorderLayout.SOUTH);
		GridBagLayout gbl_panelControl = new GridBagLayout();
		gbl_panelControl.columnWidths = new int[]{0, 0, 0};
		gbl_panelControl.rowHeights = new int[]{0, 0};
		gbl_panelControl.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panelControl.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelControl.setLayout(gbl_panelControl);

		JButton btnImportiere = new JButton(RESOURCE_BUNDLE.getString("DialogImport.5"));
		btnImportiere.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// A new thread is built on every click but started only when the file check
				// passes, so execute runs off the event thread. The button stays disabled until
				// that import ends, so a second click cannot run one beside it on the same
				// parameter list.
				Thread execute = new Thread(
					new Runnable()
						{
							public void run()
							{
								try {
									execute();
								} finally {
									// Runs in finally so the button comes back even when execute
									// throws, for example on a value the parsing cannot read or a
									// failed server call.
									btnImportiere.setEnabled(true);
								}
							}
						});

				// The check accepts any name ending in "csv", with or without a dot, and is case
				// sensitive, so "data.CSV" fails. A failed check shows no message and leaves the
				// thread unstarted.
				File validateDatei = new File(tfDatei.getText());

				if(validateDatei.getName().endsWith("csv")
				&& validateDatei.canRead()
				&& validateDatei.exists()) {
					btnImportiere.setEnabled(false);
					execute.start();
				}
			}
		});
		GridBagConstraints gbc_btnImportiere = new GridBagConstraints();
		gbc_btnImportiere.insets = new Insets(0, 0, 0, 5);
		gbc_btnImportiere.gridx = 0;
		gbc_btnImportiere.gridy = 0;
		panelControl.add(btnImportiere, gbc_btnImportiere);

		JButton btnSchlieen = new JButton(RESOURCE_BUNDLE.getString("DialogImport.6"));
		btnSchlieen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closing does not stop an import already running on its thread; that import still
				// finishes and shows its message.
				dispose();
			}
		});
		GridBagConstraints gbc_btnSchlieen = new GridBagConstraints();
		gbc_btnSchlieen.anchor = GridBagConstraints.EAST;
		gbc_btnSchlieen.gridx = 1;
		gbc_btnSchlieen.gridy = 0;
		panelControl.add(btnSchlieen, gbc_btnSchlieen);

	}


	/**
	 * Reads the file, maps its rows, checks them, and sends one routing plan per day. Each step
	 * runs only if the one before it succeeded.
	 */
	private void execute() {

		// -1- Lade Datei komplett in Speicher

		File csv = new File(tfDatei.getText());
		// The file is opened twice: once for the header line, then once for the data lines.
		Collection<String> headers = new ArrayList<>();

		// einlesen header
		try (BufferedReader br = new BufferedReader(new FileReader(csv)))
		{
			String header = br.readLine();
			headers.add(header);
		}
		catch (Exception e)
		{
			// A read error is only printed; execute goes on with whatever was collected.
			e.printStackTrace();
		}

		// einlesen werte
		Collection<String> lines = new ArrayList<>();
		try (BufferedReader br = new BufferedReader(new FileReader(csv)))
		{
			String line;
			int i = 0;

			while ((line = br.readLine()) != null)
			{
				if(i!=0) { lines.add(line); }
				i++;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		String[] headersLine = null;

		// map für Kopfzeile-Namen erstellen.
		for (String s : headers) {
			// headers holds a single entry, so this runs once. The split is on every comma, with
			// no quoting, so a quoted "b,c" becomes two fields.
			headersLine = s.split(",");
		}


		// mapped die daten
		List<Map<String, Object>> mappedList = new ArrayList<>();

		for (String line : lines) {
			Map<String, Object> mappedLine = new HashMap<>();
			// Each value is keyed by the header name at the same position, so the column order in
			// the file does not matter. For example, header "agentur,routing" and row "12,2" give
			// {agentur="12", routing="2"}. split drops trailing empty fields, so "12,2," still
			// yields two values. A key that is missing reaches parseInt as null and fails in
			// checkData.
			String[] recordsOnLine = line.split(",");
			int n = 0;

			for (String value : recordsOnLine) {
				mappedLine.put(headersLine[n], value);
				n++;
			}
			mappedList.add(mappedLine);
		}


		// The server is asked about the agencies only after the logic check passes; either failure
		// shows an error and imports nothing.
		if(!checkData(mappedList)) {
			JOptionPane.showMessageDialog(getParent(),
					RESOURCE_BUNDLE.getString("DialogImport.7"),
					RESOURCE_BUNDLE.getString("DialogImport.8"),
					JOptionPane.ERROR_MESSAGE);
		} else if (!agenturenExist(mappedList, customer)) {
			JOptionPane.showMessageDialog(getParent(),
					RESOURCE_BUNDLE.getString("DialogImport.9"),
					RESOURCE_BUNDLE.getString("DialogImport.8"),
					JOptionPane.ERROR_MESSAGE);
		} else {


			// Maps the indexes 0, 1, 2 and so on to day timestamps; an empty map selects the
			// single-day import below.
			Map<Integer, Long> toEndDatum = new HashMap<>();

			// A range needs the checkbox selected and a non-empty end field; otherwise the
			// single-day path runs.
			if(chckbxBis.isSelected() && !tfBisDatum.getText().equals("")) {
				// -> Speicher fuer Loop für Zeitsspanne.
				toEndDatum.put(0, targetDate);

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");

				try
				{
					cal.setTime(df.parse(tfBisDatum.getText()));
				}
				catch (ParseException e)
				{
					// An end date that cannot be read imports nothing.
					e.printStackTrace();
					JOptionPane.showMessageDialog(getParent(),
							RESOURCE_BUNDLE.getString("DialogImport.15"),
							RESOURCE_BUNDLE.getString("DialogImport.8"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// A parsed date is already at midnight, so trimming it keeps the value and makes
				// it comparable with the trimmed days below.
				long endDatum = getSimpleDate(cal.getTimeInMillis());
				long lastDay = 0;
				int n = 1;


				// an end date not after the target date adds no further days
				boolean endWhile = endDatum <= getSimpleDate(targetDate);
				// Each pass adds one day to the previous day and trims it to midnight. For a
				// target of 10.03 and an end of 12.03, the map becomes {0: target, 1: 11.03 00:00,
				// 2: 12.03 00:00}. The loop stops once a day reaches the end date, so this example
				// makes three server calls.
				while(!endWhile) {
					Calendar tmp = Calendar.getInstance();

					if(lastDay == 0) {
						tmp.setTimeInMillis(targetDate);
					} else {
						tmp.setTimeInMillis(lastDay);
					}

					tmp.add(Calendar.DAY_OF_MONTH, 1);

					lastDay = getSimpleDate(tmp.getTimeInMillis());
					toEndDatum.put(n, getSimpleDate(tmp.getTimeInMillis()));

					if(lastDay >= endDatum) endWhile = true;
					System.out.println(getSimpleDate(tmp.getTimeInMillis()));
					n++;
				}
			}

			// -Prüft 2. Fall. Tage muessen bis Enddatum noch durchlaufen werden!
			List<RoutingSet> toImport = new ArrayList<>();
			// An end date on or before the target still leaves entry 0, so this path runs once for
			// the target date and shows the range message.
			if(toEndDatum.size() > 0) {
				int n = 0;
				// The flag stays true only while every day that returned a result was saved; one
				// failed day makes the whole range fail. Days with an empty result leave it
				// unchanged.
				boolean globalResult = true;

				// The keys are filled with no gaps from 0, so get(n) with n equal to i always
				// finds a day.
				for (int i = 0; i < toEndDatum.size(); i++) {
					long nextDay = toEndDatum.get(n);
					// The list is rebuilt for each day, so each call carries only the rows for
					// that day.
					toImport.clear();

					for (Map<String, Object> map : mappedList) {

						RoutingSet tmp = new RoutingSet();
						// checkData has already parsed these same strings, so these parses
						// succeed.
						tmp.setAgenturId(Integer.parseInt((String) map.get("agentur")));
						tmp.setDatum(nextDay);
						tmp.setForecast(Integer.parseInt((String) map.get("forecast")));
						tmp.setMaxforecast(Integer.parseInt((String) map.get("maxforecast")));
						tmp.setMaxservicelevel(Integer.parseInt((String) map.get("maxservicelevel")));
						tmp.setMinforecast(Integer.parseInt((String) map.get("minforecast")));
						tmp.setMinservicelevel(Integer.parseInt((String) map.get("minservicelevel")));
						tmp.setRoutingMethode(Integer.parseInt((String) map.get("routing")));
						tmp.setServicelevel(Integer.parseInt((String) map.get("servicelevel")));

						toImport.add(tmp);

					}
					parameter.clear();
					// The server event expects the project id, the row list, the day and the
					// customer, in that order.
					parameter.add(projektId);
					parameter.add(toImport);
					parameter.add(nextDay);
					parameter.add(customer);

					// -Daten in DB importieren
					List<Object> result =  (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("setNewRoutingPlan", parameter);

					// The first element of the result is read as the success flag; an empty result
					// changes neither success nor failure for that day.
					if(result.size() > 0) {
						boolean dbResult = (boolean) result.get(0);

						if(!dbResult) {
							globalResult = false;
						}
					}
					n++;
				} // ---> Ende: iteriere durch toEndDatum

				// ---> Fertig!
				if(globalResult) {
					// The message joins the target and end texts with "-", for example
					// "10.03.2024-12.03.2024".
					JOptionPane.showMessageDialog(getParent(),
							RESOURCE_BUNDLE.getString("DialogImport.10")+tfDatum.getText()+"-"+tfBisDatum.getText()+RESOURCE_BUNDLE.getString("DialogImport.11"),
							RESOURCE_BUNDLE.getString("DialogImport.12"),
							JOptionPane.INFORMATION_MESSAGE);
					System.out.println(RESOURCE_BUNDLE.getString("DialogImport.13")+tfDatum.getText()+" - "+tfBisDatum.getText()+RESOURCE_BUNDLE.getString("DialogImport.14"));
				} else {
					JOptionPane.showMessageDialog(getParent(),
							RESOURCE_BUNDLE.getString("DialogImport.15"),
							RESOURCE_BUNDLE.getString("DialogImport.8"),
							JOptionPane.ERROR_MESSAGE);
					System.out.println(RESOURCE_BUNDLE.getString("DialogImport.16"));
				}
			} else { // -> Fall 1: ein Tag sonst nix!

					// -> Speicherung in RoutingSet durchlaufen.
					for (Map<String, Object> map : mappedList) {

						RoutingSet tmp = new RoutingSet();
						tmp.setAgenturId(Integer.parseInt((String) map.get("agentur")));
						// The single-day case stamps every row with the target date as given, not
						// trimmed.
						tmp.setDatum(targetDate);
						tmp.setForecast(Integer.parseInt((String) map.get("forecast")));
						tmp.setMaxforecast(Integer.parseInt((String) map.get("maxforecast")));
						tmp.setMaxservicelevel(Integer.parseInt((String) map.get("maxservicelevel")));
						tmp.setMinforecast(Integer.parseInt((String) map.get("minforecast")));
						tmp.setMinservicelevel(Integer.parseInt((String) map.get("minservicelevel")));
						tmp.setRoutingMethode(Integer.parseInt((String) map.get("routing")));
						tmp.setServicelevel(Integer.parseInt((String) map.get("servicelevel")));

						toImport.add(tmp);

					}
					parameter.clear();
					parameter.add(projektId);
					parameter.add(toImport);
					parameter.add(targetDate);
					parameter.add(customer);


					// -Daten in DB importieren
					List<Object> result =  (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("setNewRoutingPlan", parameter);

					// An empty result shows no message at all.
					if(result.size() > 0) {
						boolean dbResult = (boolean) result.get(0);

						if(dbResult) {
							JOptionPane.showMessageDialog(getParent(),
									RESOURCE_BUNDLE.getString("DialogImport.17")+tfDatum.getText()+RESOURCE_BUNDLE.getString("DialogImport.18"),
									RESOURCE_BUNDLE.getString("DialogImport.19"),
									JOptionPane.INFORMATION_MESSAGE);
							System.out.println(RESOURCE_BUNDLE.getString("DialogImport.20")+tfDatum.getText()+RESOURCE_BUNDLE.getString("DialogImport.21"));
						} else {
							JOptionPane.showMessageDialog(getParent(),
									RESOURCE_BUNDLE.getString("DialogImport.22"),
									RESOURCE_BUNDLE.getString("DialogImport.8"),
									JOptionPane.ERROR_MESSAGE);
							System.out.println(RESOURCE_BUNDLE.getString("DialogImport.23"));
						}
					}
			} // ----> Ende Fall 1 ----
		}

	} // ---> ENDE: execute <---


	// -Prüft eingelesene Daten auf Logik
	// -True: alles okay, false: Logik-Verstoß
	private boolean checkData(List<Map<String, Object>> mappedList) {

		// A missing or non-numeric value is a logic violation too.
		try {
			// Every row must parse all eight numeric fields; one bad value fails the whole file.
			// An empty list passes.
			for (Map<String, Object> map : mappedList) {

				int agentur = Integer.parseInt((String) map.get("agentur"));
				int routing = Integer.parseInt((String) map.get("routing"));
				// forecast is only parsed to make sure it is a number
				Integer.parseInt((String) map.get("forecast"));
				int minfore = Integer.parseInt((String) map.get("minforecast"));
				int maxfore = Integer.parseInt((String) map.get("maxforecast"));
				int sl = Integer.parseInt((String) map.get("servicelevel"));
				int maxsl = Integer.parseInt((String) map.get("maxservicelevel"));
				int minsl = Integer.parseInt((String) map.get("minservicelevel"));


				// A row with agency 0 or routing 0 is rejected.
				if(agentur == 0) {
					return false;
				} else if(routing == 0) {
					return false;
				}


				// Only routing method 2 checks ranges, and a bound of 0 turns its test off. For
				// example, minforecast 5 with maxforecast 3 fails, but minforecast 0 with
				// maxforecast 3 passes. The service level must lie strictly between its bounds: sl
				// 50 with minsl 60 and maxsl 90 fails.
				if(routing == 2) {
					if((minfore >= maxfore) && (minfore > 0 && maxfore > 0)) {
						return false;
					} else if((minsl >= maxsl) && (minsl > 0 && maxsl > 0)) {
						return false;
					} else if((sl <= minsl) && (sl > 0 && maxsl > 0)) {
						return false;
					} else if((sl >= maxsl) && (sl > 0 && minsl > 0)) {
						return false;
					}
				}
			}
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}


	// Prüft, ob alle Agenturen existieren
	// True: alles okay, false: Muss abgebrochen werden.
	private boolean agenturenExist(List<Map<String, Object>> agenturen, int customer) {
		// All row maps go to the server, which reports in result[0] how many it found. The check
		// passes only when that count equals the number of rows; 5 rows with 4 found fails, and an
		// empty result also fails.
		boolean returnV = false;
		parameter.clear();
		parameter.add(projektId);
		parameter.add(agenturen);
		parameter.add(customer);


		List<Object> result =  (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent("existAgentur", parameter);


		if(result.size() > 0) {
			int foundResults = (int) result.get(0);
			if(agenturen.size() == foundResults) {
				returnV = true;
			}
		}

		return returnV;
	}


	/**
	 * Formatting to dd.MM.yyyy drops the time, and parsing back gives midnight in the default time
	 * zone, so 10.03 14:30 becomes 10.03 00:00. If the parse failed, cal would still hold the
	 * input, and the input would be returned unchanged.
	 */
	private long getSimpleDate(long selectedDate) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");

		cal.setTimeInMillis(selectedDate);
		String targetDate = df.format(cal.getTime());

		try
		{
			cal.setTime(df.parse(targetDate));
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return cal.getTimeInMillis();
	}

}
