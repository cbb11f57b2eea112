package de.zalronix.agentursteuerung.monitoring;

import java.io.Serializable;

/**
 * Projekt für die Projekt-Auswahl. Reist in den Server-Event-Listen, daher Serializable.
 * toString liefert den Namen.
 */
public class Projekt implements Serializable {

    private static final long serialVersionUID = 1L;
    private final int id;
    private final String name;

    public Projekt(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
