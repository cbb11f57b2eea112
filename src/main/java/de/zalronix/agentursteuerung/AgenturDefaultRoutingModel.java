/*
 * Picks the next customer question (a frage row) for an operator, limited to questions linked
 * through ar_fragezuagentur to an agency that ar_mitarbeiter lists for the operator's mxid.
 * getNextQuestionDefaultClassic runs the search in a fixed order: an optional notification lookup
 * that returns its result on its own, then urgent questions, then due requeued questions, then the
 * normal queue, stopping at the first hit. Each step takes one of the SQL templates and adds
 * responsibility, language and document-type fragments through insertStringFromWhere. Depending on
 * the step and mode, it may also add a prefetchedby = 0 condition or a join with the
 * operator_selection helper table, and then binds its parameters by position. When
 * Global.isOPModeLock() is on, a step reads several candidates and checkQuestionId drops those
 * whose customer has another question locked by a different operator. prefetchQuestion then claims
 * the chosen row with a conditional UPDATE on prefetchedby.
 */
package de.zalronix.agentursteuerung;

import de.zalronix.base.Global;
import de.zalronix.base.MXProperties;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.routing.RoutingModel;
import de.zalronix.mediatrix.api.server.ISQuestion;
import de.zalronix.mediatrix.data.Operator;
import de.zalronix.mediatrix.data.Question;
import de.zalronix.mediatrix.modules.tools.logger.Log;
import de.zalronix.mediatrix.server.connect.NoQuestionsWaitingException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps no per-call state in fields; every query runs on the Connection the caller passes in, and
 * the methods close their own statements on the normal path.
 */
public class AgenturDefaultRoutingModel implements  RoutingModel {

    private static final long serialVersionUID = -1841775215261192831L;

    /**
     * Normal-queue query for routing operators whose lowest routing model bit is the keep-owner
     * model. Placeholders: 1-4 current time, 5 reserviertfuer, 6 gesperrtvon, 7
     * zustaendigkeit.mitarbeiterid, 8 vorgang.keepowner, 9 current time for the keep-owner bound,
     * 10 mxid for the agency lookup. A vorgang owned by another operator only qualifies once its
     * email is older than teilprojekt.keepowner minutes; with keepowner 30 that means older than
     * now minus 1800000 ms. GROUP BY frage.id yields one row per question.
     */
    private static final String EMAIL_DISTRIBUTOR_ROUTING_2_KEEP_OWNER = 
        "SELECT frage.id, " +
        "(?- email.emaildate) + " +
        "(?- email.emaildate)*zustaendigkeit.prozent/10+ " +
        "(?- email.emaildate) / teilprojekt.prio+" +
        "4*(?- email.emaildate)*(frage.prioritaet-1) summe " +
        "FROM frage, teilprojekt, email, zustaendigkeit, vorgang  " +
        ", ar_fragezuagentur fa " +
        "WHERE frage.teilprojektid=teilprojekt.id AND " +
        "       frage.emailid= email.id AND " +
        "       vorgang.id = frage.vorgangid AND " +
        "       frage.teilprojektid=zustaendigkeit.teilprojektid AND " +
        "       frage.geloeschtam = 0 AND " +
        "       (frage.status = 'neu' OR frage.status = 'weitergeleitet' OR frage.status = 'teilbeantwortet' OR frage.status='extern-beantwortet') AND " +
        "       (frage.reserviertfuer = 0 OR frage.reserviertfuer = ?) AND " +
        "       (frage.gesperrtvon = 0 OR frage.gesperrtvon = ?) AND " +
        "       (frage.vorgangid > 0) AND " +
        "       frage.orgin = 0 AND " +
        "       frage.servicecenter = 0 AND " +
        "       zustaendigkeit.mitarbeiterid=? AND " +
        "       (vorgang.keepowner = 0 OR vorgang.keepowner = ? OR (email.emaildate < (? - teilprojekt.keepowner * 60000))) AND " + // Minuten in Millisekunden konvertieren
        "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) " +
        "GROUP BY frage.id ORDER BY summe DESC";
       
    /**
     * The score summe is the email age (now - emaildate) weighted by 1 + prozent/10 + 1/prio +
     * 4*(prioritaet-1). For example, age 60000 ms, prozent 20, prio 2 and prioritaet 1 give 60000
     * + 120000 + 30000 + 0 = 210000. Older emails, larger responsibility shares and higher
     * priorities therefore sort first. Placeholders: 1-4 current time, 5-7 operator id, 8 mxid.
     */
    private static final String EMAIL_DISTRIBUTOR_ROUTING_2 = 
        "SELECT frage.id, " +
        "(?- email.emaildate) + " +
        "(?- email.emaildate)*zustaendigkeit.prozent/10+ " +
        "(?- email.emaildate) / teilprojekt.prio+" +
        "4*(?- email.emaildate)*(frage.prioritaet-1) as summe " +
        "FROM frage, teilprojekt, email, zustaendigkeit " +
        " , ar_fragezuagentur fa " +
        "WHERE  frage.teilprojektid=teilprojekt.id AND " +
        "        frage.emailid= email.id AND " +
        "       frage.teilprojektid=zustaendigkeit.teilprojektid AND " +
        "       frage.geloeschtam = 0 AND " +
        "       (frage.status = 'neu' OR frage.status = 'weitergeleitet' OR frage.status = 'teilbeantwortet' OR frage.status='extern-beantwortet') AND " +
        "       (frage.reserviertfuer = 0 OR frage.reserviertfuer = ?) AND " +
        "       (frage.gesperrtvon = 0 OR frage.gesperrtvon = ?) AND " +
        "       (frage.vorgangid > 0) AND " +
        "       frage.orgin = 0 AND " +
        "       frage.servicecenter = 0 AND " +
        "       zustaendigkeit.mitarbeiterid=? AND " +
        "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) " +
        "ORDER BY summe DESC";

    /**
     * Normal queue for non-routing operators, ordered by highest priority and then oldest email.
     * This comma-join variant is chosen when a document-type filter is given. Placeholders: 1
     * reserviertfuer, 2 gesperrtvon, 3 mxid.
     */
    private static final String EXTRA_EMAIL_DISTRIBUTOR2 = 
        " SELECT frage.id " +
        "FROM frage, email " +
        " ,ar_fragezuagentur fa " +
        " WHERE frage.emailid = email.id AND " +
        "       geloeschtam = 0 AND " +
        "       (status = 'neu' OR status = 'weitergeleitet' OR status = 'teilbeantwortet' OR status='extern-beantwortet') AND " +
        "       (reserviertfuer = 0 OR reserviertfuer = ?) AND " +
        "       (gesperrtvon = 0 OR gesperrtvon = ?) AND " +
        "       (vorgangid > 0) AND " +
        "       orgin = 0 AND servicecenter = 0 AND " +
        "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) " +
        "ORDER BY prioritaet DESC, " +
        "         emaildate ASC";

