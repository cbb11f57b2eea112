/*
 * A Swing radio button that also holds an int value and a group number, so a shared listener can
 * tell from the button alone which filter and which amount was picked.
 */
package de.zalronix.agentursteuerung.monitoring;

import javax.swing.JRadioButton;

/**
 * Radiobutton mit Wert (Minuten) und Gruppennummer (1 = Zeitraum, 2 = Intervall) für die
 * Alterungsmonitoring-Filter.
 */
public class JRadioButtonWithObject extends JRadioButton {

    private static final long serialVersionUID = 1L;
    private int value;
    private int group;

    /**
     * Leaves value and group at 0.
     */
    public JRadioButtonWithObject() {
    }

    public JRadioButtonWithObject(int value, String text, int group) {
        super(text);
        this.value = value;
        this.group = group;
    }

    public int getValue() {
        return value;
    }

    public int getGroup() {
        return group;
    }
}
