package de.zalronix.agentursteuerung.table;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Anteil eines Agenten (einer Agentur) an einer Verteilung: Forecast fuer das absolute Routing,
 * Prozent je Teilprojekt fuer das relative Routing.
 */
public class TMRoutingConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    private String agentName;
    private int agencyId;
    private int forecast;
    private HashMap<Integer, Double> subprojectMap = new HashMap<Integer, Double>();

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public int getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(int agencyId) {
        this.agencyId = agencyId;
    }

    public int getForecast() {
        return forecast;
    }

    public void setForecast(int forecast) {
        this.forecast = forecast;
    }

    /**
     * Teilprojekt-Id auf Prozent.
     */
    public HashMap<Integer, Double> getSubprojectMap() {
        return subprojectMap;
    }

    public void setSubproProcent(int subprojectId, double procent) {
        subprojectMap.put(subprojectId, procent);
    }
}
