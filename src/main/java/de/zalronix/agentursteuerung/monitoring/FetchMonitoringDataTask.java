package de.zalronix.agentursteuerung.monitoring;

import de.zalronix.agentursteuerung.serverevent.DBUtils;
import de.zalronix.agentursteuerung.serverevent.IntervallMonitoring;
import de.zalronix.base.Global;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.apache.commons.dbutils.DbUtils;

/**
 * Task, welches alle monitoring relevanten daten sammelt und in der Datenbank ablegt.
 * Das Task wird über den Intervall gesteuert.
 *
 */

public class FetchMonitoringDataTask extends TimerTask {

    /**
     * Window length in minutes used when the task is created without arguments.
     */
    private int intervall = 15;

    public FetchMonitoringDataTask() {
    }

    /**
     * With 0 the window ends at the minute the task actually runs.
     */
    private int intervallDelay = 0;

    /**
     * intervall is the window length in minutes; intervallDelay moves the whole window back by
     * that many minutes.
     */
    public FetchMonitoringDataTask(int intervall, int intervallDelay) {
        this.intervall = intervall;
        this.intervallDelay = intervallDelay;
    }

    @Override
    public void run() {
        // DB Connection holen
        Connection con = DBConnectionPoolFactory.getPool().getCon();
        // The window ends at the run time cut to the full minute and moved back by intervallDelay,
        // and starts intervall minutes earlier. Example: a run at 10:20:37 with intervall 15 and
        // delay 5 gives startTime 10:15:00 and lastTime 10:00:00, so the window ends on the
        // quarter-hour the daemon aligned the start to.
        Calendar taskCal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf_total = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        // Zeroing seconds and milliseconds keeps the window on whole minutes even when the timer
        // fires a little late.
        taskCal.set(Calendar.SECOND, 0);
        taskCal.set(Calendar.MILLISECOND, 0);
        if (intervallDelay != 0) {
            taskCal.add(Calendar.MINUTE, -intervallDelay);
        }
        long startTime = taskCal.getTimeInMillis();

        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(startTime);
        lastCal.set(Calendar.SECOND, 0);
        lastCal.set(Calendar.MILLISECOND, 0);
        lastCal.add(Calendar.MINUTE, -intervall);
        long lastTime = lastCal.getTimeInMillis();

        // Ausgabe auf der Konsole
        System.out.println("Agentursteuerung - Monitoring:> Ausgefuehrt um " + sdf.format(new Date()) + " betrachte Zeitraum " + sdf_total.format(taskCal.getTime()) + " - " + sdf_total.format(lastCal.getTime()));

        // Alte Einträge löschen
        cleanDatabase(taskCal.getTimeInMillis());

        // Intervallmonitoring ausführen
        IntervallMonitoring im = new IntervallMonitoring();

        // Liste aller Projekte holen, damit das monitoring für jedes Projekt eingelesen werden kann
        List<Integer> projektListe = getProjectList(con);

        // Durchlaufe alle Projekte
        for (Integer projekt : projektListe) {
            System.out.println("FetchMonitoringData:> Sammel Daten (Projekt:" + projekt + ")");

            // Erzeuge eine Map für alle Parameter, die für die Datenbankabfrage gebraucht werden
            Map<String, Object> dbParameter = new HashMap<String, Object>();
            // These three values are the only project and time inputs handed to
            // getIntervallmonitoring; startTime is the later bound, lastTime the earlier one.
            dbParameter.put("projektId", projekt);
            dbParameter.put("startTime", startTime);
            dbParameter.put("lastTime", lastTime);

            // Intervallmonitoring holen
            List<MonitoringData> intervallmonitoring = im.getIntervallmonitoring(con, dbParameter);
            // Ist in der Zeit gearbeitet worden?
            if (intervallmonitoring.size() > 0) {
                // Intervall Monitoring für ein Projekt in die Datenbank schreiben
                insertIntervallMonitoring(con, intervallmonitoring, projekt, startTime);
            }
        }
        // The connection taken at the start of run() is closed only here, after all projects.
        DbUtils.closeQuietly(con);
        projektListe.clear();
    }

