// Stand-in for the host (help-desk system): the inbox table model (singleton) over the rows.
package de.zalronix.mediatrix.client.util;

import de.zalronix.mediatrix.data.SingleMode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class SingleModeTableModel extends AbstractTableModel {

  private static final long serialVersionUID = 1L;

  private static final SingleModeTableModel INSTANCE = new SingleModeTableModel();

  private static final String[] SPALTEN = {"Frage", "Teilprojekt", "Status", "Reserviert f\u00fcr", "Zusatz 1"};

  private List<SingleMode> daten = new ArrayList<>();

  public static SingleModeTableModel getInstance() {
    return INSTANCE;
  }

  public void setData(List<SingleMode> daten) {
    this.daten = daten;
    fireTableDataChanged();
  }

  public SingleMode getDataAt(int zeile) {
    return daten.get(zeile);
  }

  /** Ersetzt die Zeile derselben Frage und meldet die Aenderung. */
  public void updateSingleMode(SingleMode singleMode) {
    for (int i = 0; i < daten.size(); i++) {
      if (daten.get(i).getQuestionId() == singleMode.getQuestionId()) {
        daten.set(i, singleMode);
        fireTableRowsUpdated(i, i);
      }
    }
  }

  @Override
  public int getRowCount() {
    return daten.size();
  }

  @Override
  public int getColumnCount() {
    return SPALTEN.length;
  }

  @Override
  public String getColumnName(int spalte) {
    return SPALTEN[spalte];
  }

  @Override
  public Object getValueAt(int zeile, int spalte) {
    SingleMode sm = daten.get(zeile);
    switch (spalte) {
      case 0: return sm.getQuestionId();
      case 1: return sm.getSubprojectId();
      case 2: return sm.getQuestionStatus();
      case 3: return sm.getReservedFor();
      default: return sm.getExtraColumnValue(1);
    }
  }
}
