/*
 * Shows a month grid, a year spinner, a month combo box, a time spinner and an analog clock that
 * all read and write one shared GregorianCalendar, the selected date and time. The constructor
 * fixes spinner formats and ranges and fills the components from that calendar before jbInit
 * attaches the listeners, so the first fill reaches none of this class's handlers. Year and month
 * changes rebuild the six-by-seven day table and reselect the day. Table presses, keys and the
 * time spinner write back into the calendar, and each of these refreshes the working-hour labels
 * and clock from the weekday table. When a customer is set, each year change and month selection
 * also asks the server which days to highlight green.
 */
package de.zalronix.agentursteuerung.table;

import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.client.dialog.util.AnalogClock;
import de.zalronix.mediatrix.modules.tools.logger.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Eigenes Datumspanel
 * mit Monatsansicht und Uhr.
 */
public class CustomDatumPanel extends JPanel {
	private static final long serialVersionUID = -1518825449244451423L;
    /**
     * Header text colours per column, Monday first: the five weekdays white, Saturday and Sunday
     * (columns 5 and 6) red.
     */
    public static final Color[] HEADER_COLORS = new Color[] {
              Color.WHITE,
              Color.WHITE,
              Color.WHITE,
              Color.WHITE,
              Color.WHITE,
              Color.RED,
              Color.RED
  		};

	
    /* Kalender */
    private GregorianCalendar calendar = new GregorianCalendar();
    /**
     * Construction time; only its year, month and day are copied into YEAR, MONTH and DAY.
     */
    GregorianCalendar now = new GregorianCalendar();
    /**
     * Today's date as the renderer uses it: a red border marks this day, and with highLiteBack
     * earlier days are grayed. DAY is kept as a string so it compares directly with the cell text.
     */
    private int YEAR = 1970;
    private int MONTH = 0;
    private String DAY = "1";
    private Locale locale = null;
    /**
     * The constructor limits this model to 1970–2099; its values are Integers, which getYear and
     * setNewCellColor cast.
     */
    private final SpinnerNumberModel numberModel = new SpinnerNumberModel();
    private final JSpinner yearSpinner = new JSpinner(numberModel);
    
    /* uhr */
    private final SpinnerDateModel dateModel = new SpinnerDateModel();
	private final JSpinner timeSpinner = new JSpinner(dateModel);
    private final JComboBox monthCombobox = new JComboBox();
    private final JTable dayTable = new JTable();
    private final JScrollPane jScrollPane = new JScrollPane(dayTable);
    private final JPanel calendarPanel = new JPanel();
    
    private final AnalogClock analogClock = new AnalogClock(calendar);
    private final JPanel clockPanel  = new JPanel();
    /**
     * When true, the renderer grays every day before today.
     */
    private boolean highLiteBack = false;
    String monthNames[] = null;
    
    /**
     * Show the working-day start and end on either side of the time spinner; they are empty when
     * the selected weekday has no entry or a zero-length one.
     */
    private final JLabel timeLabelStart = new JLabel();
    private final JLabel timeLabelEnd = new JLabel();

    /**
     * Indexed by table column, so it must hold seven colours, Monday first.
     */
    private Color[] headerColors = HEADER_COLORS;
    
    /**
     * Replaced as a whole by setArbeitzeiten; null or a missing weekday key means no working hours
     * are shown.
     */
    private Hashtable arbeitzeiten = new Hashtable(7);
    /**
     * Day numbers as strings, such as "14", whose cells get a green background; filled from the
     * server by setNewCellColor or set directly by setCellColor.
     */
    private List<String> cellColor = new ArrayList<String>();
    /**
     * These three are used only by setNewCellColor; parameter stays null unless the int
     * constructor or delayedInit ran, and while it is null no server query is made.
     */
    private int projektId = 0;
    private List<Object> parameter = null;
    private int customer = 0;
	/**
	 * Fixes the spinner formats ("0000" prints the year with no grouping separator, "HH:mm" shows
	 * 24-hour time), limits the year to 1970–2099 and makes the time spinner step by hours. Any
	 * exception is only logged, which can leave the panel partly built.
	 */
	public CustomDatumPanel(Locale locale, boolean highLiteBack) {
		this.highLiteBack = highLiteBack;
		this.locale = locale;
		try {
			YEAR = now.get(Calendar.YEAR);
			MONTH = now.get(Calendar.MONTH);
			DAY = now.get(Calendar.DAY_OF_MONTH) +"";
			((JSpinner.NumberEditor)yearSpinner.getEditor()).getFormat().applyPattern("0000");
			((JSpinner.DateEditor)timeSpinner.getEditor()).getFormat().applyPattern("HH:mm");
			setSize(220, 180);
			setMinimumSize(new Dimension(220, 180));
			setPreferredSize(new Dimension(220, 180));
			numberModel.setMaximum(new Integer(2099));
			numberModel.setMinimum(new Integer(1970));
			dateModel.setCalendarField(Calendar.HOUR_OF_DAY);
			initTable();
			fillComponent();
			jbInit();
		} catch (Exception ex) {
			Log.exception(ex, true);
		}
	}
	
	
	public CustomDatumPanel(Locale locale) {
	   this(locale, false);
	}
	
