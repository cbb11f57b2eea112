/*
 * Builds an aging report of open question assignments per sub-project (Teilprojekt), either in
 * minute buckets or in day buckets reaching back from now. Each bucket's start and end are written
 * as epoch milliseconds into the table ar_rep_times. A join against that table then counts open
 * assignments per bucket and project. A map from bucket start to label turns each result row into
 * a named entry on that project's data object. When the range is -1, a second query adds an
 * "older" count for everything before the range. The connection's auto-commit setting is saved,
 * switched off for the work and restored, and the temp rows are deleted at the end.
 */
package de.zalronix.agentursteuerung.serverevent;

import de.zalronix.agentursteuerung.monitoring.MonitoringAlterungsData;
import de.zalronix.base.MXProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

public class AlterungsMonitoring {

    public List<MonitoringAlterungsData> getAlterungsmonitoringData(Connection con, List<Object> parameter) {
        List<MonitoringAlterungsData> returnDataList = new ArrayList<>();
        // The first list element must be a map with the keys customer, filterAgentur,
        // filterIntervall, filterRange and filterKanal; a missing key throws NullPointerException
        // on unboxing. "user" is optional and defaults to 0.
        Map<String, Object> parameterList = (Map<String, Object>) parameter.get(0);
        int customer = (Integer) parameterList.get("customer");
        int filterAgentur = (Integer) parameterList.get("filterAgentur");
        int filterIntervall = (Integer) parameterList.get("filterIntervall");
        int filterRange = (Integer) parameterList.get("filterRange");
        int filterKanal = (Integer) parameterList.get("filterKanal");
        boolean autoCommit = false;
        SimpleDateFormat tagAlsString = new SimpleDateFormat("dd.MM.yyyy");
        PreparedStatement ps = null;
        PreparedStatement ps1 = null;
        PreparedStatement ps2 = null;
        ResultSet rs = null;
        ResultSet rs1 = null;

        try {
            // The caller's auto-commit mode is kept so the finally block can restore it after
            // committing.
            autoCommit = con.getAutoCommit();
            con.setAutoCommit(false);

            int user = 0;
            if ((parameterList.get("user")) != null) {
                user = (Integer) parameterList.get("user");
            }
            List<Integer> kanalListe = DBUtils.createKanalListe(filterKanal);
            List<Integer> agenturListe = DBUtils.fillAgenturListe(con, filterAgentur, user, customer);

            // Both lists are joined into comma-separated strings such as "3,7,9", which are pasted
            // into the IN clauses of both queries.
            StringBuilder sbKanaele = new StringBuilder();
            for (Integer kanal : kanalListe) {
                if (sbKanaele.length() > 0) {
                    sbKanaele.append("," + kanal);
                } else {
                    sbKanaele.append(kanal);
                }

            }

            StringBuilder sbAgenturen = new StringBuilder();
            if (agenturListe.size() > 0) {
                for (Integer agentur : agenturListe) {
                    if (sbAgenturen.length() > 0) {
                        sbAgenturen.append("," + agentur);
                    } else {
                        sbAgenturen.append(agentur);
                    }

                }
            }
            String agentur = sbAgenturen.toString();
            String kanal = sbKanaele.toString();

            // zeitlichen bereich bestimmen
            boolean zeigeAlteDaten = false;
            // A range of -1 means 30 days of buckets plus an extra "older" bucket for everything
            // before them.
            if (filterRange == -1) {
                zeigeAlteDaten = true;
                int maxRange = 30;
                // 30 Tage in Minuten
                filterRange = 43200;
            }
            List<MonitoringAlterungsData> list = MDataUtil.createMonitoringAlterungsDataForTP(con, filterAgentur, customer);

            // The map holds the same objects as returnDataList, so counts added through it show up
            // in the returned list. Projects missing from the map get no counts.
            HashMap<Integer, MonitoringAlterungsData> map = new HashMap<>();
            for (MonitoringAlterungsData ma : list) {
                returnDataList.add(ma);
                map.put(ma.getTeilprojektId(), ma);
            }

            Calendar startZeit = Calendar.getInstance();
            Calendar zielZeit = Calendar.getInstance();
            zielZeit.add(Calendar.MINUTE, -filterRange);

            boolean zeigeTage = false;

            int countTage = 0;
            // An interval of 1440 minutes switches to whole days: buckets run from midnight to
            // midnight, starting with today (start tomorrow 00:00). zielZeit is the midnight of
            // the day the range reaches back to.
            if (filterIntervall == 1440) {
                // Stunden, Minuten und Sekunden auf 0 setzen und einen Tag nach vorne setzen
                startZeit.set(Calendar.HOUR_OF_DAY, 0);
                startZeit.set(Calendar.MINUTE, 0);
                startZeit.set(Calendar.SECOND, 0);
                startZeit.set(Calendar.MILLISECOND, 0);
                startZeit.add(Calendar.DAY_OF_YEAR, 1);
                
                // Stunden, Minuten und Sekunden auf 0 setzen
                zielZeit.set(Calendar.HOUR_OF_DAY, 0);
                zielZeit.set(Calendar.MINUTE, 0);
                zielZeit.set(Calendar.SECOND, 0);
                zielZeit.set(Calendar.MILLISECOND, 0);
                zeigeTage = true;
            }

            long vorigeZeit = 0;
            long endeIntervall;
            long gesamteIntervallZeit = 0;
            HashMap<Long, String> zeitNamen = new HashMap<>();

            ps = con.prepareStatement("INSERT INTO ar_rep_times (rep_start, rep_end) VALUES (?, ?)");
            // Example, minute mode with range 60 and interval 15: four buckets, [now-15, now]
            // through [now-60, now-45], labelled 000:00, 000:15, 000:30, 000:45. Example, day mode
            // with range 43200: 31 buckets, today down to the day 30 days back, labelled 00_<date>
            // to 30_<date>.
            while (startZeit.getTimeInMillis() > zielZeit.getTimeInMillis()) {
                if (vorigeZeit == 0) {
                    vorigeZeit = startZeit.getTimeInMillis();
                }

                // The bucket's upper bound is read before startZeit moves back, so each batch row
                // is (new start, old start).
                endeIntervall = startZeit.getTimeInMillis();

                if (zeigeTage) {
                    // auf den Tag davor setzen
                    startZeit.add(Calendar.DAY_OF_MONTH, -1);
                    String day = toFormatedCountDay(countTage++) + "_" + tagAlsString.format(startZeit.getTime());
                    // The key is the same millisecond value inserted as rep_start, so query rows
                    // can be matched back to this label.
                    zeitNamen.put(startZeit.getTimeInMillis(), day);
                    // Every project is seeded with 0 for every bucket, so buckets without rows
                    // still appear.
                    for (MonitoringAlterungsData ma : list) {
                        ma.addDay(day, 0);
                    }
                } else {
                    startZeit.add(Calendar.MINUTE, -filterIntervall);
                    zeitNamen.put(startZeit.getTimeInMillis(), toFormatedTime(gesamteIntervallZeit));
                    for (MonitoringAlterungsData ma : list) {
                        ma.add(toFormatedTime(gesamteIntervallZeit), 0);
                    }
                }
                // The running total is the elapsed time at each bucket's upper end, used as the
                // next minute-mode label.
                gesamteIntervallZeit += (filterIntervall * 60 * 1000);

                ps.setLong(1, startZeit.getTimeInMillis());
                ps.setLong(2, endeIntervall);

                ps.addBatch();

            }

            String aelterTag = null;
            // countTage now equals the number of day buckets, so in the 30-day example the label
            // is "31_older". In minute mode the counter is still 0, giving "00_older".
            if (zeigeAlteDaten) {
                // The "older" label is kept apart from the bucket labels and filled by the second query.
                aelterTag = toFormatedCountDay(countTage++) + "_older";
                for (MonitoringAlterungsData ma : list) {
                    ma.addDay(aelterTag, 0);
                }
            }

            ps.executeBatch();
            ps.close();

            // In minute mode the lower bound gets its own label, keyed on zielZeit's millis,
            // showing the total span, e.g. 001:00.
            if (!zeigeTage) {
                zeitNamen.put(zielZeit.getTimeInMillis(), toFormatedTime(gesamteIntervallZeit));
            }

            // The WHERE on fa columns drops unmatched buckets. Rows come back only for buckets
            // holding open assignments (erledigtam = 0) of questions not deleted, counted per
            // bucket and project.
            ps1 = con.prepareStatement(""
                    + "SELECT rep_start, teilprojektid, COUNT(*) "
                    + "  FROM ar_rep_times r "
                    + "LEFT JOIN ar_fragezuagentur fa ON fa.erledigtam = 0 AND fa.zugewiesenam BETWEEN rep_start AND rep_end "
                    + "    JOIN frage f ON fa.frage=f.id "
                    + "    JOIN email e ON f.emailid=e.id "
                    + "WHERE  "
                    + "  f.geloeschtam=0 AND fa.agentur IN (" + agentur + ") "
                    + "   AND e.typ IN (" + kanal + ") "
                    + "  GROUP BY rep_start, f.teilprojektid ORDER BY 1, 2");
            rs = ps1.executeQuery();
            while (rs.next()) {
                long start = rs.getLong(1);
                int tpid = rs.getInt(2);
                int count = rs.getInt(3);

                // Day mode writes through addDay and minute mode through add, the same way the
                // zero entries were seeded.
                MonitoringAlterungsData mad = map.get(tpid);
                if (mad != null) {
                    if (zeigeTage) {
                        mad.addDay(zeitNamen.get(start), count);
                        System.out.println("AlterungsMonitoring.getAlterungsmonitoringData():> mad: " + zeitNamen.get(start) + ": " + count);
                    } else {
                        mad.add(zeitNamen.get(start), count);
                        System.out.println("AlterungsMonitoring.getAlterungsmonitoringData():> mad-else: " + zeitNamen.get(start) + count);
                    }

                }
            }
            // Counts open assignments whose zugewiesenam is before the range's lower bound. They
            // are stored only in day mode; otherwise a message is printed and the counts are
            // dropped.
            if (zeigeAlteDaten) {
                ps2 = con.prepareStatement(""
                        + "SELECT teilprojektid, COUNT(*) "
                        + "  FROM ar_fragezuagentur fa "
                        + "    JOIN frage f ON fa.frage=f.id "
                        + "    JOIN email e ON f.emailid=e.id "
                        + "WHERE "
                        + "\tfa.erledigtam = 0 AND f.geloeschtam=0 AND fa.zugewiesenam < ? "
                        + "   AND fa.agentur IN (" + agentur + ") "
                        + "   AND e.typ IN (" + kanal + ") "
                        + "  GROUP BY f.teilprojektid ORDER BY 1");
                ps2.setLong(1, zielZeit.getTimeInMillis());
                rs1 = ps2.executeQuery();
                while (rs1.next()) {
                    int tpid = rs1.getInt(1);
                    int count = rs1.getInt(2);

                    MonitoringAlterungsData mad = map.get(tpid);
                    if (mad != null) {
                        if (zeigeTage) {
                            mad.addDay(aelterTag, count);
                        } else {
                            System.out.println("Error: Ältere nur bei Selektion nach Tagen!");
                        }
                    }
                }
            }

        } catch (SQLException e) {
            // On an SQL error the list is still returned, with the zero seeds and any counts added
            // before the failure.
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(rs1);
            DbUtils.closeQuietly(ps2);
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(ps1);
            DbUtils.closeQuietly(ps);
            if (con != null) {
                try {
                    // The commit runs after a failure as well, so the inserted bucket rows stay
                    // until clearTempTable removes them.
                    con.commit();
                    con.setAutoCommit(autoCommit);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // clearTempTable runs after the original auto-commit mode is back, so under auto-commit
        // the delete takes effect at once.
        clearTempTable(con);

        System.out.println("AlterungsMonitoring.getAlterungsmonitoringData():> " + returnDataList + "(" + returnDataList.size() + ")");
        return returnDataList;
    }

    /**
     * Pads to two digits: 3 gives "03", 12 gives "12", and 100 stays "100".
     */
    private String toFormatedCountDay(int countDay) {
        if (countDay < 10) {
            return "0" + countDay;
        }
        return "" + countDay;
    }

    /**
     * Formats elapsed milliseconds as HHH:MM and drops seconds: 5,400,000 ms is 5400 s, which is 1
     * h with 1800 s left, then 30 min, giving "001:30".
     */
    private String toFormatedTime(long millisekunden) {
        StringBuffer sb = new StringBuffer();

        long diff = millisekunden;

        long sekunden = diff / 1000;
        long stunden = (long) Math.floor(sekunden / 3600);
        sekunden -= stunden * 3600;
        long minuten = (long) Math.floor(sekunden / 60);
        sekunden -= minuten * 60;

        if (stunden < 100) {
            sb.append("0");
        }
        if (stunden < 10) {
            sb.append("0");
        }
        sb.append(stunden);
        sb.append(":");

        if (minuten < 10) {
            sb.append("0");
        }
        sb.append(minuten);
        return sb.toString();
    }

    /**
     * Only MSSQL and MySQL have the bucket rows deleted here; on other databases they stay in the
     * table. A failure is printed to stderr and not rethrown.
     */
    private void clearTempTable(Connection con) {
        PreparedStatement ps = null;
        try {
            if (MXProperties.isMssql() || MXProperties.isMySql()) {
                ps = con.prepareStatement("DELETE FROM ar_rep_times");
                ps.executeUpdate();
                ps.close();
            }
        } catch (SQLException e) {
            System.err.println(e.getMessage());
        } finally {
            DbUtils.closeQuietly(ps);
        }
    }

}
