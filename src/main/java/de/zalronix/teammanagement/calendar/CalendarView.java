/*
 * Builds a JavaFX month grid with a header row (back, title, forward, today), weekday names,
 * optional week numbers, day cells and a collapsible legend. All drawing happens in update(),
 * which clears and rebuilds grid and legend from scratch each time. One invalidation listener
 * calls update() when the locale, currentDate or the selectedDays list changes. setSchemeData and
 * setSelectedScheme do not redraw, so callers call update() after them. Every date calculation
 * works on a clone of the private calendar, so its time zone applies throughout and no shared
 * Calendar is ever changed.
 */
package de.zalronix.teammanagement.calendar;

import de.zalronix.agentursteuerung.table.TMSchemeData;
import de.zalronix.base.client.MediatrixClientBundle;
import de.zalronix.mediatrix.util.ERPSUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Monatsansicht der Verteilungsregeln. Jeder Tag eines Schemas (TMSchemeData.getSelectedDays) wird
 * in der Farbe des Schemas gezeigt, darunter eine Legende. Ein Klick auf einen Tag setzt
 * selectedDate, aber nur solange ein Schema gewaehlt ist (setSelectedScheme); die Tage in
 * getSelectedDays erscheinen dann in dessen Farbe. Die Knoten werden nur im JavaFX-Thread
 * geaendert; update() reicht Aufrufe aus anderen Threads dorthin weiter.
 */
public class CalendarView extends VBox {

    /**
     * Drives the title's month name, the weekday names and the week rules in update; the time zone
     * still comes from the calendar passed in.
     */
    private final ObjectProperty<Locale> locale = new SimpleObjectProperty<Locale>();
    /**
     * Written only by day clicks; the view itself does not listen to it.
     */
    private final ObjectProperty<Date> selectedDate = new SimpleObjectProperty<Date>();
    /**
     * Any instant in the month to show; the arrow and today buttons replace it, which fires the
     * redraw listener.
     */
    private final ObjectProperty<Date> currentDate = new SimpleObjectProperty<Date>();
    /**
     * Only the day part counts, since update reduces every entry to midnight before matching.
     */
    private final ObservableList<Date> selectedDays = FXCollections.observableArrayList();
    /**
     * Never changed after the constructor; each method clones it so its time zone and settings
     * carry over.
     */
    private final Calendar calendar;
    /**
     * TMSchemeData does not override equals, so keys are matched by identity; values are CSS
     * colour strings.
     */
    private Map<TMSchemeData, String> schemeData = new HashMap<TMSchemeData, String>();
    private TMSchemeData selectedScheme;
    private boolean showTodayButton = true;
    private boolean showWeeks = true;

    private final ResourceBundle RESOURCE_BUNDLE = MediatrixClientBundle.getBundle("de/zalronix/agentursteuerung/messages",
            ERPSUtil.myClassLoader);
    private final Label titel = new Label();
    private final Button heute = new Button(RESOURCE_BUNDLE.getString("CalendarView.heute"));
    private final GridPane monat = new GridPane();
    private final FlowPane legendeInhalt = new FlowPane(10, 4);
    private final TitledPane legende = new TitledPane(RESOURCE_BUNDLE.getString("CalendarView.legende"), legendeInhalt);

    public CalendarView(Locale locale) {
        this(locale, Calendar.getInstance(locale));
    }

    /**
     * @param cal Kalender fuer die Berechnung der Tage; seine Zeit ist der zuerst gezeigte Monat.
     */
    public CalendarView(Locale locale, Calendar cal) {
        // Cloned so that later changes to the caller's Calendar do not reach this view.
        calendar = (Calendar) cal.clone();
        this.locale.set(locale);
        currentDate.set(cal.getTime());
        getStyleClass().add("calendar-view");

        Button zurueck = new Button("<");
        zurueck.setOnAction(e -> blaettern(-1));
        Button vor = new Button(">");
        vor.setOnAction(e -> blaettern(1));
        heute.setOnAction(e -> currentDate.set(new Date()));
        titel.getStyleClass().add("calendar-title");
        // With unlimited width and ALWAYS grow, the title takes all spare room, pushing the
        // buttons to the edges.
        titel.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(titel, Priority.ALWAYS);
        HBox kopf = new HBox(5, zurueck, titel, vor, heute);
        kopf.getStyleClass().add("calendar-header");
        monat.getStyleClass().add("calendar-month");
        getChildren().addAll(kopf, monat, legende);

        // update reads locale and currentDate with get(), which revalidates them; without that
        // read an InvalidationListener would not fire on later changes.
        InvalidationListener neuZeichnen = o -> update();
        this.locale.addListener(neuZeichnen);
        currentDate.addListener(neuZeichnen);
        selectedDays.addListener(neuZeichnen);
        // Draws the initial month before any property changes.
        update();
    }

