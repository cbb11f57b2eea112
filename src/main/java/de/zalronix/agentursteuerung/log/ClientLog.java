/*
 * Forwards a log entry from the client to the server as an "addLog" server event rather than
 * writing to the database itself. The event list holds the configured project id first, then a map
 * of the entry's fields keyed by name.
 */
package de.zalronix.agentursteuerung.log;

import de.zalronix.mediatrix.api.API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientLog {

    public static void addLog(int question, int user, String action, int from_subproject, int to_subproject, String parameter) {
        Map<String, Object> customParameters = new HashMap<>();
        customParameters.put("question", question);
        customParameters.put("user", user);
        customParameters.put("action", action);
        customParameters.put("from_subproject", from_subproject);
        customParameters.put("to_subproject", to_subproject);
        customParameters.put("parameter", parameter);

        List<Object> eventParameter = new ArrayList<>();
        // "agentursteuerung.project" defaults to "-1"; a non-numeric value makes parseInt throw
        // before any event is sent.
        eventParameter.add(Integer.parseInt(API.getClientAPI().getServiceCenterAPI().getServiceCenter().getStringValue("agentursteuerung.project", "-1")));
        eventParameter.add(customParameters);

        API.getClientAPI().getConnectionAPI().sendServerEvent("addLog", eventParameter);
    }
}
