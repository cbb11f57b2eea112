/*
 * Turns epoch milliseconds into day, month, year, hour and minute text in the JVM's default time
 * zone, dropping seconds.
 */
package de.zalronix.agentursteuerung.yard;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text für die E-Mail-Spalte "letzte Zuweisung" (agentursteuerung.mailinbox.letztezuweisung.spalte).
 */
public class LastAssignmentFormatter {

    public static String format(long epochMillis) {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(epochMillis));
    }
}
