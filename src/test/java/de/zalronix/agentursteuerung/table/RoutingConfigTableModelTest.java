/*
 * Builds a PR table model from two agents and edits the forecast cell in column 1. The edits must
 * show up in getConfigList and in the percentage share in column 2, which is each forecast divided
 * by the sum of all forecasts.
 */
package de.zalronix.agentursteuerung.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * PR- und SLR-Tabelle der Verteilungen: eine Zeile je Agent, getConfigList gibt die Agenten mit
 * den bearbeiteten Forecasts zurueck, wie RoutingDistributionView.doOkAct sie weitergibt.
 */
class RoutingConfigTableModelTest {

    /**
     * Two agents with ids 10 and 11 and equal forecasts of 100, so each starts at a 50 % share.
     */
    private List<TMRoutingConfig> agenten() {
        List<TMRoutingConfig> list = new ArrayList<TMRoutingConfig>();
        String[] namen = { "Nord", "Sued" };
        for (int i = 0; i < namen.length; i++) {
            TMRoutingConfig cfg = new TMRoutingConfig();
            cfg.setAgentName(namen[i]);
            cfg.setAgencyId(10 + i);
            cfg.setForecast(100);
            list.add(cfg);
        }
        return list;
    }

    @Test
    void tabelleGibtBearbeiteteAgentenZurueck() {
        AbsRoutingTableModel model = new PRTableModel(agenten());
        assertEquals(2, model.getRowCount());
        // Row 1, column 1 is the second agent's forecast.
        model.setValueAt(300, 1, 1);

        List<TMRoutingConfig> configs = model.getConfigList();
        assertEquals(2, configs.size());
        assertEquals("Nord", configs.get(0).getAgentName());
        assertEquals(10, configs.get(0).getAgencyId());
        assertEquals(100, configs.get(0).getForecast());
        assertEquals("Sued", configs.get(1).getAgentName());
        assertEquals(11, configs.get(1).getAgencyId());
        assertEquals(300, configs.get(1).getForecast());
        // Anteil in % nach der Aenderung
        assertEquals(25.0, model.getValueAt(0, 2));
        assertEquals(75.0, model.getValueAt(1, 2));
    }

    @Test
    void geleerterForecastZaehltAlsNull() {
        AbsRoutingTableModel model = new PRTableModel(agenten());
        // Der Zahleneditor der JTable setzt fuer eine geleerte Zelle null.
        model.setValueAt(null, 0, 1);

        // A null forecast is stored as 0. The shares become 0 / (0 + 100) = 0 % and 100 / 100 =
        // 100 %.
        assertEquals(0, model.getConfigList().get(0).getForecast());
        assertEquals(0.0, model.getValueAt(0, 2));
        assertEquals(100.0, model.getValueAt(1, 2));
    }
}