    /**
     * Same selection and parameters as EXTRA_EMAIL_DISTRIBUTOR2, written with an explicit INNER
     * JOIN on email; used when no document types are requested.
     */
    private static final String EMAIL_DISTRIBUTOR2 = 
        " SELECT frage.id " +
        "FROM frage INNER JOIN email ON emailid=email.id " +
        " , ar_fragezuagentur fa" +
        " WHERE geloeschtam = 0 AND " +
        "       (status = 'neu' OR status = 'weitergeleitet' OR status = 'teilbeantwortet' OR status='extern-beantwortet') AND " +
        "       (reserviertfuer = 0 OR reserviertfuer = ?) AND " +
        "       (gesperrtvon = 0 OR gesperrtvon = ?) AND " +
        "       (vorgangid > 0) AND " +
        "       orgin = 0 AND servicecenter = 0 AND " +
        "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) " +
        "ORDER BY prioritaet DESC, " + 
        "         emaildate ASC";

    /**
     * Notification lookup: one customer's open questions whose email date falls inside a time
     * window. Unlike the normal queue, its status list leaves out 'extern-beantwortet'.
     * Placeholders: 1 reserviertfuer, 2 gesperrtvon, 3 lower date bound (inclusive), 4 upper date
     * bound (exclusive), 5 kundenid, 6 mxid.
     */
    private static final String LOAD_NOTIFICATION = 
        " SELECT frage.id " +
        "FROM frage, email " +
        ", vorgang " +
        " , ar_fragezuagentur fa " +
        " WHERE frage.emailid = email.id AND " +         
        "       frage.vorgangid = vorgang.id AND " + 
        "       frage.geloeschtam = 0 AND " +
        "       (frage.status = 'neu' OR frage.status = 'weitergeleitet' OR frage.status = 'teilbeantwortet') AND " +
        "       (frage.reserviertfuer = 0 OR frage.reserviertfuer = ?) AND " +
        "       (frage.gesperrtvon = 0 OR frage.gesperrtvon = ?) AND " +
        "       (frage.vorgangid > 0) AND " +
        "       frage.orgin = 0 AND frage.servicecenter = 0 AND " +
        "       email.emaildate >= ? AND " +
        "       email.emaildate < ? AND " +
        "       (vorgangid > 0) AND " +
        "       vorgang.kundenid = ? AND " +
        "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) " +
        "ORDER BY prioritaet DESC, " + 
        "         emaildate ASC";
    
    /**
     * Queue size including requeued questions whatever their wiedervorlagezeit. It joins email so
     * that an email.typ fragment can refer to that table. Placeholders: 1 reserviertfuer, 2
     * gesperrtvon, 3 mxid.
     */
    private static final String EXTRA_COUNT = 
            "    SELECT count(frage.id) " + 
            "FROM frage, email " +
            " , ar_fragezuagentur fa " +
            " WHERE frage.emailid = email.id AND " +
            "       geloeschtam = 0 AND " + 
            "       (status = 'neu' OR status = 'weitergeleitet' OR status = 'teilbeantwortet' OR status='extern-beantwortet' OR status = 'wiedervorlage') AND " + 
            "       (reserviertfuer = 0 OR reserviertfuer = ?) AND " +
            "       (gesperrtvon = 0 OR gesperrtvon = ?) AND " +
            "       (vorgangid > 0) AND " +
            "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) AND " +
            "       orgin = 0 AND servicecenter = 0";

    /**
     * Due requeued questions: status 'wiedervorlage' and wiedervorlagezeit at or before
     * placeholder 3, which is the current time. reserviertfuer DESC ranks questions reserved for
     * this operator ahead of unreserved ones (0). The email join exists for the document-type
     * filter. Placeholders 1 and 2 are the operator id, 4 is mxid.
     */
    private static final String EMAIL_EXTRA_DISTRIBUTOR1 = 
        " SELECT frage.id " +
        "FROM frage, email " +
        " , ar_fragezuagentur fa " +
        " WHERE frage.emailid = email.id AND " +
        "       geloeschtam = 0 AND " + 
        "       status = 'wiedervorlage' AND " + 
        "       (reserviertfuer = 0 OR reserviertfuer = ?) AND " +
        "       (gesperrtvon = 0 OR gesperrtvon = ?) AND " +
        "       (vorgangid > 0) AND " +
        "orgin = 0 AND " +
        "       wiedervorlagezeit <= ? AND " +
        "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) " +
        "ORDER BY prioritaet DESC, " +    
        "         reserviertfuer DESC, " +
        "         wiedervorlagezeit ASC, " + 
        "         id ASC";

    /**
     * Same as EMAIL_EXTRA_DISTRIBUTOR1 but without the email table, so it can only be used when no
     * email.typ fragment is added.
     */
    private static final String EMAIL_DISTRIBUTOR1 = 
        " SELECT frage.id " +
        "FROM frage " +
        " , ar_fragezuagentur fa " +
        " WHERE geloeschtam = 0 AND " + 
        "       status = 'wiedervorlage' AND " +
        "       (reserviertfuer = 0 OR reserviertfuer = ?) AND " +
        "       (gesperrtvon = 0 OR gesperrtvon = ?) AND " +
        "       (vorgangid > 0) AND " +
        "orgin = 0 AND " +
        "       wiedervorlagezeit <= ? AND " +
        "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) " +
        "ORDER BY prioritaet DESC, " +
        "         reserviertfuer DESC, " +
        "         wiedervorlagezeit ASC, " +
        "         id ASC";

    /**
     * Returns the customer id and its service flag for one question, reached through vorgang;
     * yields no row if the question has no vorgang or customer.
     */
    private static final String FIND_CUSTOMER = 
        " SELECT kunde.id, kunde.service " +
        "FROM frage, vorgang, kunde " +
        "WHERE frage.vorgangid = vorgang.id AND " +
        "vorgang.kundenid = kunde.id AND "+
        "         frage.id=?";

