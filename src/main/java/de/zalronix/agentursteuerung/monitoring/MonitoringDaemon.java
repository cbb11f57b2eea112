/*
 * Entry point that reads the interval length and delay from the properties and builds a
 * FetchMonitoringDataTask from them. It then works out the first start time, the next quarter hour
 * plus the delay, and hands the task to a Timer. With --dev the task instead starts at once and
 * repeats every two minutes. The Timer's non-daemon thread keeps the JVM running after main
 * returns.
 */
package de.zalronix.agentursteuerung.monitoring;

import de.zalronix.base.Global;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Startklasse für das Monitoring.
 * 
 *
 */
public class MonitoringDaemon {

    public static void main(String[] args) throws IOException {

        System.out.println("### Agentursteuerung - Monitoring ###");

        boolean testRun = false;

        Timer timer = new Timer();

        // parseInt throws NumberFormatException here if either property is not a whole number,
        // which stops startup.
        int intervall = Integer.parseInt(Global.getProperty("agentursteuerung.monitoring.intervallmonitoring.intervall", "15"));
        int intervallDelay = Integer.parseInt(Global.getProperty("agentursteuerung.monitoring.intervallmonitoring.intervall.delay", "5"));

        // Any value outside 15, 30, 45 or 60 falls back to 15; for example, 20 becomes 15.
        if (!allowedIntervalls().contains(intervall)) {
            intervall = 15;
        }

        long intervallInMilli = getIntervall(intervall);

        // Soll nur ein testlauf gestartet werden?
        for (String s : args) {
            // The flag counts wherever it appears among the arguments.
            if (s.equals("--dev")) {
                testRun = true;
            }
        }

        FetchMonitoringDataTask fetchMonitoringDataTask = new FetchMonitoringDataTask(intervall, intervallDelay);

        // Aktuelle Zeit
        Calendar cal = Calendar.getInstance();

        // Zeit dessen das Task starten soll
        Calendar targetTime = Calendar.getInstance();
        // Zeroing seconds and milliseconds makes the first run land on a full minute.
        targetTime.set(Calendar.SECOND, 0);
        targetTime.set(Calendar.MILLISECOND, 0);

        // Startzeit auf die nächste Viertelstunde zuzüglich Delay setzen
        if ((cal.get(Calendar.MINUTE) > 0 && cal.get(Calendar.MINUTE) < 15) || cal.get(Calendar.MINUTE) == 15) {
            // Minutes 1 to 15 map to the quarter at 15, so with delay 5 both 10:07 and 10:15 give
            // 10:20. At 10:16 the target becomes 10:35, the next branch. A sum past 59, such as 45
            // + 20, rolls over into the next hour because Calendar is lenient.
            targetTime.set(Calendar.MINUTE, (15 + intervallDelay));
        } else if ((cal.get(Calendar.MINUTE) > 15 && cal.get(Calendar.MINUTE) < 30) || cal.get(Calendar.MINUTE) == 30) {
            targetTime.set(Calendar.MINUTE, (30 + intervallDelay));
        } else if ((cal.get(Calendar.MINUTE) > 30 && cal.get(Calendar.MINUTE) < 45) || cal.get(Calendar.MINUTE) == 45) {
            targetTime.set(Calendar.MINUTE, (45 + intervallDelay));
        } else if (cal.get(Calendar.MINUTE) > 45 && cal.get(Calendar.MINUTE) <= 59) {
            // At 23:50 the hour becomes 24, which lenient Calendar turns into 00 of the next day.
            targetTime.set(Calendar.HOUR_OF_DAY, targetTime.get(Calendar.HOUR_OF_DAY) + 1);
            targetTime.set(Calendar.MINUTE, (0 + intervallDelay));
        } else if (cal.get(Calendar.MINUTE) == 0) {
            // At minute 0 with delay 0 the target is hh:00, which has already passed; a fixed-rate
            // Timer then runs the task right away.
            targetTime.set(Calendar.MINUTE, (0 + intervallDelay));
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        // In --dev mode the time logged here is not used, because the task starts now and repeats
        // every 120000 ms (2 minutes) at fixed delay.
        System.out.println("Agentursteuerung - Monitoring:> Dienst wird um " + sdf.format(targetTime.getTime()) + " gestartet. (Intervall: " + intervall + " Minuten | Delay: " + intervallDelay + " Minuten)");

        // Führe Task aus
        if (testRun) {
            // TEST: ALLE 2 MINUTEN
            timer.schedule(fetchMonitoringDataTask, new Date(), 120000L);
        } else {
            // IN PRODUKTIV: Befolgt den Intervallkonventionen
            timer.scheduleAtFixedRate(fetchMonitoringDataTask, targetTime.getTime(), intervallInMilli);
        }
    }

    /**
     * Erzeugt eine Liste mit allen derzeitig erlaubten Intervallgrößen.
     * 
     * @return Liste mit allen erlaubten Inervallgrößen (in Minuten)
     */
    private static List<Integer> allowedIntervalls() {
        // Liste mit allen Intervallgrößen
        List<Integer> allowedIntervallList = new ArrayList<Integer>();

        // Only quarter-hour multiples are allowed, so start times stay on the quarter-hour grid.
        allowedIntervallList.add(15);
        allowedIntervallList.add(30);
        allowedIntervallList.add(45);
        allowedIntervallList.add(60);

        return allowedIntervallList;
    }

    /**
     * Liefert den gewünschten Intervall in Millisekunde.
     * 
     * @param minute
     * @return Intervallgröße in Millisekunde
     */
    private static long getIntervall(int minute) {
        // Worked out in int before widening to long: 60 minutes gives 3,600,000 ms, well within
        // int range.
        return minute * 60 * 1000;
    }
}