    /**
     * Calendar.add clamps the day of month, e.g. 31 January plus one month gives the last day of
     * February.
     */
    private void blaettern(int monate) {
        Calendar cal = (Calendar) calendar.clone();
        cal.setTime(currentDate.get());
        cal.add(Calendar.MONTH, monate);
        currentDate.set(cal.getTime());
    }

    /**
     * 00:00 des Tages, in dem millis liegt.
     */
    private long tagesbeginn(long millis) {
        // Works in the view's time zone, e.g. 14:30 on the 5th gives 00:00 on the 5th; with every
        // key at midnight, days can be matched by equal longs.
        Calendar cal = (Calendar) calendar.clone();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private Label zelle(String text, String styleClass) {
        Label zelle = new Label(text);
        zelle.getStyleClass().add(styleClass);
        return zelle;
    }

    /**
     * Zeichnet Monat und Legende neu aus currentDate, den Schemen und getSelectedDays.
     */
    public void update() {
        // Off the FX thread the call is queued and returns at once; the drawing happens later.
        if (!Platform.isFxApplicationThread()) {
            Platform.runLater(this::update);
            return;
        }
        Locale loc = locale.get();
        Calendar cal = (Calendar) calendar.clone();
        // First weekday and minimal days of the first week come from the locale, e.g. Monday and 4
        // for Germany, while the time zone stays that of the clone.
        Calendar regeln = Calendar.getInstance(loc);
        cal.setFirstDayOfWeek(regeln.getFirstDayOfWeek());
        cal.setMinimalDaysInFirstWeek(regeln.getMinimalDaysInFirstWeek());
        cal.setTime(currentDate.get());
        titel.setText(new SimpleDateFormat("MMMM yyyy", loc).format(cal.getTime()));
        heute.setVisible(showTodayButton);
        heute.setManaged(showTodayButton);

        // Farbe je Tag und Legende, nach Namen sortiert
        Map<Long, String> farben = new HashMap<Long, String>();
        legendeInhalt.getChildren().clear();
        List<TMSchemeData> schemen = new ArrayList<TMSchemeData>(schemeData.keySet());
        // String.valueOf turns a null name into the text "null", so sorting does not throw.
        schemen.sort(Comparator.comparing((TMSchemeData s) -> String.valueOf(s.getName())));
        for (TMSchemeData scheme : schemen) {
            if (scheme.getSelectedDays() != null) {
                for (Long tag : scheme.getSelectedDays()) {
                    farben.put(tagesbeginn(tag), schemeData.get(scheme));
                }
            }
            Region feld = new Region();
            feld.setMinSize(12, 12);
            feld.getStyleClass().add("legend-swatch");
            feld.setStyle("-fx-background-color: " + schemeData.get(scheme) + ";");
            legendeInhalt.getChildren().add(new Label(scheme.getName(), feld));
        }
        // Die eben gewaehlten Tage tragen die Farbe des gewaehlten Schemas.
        Set<Long> gewaehlt = new HashSet<Long>();
        // Reduced to midnight so they match the day keys computed for the cells.
        for (Date tag : selectedDays) {
            gewaehlt.add(tagesbeginn(tag.getTime()));
        }
        // With no scheme selected, selected days get the selected-day style but no colour.
        String auswahlFarbe = selectedScheme == null ? null : schemeData.get(selectedScheme);

        monat.getChildren().clear();
        // With week numbers shown, column 0 holds them and the weekdays start at column 1.
        int spalte0 = showWeeks ? 1 : 0;
        if (showWeeks) {
            monat.add(zelle(RESOURCE_BUNDLE.getString("CalendarView.kw"), "calendar-week"), 0, 0);
        }
        String[] wochentage = DateFormatSymbols.getInstance(loc).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed 1 to 7 from Sunday; with Monday (2) first, i = 0 gives
            // (2-1+0)%7+1 = 2, Monday, and i = 6 gives (1+6)%7+1 = 1, Sunday.
            monat.add(zelle(wochentage[(cal.getFirstDayOfWeek() - 1 + i) % 7 + 1], "calendar-weekday"), spalte0 + i, 0);
        }
        int monatNr = cal.get(Calendar.MONTH);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Steps back to the first day of the grid, e.g. the 1st on a Wednesday (4) with Monday (2)
        // first: (4-2+7)%7 = 2 days back.
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
        // Today's midnight is taken once per draw. The first row has to be drawn even though its
        // start usually lies in the month before; that is why the loop below checks the row number
        // as well.
        long heuteBeginn = tagesbeginn(System.currentTimeMillis());
        // Eine Zeile je Woche, solange die Woche noch in diesem Monat beginnt.
        for (int zeile = 1; zeile == 1 || cal.get(Calendar.MONTH) == monatNr; zeile++) {
            if (showWeeks) {
                // WEEK_OF_YEAR of the row's first day, counted with the locale rules set above.
                monat.add(zelle(String.valueOf(cal.get(Calendar.WEEK_OF_YEAR)), "calendar-week"), 0, zeile);
            }
            for (int i = 0; i < 7; i++) {
                // Days of neighbouring months leave empty cells, but cal still moves on below.
                if (cal.get(Calendar.MONTH) == monatNr) {
                    final long tag = tagesbeginn(cal.getTimeInMillis());
                    Label zelle = zelle(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)), "calendar-day");
                    String farbe = farben.get(tag);
                    // Membership in the current selection overrides any scheme colour with the
                    // selected scheme's colour, or with none.
                    if (gewaehlt.contains(tag)) {
                        zelle.getStyleClass().add("selected-day");
                        farbe = auswahlFarbe;
                    }
                    // Both values are midnight in the same zone, so == compares days.
                    if (tag == heuteBeginn) {
                        zelle.getStyleClass().add("today");
                    }
                    if (farbe != null) {
                        // Color.web parses the CSS colour; a brightness below 0.6 gets white text,
                        // anything else black. An unparsable string makes Color.web throw an
                        // IllegalArgumentException.
                        zelle.setStyle("-fx-background-color: " + farbe + "; -fx-text-fill: "
                                + (Color.web(farbe).getBrightness() < 0.6 ? "white" : "black") + ";");
                    }
                    // selectedScheme is read at click time, so setSelectedScheme takes effect
                    // without a redraw.
                    zelle.setOnMouseClicked(e -> {
                        if (selectedScheme != null) {
                            // Immer ein neues Date, damit auch ein zweiter Klick auf denselben Tag meldet.
                            selectedDate.set(new Date(tag));
                        }
                    });
                    monat.add(zelle, spalte0 + i, zeile);
                }
                // Advances on every pass, including days outside the month, so the grid columns
                // stay aligned.
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    public ObjectProperty<Locale> localeProperty() {
        return locale;
    }

    public ObjectProperty<Date> selectedDateProperty() {
        return selectedDate;
    }

    /**
     * Ein Tag dieses Datums bestimmt den gezeigten Monat.
     */
    public ObjectProperty<Date> currentDateProperty() {
        return currentDate;
    }

    /**
     * Die gewaehlten Tage selbst, keine Kopie.
     */
    public ObservableList<Date> getSelectedDays() {
        return selectedDays;
    }

    /**
     * Redraws at once, unlike setSchemeData.
     */
    public void setShowTodayButton(boolean showTodayButton) {
        this.showTodayButton = showTodayButton;
        update();
    }

    public void setShowWeeks(boolean showWeeks) {
        this.showWeeks = showWeeks;
        update();
    }

    public void setExpandLegend(boolean expandLegend) {
        legende.setExpanded(expandLegend);
    }

    /**
     * Schema auf Farbe "#rrggbb"; sichtbar nach update().
     */
    public void setSchemeData(Map<TMSchemeData, String> schemeData) {
        // Keeps the caller's map itself; changes to it show at the next update.
        this.schemeData = schemeData;
    }

    /**
     * Das Schema, dem Klicks Tage zuordnen; null: Klicks waehlen nichts.
     */
    public void setSelectedScheme(TMSchemeData selectedScheme) {
        this.selectedScheme = selectedScheme;
    }
}
