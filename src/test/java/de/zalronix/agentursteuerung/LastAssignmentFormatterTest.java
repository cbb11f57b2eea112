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
        // Tag vor Monat, 24 Stunden, Sekunden fallen weg
        long zuweisung = new GregorianCalendar(2023, Calendar.DECEMBER, 31, 23, 59, 59).getTimeInMillis();
        assertEquals("31.12.2023 23:59", LastAssignmentFormatter.format(zuweisung));
    }
}
