/*
 * Declares an empty class with no fields or methods.
 */
package de.zalronix.agentursteuerung.trash;

public class NullRouting {
}