    /**
     * Finds other non-deleted questions of the same customer that are currently locked by someone
     * other than the caller; a single row is enough to reject a candidate. Placeholders: 1
     * kunde.id, 2 operator id, 3 the candidate question id to exclude.
     */
    private static final String CHECK_LOCK = "SELECT frage.id, frage.gesperrtam, frage.gesperrtvon, frage.geloeschtam " +
        "FROM frage, vorgang, kunde " +
        "WHERE frage.vorgangid = vorgang.id AND " +
        "vorgang.kundenid = kunde.id AND "+
        "            kunde.id = ? AND " +
        "            frage.gesperrtam <> 0 AND " +
        "            frage.geloeschtam = 0 AND " +
        "            frage.gesperrtvon <> 0 AND " +
        "            frage.gesperrtvon <> ? AND " +
        "            frage.id <> ?";

    /**
     * Queue size without the email table; used only when no document-type fragment has to be
     * added. Placeholders: 1 reserviertfuer, 2 gesperrtvon, 3 mxid.
     */
    private static final String COUNT = "   SELECT count(frage.id) " +
        "FROM frage " +
        " , ar_fragezuagentur fa " +
        " WHERE geloeschtam = 0 AND " + 
        "       (status = 'neu' OR status = 'weitergeleitet' OR status = 'teilbeantwortet' OR status='extern-beantwortet' OR status = 'wiedervorlage') AND " + 
        "       (reserviertfuer = 0 OR reserviertfuer = ?) AND " +
        "       (gesperrtvon = 0 OR gesperrtvon = ?) AND " +
        "       (vorgangid > 0) AND " +
        "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) AND " +
        "       orgin = 0 AND servicecenter = 0";
    /**
     * Urgent questions have prioritaet 5. Unlike the other queues, they also accept orgin <> 0
     * when servicecenter is 1, and they include 'wiedervorlage' regardless of wiedervorlagezeit.
     * This is the comma-join variant, picked when document types are given.
     */
    private static final String EXTRA_URGENT_DISTRIBUTOR = 
        " SELECT frage.id " + 
        "FROM frage, email " +
        " , ar_fragezuagentur fa " +
        " WHERE frage.emailid = email.id AND " + 
        "       geloeschtam = 0 AND " + 
        "       (status = 'neu' OR status = 'weitergeleitet' OR status = 'teilbeantwortet' OR status='extern-beantwortet' OR status='wiedervorlage') AND " + 
        "       (reserviertfuer = 0 OR reserviertfuer = ?) AND " +  
        "       (gesperrtvon = 0 OR gesperrtvon = ?) AND " +   
        "       (vorgangid > 0) AND " +  
        "      prioritaet = 5 AND " + 
        "       (orgin = 0 OR servicecenter = 1) AND " + 
        "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) " +  
        "ORDER BY prioritaet DESC, " +    
        "         emaildate ASC"; 

    /**
     * Same urgent selection as EXTRA_URGENT_DISTRIBUTOR with an explicit email join; used without
     * a document-type filter.
     */
    private static final String URGENT_DISTRIBUTOR = 
        " SELECT frage.id " + 
        "FROM frage INNER JOIN email ON emailid=email.id " +
        " , ar_fragezuagentur fa " +
        " WHERE geloeschtam = 0 AND " + 
        "       (status = 'neu' OR status = 'weitergeleitet' OR status = 'teilbeantwortet' OR status='extern-beantwortet' OR status='wiedervorlage') AND " + 
        "       (reserviertfuer = 0 OR reserviertfuer = ?) AND " +  
        "       (gesperrtvon = 0 OR gesperrtvon = ?) AND " +   
        "       (vorgangid > 0) AND " +  
        "      prioritaet = 5 AND " + 
        "       (orgin = 0 OR servicecenter = 1) AND " + 
        "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) " +  
        "ORDER BY prioritaet DESC, " +    
        "         emaildate ASC"; 

    /**
     * Requeue query for routing operators, with the same age-weighted score as the normal routing
     * queue. Placeholders: 1-4 current time, 5 reserviertfuer, 6 gesperrtvon, 7 current time as
     * the wiedervorlagezeit bound, 8 zustaendigkeit.mitarbeiterid, 9 mxid.
     */
    private static final String EMAIL_DISTRIBUTOR_ROUTING1 = 
        " SELECT frage.id, " +         
        "(?- email.emaildate) + (?- email.emaildate)*zustaendigkeit.prozent/10+ (?- email.emaildate) / teilprojekt.prio+4*(?- email.emaildate)*(frage.prioritaet-1) AS summe " +
        "FROM frage, teilprojekt, email, zustaendigkeit" +
        "  , ar_fragezuagentur fa " +
        " WHERE frage.emailid= email.id AND " +    
        "       frage.teilprojektid=teilprojekt.id AND " +
        "       frage.teilprojektid=zustaendigkeit.teilprojektid AND " +    
        "       frage.geloeschtam = 0 AND " + 
        "       frage.status = 'wiedervorlage' AND " +
        "       (frage.reserviertfuer = 0 OR frage.reserviertfuer = ?) AND " +  
        "       (frage.gesperrtvon = 0 OR frage.gesperrtvon = ?) AND " +    
        "       (frage.vorgangid > 0) AND " +  
        "       frage.orgin = 0 AND " + 
        "       frage.wiedervorlagezeit <= ? AND " +
        "       zustaendigkeit.mitarbeiterid=? AND " +  
        "       globalerstatus = 'in Bearbeitung'  AND frage.id=fa.frage AND fa.agentur IN (SELECT m.agentur FROM ar_mitarbeiter m WHERE mxid=?) " +
        "ORDER BY summe DESC";

    /**
     * Compared with the lowest set bit of the operator's routing model list only.
     */
    private static final int KEEPOWNERROUTING_MODEL_ID=2;
    /**
     * Fetched once when the instance is created and reused for load and insertStringFromWhere.
     */
    private final ISQuestion questionAPI = API.getServerAPI().getQuestionAPI();
    
    public void register() {
    }

    public String getName() {
        return "Standardagenturensteuerung";
    }

