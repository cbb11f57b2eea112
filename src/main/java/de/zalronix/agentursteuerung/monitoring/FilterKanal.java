package de.zalronix.agentursteuerung.monitoring;

/**
 * Kanal-Eintrag der Filter-Dropdowns. typ geht als Kanal-Filter an den Server (0 = E-Mail,
 * 1 = Fax, 6 = Brief, -1 = alle), toString liefert den angezeigten Namen.
 */
public class FilterKanal {

    private final int typ;
    private final String name;

    public FilterKanal(int typ, String name) {
        this.typ = typ;
        this.name = name;
    }

    public int getTyp() {
        return typ;
    }

    @Override
    public String toString() {
        return name;
    }
}
