/*
 * A timer job that, on each run, walks every non-deleted project and finds the day's rows for that
 * project in ar_routingplan. If there are none, it builds default rows from the project's agencies
 * instead. Each open, unassigned question is then handed to every RoutingMethod whose id matches
 * the routing method of the first row. Before routing, three snapshots are loaded and passed to
 * getNextItem: agency responsibilities without blacklisted subprojects, today's assignment counts
 * per agency and subproject, and today's intake per subproject. Each chosen agency is written by
 * assignQuestion in one transaction, after which the in-memory assignment counts are raised so
 * that later questions in the same run see the new load. The helpers share one pooled connection
 * per run, except getEinstellungen, which borrows its own.
 */
package de.zalronix.agentursteuerung.yard;

import de.zalronix.agentursteuerung.log.LogFactory;
import de.zalronix.agentursteuerung.ui.ASGlobal;
import de.zalronix.agentursteuerung.ui.RoutingSet;
import de.zalronix.agentursteuerung.yard.interfaces.RoutingMethod;
import de.zalronix.base.Global;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.server.connect.SqlInBuilder;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.httpclient.HttpException;

/**
 * Die RoutingTask verteilt je Projekt alle offenen, noch keiner Agentur zugewiesenen Fragen
 * nach der im Routingplan hinterlegten Routingmethode auf die Agenturen.
 *
 * Wird kein Routingplan gefunden, wird eine Standardverteilung benutzt und der Supervisor
 * (je nach Einstellung per Sofortnachricht und/oder Mail) benachrichtigt.
 */
public class RoutingTask extends TimerTask {
    /**
     * Column name of the subproject id in frage and zustaendigkeit. It is spliced into the queries
     * here and is also the map key under which loadQuestionsToRoute stores each question's
     * subproject, which run reads back.
     */
    public static final String TP = "teilprojektid";

    /**
     * Only the value 1 turns on the console output of debug; any other value keeps it silent.
     */
    private final int debug;
    /**
     * Candidate strategies. run picks those whose getId equals the routing method of the first
     * RoutingSet, so if no id matches, no question of that project is routed in that run.
     */
    private final List<RoutingMethod> methods;
    /**
     * Maps a project id to the day value (local midnight millis from getDateToday) on which the
     * "no routing plan" notice was last handled. It lives in this task instance, so across
     * repeated runs it keeps that notice to one per project and day; after a new instance is
     * created it starts empty.
     */
    private final Map<Integer, Long> informedProjekt = new HashMap<Integer, Long>();

    /**
     * Stores the debug flag and the strategy list as given; the list is read on every run.
     */
    public RoutingTask(int yardDebug, List<RoutingMethod> methods) {
        this.debug = yardDebug;
        this.methods = methods;
    }

