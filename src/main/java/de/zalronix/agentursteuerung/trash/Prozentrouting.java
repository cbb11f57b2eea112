/*
 * Class whose sole member is a serialVersionUID constant; it has no methods.
 */
package de.zalronix.agentursteuerung.trash;

public class Prozentrouting {

    private static final long serialVersionUID = 1L;

}
