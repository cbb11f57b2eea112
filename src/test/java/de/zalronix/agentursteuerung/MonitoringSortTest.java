/*
 * Checks that TableComparator keeps the total row of a monitoring table first under a
 * TableRowSorter. sorter() fills a 19-column DefaultTableModel with the total row, then three
 * subproject rows, and puts TableComparator on every column. One test tries every column in both
 * directions and expects model row 0 at view row 0. The other checks the order of the remaining
 * rows for three columns, read back through the name in column 0. Both tests change the default
 * locale, which is restored after each test.
 */
package de.zalronix.agentursteuerung;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalronix.agentursteuerung.monitoring.MonitoringData;
import de.zalronix.agentursteuerung.monitoring.TableComparator;

import java.util.Collections;
import java.util.Locale;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Gesamtzeile der Volumenmonitoring-Tabelle (NoSort-Zellen) bleibt beim Sortieren jeder Spalte
 * oben, die übrigen Zeilen werden sortiert.
 */
class MonitoringSortTest {

    private Locale locale;

    @BeforeEach
    void setUp() {
        // The percent columns are formatted with the default locale; German writes "75 %".
        locale = Locale.getDefault();
        // Runs before each test, so the German default is in place when sorter() builds the rows.
        Locale.setDefault(Locale.GERMANY);
    }

    @AfterEach
    void tearDown() {
        // Puts back the previous default so later tests are unaffected.
        Locale.setDefault(locale);
    }

    private static MonitoringData zeile(int id, String name, int zugang, int offen, long liegezeit) {
        MonitoringData md = new MonitoringData(id, name);
        md.setZugang(zugang);
        md.setOffen(offen);
        // Derived, e.g. Beta 30 - 2 = 28 done.
        md.setBearbeitet(zugang - offen);
        md.setLiegezeit(liegezeit);
        return md;
    }

    /** Wie Monitoring und TableVolumenmonitoring: Gesamtzeile zuerst, TableComparator auf jeder Spalte. */
    private static TableRowSorter<TableModel> sorter(DefaultTableModel dtm) {
        MonitoringData gesamt = zeile(0, "Gesamt", 60, 12, 600000);
        // Added first, so it becomes model row 0, the row the first test looks for.
        gesamt.setGesamt(true);
        dtm.addRow(gesamt.getDataVector());
        dtm.addRow(zeile(1, "Beta", 30, 2, 60000).getDataVector());
        dtm.addRow(zeile(2, "Alpha", 10, 9, 3600000).getDataVector());
        dtm.addRow(zeile(3, "Gamma", 20, 1, 120000).getDataVector());

        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(dtm);
        for (int i = 0; i < dtm.getColumnCount(); i++) {
            // The comparator goes on every column, because the total row has to stay first
            // whichever column is sorted.
            sorter.setComparator(i, new TableComparator());
        }
        return sorter;
    }

    @Test
    void gesamtzeileBleibtObenInJederSpalteUndRichtung() {
        DefaultTableModel dtm = new DefaultTableModel(0, 19);
        TableRowSorter<TableModel> sorter = sorter(dtm);

        for (int spalte = 0; spalte < dtm.getColumnCount(); spalte++) {
            for (SortOrder richtung : new SortOrder[] { SortOrder.ASCENDING, SortOrder.DESCENDING }) {
                sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(spalte, richtung)));
                // convertRowIndexToModel(0) gives the model row shown first; 0 is the total row.
                assertEquals(0, sorter.convertRowIndexToModel(0), "Spalte " + spalte + " " + richtung);
            }
        }
    }

    @Test
    void uebrigeZeilenWerdenSortiert() {
        DefaultTableModel dtm = new DefaultTableModel(0, 19);
        TableRowSorter<TableModel> sorter = sorter(dtm);

        // Spalte 1 = Zugang: Alpha 10, Gamma 20, Beta 30
        sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(1, SortOrder.ASCENDING)));
        // A plain ascending sort would put the total's Zugang of 60 last.
        assertEquals("Gesamt Alpha Gamma Beta", namen(dtm, sorter));

        // Spalte 0 = Teilprojekt
        sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
        assertEquals("Gesamt Gamma Beta Alpha", namen(dtm, sorter));

        // Spalte 16 = Liegezeit ("hh:mm:ss"): Beta 1 min, Gamma 2 min, Alpha 60 min
        sorter.setSortKeys(Collections.singletonList(new RowSorter.SortKey(16, SortOrder.ASCENDING)));
        // The total's 600000 ms, 10 minutes, would otherwise land between Gamma and Alpha.
        assertEquals("Gesamt Beta Gamma Alpha", namen(dtm, sorter));
    }

    private static String namen(DefaultTableModel dtm, TableRowSorter<TableModel> sorter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sorter.getViewRowCount(); i++) {
            // Reads column 0 of the model row behind each view row and joins them with single
            // spaces.
            sb.append(i == 0 ? "" : " ").append(dtm.getValueAt(sorter.convertRowIndexToModel(i), 0));
        }
        return sb.toString();
    }
}
