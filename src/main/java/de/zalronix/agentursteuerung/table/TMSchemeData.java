package de.zalronix.agentursteuerung.table;

import java.io.Serializable;
import java.util.List;

/**
 * Ein Routingschema: benannte Menge von Verteilungen (TMRoutingData) und die Kalendertage, an
 * denen es gilt. Gleichheit ist Identitaet, denn ungespeicherte Schemen tragen alle die Id -1.
 */
public class TMSchemeData implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String type;
    private String description;
    /**
     * null: noch nicht vom Server geladen.
     */
    private List<TMRoutingData> distributionList;
    /**
     * Tage in Millisekunden.
     */
    private List<Long> selectedDays;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<TMRoutingData> getDistributionList() {
        return distributionList;
    }

    public void setDistributionList(List<TMRoutingData> distributionList) {
        this.distributionList = distributionList;
    }

    public List<Long> getSelectedDays() {
        return selectedDays;
    }

    public void setSelectedDays(List<Long> selectedDays) {
        this.selectedDays = selectedDays;
    }

    /**
     * Flache Kopie: die Listen werden mit dem Original geteilt. DistributionConfiguration setzt der
     * Kopie ohnehin die Liste der Tabelle, die schon die Liste des Originals ist.
     */
    @Override
    public TMSchemeData clone() {
        try {
            return (TMSchemeData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
