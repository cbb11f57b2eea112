package de.zalronix.agentursteuerung.ui;

import java.io.Serializable;

/*******************************************************************************
 * Daten Container für die Agentursteuerung, für globale Daten in mehreren
 * Anwendungsfällen
 */
public class ASGlobal implements Serializable {

    /**
     * UID
     */
    private static final long serialVersionUID = 1L;

    // Globale Daten
    private int projekt;
    /**
     * Plain int flags with no range check; the setters store any value as given.
     */
    private int optionEmail;
    private int optionNotify;

    /**
     * Only the project comes from the caller; both options always start at 0 until a setter
     * changes them.
     */
    public ASGlobal(int projekt) {
        super();
        this.projekt = projekt;
        this.optionEmail = 0;
        this.optionNotify = 0;
    }

    /**
     * @return the optionEmail
     */
    public int getOptionEmail() {
        return optionEmail;
    }

    /**
     * @param optionEmail
     *            the optionEmail to set
     */
    public void setOptionEmail(int optionEmail) {
        this.optionEmail = optionEmail;
    }

    /**
     * @return the optionNotify
     */
    public int getOptionNotify() {
        return optionNotify;
    }

    /**
     * @param optionNotify
     *            the optionNotify to set
     */
    public void setOptionNotify(int optionNotify) {
        this.optionNotify = optionNotify;
    }

    /**
     * @return the projekt
     */
    public int getProjekt() {
        return projekt;
    }

    /**
     * @param projekt
     *            the project to set
     */
    public void setProjekt(int projekt) {
        this.projekt = projekt;
    }

}