    public Question getNextQuestion(Connection con, int operatorId,
                                    Operator operator,
                                    String resposibility,
                                    List<Integer> languages,
                                    List<Integer> doctypes,
                                    int nDays,
                                    int nCustomerId,
                                    long nQuestionDate,
                                    String role) throws SQLException, NoQuestionsWaitingException {
        
        // Always passes prefetchMode true and an empty addSQL, so even plain requests skip
        // questions already prefetched. nDays becomes the notification option; a nonzero value
        // confines the search to the notification lookup.
        return getNextQuestionDefaultClassic(con, operatorId, operator, resposibility, languages,
                doctypes, nDays, nCustomerId, nQuestionDate, role, "",
                true);
   }

    public int getRoutingId() {
        // Fixed identifier of this routing model.
        return 11;
    }

    public boolean prefetchAllowed() {
        return true;
    }

    public Question prefetchQuestion(Connection con, int operatorId,
                                     Operator operator,
                                     String resposibility,
                                     List<Integer> languages,
                                     List<Integer> doctypes,
                                     int nDays,
                                     int nCustomerId,
                                     long nQuestionDate,
                                     String role) throws SQLException, NoQuestionsWaitingException {
        // The search already filters on prefetchedby = 0, but another operator may claim the row
        // before the UPDATE; in that case null is returned and no second candidate is tried.
        Question q = getNextQuestion(con, operatorId, operator, resposibility, languages, doctypes,
                nDays, nCustomerId, nQuestionDate, role);
        return markAsPrefetched(con, q, operatorId);
    }

    /**
     * Claims a question for one operator by setting prefetchedby. A null question yields null
     * without touching the database.
     */
    private Question markAsPrefetched(Connection con, Question frage,
                                      int mitarbeiterId) throws SQLException {
        int numOfLines;
        if( null == frage )
            return null;

        // Locking the Class object serialises these updates across all instances in this JVM. The
        // WHERE clause still decides at database level whether the row is free.
        synchronized (getClass()){
            PreparedStatement st = con.prepareStatement(
                 "UPDATE frage SET prefetchedby = ? WHERE id = ? " +
                 "AND (gesperrtvon = 0 OR gesperrtvon = ?) " +
                 "AND geloeschtam = 0 and prefetchedby = 0");

            st.setInt(1,mitarbeiterId);
            st.setInt(2,frage.getId());
            st.setInt(3,mitarbeiterId);

            // Exactly one updated row means the question was still unlocked or locked by this
            // operator, not deleted and not yet prefetched. Zero rows means it was taken
            // meanwhile, and the method returns null.
            numOfLines = st.executeUpdate();
            st.close();
            if (numOfLines == 1)
                return frage;
            else
                return null;
        }
    }

