/*
 * Carries one agency's data as a serializable bean: id, name, a forecast number, who changed it
 * and when, a map liegezeiten keyed by integer, and the sub-project by name and id. Every field is
 * set and read through plain accessors that do no checks.
 */
package de.zalronix.agentursteuerung.ui;

import java.io.Serializable;
import java.util.Map;

public class TMAgency implements Serializable {

    private static final long serialVersionUID = 3230114538983122613L;
    private int id;
    private String name;
    private int forecast;
    private int changedby;
    private long changedat;
    /**
     * Stored and returned as the same map instance, so changes made through the getter show up
     * here.
     */
    private Map<Integer, Integer> liegezeiten;

    private String subprojectName;

    private int spId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getForecast() {
        return forecast;
    }

    public void setForecast(int forecast) {
        this.forecast = forecast;
    }

    @Override
    public String toString() {
        // Returns the name alone, so null while no name is set.
        return name;
    }

    public Map<Integer, Integer> getLiegezeiten() {
        return liegezeiten;
    }

    public void setLiegezeiten(Map<Integer, Integer> liegezeiten) {
        this.liegezeiten = liegezeiten;
    }

    public int getChangedby() {
        return changedby;
    }

    public void setChangedby(int changedby) {
        this.changedby = changedby;
    }

    public long getChangedat() {
        return changedat;
    }

    public void setChangedat(long changedat) {
        this.changedat = changedat;
    }

    public String getSubprojectName() {
        return subprojectName;
    }

    public void setSubprojectName(String subprojectName) {
        this.subprojectName = subprojectName;
    }

    public int getSpId() {
        return spId;
    }

    public void setSpId(int spId) {
        this.spId = spId;
    }
}
