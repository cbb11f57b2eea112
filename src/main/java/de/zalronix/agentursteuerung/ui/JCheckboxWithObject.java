package de.zalronix.agentursteuerung.ui;

import javax.swing.JCheckBox;

/**
 * Checkbox, die ein Objekt trägt; die Beschriftung ist dessen toString.
 */
public class JCheckboxWithObject extends JCheckBox {

    private static final long serialVersionUID = 1L;
    private final Object object;

    public JCheckboxWithObject(Object object) {
        super(object.toString());
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