    /**
     * id is bound to the reservation, lock and responsibility placeholders, while operator.getId()
     * feeds the agency lookup and the customer-lock check. Any exception is logged and turned into
     * null, so callers see an error the same way as an empty queue.
     */
    public Question getNextQuestionDefaultClassic(Connection con, int id,  Operator operator,String responsible, List <Integer> sprachen, List<Integer> doctypen, int notificationOption, int notificationCustomerId, long notificationQuestionDate, String role, String addSQL, boolean prefetchMode)
    {
        Question ergebnis =null;
        int operatorId = operator.getId();
        try
        {
            // prüfen, ob OPModus HelferTabelle an ist
            if("1".equals(Global.getProperty("opmodus.helpertable","0")))
            {
                // The helper table is rebuilt before every search so that later queries can join
                // operator_selection instead of embedding the responsibility list.
                prepareOperatorSelection(con, responsible, operator.getId());
            } // if

            String sprachenString = null;
            if(!sprachen.isEmpty())
                {
                    // Each fragment ends in AND and needs a condition after it. For languages [1,
                    // 3], listToString gives "1,3" and the fragment becomes "frage.sprache IN
                    // (1,3) AND". The string stays null for an empty list; getCount tests for that
                    // null.
                    sprachenString = " frage.sprache IN (" + listToString(sprachen) + ") AND ";
                } // if

            String doctypeString = null;
            if(!doctypen.isEmpty())
                {
                    // Refers to email.typ, so only templates that join email may receive it; this
                    // is why the EXTRA_ variants are chosen whenever doctypen is not empty.
                    doctypeString = " email.typ IN (" + listToString(doctypen) + ") AND ";
                } // if

            if (notificationOption != 0){
                // The notification result is returned even when it is null; the urgent, requeue
                // and normal queues are not consulted in that case.
                return getNotificationQuestion(con, id, sprachen, doctypen,
                        notificationOption, notificationCustomerId, notificationQuestionDate,
                        responsible, sprachenString, doctypeString, operatorId);
            }

            // QUEUE SIZE
            int queueCount = getCount(con, id, responsible, sprachenString, doctypeString, operatorId);

            // queueCount is computed once and attached to whichever question is finally returned.
            Log.debug("Lade Frage fuer dringlich");
            // Urgent questions win over everything else in the queue.
            Question topPrio = findTopPriorityQuestion(con, id, sprachen, doctypen,
                    responsible, sprachenString, doctypeString, queueCount, prefetchMode, operatorId);
            if (topPrio != null){
                return topPrio;
            }

            Log.debug("Lade Frage fuer Requeue");
            // Requeued questions whose due time has passed come before the normal queue.
            Question requeue = findRequeuedQuestion(con, id, operator, sprachen, doctypen,
                    role, responsible, sprachenString, doctypeString, queueCount,
                    prefetchMode, operatorId);
            if (requeue != null){
                return requeue;
            }

            Log.debug("Lade Frage fuer standard");
            //### NORMALE EMAIL SUCHE ###############################################
            String sql;
            if(operator.isRouting())
            {
                BitSet routingmodelList=operator.getRoutingmodelList();
                     // Only the lowest set bit counts. Bits {2, 5} select keep-owner, bits {1, 2}
                     // do not, and an empty BitSet gives -1.
                     if(routingmodelList.nextSetBit(0)==KEEPOWNERROUTING_MODEL_ID)
                     {
                        sql=EMAIL_DISTRIBUTOR_ROUTING_2_KEEP_OWNER.toString();
                    }
                    else
                    {
                        sql=EMAIL_DISTRIBUTOR_ROUTING_2.toString();
                    } // else
            } // if
            else
            {
                // Non-routing operators get a plain priority and date order; the variant only
                // differs so that the email.typ fragment can be attached.
                if (doctypen.isEmpty())
                {
                    sql=EMAIL_DISTRIBUTOR2.toString();
                } // if
                else
                {
                    sql=EXTRA_EMAIL_DISTRIBUTOR2.toString();
                } // else
            } // else

            // The normal-queue query receives the prefetchedby = 0 condition in either branch;
            // prefetchMode and the presence of GROUP BY only decide where it is placed.
            if (prefetchMode && sql.indexOf("GROUP BY ")>0) {
                // if GROUP BY exists, insert prefetching before GROUP BY
                // (otherwise query fails)
                sql = sql.replace("GROUP BY", " AND prefetchedby = 0 GROUP BY");
            }
            else {
                // otherwise, insert prefetching before first order by
                sql = sql.replace("ORDER BY", " AND prefetchedby = 0 ORDER BY");
            }

            if("1".equals(Global.getProperty("opmodus.helpertable","0")))
            {
                // replaceAll treats its first argument as a regex and rewrites every "FROM frage".
                // The operator id is written into the SQL text rather than bound, so the
                // placeholder positions used below stay unchanged.
                sql = sql.replaceAll("FROM frage","FROM  operator_selection, frage");
                sql=questionAPI.insertStringFromWhere(sql, " frage.teilprojektid = operator_selection.tpid AND operator_selection.mid = " + operator.getId() + " AND ");
            } // if
            else
            {
                // Without the helper table, the caller's responsibility fragment restricts the
                // teilprojekt directly.
                sql=questionAPI.insertStringFromWhere(sql, responsible);
            }


            if (sprachenString != null)
            {
                sql=questionAPI.insertStringFromWhere(sql,sprachenString);
            } // if

            // Equivalent to testing doctypeString for null, since both are set from the same list.
            if (!doctypen.isEmpty())
            {
                sql=questionAPI.insertStringFromWhere(sql, doctypeString);
            } // if

            // Blank or null addSQL is skipped; getNextQuestion always passes an empty string.
            if (addSQL != null && addSQL.trim().length() > 0)
            {
                sql=questionAPI.insertStringFromWhere(sql, addSQL);
                Log.debug("SQL:> " + sql);
            } // if



            PreparedStatement st;
            // Without the customer lock, the first row is final, so a limit of 1 is enough. With
            // the lock, up to 100 rows are read because some may be rejected.
            if (!Global.isOPModeLock())
                st=con.prepareStatement(MXProperties.limitSettings(sql,1));
            else
            {
                st=con.prepareStatement(MXProperties.limitSettings(sql,100));
            } // else




            if(operator.isRouting())
            {
                // One timestamp serves all four score terms so that every term measures the same
                // age.
                long acttime=System.currentTimeMillis();
                st.setLong(1,acttime); //now
                st.setLong(2,acttime); //now
                st.setLong(3,acttime); //now
                st.setLong(4,acttime); //now
                // 5 reserviertfuer, 6 gesperrtvon, 7 zustaendigkeit.mitarbeiterid.
                st.setInt(5,id);
                st.setInt(6,id);
                st.setInt(7,id);
                // Repeats the template choice test; the keep-owner template has 10 placeholders
                // and the other routing template has 8, so binding must follow the same branch.
                if(operator.getRoutingmodelList().nextSetBit(0)==KEEPOWNERROUTING_MODEL_ID)
                {
                    Log.debug("KO:> " + sql);
                    // keepowner, Zeitgrenze in Millisekunden, Agentur des Mitarbeiters
                    st.setInt(8,id);
                    // Bound in milliseconds, because the query subtracts teilprojekt.keepowner minutes
                    // times 60000 from this value.
                    st.setLong(9,System.currentTimeMillis());
                    // Position 10 is the mxid of the agency subquery.
                    st.setInt(10,operatorId);
                }
                else
                {
                    // Agentur des Mitarbeiters
                    st.setInt(8,operatorId);
                }
            }
            else
            {
                // Non-routing templates: 1 reserviertfuer, 2 gesperrtvon, 3 mxid.
                st.setInt(1,id);
                st.setInt(2,id);
                st.setInt(3,operatorId);
            }

            Log.debug("Lade fuer Mitarbeiter: " + id);
            Log.debug("Routing-Model-Index: " +operator.isRouting());
            Log.debug("Das Statement: " + sql);

            ResultSet rs = st.executeQuery();
            // Der OPModus...
            if (!Global.isOPModeLock())
            {
                // The first row is the best one by the template's ORDER BY.
                if (rs.next())
                {
                    int frageid = rs.getInt(1);
                    Log.debug("Ohne OPModusSperre ist Ergebnis: " + frageid);
                    rs.close();
                    st.close();
                    ergebnis = questionAPI.load(con,frageid,false);
                    ergebnis.setOperatorQueue(queueCount);
                    return ergebnis;
                } // if
                else
                {
                    rs.close();
                    st.close();
                    return null;
                } // else
            } // if
            else
            {

                // Liste der Fragen holen
                List<Integer> foundFragen = new ArrayList<Integer>();
                // Caps the list at 100 rows independently of the limit applied to the SQL.
                while (rs.next() && foundFragen.size() < 100)
                {
                    int frageid=rs.getInt(1);
                    Log.debug("Mit OPModusSperre ist Ergebnis: " + frageid);
                    foundFragen.add(frageid);
                } // while

                rs.close();
                st.close();

                // Liste auf Sperren durchsuchen lassen...
                int frageId=checkQuestionId(con,foundFragen, operatorId);
                Log.debug("Mit OPModusSperre liefert checkId: " + frageId);
                // checkQuestionId returns the first candidate, in ORDER BY order, whose customer
                // has no question locked by another operator, or 0 when every candidate is
                // rejected.
                if(frageId!=0)
                {
                    ergebnis = questionAPI.load(con,frageId,false);
                    ergebnis.setOperatorQueue(queueCount);
                } // if
                else
                {
                    if(Global.getProperty("windowseventlog","0").equals("1"))
                    {
                        // Warns only when all 100 candidates were inspected, meaning assignable
                        // questions might lie beyond the limit.
                        if (foundFragen.size() >= 100)
                        {
                            String msg = "OpModusSperre:(B) Keine zuweisbare E-Mail gefunden in 100 untersuchten Fällen";
                            Log.logwarn(msg);
                        } // if
                    } // if
                    return null;
                } // else
            } // else
        }
        catch (Exception e)
        {
            // Every exception in the search, including SQL errors, ends here as null.
            Log.exception(e);
            return null;
        } // catch

        // Reached only when the lock branch found an acceptable question.
        return ergebnis;
    } // getNextQuestionDefaultClassic()

