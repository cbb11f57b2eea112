/*
 * Checks how CalendarView day clicks use the selected scheme, on the JavaFX thread, and skips
 * every test when no DISPLAY variable is set. The toolkit is started once per JVM before the test.
 * The test builds the view through CalendarControl, gives it a scheme-to-colour map and the
 * current date, and refreshes it. It then clicks day labels found in the month grid and reads
 * getSelectedDays and the labels' inline styles.
 */
package de.zalronix.teammanagement.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.zalronix.agentursteuerung.table.TMSchemeData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tage waehlen fuer ein Schema (TMRoutingConfigurationController: Schalter "Konfigurieren"):
 * Klicks zaehlen nur, solange ein Schema gewaehlt ist, und schalten den Tag in getSelectedDays um.
 * Braucht ein X-Display (z.B. Xvfb).
 */
class CalendarViewTest {

    @BeforeAll
    static void javaFx() throws Exception {
        // Marks the tests as skipped, not failed, when no X display is available.
        assumeTrue(System.getenv("DISPLAY") != null, "kein X-Display");
        CountDownLatch gestartet = new CountDownLatch(1);
        try {
            Platform.startup(gestartet::countDown);
        } catch (IllegalStateException schonGestartet) {
            gestartet.countDown();
        }
        gestartet.await();
    }

    private static long tag(int tagImMaerz) {
        Calendar cal = Calendar.getInstance(Locale.GERMANY);
        // clear() zeroes every field, so the result is midnight at the start of that day in the
        // default time zone; the locale changes week rules, not the zone.
        cal.clear();
        cal.set(2025, Calendar.MARCH, tagImMaerz);
        return cal.getTimeInMillis();
    }

    private static Label zelle(CalendarView view, int tagImMonat) {
        // Expects the month grid as the view's second child.
        GridPane monat = (GridPane) view.getChildren().get(1);
        for (Node n : monat.getChildren()) {
            // Only labels with the calendar-day style class are considered, and the first whose
            // text equals the day number is returned.
            if (n.getStyleClass().contains("calendar-day") && ((Label) n).getText().equals(String.valueOf(tagImMonat))) {
                return (Label) n;
            }
        }
        throw new AssertionError("kein Tag " + tagImMonat);
    }

    private static void klick(CalendarView view, int tagImMonat) {
        // A primary single click flagged as synthesized, fired on the label itself.
        zelle(view, tagImMonat).fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, false, null));
    }

    @Test
    void klicksSchaltenTageNurFuerEinGewaehltesSchema() throws Exception {
        FutureTask<Void> test = new FutureTask<Void>(() -> {
            CalendarView view = new CalendarControl(Locale.GERMANY).getCalendarView();
            view.currentDateProperty().set(new Date(tag(10)));
            TMSchemeData werktage = new TMSchemeData();
            werktage.setSelectedDays(new ArrayList<Long>(List.of(tag(10))));
            TMSchemeData feiertag = new TMSchemeData();
            Map<TMSchemeData, String> farben = new HashMap<TMSchemeData, String>();
            farben.put(werktage, "#ff8000");
            farben.put(feiertag, "#000e52");
            view.setSchemeData(farben);
            // update runs after setSchemeData, and the assertion that follows checks the new
            // colours on the cells.
            view.update();
            // Day 10 is in werktage's selected days, so its cell carries werktage's colour.
            assertTrue(zelle(view, 10).getStyle().contains("#ff8000"));

            klick(view, 20);
            // No scheme is selected yet, so the click is ignored.
            assertTrue(view.getSelectedDays().isEmpty());

            view.setSelectedScheme(feiertag);
            klick(view, 21);
            klick(view, 20);
            // Clicked 21 before 20, yet the expected list is ascending.
            assertEquals(List.of(new Date(tag(20)), new Date(tag(21))), view.getSelectedDays());
            assertTrue(zelle(view, 21).getStyle().contains("#000e52"));

            klick(view, 21);
            assertEquals(List.of(new Date(tag(20))), view.getSelectedDays());
            // A second click on day 21 removes it, and its cell loses the scheme colour.
            assertFalse(zelle(view, 21).getStyle().contains("#000e52"));
            return null;
        });
        Platform.runLater(test);
        test.get(20, TimeUnit.SECONDS);
    }
}
