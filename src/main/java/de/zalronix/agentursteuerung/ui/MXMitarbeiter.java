/*
 * A mutable bean with id, name, login and role, filled through setters after the no-argument
 * constructor; none of the setters checks its value.
 */
package de.zalronix.agentursteuerung.ui;

import java.io.Serializable;

/**
 * Einer Agentur zugeordneter Mitarbeiter. Reist in den Server-Event-Listen, daher Serializable.
 * toString liefert den Namen für die Listenanzeige.
 */
public class MXMitarbeiter implements Serializable {

    private static final long serialVersionUID = 1L;
    private int id;
    private String name;
    private String login;
    private String rolle;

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

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getRolle() {
        return rolle;
    }

    public void setRolle(String rolle) {
        this.rolle = rolle;
    }

    @Override
    public String toString() {
        // Returns null while no name has been set, since the field is returned as it is.
        return name;
    }
}