    /**
     * Rebuilds this operator's rows in operator_selection from the teilprojekt ids that
     * SqlInParser extracts from the responsibility string. Errors are only logged. A failure after
     * the DELETE leaves the operator with no rows, so helper-table queries then match nothing.
     */
    private void prepareOperatorSelection(Connection con, String zustaendigStr, int operatorId)
    {
        try
        {
            List<String> responsibilities = SqlInParser.parseSqlInBuilderResult(zustaendigStr);
            long start = System.currentTimeMillis();

            PreparedStatement ps = con.prepareStatement("DELETE FROM operator_selection WHERE mid = ?");
            ps.setInt(1, operatorId);
            ps.executeUpdate();
            ps.close();
            ps = con.prepareStatement("INSERT INTO operator_selection(mid, tpid) VALUES (?, ?)");
            for (String subproject : responsibilities)
            {
                ps.setInt(1, operatorId);
                // Each parsed entry must be a plain integer once trimmed; otherwise parseInt
                // throws and the batch is never executed.
                ps.setInt(2, Integer.parseInt(subproject.trim()));
                ps.addBatch();
            } // for
            long ms = System.currentTimeMillis()-start;
            Log.debug("HELPER:> OP-Modus Inserted "+responsibilities.size()+" elements in "+ms+"ms to helper table");
            ps.executeBatch();
            ps.close();
        }
        catch(Exception e)
        {
            Log.exception(e);
        } // catch
    } // prepareOperatorSelection()

    /**
     * Loads the best open question of one customer whose email arrived within notificationOption
     * days before notificationQuestionDate. There is no prefetch filter and no customer-lock check
     * here.
     */
    private Question getNotificationQuestion(Connection con, int id, List<Integer> sprachen, List<Integer> doctypen, int notificationOption,
                                             int notificationCustomerId, long notificationQuestionDate, String responsibility,
                                             String languagesStr, String doctypesStr, int operatorId) throws SQLException{
        String sqlbenachr = LOAD_NOTIFICATION;
        if("1".equals(Global.getProperty("opmodus.helpertable","0")))
        {
            sqlbenachr = sqlbenachr.replaceAll("FROM frage", "FROM operator_selection, frage ");
            // The id is embedded as text so the six placeholders keep their positions.
            sqlbenachr=questionAPI.insertStringFromWhere(sqlbenachr, " frage.teilprojektid = operator_selection.tpid AND operator_selection.mid = " + id + " AND ");
        }
        else
        {
            sqlbenachr=questionAPI.insertStringFromWhere(sqlbenachr, responsibility);
        }

        if (!sprachen.isEmpty())
            sqlbenachr=questionAPI.insertStringFromWhere(sqlbenachr, languagesStr);

        if (!doctypen.isEmpty())
            sqlbenachr=questionAPI.insertStringFromWhere(sqlbenachr, doctypesStr);

        PreparedStatement st = con.prepareStatement(MXProperties.limitSettings(sqlbenachr, 1) );
        st.setInt(1, id);
        st.setInt(2, id);
        // notificationOption counts days of 86400000 ms. With date 1000000000 and option 1, the
        // window is [913600000, 999999990).
        st.setLong(3, notificationQuestionDate - 86400000L * notificationOption );
        // The exclusive upper bound 10 ms before the reference date keeps emails from that moment
        // or later out of the window.
        st.setLong(4, notificationQuestionDate - 10);
        st.setInt(5, notificationCustomerId);
        st.setInt(6, operatorId);
        ResultSet rs = st.executeQuery();
        if(rs.next() ) {
            int frageid=rs.getInt(1);
            rs.close();
            st.close();
            return API.getServerAPI().getQuestionAPI().load(con, frageid, false);
        }
        else {
            rs.close();
            st.close();
            return null;
        }
    }

    /**
     * Counts the operator's open queue with the same agency, responsibility, language and type
     * filters as the searches. The caller must pass null for empty language or type lists, because
     * presence is tested with null checks.
     */
    public int getCount(Connection con, int id, String responsibility, String languagesStr, String doctypesStr, int operatorId) throws SQLException{
        int count = 0;
        String sql=null;
        if(doctypesStr!=null)
        {
            // The type fragment references email.typ, which only EXTRA_COUNT joins.
            sql=EXTRA_COUNT.toString();
        } // if
        else
        {
            sql=COUNT.toString();
        } // else

        if("1".equals(Global.getProperty("opmodus.helpertable","0")))
        {
            sql = sql.replaceAll("FROM frage", "FROM operator_selection, frage");
            sql=questionAPI.insertStringFromWhere(sql, " frage.teilprojektid = operator_selection.tpid AND operator_selection.mid = " + id + " AND ");
        }
        else
        {
            sql=questionAPI.insertStringFromWhere(sql, responsibility);
        }

        if (languagesStr!=null){
            sql=questionAPI.insertStringFromWhere(sql, languagesStr);
        }
        if (doctypesStr!=null)
        {
            sql=questionAPI.insertStringFromWhere(sql, doctypesStr);
        }

        PreparedStatement st = null;
        ResultSet rs = null;

        try {

            st = con.prepareStatement(sql);
            // 1 reserviertfuer, 2 gesperrtvon, 3 mxid; the inserted fragments add no placeholders.
            st.setInt(1, id);
            st.setInt(2, id);
            st.setInt(3, operatorId);

            rs = st.executeQuery();
            if (rs.next())
                count = rs.getInt(1);
        }
        catch ( SQLException ex ) {
            // Rethrown unchanged; the finally block still closes the statement and result set.
            throw ex;
        }
        finally {
            if ( rs != null)
                rs.close();

            if ( st != null)
                st.close();
        }
        return count;
    }


