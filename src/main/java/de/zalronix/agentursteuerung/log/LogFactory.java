/*
 * Collects the action-name constants and static helpers that route a log entry either to
 * ServerLog, which writes through a given database connection, or to ClientLog, which sends a
 * server event.
 */
package de.zalronix.agentursteuerung.log;

import java.sql.Connection;

public class LogFactory {

    /**
     * Strings passed as the action argument and stored in the log's action column.
     */
    public static final String ACTION_ASSIGNMENT = "assignment";
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_SEND = "send";
    public static final String ACTION_RELEASE = "release";
    public static final String ACTION_FORWARD = "forward";
    public static final String ACTION_REQUEUE = "requeue";


    public static void addServerLog(Connection con, int question, int user, int agency, String action, int from_subproject, int to_subproject, String parameter)
    {
        ServerLog.addLog(con, question, user, agency, action, from_subproject, to_subproject, parameter);
    }

    /**
     * Passes -1 as the agency, which makes ServerLog look the agency up from the user's employee
     * row before inserting.
     */
    public static void addServerLogWithoutAgency(Connection con, int question, int user, String action, int from_subproject, int to_subproject, String parameter)
    {
        ServerLog.addLog(con, question, user, -1, action, from_subproject, to_subproject, parameter);
    }

    /**
     * Takes no connection and no agency; the client event carries neither, so the server side must
     * supply them.
     */
    public static void addClientLog(int question, int user, String action, int from_subproject, int to_subproject, String parameter)
    {
        ClientLog.addLog(question, user, action, from_subproject, to_subproject, parameter);
    }
}
