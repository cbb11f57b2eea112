/*
 * A menu item that keeps the object given at construction, so one shared action listener can get
 * it back from the event source via getObject.
 */
package de.zalronix.agentursteuerung.ui;

import javax.swing.JMenuItem;

/**
 * Menüeintrag, der ein Objekt für seine Aktion trägt.
 */
public class CustomJMenuItem extends JMenuItem {

    private static final long serialVersionUID = 1L;
    private final Object object;

    public CustomJMenuItem(Object object, String text) {
        super(text);
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