	/**
	 * Uses Swing's default locale. projektId comes from the service-center setting
	 * "agentursteuerung.project" with "0" as default; a non-numeric value makes parseInt throw.
	 * Creating parameter enables setNewCellColor, which then runs once for the month already
	 * shown.
	 */
	public CustomDatumPanel(int customer) {
	   this(getDefaultLocale());
	   this.customer = customer;
	   projektId = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.project", "0"));
	   parameter = new ArrayList<>();
	   setNewCellColor();
	}
	
	/**
	 * Same setup as the int constructor, for a panel built with a Locale; calling it again
	 * switches the customer and reloads the highlights.
	 */
	public void delayedInit(int customer) {
		this.customer = customer;
		projektId = Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.project", "0"));
		parameter = new ArrayList<>();
		setNewCellColor();
	}
	
	/**
	 * Field initializers run before the constructor body, so bundle is ready when jbInit reads it.
	 * Keys are the language code plus "Datum" or "Uhr"; for a language without entries, such as
	 * "fr", jbInit falls back to the German titles.
	 */
	Properties bundle = bundleIt();
	private Properties bundleIt() {
		Properties bundle = new Properties();
		bundle.setProperty("deDatum", "Datum");
		bundle.setProperty("deUhr", "Uhr");
		bundle.setProperty("enDatum", "Date");
		bundle.setProperty("enUhr", "Clock");
		bundle.setProperty("trDatum", "Tarih");
		bundle.setProperty("trUhr", "Saat");
		return bundle;
	}
	
	/**
	 * titledBorder1 exists only once the constructor's jbInit has run.
	 */
	public void setDatumTitel(String titel) {
		titledBorder1.setTitle(titel);
	}
	