    /**
     * Finds a prioritaet 5 question. In lock mode, up to maxopqueue candidates are read and
     * screened by checkQuestionId; otherwise the first row is taken.
     */
    public Question findTopPriorityQuestion(Connection con, int id, List<Integer> sprachen, List<Integer> doctypen,
                                            String responsibility, String languagesStr, String doctypesStr,
                                            int queueCount, boolean prefetchMode, int operatorId) throws SQLException {

        int maxqueue = initializeMaxQueue();
        String sqldringl;
        if (!doctypen.isEmpty())
            sqldringl = EXTRA_URGENT_DISTRIBUTOR.toString();
        else
            sqldringl = URGENT_DISTRIBUTOR.toString();

        // Here the prefetchedby filter is only added in prefetch mode.
        if (prefetchMode) {
            sqldringl = sqldringl.replace("ORDER BY", " AND prefetchedby = 0 ORDER BY");
        }

        if("1".equals(Global.getProperty("opmodus.helpertable","0")))
        {
            sqldringl = sqldringl.replaceAll("FROM frage", "FROM operator_selection, frage");
            sqldringl=questionAPI.insertStringFromWhere(sqldringl, " frage.teilprojektid = operator_selection.tpid AND operator_selection.mid = " + id + " AND ");
        }
        else
        {
            sqldringl=questionAPI.insertStringFromWhere(sqldringl, responsibility);
        }

        if (!sprachen.isEmpty())
            sqldringl=questionAPI.insertStringFromWhere(sqldringl, languagesStr);

        if(!doctypen.isEmpty())
            sqldringl=questionAPI.insertStringFromWhere(sqldringl, doctypesStr);


        PreparedStatement st;
        // The lock mode limit comes from maxopqueue rather than the fixed 100 used for the normal
        // queue.
        if (!Global.isOPModeLock())
            st=con.prepareStatement(MXProperties.limitSettings(sqldringl, 1));
        else
            st=con.prepareStatement(MXProperties.limitSettings(sqldringl, maxqueue ));

        // 1 reserviertfuer, 2 gesperrtvon, 3 mxid.
        st.setInt(1, id);
        st.setInt(2, id);
        st.setInt(3, operatorId);
        ResultSet rs = st.executeQuery();
        if (!Global.isOPModeLock())
        {
            if (rs.next())
            {
                int frageid = rs.getInt(1);
                rs.close();
                st.close();
                Question ergebnis = API.getServerAPI().getQuestionAPI().load(con,frageid,false);
                ergebnis.setOperatorQueue(queueCount);
                return ergebnis;
            }
            else {
                rs.close();
                st.close();
            }
        }
        else
        {

            List<Integer> foundFragen = new ArrayList<Integer>();
            // The loop cap repeats the SQL limit with the same maxqueue value.
            while (rs.next() && foundFragen.size() < maxqueue ) {
                foundFragen.add(rs.getInt(1));
            }
            rs.close();
            st.close();
            int frageId = checkQuestionId(con,foundFragen, operatorId);
            if(frageId!=0){
                Question ergebnis = API.getServerAPI().getQuestionAPI().load(con,frageId,false);
                ergebnis.setOperatorQueue(queueCount);
                return ergebnis;
            }
        }

        // null lets the caller fall through to the requeue search.
        return null;
    }

    /**
     * Finds a requeued question that is due. The fast path returns the first row when there is no
     * lock mode and no requeue delay. Otherwise it walks up to maxopqueue candidates, skipping
     * those this operator handled recently.
     */
    public Question findRequeuedQuestion(Connection con, int id, Operator operator,
                                         List<Integer> sprachen, List<Integer> doctypen,
                                         String role, String responsibility, String languagesStr,
                                         String doctypesStr, int queueCount, boolean prefetchMode,
                                         int operatorId) throws SQLException {
        String sql;

        if(operator.isRouting())
        {
            sql=EMAIL_DISTRIBUTOR_ROUTING1.toString();
        }
        else
        {
            if (!doctypen.isEmpty())
            {
                sql=EMAIL_EXTRA_DISTRIBUTOR1.toString();
            }
            else
            {
                sql=EMAIL_DISTRIBUTOR1.toString();
            }
        }

        if (prefetchMode) {
            sql = sql.replace("ORDER BY", " AND prefetchedby = 0 ORDER BY");
        }

        // Always uses the responsibility string; unlike the other searches, this one never joins
        // operator_selection.
        sql=questionAPI.insertStringFromWhere(sql, responsibility);

        if(!sprachen.isEmpty())
            sql=questionAPI.insertStringFromWhere(sql, languagesStr);

        if(!doctypen.isEmpty())
            sql=questionAPI.insertStringFromWhere(sql, doctypesStr);

        PreparedStatement st;
        Log.debug("SQL: " + sql);
        if (!Global.isOPModeLock())
            st=con.prepareStatement(MXProperties.limitSettings(sql, 1) );
        else
            st=con.prepareStatement(MXProperties.limitSettings(sql,initializeMaxQueue() ) );
        if(operator.isRouting())
        {
            long acttime=System.currentTimeMillis();
            st.setLong(1,acttime); //now
            st.setLong(2,acttime); //now
            st.setLong(3,acttime); //now
            st.setLong(4,acttime); //now
            st.setInt(5,id);
            st.setInt(6,id);
            st.setLong(7,acttime); //now
            // Position 8 is zustaendigkeit.mitarbeiterid and position 9 the mxid; the non-routing
            // templates need only four parameters.
            st.setLong(8,id);
            st.setInt(9,operatorId);
        }
        else
        {
            st.setInt(1, id);
            st.setInt(2, id);
            st.setLong(3, System.currentTimeMillis());
            st.setInt(4,operatorId);
        }
        ResultSet rs = st.executeQuery();
        // Both conditions must hold for the first row to be final. A nonzero requeue delay forces
        // the per-candidate history check even without lock mode.
        if (!Global.isOPModeLock() && Global.getTPVorlageVerzoegerung()==0)
        {
            if (rs.next())
            {
                int frageid=rs.getInt(1);
                rs.close();
                st.close();
                Question ergebnis = API.getServerAPI().getQuestionAPI().load(con,frageid,false);
                ergebnis.setOperatorQueue(queueCount);
                return ergebnis;
            }
            else {
                rs.close();
                st.close();
            }
        }
        else
        {
            PreparedStatement px;
            ResultSet rx;
            int cnt = 0;
            List<Integer> foundFragen = new ArrayList<Integer>();
            // initializeMaxQueue re-reads and parses the property on every iteration.
            while (rs.next() && foundFragen.size() < initializeMaxQueue() )
            {
                int fid=rs.getInt(1);
                // The delay is in minutes. A delay of 5 looks back 300000 ms in mitarbeiterlog for
                // an entry with aktion 2 by this operator on this question.
                if (Global.getTPVorlageVerzoegerung()> 0)
                {
                    // Wiedervorlagen, die der Mitarbeiter innerhalb der Verzoegerung schon hatte, ueberspringen
                    String qry = "SELECT COUNT(*) FROM mitarbeiterlog ml WHERE " +
                            "    ml.frageid =  "+fid+" AND " +
                            "ml.zeit >  "+(System.currentTimeMillis()- 60000 * Global.getTPVorlageVerzoegerung())+" AND " +
                            "ml.aktion = 2 " +
                            " AND ml.mitarbeiterid = "+operator.getId();
                    px = con.prepareStatement(qry);
                    Log.debug(qry);
                    rx = px.executeQuery();
                    int cntx = 0;
                    if (rx.next())
                    {
                        cntx = rx.getInt(1);
                        // The Integer argument selects the single-question overload. Without lock
                        // mode that overload returns fid unchanged, so the first candidate with no
                        // recent log entry is returned at once.
                        if (cntx == 0 && (checkQuestionId(con,Integer.valueOf(fid), operatorId)==fid) )
                        {
                            rx.close();
                            px.close();
                            rs.close();
                            st.close();
                            Question ergebnis = API.getServerAPI().getQuestionAPI().load(con,fid,false);
                            ergebnis.setOperatorQueue(queueCount);
                            return ergebnis;
                        }
                    } // if
                    rx.close();
                    px.close();
                    // Only candidates without a recent log entry reach the final list that is
                    // screened after the loop.
                    if (cntx == 0)
                        foundFragen.add(new Integer(fid));
                } // if
                else
                {
                    foundFragen.add(new Integer(fid));
                } // else

                // Counts every row read, including skipped ones, for the warning below.
                cnt++;
            } // while
            rs.close();
            st.close();

            int frageId=checkQuestionId(con,foundFragen, operatorId);
            if(frageId!=0)
            {
                Question ergebnis = API.getServerAPI().getQuestionAPI().load(con,frageId,false);
                ergebnis.setOperatorQueue(queueCount);
                return ergebnis;
            } // if
            else
            {
                // Warns only when the full candidate limit was read and none could be assigned.
                if(cnt>=initializeMaxQueue() && Global.getProperty("windowseventlog","0").equals("1")) {
                    String msg = "OpModusSperre:(A) Keine zuweisbare E-Mail gefunden in " + initializeMaxQueue() + " untersuchten Fällen";
                    Log.logwarn(msg);
                }
            } // else
        }
        return null;
    }

