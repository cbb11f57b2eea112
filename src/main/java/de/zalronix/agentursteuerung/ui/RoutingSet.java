/*
 * Serializable holder for one agency's routing values for one routing method and date. The dialog
 * fills or updates instances and sends them in a list as part of the setNewRoutingPlan payload.
 * Every field is set only through its setter, and unset numbers stay 0.
 */
package de.zalronix.agentursteuerung.ui;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class RoutingSet implements Serializable {

    /**
     * Must stay fixed while sender and receiver share serialized instances; changing it makes
     * earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -4925932591008569849L;

    private int agenturId;
    private String agenturName;
    private int routingMethode;
    /**
     * Milliseconds since the epoch; the dialog stores its selected date here.
     */
    private long datum;

    private int forecast;
    private int minforecast;
    private int maxforecast;
    private int servicelevel;
    private int minservicelevel;
    private int maxservicelevel;

    private List<List<Object>> teilprojekte;
    private List<Map<Integer, Integer>> teilprojektrouting;

    public int getAgenturId() {
        return agenturId;
    }

    public String getAgenturName() {
        return agenturName;
    }

    public void setAgenturId(int agenturId) {
        this.agenturId = agenturId;
    }

    public void setAgenturName(String agenturName) {
        this.agenturName = agenturName;
    }

    public int getRoutingMethode() {
        return routingMethode;
    }

    public void setRoutingMethode(int routingMethode) {
        this.routingMethode = routingMethode;
    }

    public long getDatum() {
        return this.datum;
    }

    public void setDatum(long datum) {
        this.datum = datum;
    }

    @Override
    public String toString() {
        // Returns the agency name, so text rendering of a RoutingSet shows that name; it is null
        // until setAgenturName is called.
        return agenturName;
    }

    public int getForecast() {
        return forecast;
    }

    public void setForecast(int forecast) {
        this.forecast = forecast;
    }

    public int getMinforecast() {
        return minforecast;
    }

    public void setMinforecast(int minforecast) {
        this.minforecast = minforecast;
    }

    public int getMaxforecast() {
        return maxforecast;
    }

    public void setMaxforecast(int maxforecast) {
        this.maxforecast = maxforecast;
    }

    public int getServicelevel() {
        return servicelevel;
    }

    public void setServicelevel(int servicelevel) {
        this.servicelevel = servicelevel;
    }

    public int getMinservicelevel() {
        return minservicelevel;
    }

    public void setMinservicelevel(int minservicelevel) {
        this.minservicelevel = minservicelevel;
    }

    public int getMaxservicelevel() {
        return maxservicelevel;
    }

    public void setMaxservicelevel(int maxservicelevel) {
        this.maxservicelevel = maxservicelevel;
    }

    public List<List<Object>> getTeilprojekte() {
        return teilprojekte;
    }

    public void setTeilprojekte(List<List<Object>> teilprojekte) {
        this.teilprojekte = teilprojekte;
    }

    public List<Map<Integer, Integer>> getTeilprojektrouting() {
        return teilprojektrouting;
    }

    public void setTeilprojektrouting(List<Map<Integer, Integer>> teilprojektrouting) {
        this.teilprojektrouting = teilprojektrouting;
    }
}
