package de.zalronix.agentursteuerung.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public abstract class AbsRoutingTableModel extends DefaultTableModel {


    /**
     * Returns the routing configs that the table's current cell values represent. PR und SLR: die
     * Agenten mit dem Forecast aus Spalte 1, als neue Objekte; RelativeRoutingTableModel liest
     * seine eigenen Spalten.
     */
    public List<TMRoutingConfig> getConfigList() {
        List<TMRoutingConfig> list = new ArrayList<TMRoutingConfig>();
        for (int r = 0; r < getRowCount(); r++) {
            TMRoutingConfig cfg = new TMRoutingConfig();
            cfg.setAgentName((String) getValueAt(r, 0));
            cfg.setAgencyId(configs.get(r).getAgencyId());
            cfg.setForecast(forecast(r));
            list.add(cfg);
        }
        return list;
    }

    /** Forecast der Zeile r; eine geleerte Zelle (null) zaehlt als 0. */
    private int forecast(int r) {
        Object wert = getValueAt(r, 1);
        return wert == null ? 0 : (Integer) wert;
    }

    /** PR und SLR: die Agenten der Verteilung, eine Zeile je Eintrag. */
    private List<TMRoutingConfig> configs;

    /**
     * PR und SLR: eine Zeile [Agent, Forecast] je Agent. Nach jeder Aenderung wird der Anteil in %
     * (Spalte 2) aus den Forecasts (Spalte 1) neu gerechnet, z.B. 1 und 2 ergeben 33.33 und 66.67.
     */
    protected void setForecastRows(List<TMRoutingConfig> configs) {
        this.configs = configs;
        setRowCount(0);
        for (TMRoutingConfig cfg : configs) {
            addRow(new Object[] { cfg.getAgentName(), cfg.getForecast() });
        }
        addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    // Abgemeldet, damit die setValueAt-Aufrufe nicht wieder hierher fuehren.
                    removeTableModelListener(this);
                    int summe = 0;
                    for (int r = 0; r < getRowCount(); r++) {
                        summe += forecast(r);
                    }
                    for (int r = 0; r < getRowCount(); r++) {
                        setValueAt(summe == 0 ? 0d : Math.round(forecast(r) * 10000d / summe) / 100d, r, 2);
                    }
                    addTableModelListener(this);
                }
            }
        });
    }



}