	TitledBorder titledBorder1;
	TitledBorder titledBorder2;
	BorderLayout borderLayout1 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	/**
	 * Places both group panels with absolute bounds under a null layout and attaches all
	 * listeners. The year listener queries highlights before rebuilding the table; the month
	 * listener rebuilds for every item event of a change but queries highlights only on the select
	 * event. Operators with the permission "eingeschraenktewiedervorlage" get a disabled time
	 * spinner.
	 */
	void jbInit() throws Exception {
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),bundle.getProperty(locale.getLanguage()+"Datum","Datum"));
		titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),bundle.getProperty(locale.getLanguage()+"Uhr","Uhr"));
		setLayout(null);
		yearSpinner.setBounds(new Rectangle(147, 17, 75, 26));
		yearSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				setNewCellColor();
				yearSpinner_stateChanged(e);
			}
		});
		monthCombobox.setBounds(new Rectangle(8, 17, 129, 25));
		monthCombobox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				monthCombobox_itemStateChanged(e);
				if(e.getStateChange() == ItemEvent.SELECTED){
					setNewCellColor();
				}
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBounds(new Rectangle(8, 54, 215, 117));
		dayTable.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				dayTable_mousePressed(e);
			}

			public void mouseReleased(MouseEvent e) {
				dayTable_mouseReleased(e);
			}

			public void mouseClicked(MouseEvent e) {
				dayTable_mouseClicked(e);
			}
		});
		dayTable.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				dayTable_mouseDragged(e);
			}
		});
		calendarPanel.setBorder(titledBorder1);
		calendarPanel.setBounds(new Rectangle(6, 8, 231, 179));
		calendarPanel.setLayout(null);
		clockPanel.setBorder(titledBorder2);
		clockPanel.setBounds(new Rectangle(246, 8, 231, 179));
		clockPanel.setLayout(borderLayout1);
		clockPanel.setOpaque(false);

		timeSpinner.setMinimumSize(new Dimension(98, 26));
		timeSpinner.setPreferredSize(new Dimension(98, 26));
		timeSpinner.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			timeSpinner_stateChanged(e);
		}
		});
		analogClock.setPreferredSize(new Dimension(220, 150));
		analogClock.setMinimumSize(new Dimension(220, 150));
		analogClock.setSize(new Dimension(220, 150));
		dayTable.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				dayTable_keyReleased(e);
			}
			public void keyTyped(KeyEvent e) {
				dayTable_keyTyped(e);
			}
			public void keyPressed(KeyEvent e) {
				dayTable_keyPressed(e);
			}
		});
		setTimeLabelsNullString();
		JPanel panelSpinner = new JPanel();
		panelSpinner.setLayout(gridBagLayout1);
		clockPanel.add(analogClock, BorderLayout.CENTER);
		panelSpinner.add(timeLabelStart, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panelSpinner.add(timeSpinner, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
					,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		panelSpinner.add(timeLabelEnd, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
					,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(calendarPanel, null);
		clockPanel.add(panelSpinner, BorderLayout.SOUTH);
		calendarPanel.add(yearSpinner, null);
		calendarPanel.add(panel, null);
		panel.add(jScrollPane, BorderLayout.CENTER);
		calendarPanel.add(monthCombobox, null);
		jScrollPane.setViewportView(dayTable);
		add(clockPanel, null);
		jScrollPane.setOpaque(false);
		jScrollPane.setBackground(Color.white);
		analogClock.setRadius(analogClock.getSize());
		
		if(API.getClientAPI().getConnectionAPI().getCurrentOperator().hasAnyPermission(new String[] {"eingeschraenktewiedervorlage"}))
			timeSpinner.setEnabled(false);
		
		
}
    /**
     * Takes effect on the next repaint of the table.
     */
    public void setHighLiteBack(boolean b) {
	    highLiteBack = b;
	}
    /**
     * Header können durch 
     * ein neues array ersetzt werden. Voraussetzung
     * dieses muss folgende länge haben
     * 1   2  3   4  5   6  7
     * Mon | Tue Wed Thu Fri Sat Sun z.b.
     */
    public void setHeaderColors(Color[] sevenColors) {
     // A null array, a wrong length or any null entry restores the defaults, because the renderer
     // reads headerColors[column] for all seven columns.
     if(sevenColors == null || sevenColors.length != 7)
    		 headerColors = HEADER_COLORS;
     else {
    	 if(sevenColors.length == 7) {
					for(int i=0;i<sevenColors.length;i++) 
						if(sevenColors[i] == null){headerColors = HEADER_COLORS;return;} 
     		}
    		headerColors = sevenColors;
     	}
    }
    
    /**
     * Hashtable wird von aussen gesetzt
     * <Calendar.DAY_OF_WEEK, 1 = sonntag, 2 = montag usw.>
     * Wert: Vector mit Start- und Endzeit in Minuten
     */
    public void setArbeitzeiten(Hashtable h) {
    	// Refreshes the clock and labels at once for the currently selected weekday.
    	arbeitzeiten = h;
       setStartEndFromClock();
    }
    
	/**
	 * Cells are read-only. Single selection with both row and column selection on selects exactly
	 * one day cell. One renderer class draws both header and cells, switched by its flag.
	 */
	private void initTable() {
	    dayTable.setModel(new DefaultTableModel() {
			private static final long serialVersionUID = 2855267673072680701L;
			public boolean isCellEditable(int row, int column) {
	          return false;
		   }
		});
		dayTable.setBackground(Color.white);
		dayTable.setDefaultRenderer(Object.class, new DatumTableCellRenderer(false));
		dayTable.getTableHeader().setDefaultRenderer(new DatumTableCellRenderer(true));
		dayTable.getTableHeader().setReorderingAllowed(false);
		dayTable.getTableHeader().setResizingAllowed(false);
		dayTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		dayTable.setColumnSelectionAllowed(true);
		dayTable.setRowSelectionAllowed(true);
		
		dayTable.setSelectionBackground(Color.blue);
		dayTable.setSelectionForeground(Color.white);
		dayTable.setShowGrid(false);
	}
	
	
	private void setMonthNames() {
	    // Full month names in the panel's locale.
	    monthNames = new DateFormatSymbols(locale).getMonths();
	}
	
	private void fillMonthCombobox() {
	   setMonthNames();
	   // DateFormatSymbols supplies a thirteenth month name that is empty for the Gregorian
	   // calendar; removing "" leaves twelve items whose index equals Calendar.MONTH. When
	   // setCalendar or setlocale call this, the index change can reach the month listener.
	   monthCombobox.setModel(new DefaultComboBoxModel(monthNames));
	   monthCombobox.removeItem("");
	   monthCombobox.setSelectedIndex(calendar.get(GregorianCalendar.MONTH));
	}

    private void fillYearValue() {
       yearSpinner.setValue(new Integer(calendar.get(GregorianCalendar.YEAR)));
    }
    
    /**
     * Pushes the calendar into every control: month list, year, day grid, time spinner and clock.
     * Once listeners exist, setting the month and year controls can run their handlers, which
     * rebuild the table again and query highlights.
     */
    private void fillComponent() {
      fillMonthCombobox();
      fillYearValue();
      fillTable();
      dateModel.setValue(calendar.getTime());
      analogClock.initTime(calendar);
    }
    
    /**
     * Builds the seven column titles Monday first. getShortWeekdays is indexed by
     * Calendar.DAY_OF_WEEK (Sunday = 1) and has an empty slot 0, which the blank filter drops; the
     * first remaining name, Sunday, is then moved to the end.
     */
    private Vector getSchortDayNames() {
       String shortWeekdays[] = new DateFormatSymbols(locale).getShortWeekdays();
       Vector shortDays = new Vector(7);
       for(int i = 0; i < shortWeekdays.length;i++) {
         String day = shortWeekdays[i];
         if(day.trim().length()>0)
            shortDays.add(day);
       }
       Object sontag = shortDays.firstElement();
       shortDays.remove(0);
       shortDays.add(sontag);
       return shortDays;
    }
    
    /**
     * Works on a copy, so the day arithmetic in getCalculatedDays leaves the selected date
     * untouched.
     */
    private GregorianCalendar getCloneGregorianCalendar() {
       return (GregorianCalendar) calendar.clone();
    }
    
    /**
     * Appends one empty cell for each index from begin up to limit; nothing when begin is already
     * at limit.
     */
    private void fillNullDays(Vector day, int begin, int limit) {
        for(;begin < limit; begin++)  day.add("");
    }
    
    private void fillMonthDays(Vector day, int lastDay) {
        for(int i = 1; i <= lastDay; i++) day.add(i +"");
    }
    
    /**
     * Returns 42 cells, Monday first: DAY_OF_WEEK minus 2 gives Monday 0 to Saturday 5, and
     * Sunday's -1 becomes 6. Example: a 30-day month starting on Wednesday (4) gets 2 blanks, days
     * "1" to "30", then 10 blanks to reach 42.
     */
    private Vector getCalculatedDays()  {
        Vector day = new Vector();
        GregorianCalendar c  = getCloneGregorianCalendar();
        int lastDay = c.getActualMaximum(c.DAY_OF_MONTH);
	    c.set(c.DAY_OF_MONTH,1);
        int firstDayOfWeek = c.get(c.DAY_OF_WEEK);
        firstDayOfWeek-=2;
        if(firstDayOfWeek < 0) firstDayOfWeek = 6;
        fillNullDays(day, 0, firstDayOfWeek);
        fillMonthDays(day, lastDay);
        fillNullDays(day, day.size(), 42);
        return day;
    }
    
    /**
     * Each new row vector is added to month as soon as it holds its first cell and then grows in
     * place; the contains test compares by content, and a one-cell row never equals a full earlier
     * row. So 42 cells give six rows of seven.
     */
    private Vector getMonthInWeeks(Vector day) {
        Vector month = new Vector(42);
        Vector week = new Vector(7);
        Enumeration enumerate = day.elements();
        while(enumerate.hasMoreElements()) {
            Object item = enumerate.nextElement();
            if(week.size() == 7) {
               week =  new Vector(7);
               week.add(item);
            } else {
               week.add(item);
            }
            if(!month.contains(week))
               month.add(week);
        }
        return month;
    }
    
    /**
     * Rebuilds the grid for the calendar's month and reselects the calendar's day, which also
     * refreshes the working-hour display.
     */
    private void fillTable() {
	     Vector shortDays = getSchortDayNames();
	     Vector month = getMonthInWeeks(getCalculatedDays());
	     ((DefaultTableModel)dayTable.getModel()).setDataVector(month, shortDays);
	     int day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
	     setSelectedDay(day);
	}
    
	/**
	 * Stores the row and column holding the day's text as the last valid cell; if no row contains
	 * it, the previous cell is reselected instead.
	 */
	private void setSelectedDay(int day) {
	      Vector month = ((DefaultTableModel)dayTable.getModel()).getDataVector();
	      if(month != null) {
	          int row = -1, colmn = -1;
	          Enumeration enumerate = month.elements();
	          while(enumerate.hasMoreElements()) {
	            row++;
	            Vector item = (Vector) enumerate.nextElement();
	            if(item.contains(day+"")) {
	                colmn = item.indexOf(day+"");
	                oldColmn = colmn;
					oldRow = row;
	                break;
	            }
	          }
	          dayTable.changeSelection(oldRow, oldColmn, false, false);
	          setStartEndFromClock();
	      }
    }
    
	/**
	 * Looks up the selected weekday (Calendar.DAY_OF_WEEK, Sunday = 1); the value's first two
	 * entries must be Long minute counts, as the casts require. Example: 510 and 1020 give 08:30
	 * to 17:00 on the clock and in the labels. Equal start and end still mark working time on the
	 * clock but leave the labels empty.
	 */
	private void setStartEndFromClock() {
		if(arbeitzeiten != null) {
			int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);
			Integer dayOfWeek = new Integer(dayofweek);
			if(arbeitzeiten.containsKey(dayOfWeek)) {
				Vector v = (Vector) arbeitzeiten.get(dayOfWeek);
				analogClock.setArbeitzeiten(true);
				long start = ((Long)v.get(0)).longValue();
				long end = ((Long)v.get(1)).longValue();
				int startHour = getHour(start);
				analogClock.setStartHour(startHour);
				int startMinute = getMinute(start);
				analogClock.setStartMinute(startMinute);
				int endHour = getHour(end);
				analogClock.setEndHour(endHour);
				int endMinute = getMinute(end);
				analogClock.setEndMinute(endMinute);
				if(end - start != 0l) {
				timeLabelStart.setText(getIntToDoubleString(startHour)+":"+getIntToDoubleString(startMinute) +" ");
				timeLabelEnd.setText(" "+getIntToDoubleString(endHour)+":"+getIntToDoubleString(endMinute));
				}else {
					setTimeLabelsNullString();
				}
			}else {
				setTimeLabelsNullString();
				analogClock.setArbeitzeiten(false);
			}
		}else{
			setTimeLabelsNullString();
			analogClock.setArbeitzeiten(false);
		}
		analogClock.repaint();
	}
    
	private void setTimeLabelsNullString() {
		timeLabelStart.setText("");
		timeLabelEnd.setText("");
	}
	
    /**
     * Pads to two digits: 7 becomes "07", 12 stays "12".
     */
    private String getIntToDoubleString(int i) {
    	return  (i < 10)  ? ("0"+i): (i+"");
    }
    
	/**
	 * Minutes past the hour from a minute count, e.g. 510 gives 30.
	 */
	private int getMinute(long l) {
		return (int) (l %60l);
	}
	
	/**
	 * Whole hours from a minute count, e.g. 510 gives 8.
	 */
	private int getHour(long l) {
		return (int) ((l-l%60l )/60l);
	}

    /* -------------------------- GUI ------------------------------ */
    
    void yearSpinner_stateChanged(ChangeEvent e) {
	   // Moving to day 1 first keeps the year change from rolling into the next month; the old day
	   // is then clamped to the new month's length. Example: 29 February 2024 moved to 2023 ends
	   // on 28 February, not 1 March.
	   int day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
	   calendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
	   calendar.set(GregorianCalendar.YEAR, ((Integer) yearSpinner.getValue()).intValue());
	   calendar.set(GregorianCalendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)));
	   fillTable();
    }
    
    /**
     * Same clamping as the year handler: 31 January switched to February lands on the 28th or
     * 29th.
     */
    void monthCombobox_itemStateChanged(ItemEvent e) {
	   int day = calendar.get(GregorianCalendar.DAY_OF_MONTH);
	   calendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
	   calendar.set(GregorianCalendar.MONTH, monthCombobox.getSelectedIndex());	
	   calendar.set(GregorianCalendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)));
	   fillTable();
    }
    
    /**
     * Draws every header and day cell as a new panel with a centred label. Day cells start black
     * on white, then weekend days turn red, days in cellColor green, today gets a red frame, past
     * days gray when highLiteBack is set, and a selected day blue with white text; later rules
     * override earlier colours.
     */
    private  class DatumTableCellRenderer implements TableCellRenderer {
        boolean header = false;
        public DatumTableCellRenderer(boolean header) {
          this.header = header;
        }
        public Component getTableCellRendererComponent(JTable table,
          Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          JPanel panel = new JPanel(new GridBagLayout());
          JLabel label  = new JLabel();
          GridBagConstraints c = new GridBagConstraints();
          c.anchor = GridBagConstraints.CENTER;
          c.fill = GridBagConstraints.BOTH;
          panel.add(label, c);
          panel.setOpaque(false);
          // Blank padding cells count as empty, so they never turn red or blue.
          boolean nullValue = (value == null || value.toString().length() == 0) ? true: false;
          label.setText(value == null ? "" : value.toString());
          if(header) {
        	  label.setBackground(Color.DARK_GRAY);
        	  if(column == 5 || column == 6) {
        		  label.setForeground(headerColors[column]);
        	  } else {
        		  label.setForeground(headerColors[column]);
        	  }
              label.setOpaque(false);
          }
          else {
              label.setBackground(Color.white);
              label.setForeground(Color.black);
              if((column == 5 || column == 6) && !nullValue) label.setForeground(Color.red);
              
              // Compares the cell text with each highlighted day string, so "5" matches only the
              // cell showing 5.
              if( CustomDatumPanel.this.cellColor.size() > 0){
            	  for(String i : CustomDatumPanel.this.cellColor){
            		String v = value.toString();
            		  if(v.equals(i)){
            			  label.setBackground(Color.green);
            		  }
            	  }
              }
              
              // The displayed month is compared with today's YEAR, MONTH and DAY captured at
              // construction.
              int year = calendar.get(Calendar.YEAR);
              int month =  calendar.get(Calendar.MONTH);
              String day = label.getText();
              if(YEAR == year && MONTH == month && DAY.equals(day)) {
                  panel.setBorder(BorderFactory.createLineBorder(Color.red));
              }
               // Gray marks an earlier day in the current month, any day of an earlier month this
               // year, or any day of an earlier year. Blank cells in the current month fail
               // parseInt and are skipped.
               boolean grayDays = false;
               if(highLiteBack){
	                 if(YEAR  == year) {
					    if(MONTH == month) {
					      try {
					         int other_Day = Integer.parseInt(day);
					         int current_Day = Integer.parseInt(DAY);
					          if(other_Day < current_Day) grayDays = true;
					      } catch (NumberFormatException ex) {}
					    } else if(MONTH > month){ grayDays =  true; } 
					  }
	                 else if(YEAR > year) grayDays =  true;	   
              }
              if(grayDays)	label.setForeground(Color.gray);
              if(isSelected && !nullValue) {
                 label.setBackground(Color.blue);
                 label.setForeground(Color.white);
              }
              label.setOpaque( true );
          }
          return panel;
       }
	}
    
    /**
     * Last valid day cell; presses, drags, clicks and keys that land elsewhere fall back to it.
     */
    int oldColmn  = 0;
    int oldRow = 0;
    
    /**
     * A single press on an enabled table takes a day cell as the new date and remembers its
     * position; a press on a blank cell restores the previous selection. Only DAY_OF_MONTH
     * changes, month and year stay.
     */
    void dayTable_mousePressed(MouseEvent e) {
        if(e.getClickCount() <= 1 && dayTable.isEnabled()) {
        	 int row = dayTable.rowAtPoint(e.getPoint());
		     int col  = dayTable.columnAtPoint(e.getPoint());
		     String value = (String) dayTable.getValueAt(row, col);
		     if(value != null && value.trim().length() != 0) {
		         oldColmn  = col;
			     oldRow = row;
			     try {
				         int day = Integer.parseInt(value);
				         calendar.set(GregorianCalendar.DAY_OF_MONTH,day);
				         setStartEndFromClock();
			       } catch (NumberFormatException ex) {
				          Log.exception(ex, true);
			       } 
		     }else {
		    	 dayTable.changeSelection(oldRow, oldColmn, false, false);
		    	 setStartEndFromClock();
		     }
        }
    }

    /**
     * Reads the day from the table's current selection into the calendar before getCalendar copies
     * it; a blank value leaves the calendar as it is.
     */
    private void correctSelectedDay() {
        String selection = (String) dayTable.getValueAt(dayTable.getSelectedRow(), dayTable.getSelectedColumn());
        if(selection != null && selection.trim().length() >  0) {
            try {
	             int day = Integer.parseInt(selection);
		         calendar.set(GregorianCalendar.DAY_OF_MONTH,day);
            } catch (NumberFormatException ex) {
                Log.exception(ex, true);
            }
        }
    }
   
    void dayTable_mouseReleased(MouseEvent e) {
    }

    /**
     * Re-applies the cell stored by the press, so dragging cannot move the selection to another
     * cell.
     */
    void dayTable_mouseDragged(MouseEvent e) {
       changeSelection();
    }

    /**
     * Re-applies the stored cell after the click, overriding any selection change Swing made for
     * it.
     */
    void dayTable_mouseClicked(MouseEvent e) {
       changeSelection();
    }

    public int getDayOfMont() {
       return calendar.get(GregorianCalendar.DAY_OF_MONTH);
    }
    
    /**
     * Indexed by Calendar.DAY_OF_WEEK, which matches the Sunday = 1 layout of DateFormatSymbols.
     */
    public String getSchortDayName() {
       String shortWeekdays[] = new DateFormatSymbols(locale).getShortWeekdays();
       return shortWeekdays[calendar.get(GregorianCalendar.DAY_OF_WEEK)];
    }
    
    public String getDayName() {
       String weekdays[] = new DateFormatSymbols(locale).getWeekdays();
       return weekdays[calendar.get(GregorianCalendar.DAY_OF_WEEK)];
    }

    public String getMonthName() {
       return monthCombobox.getSelectedItem()+"";
    }
    public int getYear() {
       return ((Integer) yearSpinner.getValue()).intValue();
    }
    public int getMonth() {
       // One-based, unlike Calendar.MONTH: January is 1.
       return monthCombobox.getSelectedIndex() + 1;
    }
    
    public long getTime() {
       return calendar.getTime().getTime();
    }
    public Date getDate() {
       return  calendar.getTime();
    }

    /**
     * Returns a clone, so callers can change it without touching the panel.
     */
    public GregorianCalendar getCalendar() {
       correctSelectedDay();
       return  getCloneGregorianCalendar();
    }
    
    /**
     * Null is ignored; otherwise month and day names and all controls are rebuilt for the new
     * locale.
     */
    public void setlocale(Locale l) {
      if(l == null) return;
       locale = l;
       fillComponent();
    }

    public void setCalendar(GregorianCalendar calendar)  {
        // Stores the caller's instance, not a copy, so later changes made through either side are
        // shared.
        this.calendar = calendar;
        fillComponent();
    }
 
    
    /**
     * Prints every getter to standard output; getCalendar also reads the day from the selection
     * into the calendar.
     */
    public void paramDebugString() {
       System.out.println("getDayOfMont " + getDayOfMont());
       System.out.println("getSchortDayName " + getSchortDayName());
       System.out.println("getDayName " + getDayName());
       System.out.println("getMonthName " + getMonthName());
       System.out.println("getYear " + getYear());
       System.out.println("getMonth " + getMonth());
       System.out.println("getTime " + getTime());
       System.out.println("getDate " + getDate());
       System.out.println("getCalendar " + getCalendar());
    }

	/**
	 * Copies only hour and minute from the spinner's date into the calendar and zeroes the
	 * seconds; the spinner's own date part is ignored.
	 */
	void timeSpinner_stateChanged(ChangeEvent e) {

		Date date = dateModel.getDate();
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(date);
		calendar.set(GregorianCalendar.HOUR_OF_DAY,c.get(GregorianCalendar.HOUR_OF_DAY));
		calendar.set(GregorianCalendar.MINUTE,c.get(GregorianCalendar.MINUTE));
		calendar.set(GregorianCalendar.SECOND,0);
		analogClock.initTime(calendar);
		setStartEndFromClock();
	}
	
	public void enableElements() {
		timeSpinner.setEnabled(true);
		dayTable.setEnabled(true);
		monthCombobox.setEnabled(true);
		yearSpinner.setEnabled(true);
	}
	
	public void disableElements() {
		timeSpinner.setEnabled(false);
		dayTable.setEnabled(false);
		monthCombobox.setEnabled(false);
		yearSpinner.setEnabled(false);
	}
	
	public void disableHour() {
		timeSpinner.setEnabled(false);
	}
	/** stellt das ganze ding auf die zeit 23.59 und 59 sekunden */
	public void setFullDay() {
		calendar.set(GregorianCalendar.MILLISECOND,999);
		calendar.set(GregorianCalendar.SECOND,59);
		calendar.set(GregorianCalendar.MINUTE,59);
		calendar.set(GregorianCalendar.HOUR_OF_DAY,23);
		dateModel.setValue(calendar.getTime());
		analogClock.initTime(calendar);
	}
	/** stellt das ganze ding auf die zeit 00.00 und 0 sekunden */
	public void setBeginDay() {
		calendar.set(GregorianCalendar.MILLISECOND,1);
		calendar.set(GregorianCalendar.SECOND,0);
		calendar.set(GregorianCalendar.MINUTE,0);
		calendar.set(GregorianCalendar.HOUR_OF_DAY,0);
		dateModel.setValue(calendar.getTime());
		analogClock.initTime(calendar);
	}
	
	private void setNow(GregorianCalendar c) { 
	   YEAR  = c.get(c.YEAR);
	   MONTH = c.get(c.MONTH);
	   DAY = c.get(c.DAY_OF_MONTH) +"";
	}
	/** 
	 * init der calendar zeit: der kalender wird nur neu gesetzt,
	 * wenn sich jahr, monat oder tag verändert haben,
	 * der spinner nur wenn sich die minute verändert hat
	 */
	public void initTime(GregorianCalendar c) {
		// On the same day the calendar object is kept: the spinner change reaches
		// timeSpinner_stateChanged, which copies hour and minute into it, and the clock gets the
		// new time in every same-day case.
		if(calendar.get(c.YEAR) != c.get(c.YEAR)) { setCalendar(c); return; } 
		if(calendar.get(c.MONTH) != c.get(c.MONTH)) { setCalendar(c);  return;}
		if(calendar.get(c.DAY_OF_YEAR) != c.get(c.DAY_OF_YEAR)) { setCalendar(c); return; }
		if(calendar.get(c.MINUTE) != c.get(c.MINUTE)) dateModel.setValue(c.getTime()); 
		analogClock.initTime(c);
	}
	/** setzt den angezeigten text der uhr */
	public void setHourText(String text) {
		analogClock.setText(text);
	}
	/** Zeiger läuft Sek für Sek */
	public void setDrawSecondZeiger(boolean drawSecondZeiger) {
		analogClock.setDrawSecondZeiger(drawSecondZeiger);
	}
	
    /**
     * Ignored while disabled; otherwise reselects the stored cell and refreshes the working-hour
     * display.
     */
    private void changeSelection() {
    	if(!dayTable.isEnabled()) return;
        dayTable.changeSelection(oldRow, oldColmn,false,false);
        setStartEndFromClock();
	}
    
	public void setClockVisible(boolean b) {
		clockPanel.setVisible(b);
	}

	/**
	 * After arrow-key navigation the table has already moved its selection; a day cell is adopted
	 * as the new date, a blank cell sends the selection back to the stored cell.
	 */
	void dayTable_keyReleased(KeyEvent e) {
		if(!dayTable.isEnabled()) return;
	    int row = dayTable.getSelectedRow();
	    int col  = dayTable.getSelectedColumn();
	    String value = (String) dayTable.getValueAt(row, col);
	    if(value != null && value.trim().length() != 0) {
	         oldColmn  = col;
		     oldRow = row;
		     try {
			         int day = Integer.parseInt(value);
			         calendar.set(GregorianCalendar.DAY_OF_MONTH,day);
			         setStartEndFromClock();
		       } catch (NumberFormatException ex) {
			         Log.exception(ex, true);
		       } 
	     }else {
	    	 dayTable.changeSelection(oldRow, oldColmn, false, false);
	    	 setStartEndFromClock();
	     }
	}

	void dayTable_keyTyped(KeyEvent e) {
	
	}

	void dayTable_keyPressed(KeyEvent e) {
	
	}


	/**
	 * Returns the list itself, so changes to it show in the next repaint.
	 */
	public List<String> getCellColor() {
		return cellColor;
	}


	/**
	 * Stores the given list itself and repaints so the green highlights show at once.
	 */
	public void setCellColor(List<String> cellColor) {
		this.cellColor = cellColor;
		this.repaint();
	}
	
	/**
	 * Does nothing while parameter is null; it is set only through the int constructor or
	 * delayedInit. It also runs on every year change and month selection, including those caused
	 * by setCalendar and setlocale. The server receives projektId, the first and last day of the
	 * shown month in millis, and customer, in that order.
	 */
	private void setNewCellColor(){
		if(parameter == null) return;
		parameter.clear();
		parameter.add(projektId);
		
		int month = monthCombobox.getSelectedIndex();
		int year = (Integer)yearSpinner.getValue();
		
		long firstDayOfMonth = 0;
		long lastDayOfMonth = 0;
		
		// This local calendar shadows the field, so the query leaves the selected date alone; it
		// starts from the current time, whose time of day carries into both millis values.
		Calendar calendar = new GregorianCalendar();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		firstDayOfMonth = calendar.getTimeInMillis();
		
		calendar.set(Calendar.DAY_OF_MONTH,calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		lastDayOfMonth = calendar.getTimeInMillis();
		
		parameter.add(firstDayOfMonth);
		parameter.add(lastDayOfMonth);
		parameter.add(customer);
		
		
		// The casts require the reply to be a list whose first element is a list of strings, which
		// the renderer matches against cell texts such as "14".
		List<Object> dbResult = (List<Object>)API.getClientAPI().getConnectionAPI().sendServerEvent("requestRoutingPlanMonth", parameter);
		
		// The first result element is the list of planned days; each of them is highlighted. An
		// empty result leaves the previous highlight in place.
		if(dbResult.size() > 0 ){
			List<String> dates = new ArrayList<String>();
			
			
			dates.addAll((List<String>) dbResult.get(0));
			
			setCellColor(dates);
			
		}
	}

}