    /**
     * Checks the ids in list order and stops at the first accepted one. An empty list, or one with
     * no acceptable id, yields 0.
     */
    public int checkQuestionId(Connection con, List<Integer> ids, int operatorId) throws SQLException
    {
        int fid = 0;
        Iterator<Integer> iter = ids.iterator();
        while( iter.hasNext() && fid == 0 ) {
            Integer frageId=iter.next();
            fid = checkQuestionId(con,frageId, operatorId);
        } // while
        return fid;
    } // checkQuestionId(...)


    /**
     * Reads maxopqueue with a default of 100. A value that cannot be parsed is logged and 100 is
     * used instead.
     */
    private int initializeMaxQueue()
    {
        int maxqueue=100;
        try {
            maxqueue = Integer.parseInt(Global.getProperty("maxopqueue", "100"));
        } catch (Throwable t) {
            Log.message("maxopqueue konnte nicht geparst werden:"+Global.getProperty("maxopqueue", "100"));
            Log.exceptionThrowable(t);
        }
        return maxqueue;
    }

    /**
     * Returns questionId when the operator may take it and 0 otherwise. Without lock mode every id
     * is accepted unchanged.
     */
    private int checkQuestionId(Connection con, Integer questionId, int operatorId) throws SQLException
    {
        int fid=0;
        if (Global.isOPModeLock())
        {
            Log.debug("Checking frageId: " + questionId.intValue());
            PreparedStatement st=null;
            ResultSet rs=null;
            int kundenid=0;
            boolean service=false;
            try
            {
                st = con.prepareStatement(FIND_CUSTOMER.toString());
                st.setInt(1,questionId);
                rs = st.executeQuery();
                if(rs.next()) // nur ein Eintrag, da frageId eindeutig!
                {
                    kundenid = rs.getInt(1);
                    service = rs.getInt(2)==1;
                    // Questions of service customers are accepted without looking for locks.
                    if(service)
                    {
                        rs.close();
                        st.close();
                        fid=questionId;
                    } // if
                } // if
                rs.close();
                st.close();
                Log.debug("Checking kundenId: " + kundenid);
                // If FIND_CUSTOMER found no row, kundenid is still 0 and the lock query runs for
                // customer 0.
                if(fid==0)
                {
                    st=con.prepareStatement(CHECK_LOCK.toString());
                    st.setInt(1,kundenid);
                    st.setInt(2,operatorId);
                    st.setInt(3,questionId);
                    rs = st.executeQuery();
                    // No other question of this customer locked by someone else, so the candidate
                    // is accepted.
                    if(!rs.next())
                    {
                        rs.close();
                        st.close();
                        fid=questionId;
                    } // if
                    else
                    {

                        // A row exists, so fid stays 0; for example, customer 42 whose question 7
                        // is locked by operator 5 rejects question 8 for operator 9.
                        Log.debug("Checking sperre: frage.id: " + rs.getInt(1) + " gesperrtam: " + rs.getLong(2) + " gesperrtvon: " + rs.getInt(3) + " geloeschtam: " + rs.getLong(4));
                    }
                    rs.close();
                    st.close();
                } // if
            }
            catch ( SQLException ex ){
                throw ex;
            }
            finally {
                // Closing an already closed JDBC statement or result set has no effect, so the
                // earlier explicit closes do not conflict with this cleanup.
                if ( rs != null)
                    rs.close();
                if ( st != null)
                    st.close();
            }
        } // if
        else
        {
            fid=questionId;
        } // else
        Log.debug("Checking result: " + fid);
        return fid;
    } // checkQuestionId(Connection con, Integer questionId, int operatorId)

    /**
     * Joins the values with commas for an SQL IN list. Each value is prefixed with a comma and the
     * leading one is removed, so [3, 7] becomes ",3,7" and then "3,7". Null or empty input gives
     * "".
     */
    public static String listToString(List<Integer> someIntegers)
    {
        if(someIntegers==null || someIntegers.isEmpty())
            return "";

        StringBuffer buffer = new StringBuffer();

        for(Integer integer:someIntegers)
        {
            buffer.append(",");
            buffer.append(integer.intValue());
        } // for

        buffer.delete(0,1);
        return buffer.toString();
    } // listToString(List<Integer> someIntegers)
} // class
