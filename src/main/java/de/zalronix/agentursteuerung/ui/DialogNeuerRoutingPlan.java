/*
 * Shows a modal progress dialog that checks a table of routing rows for one routing method and
 * date, sends the resulting routing plan to the server and logs each step into the dialog's text
 * area. The constructor redirects System.out so that println(String) reaches setEvent, builds the
 * layout and starts a worker thread that runs saveProgress. saveProgress calls validateDataSet
 * first and only builds and sends RoutingSet objects if it passes; the structure of the plan
 * depends on the method prefix. Both server events reuse the shared parameter list. The OK button
 * stays disabled until the worker reaches its end, and dispose restores the earlier System.out.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.table.TableModelAgentursteuerung;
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
import java.io.PrintStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class DialogNeuerRoutingPlan extends JDialog {

	private static final long serialVersionUID = -6065862530195571404L;
	private final JPanel contentPanel = new JPanel();
	private JProgressBar progressBar;
	private final TableModelAgentursteuerung rm;
	private final Vector data;
	/**
	 * Static so that the static setEvent can reach it; each new dialog replaces it, so output goes
	 * to the most recently built dialog's text area.
	 */
	private static JTextArea taResult;
	private final long selectedDate;
	private JButton btnOk;
	private final int projektId;
	/**
	 * Payload for the server events; it is cleared and refilled before each send, so the element
	 * order is exactly as built in saveProgress.
	 */
	private final List<Object> parameter;
	private int customer = 0;
	/**
	 * Set by the worker thread once validation passes, before anything is sent; it stays false if
	 * validation fails or an exception is thrown first.
	 */
	private boolean hasValidData = false;
	private JScrollPane scrollPane;
	/**
	 * System.out as it was before this dialog redirected it; dispose puts it back.
	 */
	private final PrintStream standardOut = System.out;
	private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages", ERPSUtil.myClassLoader);

	/**
	 * routingMethod supplies the prefix, id, name and column data; vectorData holds one Vector per
	 * table row; forDate is the plan date in milliseconds; customer is only passed on to
	 * setNewRoutingPlan. Saving is already running when the constructor returns.
	 */
	public DialogNeuerRoutingPlan(TableModelAgentursteuerung routingMethod, Vector vectorData, long forDate, int customer) {

		// Until the dialog is disposed, every println(String) on System.out lands in the dialog's
		// text area through setEvent, including messages from other code running while this
		// stream is installed. Other println overloads and print calls still go only to the
		// wrapped stream.
		PrintStream textAreaOut = new PrintStream(System.out) {
			@Override
			public void println(String s) {
				setEvent(s);
			}
		};
		// standardOut was set by a field initializer, which runs before this constructor body, so
		// it still holds the earlier stream.
		System.setOut(textAreaOut);

		this.rm = routingMethod;
		this.data = vectorData;
		this.selectedDate = forDate;
		this.customer = customer;

		// A missing setting yields project 0; a non-numeric one makes parseInt throw, so the
		// dialog is never built.
		this.projektId = Integer.parseInt( API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue( "agentursteuerung.project", "0" ) );

		this.parameter = new ArrayList<Object>();

		// Modal, so the caller's setVisible(true) blocks until dispose; after that the caller can
		// read hasValidData.
		setModal( true );
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		setTitle( RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.titel.text" ) );
		setResizable( false );
		setIconImage(Toolkit.getDefaultToolkit().getImage(DialogNeuerRoutingPlan.class.getResource("/icon/mediatrix.png")));
		setBounds( 100, 100, 450, 170 );
		getContentPane().setLayout( new BorderLayout() );
		contentPanel.setBorder( new EmptyBorder(5, 5, 5, 5) );
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// One stretching column and three rows: the progress bar, the log area, which takes all
		// extra height (weight 1.0), and the OK button.
		GridBagLayout gbl_contentPanel = new GridBagLayout();
		gbl_contentPanel.columnWidths = new int[]{0, 0};
		gbl_contentPanel.rowHeights = new int[]{0, 0, 0, 0};
		gbl_contentPanel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPanel.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPanel.setLayout(gbl_contentPanel);

		progressBar = new JProgressBar();
		progressBar.setValue( 0 );
		GridBagConstraints gbc_progressBar = new GridBagConstraints();
		gbc_progressBar.insets = new Insets( 0, 0, 5, 0 );
		gbc_progressBar.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar.gridx = 0;
		gbc_progressBar.gridy = 0;
		contentPanel.add(progressBar, gbc_progressBar);

		scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		contentPanel.add(scrollPane, gbc_scrollPane);

		taResult = new JTextArea();
		scrollPane.setViewportView(taResult);
		taResult.setEditable( false );

		{
			btnOk = new JButton( RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.btnOk.text" ) );
			btnOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					close();
				}
			});
			// Enabled only at the end of saveProgress, so OK cannot be pressed while saving; the
			// window close box still disposes the dialog.
			btnOk.setEnabled( false );
			GridBagConstraints gbc_btnOk = new GridBagConstraints();
			gbc_btnOk.anchor = GridBagConstraints.EAST;
			gbc_btnOk.gridx = 0;
			gbc_btnOk.gridy = 2;
			contentPanel.add(btnOk, gbc_btnOk);
		}

		// Speichern der neuen Daten in einem seperaten Thread (Fortschrittanzeige)
		Thread t = new Thread( new Runnable() {
			public void run() {
				saveProgress( rm, data, selectedDate );
			}
		} );
		// saveProgress runs off the event thread, so the modal dialog can be shown while the
		// server calls block.
		t.start();
	}

	// Ausgabe der Vorgaenge innerhalb der Anzeige JTextArea
	public static void setEvent(String s) {
		// Appends one line per call; it is reached through the redirected println, so it runs on
		// whatever thread printed, often the worker.
		taResult.append(s + "\n");
	}

	// Schliesst nach dem Speichern das Fenster
	public void close() {
		this.dispose();
	}

	@Override
	public void dispose() {
		// Puts the stream back before the window goes away, so later println calls stop writing to
		// this dialog; closing by OK and by the window (DISPOSE_ON_CLOSE) both pass through here.
		System.setOut(standardOut);
		super.dispose();
	}

	public boolean hasValidData() {
		return this.hasValidData;
	}

	// Information: Da hier der Datentransfer mit API Funktionen stattfindet (Server-Clienten), kann die
	// Geschwindigkeit der "ProgressBar" nicht Linear realisiert werden.
	protected void saveProgress(TableModelAgentursteuerung rm, Vector<Object> data, long selectedDate) {
		// Steps: log a header, validate, build the plan by prefix, send it, then enable OK. If
		// validation fails, the button text switches to the error label and nothing is sent; an
		// exception anywhere skips enabling OK.
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis( selectedDate );
			SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
			// The date is shown as day.month.year in the default time zone.
			System.out.println(RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.info.1.text" ) + rm.getName() + RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.info.2.text" ) + df.format( cal.getTime() ));
			System.out.println(RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.info.3.text" ));

			if(validateDataSet( rm, data )) {
				this.hasValidData = true;
				progressBar.setValue( 10 );

				// Speicherung des Routingplans
				List<RoutingSet> newRoutingPlan = new ArrayList<RoutingSet>();
				// SLR rows hold the RoutingSet at index 0, which is updated in place. The forecast
				// is at 1, min/max forecast at 4 and 6, and service level with its min/max at 7, 8
				// and 9; other indices are not read.
				if(rm.getPrefix().equals( "SLR" )) {				/*** SLR-Agentursteuerung ***/
					for (Object lines : data) {
						Vector<Object> row = (Vector<Object>) lines;
						RoutingSet rs = (RoutingSet) row.get( 0 );
						rs.setDatum( selectedDate );
						rs.setRoutingMethode( rm.getId() );
						rs.setForecast( (Integer) row.get( 1 ) );
						rs.setMinforecast( (Integer) row.get( 4 ) );
						rs.setMaxforecast( (Integer) row.get( 6 ) );
						rs.setServicelevel( (Integer) row.get( 7 ) );
						rs.setMinservicelevel( (Integer) row.get( 8 ) );
						rs.setMaxservicelevel( (Integer) row.get( 9 ) );
						newRoutingPlan.add( rs );
					}
				} else if(rm.getPrefix().equals( "PR" )) {			/*** PR-Agentursteuerung ***/
					for (Object lines : data) {
						Vector<Object> row = (Vector<Object>) lines;
						RoutingSet rs = (RoutingSet) row.get( 0 );
						rs.setDatum( selectedDate );
						rs.setRoutingMethode( rm.getId() );
						rs.setForecast( (Integer) row.get( 1 ) );
						newRoutingPlan.add( rs );
					}
				} else if(rm.getPrefix().equals( "BAR" )) {			/*** BAR-Agentursteuerung ***/
					for (Object lines : data) {
						Vector<Object> row = (Vector<Object>) lines;
						RoutingSet rs = (RoutingSet) row.get( 0 );
						rs.setDatum( selectedDate );
						rs.setRoutingMethode( rm.getId() );
						// The BAR table holds the forecast as Float.
						rs.setForecast( ((Float) row.get( 1 )).intValue() );
						newRoutingPlan.add( rs );
					}
				} else if(rm.getPrefix().equals("TPR")) {			/*** Teilprojekt-Agentursteuerung ***/

					// Maps a position in rm.getColumnData() to the agency id at that position. n
					// counts every entry, agency or not, so the keys line up with cell positions
					// in rows that use the same column order.
					Map<Integer, Integer> cordsColumn = new HashMap<>();
					Vector<Object> agenturen = rm.getColumnData();
					int n = 0;
					for(Object o : agenturen) {
						if(o instanceof TMAgency) {
							TMAgency agentur = (TMAgency)o;
							// Each agency gets a fresh RoutingSet with forecast 1 for the date;
							// these go out through setNewRoutingPlan after the sub-project event.
							RoutingSet rs = new RoutingSet();
							rs.setDatum( selectedDate );
							rs.setRoutingMethode( rm.getId() );
							rs.setAgenturId( agentur.getId() );
							rs.setForecast( 1 );
							newRoutingPlan.add( rs );
							cordsColumn.put( n, agentur.getId() );
						}
						n++;
					}

					List<List<Object>> teilprojektrouting = new ArrayList<List<Object>>();
					for (Object lines : data) {

						Vector<Object> row = (Vector<Object>) lines;
						Teilprojekt tp = (Teilprojekt) row.get( 0 );

						int currentCell = 0;
						// Each Integer cell becomes [agency id of its column, sub-project id,
						// value], e.g. 60 in column 2 of a row for sub-project 7 gives [id at
						// column 2, 7, 60]. A column with no agency yields a null id.
						for(Object cell : row) {
							if(cell instanceof Integer){
								List<Object> newMapping = new ArrayList<Object>();
									newMapping.add( cordsColumn.get( currentCell ));
									newMapping.add( tp.getId() );
									newMapping.add( cell );
								teilprojektrouting.add( newMapping );
							}
							currentCell++;
						}
					}

					// Payload order: project id, the triples, then the list of agencies.
					parameter.clear();
					parameter.add( projektId );
					parameter.add( teilprojektrouting );

					List<TMAgency> newArrayList = new ArrayList<TMAgency>();
					for(Object agentur : agenturen) {
						if(agentur instanceof TMAgency)
							newArrayList.add( (TMAgency)agentur );
					}
					parameter.add( newArrayList );

					List<Object> result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent( "setNewTeilprojektRouting", parameter );
					// An empty result leaves the progress unchanged and logs nothing; a false
					// first element logs the error.
					if(result.size() > 0) {
						boolean dbResult = (Boolean) result.get( 0 );
						if(dbResult) {
							progressBar.setValue( 80 );
						} else {
							System.out.println( RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.error.1.text" ) );
						}
					}
				}

				// Zwischenschritt der Fortschrittsanzeige
				progressBar.setValue( 40 );

				// A prefix other than the four handled leaves the list empty, so nothing is sent
				// and OK is still enabled.
				if(newRoutingPlan.size() > 0) {		// sendet nur, wenn ein neues Routing vorhanden ist
					System.out.println( RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.info.4.text" ) );
					// Payload order for setNewRoutingPlan: project id, plan list, date, customer.
					parameter.clear();
					parameter.add( projektId );
					parameter.add( newRoutingPlan );
					parameter.add( selectedDate );
					parameter.add( customer );

					List<Object> result = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent( "setNewRoutingPlan", parameter );
					if(result.size() > 0) {
						boolean dbResult = (Boolean) result.get( 0 );
						if (dbResult) {
							progressBar.setValue( 100 );
							System.out.println( RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.info.5.text" ) );
							if(this.selectedDate == this.getDateToday()) {
							}
						} else {
							System.out.println( RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.error.2.text" ) );
						}
					}
				}

			}
			else {
				btnOk.setText(RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.btnOk.error.text" ) );
			}

			// Reached after success and after a server-side failure alike, so the user can close
			// once the worker ends without an exception.
			btnOk.setEnabled( true );
		} catch (Throwable t) {
			// A throw before this point leaves OK disabled; only the window close box then ends
			// the dialog.
			t.printStackTrace(System.err);
			t.printStackTrace(System.out);
		}
	}

	/**
	 *
	 * Ermittlung und Ausgabe der Fehler innerhalb der gesammelten Datensaetze
	 */
	private boolean validateDataSet(TableModelAgentursteuerung rm, Vector data) {
		// Collects errors over all rows before printing, so the log shows every problem at once;
		// row and column numbers in the messages are 1-based.
		List<String> errorList = new ArrayList<String>();
		int rowLine = 0;
		for (Object o: data) {
			Vector row = (Vector)o;

			if (rm.getPrefix().equals("TPR")) {
				// Sums a row's Integer cells. A sum of 0 passes; any other sum must be exactly
				// 100: 60+40 passes, while 60+30=90 fails.
				int gesamtCheck = 0;
				for(Object cell : row){
					if(cell instanceof Integer && cell != null)
						gesamtCheck += ((Integer)cell).intValue();
				}
				// erlaubtes Ergebnis?
				if(((gesamtCheck > 100 || gesamtCheck < 100)) && gesamtCheck > 0) {
					errorList.add( RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.error.3.text" ) + (rowLine + 1) +
                                    RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.error.4.text" ) + gesamtCheck );
				}
			} else {
				// Auf leere Inhalte testen
				for(int spalte = 0; spalte < row.size(); spalte++) {
					// Each null cell is its own error, so a row with two gaps adds two messages.
					if(row.get( spalte ) == null)
						errorList.add( RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.error.5.text" ) + (rowLine + 1) + RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.error.6.text" ) + (spalte + 1) );
				}

				// Wertepruefung nur bei vollstaendiger Zeile
				if(rm.getPrefix().equals( "SLR" ) && !row.contains( null )) {
					// Only rows without nulls get here, since unboxing a null Integer would throw.
					int f = (Integer) row.get( 1 );
					int minf = (Integer) row.get( 4 );
					int maxf = (Integer) row.get( 6 );

					int sl = (Integer) row.get( 7 );
					int minsl = (Integer) row.get( 8 );
					int maxsl = (Integer) row.get( 9 );

					// wenn kein Forecast angegeben, duerfen auch keine Min/Max Forecast Inhalte vorhanden sein
					if(f == 0 && (minf > f || maxf > f)) {
						errorList.add( RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.error.9.text" ) );

					}

					// min forecast hoeherwertig als max forecast?
					if((minf >= maxf) && minf > 0 && maxf > 0) {
						// Checked only when both bounds are positive: minf=10, maxf=10 fails, and
						// minf=0 skips the check.
						errorList.add( RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.error.7.text" ) );
					}

					// min servicelevel hoeherwertig als max servicelevel?
					// servicelevel nicht zwischen min und max servicelevel ?
					if((minsl >= maxsl || sl >= maxsl || sl <= minsl) && minsl > 0 && maxsl > 0 && sl > 0) {
						// The bounds are exclusive: minsl=80, maxsl=95, sl=80 fails; a zero in any
						// of the three skips the check.
						errorList.add( RESOURCE_BUNDLE.getString( "DialogNeuerRoutingPlan.systemout.error.8.text" ) );
					}
				}
			}
			rowLine++;
		}

		// Printed through System.out, so the messages appear in the text area while the
		// redirection is active.
		if(errorList.size() > 0) {
			for(String msg : errorList)
				System.out.println( msg );
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Ermittlung des heutigen Datums als long
	 */
	private long getDateToday() {
		// Formatting to day.month.year and parsing back drops the time of day, giving midnight
		// today in the default time zone, e.g. 14:30 becomes 00:00 of the same day. selectedDate
		// matches only if it is also a local midnight.
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		String targetDate = df.format( cal.getTime() );
		try {
			cal.setTime( df.parse( targetDate ));
		} catch(ParseException e) {
			e.printStackTrace();
		}
		return cal.getTimeInMillis();
	}
}