    /**
     * Die monitoring Datenbank Tabelle durchgehen und veraltete Monitoring Daten löschen.
     *
     * @param time
     */
    private void cleanDatabase(long time) {
        // Cleanup uses its own pooled connection, closed in both branches, separate from the one
        // run() holds.
        Connection con = DBConnectionPoolFactory.getPool().getCon();

        // Gibt an wie altes das maximale Alter der Monitoring Daten sein darf,
        // bevor es gelöscht wird
        int maximalesAlter = Integer.parseInt(Global.getProperty("agentursteuerung.monitoring.intervallmonitoring.maxAlter", "0"));

        // A missing property or 0 disables cleanup; a non-numeric value makes parseInt throw out
        // of run().
        if (maximalesAlter == 0) {
            System.out.println("FetchMonitoringData:> CleanDatabase - Deaktiviert.");
            DbUtils.closeQuietly(con);
        }

        if (maximalesAlter != 0) {

            // Vergleichswert für den Lösch-Vorgang
            Calendar deleteTime = Calendar.getInstance();
            // Rows with datum below startTime minus maximalesAlter days are deleted, compared as
            // epoch milliseconds. Example: startTime 10:15 and a value of 30 keep rows from 10:15
            // thirty days earlier onward.
            deleteTime.setTimeInMillis(time);
            deleteTime.add(Calendar.DAY_OF_MONTH, -maximalesAlter);

            // Logging
            System.out.println("FetchMonitoringData:> CleanDatabase - Lösche Einträge die Älter als " + maximalesAlter + " Tag(e) sind (< " + deleteTime.getTimeInMillis() + ")");

            PreparedStatement deleteHistory = null;
            try {

                deleteHistory = con.prepareStatement("DELETE FROM ar_monitoring WHERE datum < ?");
                deleteHistory.setLong(1, deleteTime.getTimeInMillis());
                deleteHistory.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DbUtils.closeQuietly(deleteHistory);
                DbUtils.closeQuietly(con);
            }
        }
    }

