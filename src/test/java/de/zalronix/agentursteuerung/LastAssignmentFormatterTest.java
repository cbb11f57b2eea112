package de.zalronix.agentursteuerung;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalronix.agentursteuerung.yard.LastAssignmentFormatter;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * Text der E-Mail-Spalte "letzte Zuweisung": "dd.MM.yyyy HH:mm" in der lokalen Zeitzone.
 */
class LastAssignmentFormatterTest {

    @Test
    void formatiertDatumUndUhrzeitOhneSekunden() {
        long zuweisung = new GregorianCalendar(2024, Calendar.MARCH, 5, 9, 7, 59).getTimeInMillis();
        assertEquals("05.03.2024 09:07", LastAssignmentFormatter.format(zuweisung));
        // Nachmittags in 24 Stunden
        long abends = new GregorianCalendar(2023, Calendar.DECEMBER, 31, 23, 59).getTimeInMillis();
        assertEquals("31.12.2023 23:59", LastAssignmentFormatter.format(abends));
    }
}