    /**
     * targetDate is fixed once at the start of the run, so a run that passes midnight still looks
     * up the earlier day's plan, while the notice check below asks getDateToday again. The agency
     * names are loaded once for all projects, and the single connection is shared by all helpers
     * until the end of the run.
     */
    @Override
    public void run() {
        long targetDate = getDateToday();
        Connection con = DBConnectionPoolFactory.getPool().getCon();
        Map<Integer, String> agenturMap = getAgenturMap(con);
        List<Integer> projekts = getProjectList(con);
        for (Integer projekt : projekts) {
            // 0 stands for "not informed yet", so the comparison with today's value below differs
            // and the notice goes out.
            long lastInform = 0;
            if (informedProjekt.get(projekt) != null) {
                lastInform = informedProjekt.get(projekt);
            }
            // Read per project through a separate pooled connection; an email or sofortnachricht
            // value of exactly 1 enables the respective notice.
            ASGlobal ar_einstellungen = getEinstellungen(projekt);
            debug("Start @ " + getDateString() + " für Projekt: " + projekt);
            // Plan rows are matched on the exact day value, so a row stored with another timestamp
            // of the same day is not found and the fallback is used.
            List<RoutingSet> routingSet = getRoutingSet(con, targetDate, projekt, false);
            if (routingSet.size() == 0) {
                //Standard Modus
                debug("Es wurde kein RoutingPlan gefunden - erstelle Standard Routing");
                // The day is recorded even when both notification options are off, and sending
                // failures are only printed. Either way, the next run on the same day skips this
                // block.
                if (lastInform != getDateToday()) {
                    if (ar_einstellungen.getOptionNotify() == 1) {
                        try {
                            InformUser.sendMessageToSupervisor(projekt, "Es konnte keine Verteilung gefunden werden: Benutze Standardverteilung", InformUser.MESSAGE_INFO);
                        } catch (HttpException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (ar_einstellungen.getOptionEmail() == 1) {
                        try {
                            InformUser.sendEmailToSupervisor(
                                    projekt,
                                    "Agentursteuerung: Standard Verteilung",
                                    "Es konnte keine Verteilung gefunden werden: Benutze Standardverteilung",
                                    InformUser.EMAIL_INFO
                            );
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    informedProjekt.put(projekt, getDateToday());
                }
                // Fallback: one row per agency of the project, all carrying the routing method
                // configured in yard.task.defaulttemplate.
                routingSet = getRoutingSet(con, targetDate, projekt, true);
                // An empty list here means the project has no agencies or the query failed. Unlike
                // the notice above, this error message is sent on every run. The size check below
                // then skips routing for the project.
                if (routingSet.size() <= 0) {
                    debug("Es ist ein Fehler aufgetreten. TimerTask wird beendet.");
                    if (ar_einstellungen.getOptionNotify() == 1) {
                        try {
                            InformUser.sendMessageToSupervisor(projekt,
                                    "Es ist ein Fehler aufgetreten: Verteilung wurde beendet.", InformUser.MESSAGE_ERROR);
                        } catch (HttpException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (ar_einstellungen.getOptionEmail() == 1) {
                        try {
                            InformUser.sendEmailToSupervisor(
                                    projekt,
                                    "Agentursteuerung: Kritischer Fehler",
                                    "Es ist ein Fehler aufgetreten: Verteilung wurde beendet.",
                                    InformUser.EMAIL_ERROR
                            );
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Both the plan path and the fallback path reach this point. The routing method of the
            // first row selects the strategy, and the whole list is passed on to getNextItem.
            if (routingSet.size() > 0) {
                //Es wurde etwas gefunden zumindest DefaultWerte
                Map<Integer, List<Integer>> agenturZustaendigkeiten = getAgenturZustaendigkeiten(con);
                Hashtable<Integer, Map<Integer, Integer>> zugangTotal = getZugangTotal(con);
                Hashtable<Integer, Integer> zugangProTP = getZugangProTeilprojekt(con);
                RoutingSet first = routingSet.get(0);
                int routing = first.getRoutingMethode();
                // Every method with a matching id runs over the open questions; the break for an
                // empty question list leaves this loop and so ends the project for this run.
                for (RoutingMethod rm : methods) {
                    if (routing == rm.getId()) {
                        //Wir haben eine Methode gefunden
                        debug("ROUTING: " + rm.getName());
                        Map<Integer, Map<String, Object>> offeneFragen = getOpenQuestions(con, projekt);
                        if (offeneFragen.size() <= 0) {
                            debug("INFO: Keine Offenen Fragen gefunden.");
                            break;
                        }
                        debug("INFO: " + offeneFragen.size() + " Offene Fragen gefunden.");
                        List<Integer> notAssignedQuestion = new ArrayList<Integer>();
                        Set<Integer> set = offeneFragen.keySet();
                        Iterator<Integer> itr = set.iterator();
                        while (itr.hasNext()) {
                            // The order follows the HashMap's iteration over question ids, not the
                            // order in which the questions arrived.
                            int frageId = itr.next();
                            int teilprojektId = (Integer) offeneFragen.get(frageId).get(TP);
                            // If getNextItem throws, the value stays -1 and the question is
                            // counted as not assigned.
                            int targetAgentur = -1;
                            try {
                                targetAgentur = rm.getNextItem(con, frageId, teilprojektId, agenturZustaendigkeiten, zugangTotal, zugangProTP, routingSet);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            // -1 is collected only for the summary message. A result of 0 or
                            // another negative number is skipped without being counted.
                            if (targetAgentur == -1) {
                                //Keiner Agentur zugeordnet

                                notAssignedQuestion.add(frageId);
                            } else {
                                if (targetAgentur > 0) {
                                    String agenturName = agenturMap.get(targetAgentur);
                                    debug("Teile " + frageId + " der Agentur " + agenturName + " (" + targetAgentur + ") zu");
                                    // The counts are raised only after a committed assignment, so
                                    // getNextItem sees the new load for the next question.
                                    // Example: if agency 5 had 3 questions from subproject 12
                                    // today, the snapshot says 4 afterwards. zugangProTP is not
                                    // changed during the run.
                                    if (assignQuestion(con, frageId, targetAgentur, agenturName, rm.getId(), teilprojektId)) {
                                        updateZugangTotal(zugangTotal, targetAgentur, teilprojektId);
                                        debug("DB-Update: OK");
                                        // checkVisualAssigned and the server log entry run after
                                        // the commit and outside assignQuestion's transaction.
                                        checkVisualAssigned(con, frageId, agenturName);
                                        LogFactory.addServerLog(con, frageId, 2, targetAgentur, "assignment", teilprojektId, teilprojektId, "Agenturzuweisung");
                                    } else {
                                        debug("DB-Update: ERROR");
                                    }
                                }
                            }
                        }
                        if (notAssignedQuestion.size() > 0) {
                            debug("INFO: " + notAssignedQuestion.size() + " Frage(n) wurden keiner Agentur zugeordnet.");
                        }
                    }
                }
            }
        }
        // Closes the run's connection. The agency map, project list and snapshots are all rebuilt
        // on the next run.
        DbUtils.closeQuietly(con);
    }

    /**
     * Today's intake per subproject. Each row of frage joined with its forwarding rows counts
     * once, split into rows without a forwarding time and rows with one, and the two counts are
     * added. Because the LEFT JOIN yields one row per forwarding, a question forwarded twice
     * counts twice. Example: in subproject 7, a question received today without forwarding gives 1
     * and a question forwarded twice today gives 2, so the entry is 7 -> 3. Questions with
     * geloeschtam not 0 are left out.
     */
    private Hashtable<Integer, Integer> getZugangProTeilprojekt(Connection con) {
        Hashtable<Integer, Integer> zugangProTP = new Hashtable<Integer, Integer>();
        String sqlQuery = "SELECT f."+TP+", count(CASE WHEN w.weiterleitungszeitpunkt IS NULL THEN 1 ELSE NULL END) as erstelltCount, count(CASE WHEN w.weiterleitungszeitpunkt IS NOT NULL THEN 1 ELSE NULL END) as weiterleitungsCount FROM frage f " +
                "JOIN email e ON e.id=f.emailid " +
                "LEFT JOIN weiterleiten w ON w.frageid=f.id " +
                "WHERE f.geloeschtam=0 AND (e.emaildate > ? OR w.weiterleitungszeitpunkt > ?) GROUP BY f."+TP;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Both placeholders get the same value from YardUtils.getDateToday(), so a row counts
            // if its mail date or its forwarding time lies after it.
            long today = YardUtils.getDateToday();
            ps = con.prepareStatement(sqlQuery);
            ps.setLong(1,today);
            ps.setLong(2,today);
            rs = ps.executeQuery();
            while (rs.next()) {
                int tp = rs.getInt(1);
                int created = rs.getInt(2);
                int forwarded = rs.getInt(3);
                zugangProTP.put(tp, created + forwarded);
            }
        } catch (SQLException e) {
            // On an SQLException, the map is returned with whatever rows were read so far,
            // possibly empty.
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(ps);
        }

        return zugangProTP;
    }

    /**
     * Sollten die Emailtabellenspalten entsprechend belegt werden, so kann die Frage in der Mitarbeiteroberfläche sofort zugeordnet angezeigt werden.
     * Die Daten hierfür werden hier geschrieben.
     * @param con 
     * @param frageId
     * @param agenturName
     */
	private void checkVisualAssigned(Connection con, int frageId, String agenturName) {
		// The step runs only when yard.checkVisualAssgined is 1 and the column number from
		// agentursteuerung.mailinbox.spalte (default 1) is not 0. assignQuestion uses the same
		// column number and already writes the agency name there, so this step mostly confirms the
		// value. It rewrites the value when it is empty or differs.
		int checkVisualAssgined = Integer.valueOf(Global.getProperty("yard.checkVisualAssgined", "0"));
		int extra = Integer.parseInt(Global.getProperty("agentursteuerung.mailinbox.spalte", "1"));
		boolean doCheck = checkVisualAssgined == 1;
		if (doCheck && extra != 0) {
			// The column name is built from the configured number, for example 3 gives extra3,
			// because a column name cannot be a bind parameter.
			String extraSpalte = "extra" + extra;
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				ps = con.prepareStatement("SELECT e." + extraSpalte + " FROM frage f INNER JOIN email e ON f.emailid=e.id WHERE f.id=?");
				ps.setInt(1, frageId);
				rs = ps.executeQuery();
				boolean update = false;
				// If no question row is found, update is also set. The UPDATE's subselect then
				// finds no email id, changes 0 rows and logs ERROR.
				if (rs.next()) {
					String dbResult = rs.getString(1);
					if (dbResult == null || dbResult.isEmpty()) {
						debug(extraSpalte + " war leer!");
						update = true;
					} else {
						if (!dbResult.equals(agenturName)) {
							debug(extraSpalte + " hatte einen anderen Wert ("+ dbResult + " != " + agenturName +") ");
							update = true;
						} else if (dbResult.equals(agenturName)) {
							debug(extraSpalte + " war OK. (" + dbResult + ")");
						}
					}
					// The select statement is closed here because ps is reused for the UPDATE; the
					// finally block closes whatever ps refers to last.
					rs.close();
					ps.close();
				} else {
					update = true;
				}

				if (update) {
					ps = con.prepareStatement("UPDATE email SET "+ extraSpalte +"=? WHERE id=(SELECT f.emailid FROM frage f WHERE f.id=?)");
					ps.setString(1, agenturName);
					ps.setInt(2, frageId);
					if (ps.executeUpdate() == 1) {
						debug("Update "+ extraSpalte +" mit dem Wert " + agenturName + " ... OK");
					} else {
						debug("Update "+ extraSpalte +" mit dem Wert " + agenturName + " ... ERROR");
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				DbUtils.closeQuietly(rs);
				DbUtils.closeQuietly(ps);
			}
		}
	}

    /**
     * Erhöht den heutigen Zugang der Agentur für das Teilprojekt um eins.
     * @param zugangTotal
     * @param agentur
     * @param tp
     */
    private void updateZugangTotal(Hashtable<Integer, Map<Integer, Integer>> zugangTotal, int agentur, int tp) {
        // Keeps the snapshot from getZugangTotal current during the run. Example: {5={12=3}} with
        // agency 5 and subproject 12 becomes {5={12=4}}. Agency 6 gets the new entry {6={12=1}}.
        // Agency 5 with subproject 13 adds 13=1 to the existing inner map.
        if (! zugangTotal.containsKey(agentur)) {
           zugangTotal.put(agentur, new HashMap<Integer, Integer>());
            zugangTotal.get(agentur).put(tp, 1);
        } else {
            if (zugangTotal.get(agentur).get(tp) != null) {
                zugangTotal.get(agentur).put(tp, (zugangTotal.get(agentur).get(tp) + 1) );
            } else {
                zugangTotal.get(agentur).put(tp, 1);
            }
        }
    }

    /**
     * Holt sich alle Zuweisungen am heutigen Tag
     * Dieses ist: Welche Agentur (HashKey1) hat von welchem Teilprojekt (HashKey2) wie viele
     * Fragen zugewiesen erhalten
     * @param con
     * @return
     */
    private Hashtable<Integer, Map<Integer, Integer>> getZugangTotal(Connection con) {
        // Counts assignment rows with zugewiesenam between YardUtils' day value and the current
        // time, for all agencies and subprojects. Example: two such rows for agency 5 and
        // subproject 12 give 5 -> {12=2}. An agency without rows today has no key, which
        // updateZugangTotal handles by creating one.
        Hashtable<Integer, Map<Integer, Integer>> resultTable = new Hashtable<Integer, Map<Integer, Integer>>();
        String sqlQuery ="" +
                "SELECT fa.agentur, f."+TP+", COUNT(*) AS total from ar_fragezuagentur fa " +
                "INNER JOIN frage f ON fa.frage=f.id " +
                "WHERE fa.zugewiesenam BETWEEN ? AND ? " +
                "GROUP BY fa.agentur, f."+TP;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = con.prepareStatement(sqlQuery);
            st.setLong(1,YardUtils.getDateToday());
            st.setLong(2,YardUtils.getDateNow());
            rs = st.executeQuery();
            while (rs.next()) {
                int agentur = rs.getInt(1);
                int tp  = rs.getInt(2);
                int total = rs.getInt(3);
                if (! resultTable.containsKey(agentur)) {
                    resultTable.put(agentur, new HashMap<Integer, Integer>());
                }
                resultTable.get(agentur).put(tp, total);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
        }

        return resultTable;
    }

    /**
     * Hole Informationen über Agenturzugehörigkeiten
     * @param con Connection
     * @return Map(AgenturId, collection(Teilprojektliste) )
     */
    private Map<Integer, List<Integer>> getAgenturZustaendigkeiten(Connection con) {
        Map<Integer, List<Integer>> resultMap = new HashMap<Integer, List<Integer>>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // GROUP BY yields each agency-subproject pair once, so no subproject is listed twice
            // for an agency. A pair with at least one blacklist row is dropped, and an agency
            // whose every pair is blacklisted gets no key. Example: staff of agency 3 responsible
            // for subprojects 10 and 11, with a blacklist row (3, 11), gives 3 -> [10].
            ps = con.prepareStatement(
                            "SELECT m.agentur, z."+TP+", " +
                            "COUNT(CASE WHEN b.agentur IS NOT NULL THEN 1 ELSE NULL END) as blacklist_count " +
                            "FROM ar_mitarbeiter m " +
                            "INNER JOIN zustaendigkeit z ON m.mxid= z.mitarbeiterid " +
                            "LEFT JOIN ar_agentur_blacklist b ON b.agentur=m.agentur AND b.teilprojekt=z."+TP+" " +
                            "GROUP BY m.agentur, z."+TP+" " +
                            "ORDER BY m.agentur ASC "
            );
            rs =ps.executeQuery();
            while (rs.next()) {
                int agenturId = rs.getInt(1);
                int tpId = rs.getInt(2);
                boolean blacklist = rs.getInt(3) > 0;
                if (!blacklist) {
                    if (!resultMap.containsKey(agenturId)) {
                        resultMap.put(agenturId, new ArrayList<Integer>());
                    }
                    resultMap.get(agenturId).add(tpId);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(ps);
        }
        return resultMap;
    }

    /**
     * Hole Hashtabelle von Agenturid, Agenturname
     * @param con
     * @return
     */
    private Map<Integer, String> getAgenturMap(Connection con) {
        // Holds the names of all agencies of all projects. An id missing here gives a null name,
        // which is then written by assignQuestion and checkVisualAssigned.
        Map<Integer,String> resultMap = new HashMap<Integer, String>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement("SELECT id, name FROM ar_agentur");
            rs = ps.executeQuery();
            while (rs.next()) {
                resultMap.put(rs.getInt(1), rs.getString(2));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
                DbUtils.closeQuietly(rs);
                DbUtils.closeQuietly(ps);
        }
        return resultMap;
    }

    /*
    Agentur Zuweisung!
     */
    private boolean existQuestion(Connection con, int frageId) {
        // Any row for the question makes assignQuestion update instead of insert. This includes
        // the placeholder row with agentur 0 that loadQuestionsToRoute accepts. The check runs on
        // the same connection, inside the open transaction. On an SQLException it reports false.
        // The result is printed to standard output regardless of the debug flag.
        boolean rv = false;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
          ps  = con.prepareStatement("SELECT agentur FROM ar_fragezuagentur WHERE frage=?");
          ps.setInt(1, frageId);
          rs = ps.executeQuery();
          if (rs.next()) {
              rv =true;
          }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(ps);
        }
        System.out.println("RoutingTask.existQuestion():> " + rv);
        return rv;
    }
    /**
     * Ordnet die Frage der entsprechenden Agentur zu
     * @param con
     * @param questionId
     * @param agenturId
     * @param agenturName
     * @param routingId
     */
    private boolean assignQuestion(Connection con, int questionId, int agenturId, String agenturName, int routingId, int teilprojektId) {
        boolean result;
        PreparedStatement psFrageZuAgentur = null;
        PreparedStatement psMxLog = null;
        PreparedStatement psWlHistory = null;
        PreparedStatement psExtraSpalte = null;
        Boolean orgAutoCommit = null;
        try {
            // The original auto-commit mode is kept so it can be restored. With auto-commit off,
            // every write below is committed or rolled back together.
            orgAutoCommit = con.getAutoCommit();
            con.setAutoCommit(false);
            // One timestamp serves as assignment time, as first-assignment time on insert, and as
            // the log time.
            long zuweisung = System.currentTimeMillis();
            if (!existQuestion(con, questionId)) {
                // A new row records this agency as first agency and the question's subproject as
                // entry subproject, with erledigtam 0. The update branch changes only agency, time
                // and routing, so the first-assignment fields keep their earlier values.
                psFrageZuAgentur = con.prepareStatement("INSERT INTO  ar_fragezuagentur (frage, agentur, zugewiesenam, routing, erledigtam, erstezuweisungam, eingangsteilprojekt, ersteagentur) VALUES (?,?,?,?,?,?,?,?)");
                psFrageZuAgentur.setInt(1, questionId);
                psFrageZuAgentur.setInt(2, agenturId);
                psFrageZuAgentur.setLong(3,zuweisung);
                psFrageZuAgentur.setInt(4, routingId);
                psFrageZuAgentur.setInt(5, 0);
                psFrageZuAgentur.setLong(6, zuweisung);
                psFrageZuAgentur.setInt(7, teilprojektId);
                psFrageZuAgentur.setInt(8, agenturId);
                psFrageZuAgentur.executeUpdate();
            } else {
                psFrageZuAgentur = con.prepareStatement("UPDATE ar_fragezuagentur SET agentur=?, zugewiesenam=?, routing=? WHERE frage=?");
                psFrageZuAgentur.setInt(1, agenturId);
                psFrageZuAgentur.setLong(2,zuweisung);
                psFrageZuAgentur.setInt(3, routingId);
                psFrageZuAgentur.setInt(4, questionId);
                psFrageZuAgentur.executeUpdate();
            }

            // Logging
            psMxLog = con.prepareStatement("INSERT INTO mitarbeiterlog (mitarbeiterid, frageid, antwortid, aktion, parameter, zeit, oper) VALUES (?,?,?,?,?,?,?)");
            psMxLog.setInt(1, 2);
            psMxLog.setInt(2, questionId);
            psMxLog.setInt(3, 0);
            psMxLog.setInt(4, 45); //AGENTURZUWEISUNG
            psMxLog.setString(5, agenturName);
            psMxLog.setLong(6, zuweisung);
            psMxLog.setInt(7, 0);
            psMxLog.executeUpdate();

            // Weiterleitungshistory updaten
            psWlHistory = con.prepareStatement("UPDATE ar_weiterleitungshistorie SET zu_agenturid=? WHERE zu_agenturid=0 AND frageid=?");
            psWlHistory.setInt(1, agenturId);
            psWlHistory.setInt(2, questionId);
            psWlHistory.executeUpdate();

            // Two optional email columns: one for the agency name (default extra1) and one for the
            // last-assignment time (default 0, meaning none). The second is written only when the
            // first is enabled.
            int extraAgentur = Integer.parseInt(Global.getProperty("agentursteuerung.mailinbox.spalte", "1"));
            int extraZuweisung = Integer.parseInt(Global.getProperty("agentursteuerung.mailinbox.letztezuweisung.spalte", "0"));
            Calendar cal = Calendar.getInstance();
            boolean isExtraAgentur = extraAgentur != 0;
            boolean isExtraZuweisung = extraZuweisung != 0;
            if (isExtraAgentur) {
                // Parameter positions shift with the optional column. With it, they are 1 name, 2
                // date text, 3 question id; without it, 1 name, 2 question id.
                String sql = "UPDATE email SET extra" + extraAgentur + "=? ";
                if (isExtraZuweisung)
                    sql += ", extra"+ extraZuweisung +"=? ";
                sql+= "WHERE id=(SELECT f.emailid FROM frage f WHERE f.id=?)";
                psExtraSpalte = con.prepareStatement(sql);
                psExtraSpalte.setString(1, agenturName);
                String formatedDate = LastAssignmentFormatter.format(cal.getTimeInMillis());
                if (isExtraZuweisung) {
                    cal.setTimeInMillis(zuweisung);
                    psExtraSpalte.setString(2, formatedDate);
                    psExtraSpalte.setInt(3, questionId);
                } else {
                    psExtraSpalte.setInt(2, questionId);
                }
                int updateResult = psExtraSpalte.executeUpdate();

                String debugInfo = "(Extra" + extraAgentur + "=" + agenturName;
                if (isExtraZuweisung) {
                    debugInfo += " | Extra"+ extraZuweisung +"="+ formatedDate;
                }
                debugInfo+=" | Frage="+questionId+")";
                // A row count other than 1 is only logged and does not roll back the assignment.
                if (updateResult==1) {
                    debug("Update: Email " + debugInfo);
                } else {
                    debug("Update: Email schlug fehl " + debugInfo);
                }
            }
            con.commit();
            // On the error path below, autocommit is set back after the rollback.
            con.setAutoCommit(orgAutoCommit);
            result = true;
        } catch (SQLException e) {
            debug("ERROR assignQuestion perform rollback - " + e.getMessage());
            try {
                con.rollback();
                result = false;
            } catch (SQLException e1) {
                debug("ERROR assignQuestion perform rollback has an error - " + e1.getMessage());
                result = false;
            }
            try {
                if (orgAutoCommit != null)
                    con.setAutoCommit(orgAutoCommit);
            } catch (SQLException e2) {
                debug("ERROR assignQuestion restore autocommit - " + e2.getMessage());
            }
        } finally  {
            // If closing a statement throws, the method returns false even when the transaction
            // was committed.
            try {
                if (psFrageZuAgentur != null)
                    psFrageZuAgentur.close();
                if (psMxLog != null)
                    psMxLog.close();
                if (psWlHistory != null)
                    psWlHistory.close();
                if (psExtraSpalte != null)
                    psExtraSpalte.close();
            } catch (SQLException e) {
                debug("ERROR assignQuestion - "+ e.getMessage());
                return false;
            }
        }
        return result;
    }

    /**
     * Holt sich alle Projekte
     * @param con
     * @return
     */
    private List<Integer> getProjectList(Connection con) {
        // Only projects with geloeschtam 0, in the order the database returns them.
        List<Integer> projektList = new ArrayList<Integer>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = con.prepareStatement("SELECT id FROM projekt WHERE geloeschtam=0");
            rs =st.executeQuery();
            while (rs.next()) {
                projektList.add(rs.getInt(1));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
        }

        return projektList;
    }


    /**
     * Holt sich alle offenen Fragen des Projekts, die noch keiner Agentur zugewiesen sind.
     * Teilprojekte, bei denen alle Agenturen auf der Blacklist stehen, werden ausgelassen.
     * @param con
     * @param projekt
     * @return
     */
    private Map<Integer, Map<String, Object>> getOpenQuestions(Connection con, int projekt) {
        Map<Integer, Map<String, Object>> questionTable = new HashMap<Integer, Map<String, Object>>();
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            // Ermittle die Anzahl aller Agenturen des Projekts
            int agenturCount = -1;
            String subprojectIds = "";
            // This counts only the agencies in ar_agentur that belong to this project.
            st = con.prepareStatement("SELECT count(id) FROM ar_agentur WHERE projekt=?");
            st.setInt(1, projekt);
            rs = st.executeQuery();
            if (rs.next()) {
                agenturCount = rs.getInt(1);
            }
            rs.close();
            st.close();
            // Enthält alle TPs, welche nicht alle Agenturen blacklisted besitzen.
            List<Integer> subprojectIdList = new ArrayList<Integer>();;
            if (agenturCount != -1) {
                //Frage alle nötigen Subprojects ab! Ergebnis in subprojectIdList
                st = con.prepareStatement("" +
                        "SELECT tp.id AS tpid , COUNT(b.teilprojekt) AS count FROM teilprojekt tp " +
                        "LEFT JOIN ar_agentur_blacklist b ON tp.id=b.teilprojekt "+
                        "WHERE tp.projektid=? GROUP BY b.teilprojekt, tp.id");
                st.setInt(1, projekt);
                rs = st.executeQuery();
                while (rs.next()) {
                    int subprojectId = rs.getInt("tpid");
                    int count = rs.getInt("count");

                    if (count < agenturCount) {
                        subprojectIdList.add(subprojectId);
                    } else {
                        System.out.println("RoutingTask:> Blacklist fuer " + subprojectId);
                    }
                }
                rs.close();
                st.close();

                // If every subproject is left out, no question query runs and the empty map is
                // reported by run as no open questions.
                if (!subprojectIdList.isEmpty() ) {
                    subprojectIds = SqlInBuilder.makeSQLInFromList("f."+TP,subprojectIdList, true);
                    // Two passes fill the same map keyed by question id, so a question returned by
                    // both keeps the entry written last.
                    List<String> stateListProcessing = Arrays.asList("neu", "weitergeleitet", "wiedervorlage");
                    loadQuestionsToRoute(con, questionTable, subprojectIds, "in Bearbeitung", stateListProcessing);
                    List<String> stateListPostprocessing = Arrays.asList("klassifikation", "wiedervorlage-klassifikation", "extraktion", "wiedervorlage-extraktion");
                    loadQuestionsToRoute(con, questionTable, subprojectIds, "manuelle Nachbearbeitung", stateListPostprocessing);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
        }

        return questionTable;
    }

	private void loadQuestionsToRoute(Connection con,
			Map<Integer, Map<String, Object>> questionTable,
			String subprojectIds, String globalState, List<String> states) throws SQLException {
		// One "?" per state, so the states are bound as parameters, while the subproject IN clause
		// is embedded as text. Example: three states take placeholders 2 to 4, with placeholder 1
		// holding the global state.
		List<String> stateMark = Collections.nCopies(states.size(), "?");
		String stateString = SqlInBuilder.makeSQLInFromList("f.status", stateMark, true);
		// Accepts questions with no assignment row, or with the placeholder row whose agentur and
		// zugewiesenam are both 0. They must also have the given global state and one of the
		// listed states, geloeschtam 0, gesperrtvon 0, and a subproject from the prepared list.
		PreparedStatement st = con.prepareStatement(
		        "SELECT f.id as questionid, f."+TP+" as subprojectid " +
		        "FROM frage f " +
		        "LEFT JOIN ar_fragezuagentur fz ON f.id=fz.frage " +
		        "WHERE " +
		        "(fz.frage IS NULL OR (fz.agentur=0 AND fz.zugewiesenam=0)) AND " +
		        "f.globalerstatus=? AND " + stateString + " AND f.geloeschtam=0 "+
		        "AND f.gesperrtvon=0 AND "+subprojectIds
		);
		st.setString(1,globalState);
		int position = 2;
		for (String stateText : states) {
			st.setString(position, stateText);
        	position++;
        }
		ResultSet rs = st.executeQuery();
		while (rs.next()) {
		    int questionId = rs.getInt("questionid");
		    int subprojectId = rs.getInt("subprojectid");
		    HashMap<String, Object> map = new HashMap<String, Object>();
		    map.put(TP, subprojectId);
		    // Each entry holds only the subproject id under TP, which run reads back with a cast
		    // to Integer.
		    questionTable.put(questionId, map);
		}
		rs.close();
		st.close();
	}

	/**
     * Holt sich die Tabelle für das aktuelle Routing Liste
     *
     * @param con Connection
     * @param targetDate Datum als Long Wert des Tagesanfangs
     * @param emtpy uebergeben wenn der Empty Modus gestartet werden soll
     * @return Liste von RoutingSet
     */
    private List<RoutingSet> getRoutingSet(Connection con, long targetDate, int projekt,  boolean emtpy ) {
        List<RoutingSet> result = new ArrayList<RoutingSet>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // Plan mode copies every limit field from the rows of ar_routingplan that belong to
            // agencies of this project and whose datum equals targetDate.
            if (!emtpy) {
                st = con.prepareStatement("SELECT r.*, a.name FROM ar_routingplan r JOIN ar_agentur a ON r.agentur=a.id WHERE a.projekt=? AND r.datum=?");
                st.setInt(1, projekt);
                st.setLong(2, targetDate);
                rs = st.executeQuery();
                while (rs.next()) {
                    RoutingSet tmp = new RoutingSet();
                    tmp.setAgenturId(rs.getInt("agentur"));
                    tmp.setAgenturName(rs.getString("name"));
                    tmp.setDatum(rs.getLong("datum"));
                    tmp.setForecast(rs.getInt("forecast"));
                    tmp.setRoutingMethode(rs.getInt("routingmethode"));
                    tmp.setMaxforecast(rs.getInt("maxforecast"));
                    tmp.setMinforecast(rs.getInt("minforecast"));
                    tmp.setServicelevel(rs.getInt("servicelevel"));
                    tmp.setMinservicelevel(rs.getInt("minservicelevel"));
                    tmp.setMaxservicelevel(rs.getInt("maxservicelevel"));
                    result.add(tmp);
                }
            } else {
                // Fallback mode builds one row per agency of the project, ordered by id. Each row
                // uses the routing method from yard.task.defaulttemplate (default 1) and the
                // agency's forecast; all min, max and service-level values are 0.
                int yardDefaultRouting = Integer.parseInt(Global.getProperty("yard.task.defaulttemplate", "1"));
                st = con.prepareStatement("SELECT id, name, forecast FROM ar_agentur WHERE projekt=? ORDER BY id ASC");
                st.setInt(1, projekt);
                rs = st.executeQuery();
                while (rs.next()) {
                    RoutingSet tmp = new RoutingSet();
                    tmp.setAgenturId(rs.getInt("id"));
                    tmp.setAgenturName(rs.getString("name"));
                    tmp.setDatum(targetDate);
                    tmp.setRoutingMethode(yardDefaultRouting);
                    tmp.setForecast(rs.getInt("forecast"));
                    tmp.setMaxforecast(0);
                    tmp.setMinforecast(0);
                    tmp.setServicelevel(0);
                    tmp.setMinservicelevel(0);
                    tmp.setMaxservicelevel(0);
                    result.add(tmp);
                }
            }
        } catch (SQLException e) {
            // On an SQLException, the rows read so far are returned. An empty result leads run to
            // the fallback or to the error notice.
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(st);
        }

        return result;
    }

    /**
     * Borrows its own pooled connection and closes it together with the statement and result set.
     * Only the email and sofortnachricht columns are read. Without a row, the object keeps what
     * new ASGlobal(projekt) sets.
     */
    private ASGlobal getEinstellungen(int projekt) {
        Connection con = DBConnectionPoolFactory.getPool().getCon();
        PreparedStatement st = null;
        ResultSet rs = null;
        ASGlobal globals = new ASGlobal(projekt);
        try {
            st = con.prepareStatement("SELECT * FROM ar_einstellungen WHERE projekt=?");
            st.setInt(1, projekt);
            rs = st.executeQuery();
            if (rs.next()) {
                globals.setOptionEmail(rs.getInt("email"));
                globals.setOptionNotify(rs.getInt("sofortnachricht"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            DbUtils.closeQuietly(con, st, rs);
        }
        return globals;
    }

    private void debug(String message) {
        if (this.debug == 1) {
            System.out.println("RoutingTask:> " + message);
        }
    }

    /**
     * The current local date and minute, used only in the debug start message.
     */
    private String getDateString() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        return df.format(cal.getTime());
    }

    /**
     * Truncates the current local time to midnight by formatting it as dd.MM.yyyy and parsing it
     * back; for example, 14:37:12.345 becomes 00:00:00.000 of the same day. This day value is used
     * for the plan lookup and in informedProjekt. If parsing failed, the calendar would keep the
     * current time.
     */
    private long getDateToday() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        String targetDate = df.format(cal.getTime());
        try {
            cal.setTime(df.parse(targetDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal.getTimeInMillis();
    }

}