    /**
     * Tabelle "ar_monitoring" mit den neusten Werten/Daten befüllen.
     *
     * @param con
     * @param imDataList
     * @param projektId
     * @param datum
     */
    private void insertIntervallMonitoring(Connection con, List<MonitoringData> imDataList, int projektId, long datum) {

        // Enthält imDataList Einträge?
        if (imDataList.size() > 0) {
            PreparedStatement insertMonitoring = null;
            // The parameter indexes set below must follow this column order, 1 to 20.
            String insertString = "INSERT INTO ar_monitoring (teilprojektid, agenturid, kanal, datum, zugang, zugang_umtypisierung, bearbeitet, bearbeitet_sla, umtypisiert, abgang, offen, offen_sla, erzeugte_wiedervorlagen, offene_wiedervorlagen, eskaliert_1, eskaliert_2, bearbeitungszeit, liegezeit, bearbeitet_24, bearbeitet_sla_24) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            // The connection belongs to run(), so its auto-commit mode is put back after the
            // commit instead of closing it here.
            Boolean orgAutoCommit = null;
            try {
                // Beschaffe alle Kanäle
                List<Integer> kanalListe = DBUtils.createKanalListe(-1);

                // Beschaffe alle Agenturen
                List<Integer> agenturListe = DBUtils.fillAgenturListe(con, 0, 0, projektId);

                // AutoCommit Status merken
                orgAutoCommit = con.getAutoCommit();
                //AutoCommit deaktivieren
                con.setAutoCommit(false);
                // Each MonitoringData entry gets its own statement and batch, with one row per
                // agency and channel. Example: 3 agencies and 4 channels give 12 rows per entry.
                // All batches are committed together at the end.
                for (MonitoringData monitoringData : imDataList) {

                    DbUtils.closeQuietly(insertMonitoring);
                    insertMonitoring = con.prepareStatement(insertString);

                    // Erzeuge Eintrag für jede Agentur in jedem Kanal
                    for (Integer agentur : agenturListe) {

                        for (Integer typ : kanalListe) {
                            // Setze neue Werte
                            insertMonitoring.setInt(1, monitoringData.getTeilprojektId());
                            insertMonitoring.setInt(2, agentur);
                            insertMonitoring.setInt(3, typ);
                            // Every row of one run carries startTime, the end of the window, as
                            // datum.
                            insertMonitoring.setLong(4, datum);
                            insertMonitoring.setInt(5, monitoringData.getKanalValueAsInt("Zugang", agentur, typ)); // zugang
                            insertMonitoring.setInt(6, monitoringData.getKanalValueAsInt("ZugangWeitergeleitet", agentur, typ)); // zugang_umtypisierung
                            insertMonitoring.setInt(7, monitoringData.getKanalValueAsInt("Bearbeitet", agentur, typ)); // bearbeitet
                            insertMonitoring.setInt(8, monitoringData.getKanalValueAsInt("BearbeitetInSLA", agentur, typ)); // bearbeitet_sla
                            insertMonitoring.setInt(9, monitoringData.getKanalValueAsInt("Weitergeleitet", agentur, typ)); // umtypisiert
                            // Outflow is processed plus forwarded, e.g. 7 + 2 = 9.
                            insertMonitoring.setInt(10, monitoringData.getKanalValueAsInt("Bearbeitet", agentur, typ) + monitoringData.getKanalValueAsInt("Weitergeleitet", agentur, typ)); // abgang
                            insertMonitoring.setInt(11, monitoringData.getKanalValueAsInt("Offen", agentur, typ)); // offen
                            insertMonitoring.setInt(12, monitoringData.getKanalValueAsInt("OffenInSLA", agentur, typ)); // offen_sla
                            insertMonitoring.setInt(13, monitoringData.getKanalValueAsInt("Wiedervorlagen", agentur, typ)); // erzeugte_wiedervorlagen
                            insertMonitoring.setInt(14, monitoringData.getKanalValueAsInt("WiedervorlagenOffen", agentur, typ)); // offene_wiedervorlagen
                            insertMonitoring.setInt(15, monitoringData.getKanalValueAsInt("Eskalation1", agentur, typ)); // eskaliert_1
                            insertMonitoring.setInt(16, monitoringData.getKanalValueAsInt("Eskalation2", agentur, typ)); // eskaliert_2
                            insertMonitoring.setLong(17, monitoringData.getKanalValueAsLong("Bearbeitungszeit", agentur, typ)); // bearbeitungszeit
                            insertMonitoring.setLong(18, monitoringData.getKanalValueAsLong("Liegezeit", agentur, typ)); // liegezeit
                            insertMonitoring.setInt(19, monitoringData.getKanalValueAsInt("Bearbeitet24", agentur, typ)); // bearbeitet_24
                            insertMonitoring.setInt(20, monitoringData.getKanalValueAsInt("BearbeitetInSLA24", agentur, typ)); // bearbeitet_sla_24
                            // Befehl dem Batch hinzufügen
                            insertMonitoring.addBatch();
                        }
                    }
                    // Batch ausführen
                    insertMonitoring.executeBatch();
                }
                // Die Änderungen fixieren
                con.commit();
                // AutoCommit wieder auf den Ursprungswert zurückstellen
                con.setAutoCommit(orgAutoCommit);
            } catch (SQLException e) {
                e.printStackTrace();
                if (orgAutoCommit != null) {
                    DbUtils.rollbackQuietly(con);
                    try {
                        con.setAutoCommit(orgAutoCommit);
                    } catch (SQLException e2) {
                        e2.printStackTrace();
                    }
                }
            } finally {
                DbUtils.closeQuietly(insertMonitoring);
            }
        }
    }

    /**
     * Liefert eine Liste aller aktiven bzw. ungelöschten Projekten. (Projekte, bei denen 'geloeschtam' auf '0' gesetzt ist
     *
     * @param con
     * @return Liste mit Integer Einträgen
     */
    private List<Integer> getProjectList(Connection con) {

        // Liste für das Ergebniss
        List<Integer> projektList = new ArrayList<Integer>();

        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // Um Projekte zu filtern, die nicht gelöscht wurden.
            st = con.prepareStatement("SELECT id FROM projekt WHERE geloeschtam=?");
            // 0 in geloeschtam marks a project as not deleted.
            st.setInt(1, 0);
            rs = st.executeQuery();

            // Jede gefundene id wird der Liste zugefügt
            while (rs.next()) {
                projektList.add(rs.getInt(1));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
        }

        // After an SQLException the ids read so far are returned, possibly none, and run() then
        // writes nothing. The connection stays open for the caller.
        return projektList;
    }
}
