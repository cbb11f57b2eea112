/*
 * A mutable bean for a subproject, filled through setters after the no-argument constructor;
 * besides id and name it holds the blacklist flag as an int and a list of agency ids.
 */
package de.zalronix.agentursteuerung.ui;

import java.io.Serializable;
import java.util.List;

/**
 * Teilprojekt mit Blacklist-Kennzeichen (1 = gelistet) für eine Agentur. Reist in den
 * Server-Event-Listen, daher Serializable. toString liefert den Namen.
 */
public class Teilprojekt implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private int blacklist;
    private List<Integer> editableAgentur;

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

    public int getBlacklist() {
        return blacklist;
    }

    /**
     * Any int is accepted; nothing limits it to 0 or 1.
     */
    public void setBlacklist(int blacklist) {
        this.blacklist = blacklist;
    }

    /**
     * Keeps the given list itself, so later changes by the caller show here.
     */
    public void setEditableAgentur(List<Integer> editableAgentur) {
        this.editableAgentur = editableAgentur;
    }

    @Override
    public String toString() {
        return name;
    }
}
