package de.zalronix.agentursteuerung;

/**
 * Markiert eine Zelle der Gesamtzeile. Der TableComparator wertet jedes Paar mit einem NoSort als
 * gleich, der Sorter behält dann die Modellreihenfolge, so bleibt die Gesamtzeile beim Sortieren
 * an ihrem Platz. toString liefert den Text des Werts.
 */
public class NoSort<T> {

    private final T value;

    public NoSort(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
