// Stand-in for the host (help-desk system): builds "col IN (a, b)" conditions; long lists are cut
// into chunks of 1000, joined with OR and then parenthesised.
package de.zalronix.mediatrix.server.connect;

import java.util.ArrayList;
import java.util.List;

public class SqlInBuilder {

  public static final SqlInBuilder DEFAULT_INSTANCE = new SqlInBuilder();

  private static final int STUECK = 1000;

  public String makeSQLIn(String spalte, List<String> werte, boolean a2) {
    return makeSQLInFromList(spalte, werte, a2);
  }

  /** Werte werden unveraendert eingesetzt; leere Liste gibt "". */
  public static String makeSQLInFromList(String spalte, List<?> werte, boolean a2) {
    List<String> teile = new ArrayList<>();
    for (int i = 0; i < werte.size(); i += STUECK) {
      List<String> stueck = new ArrayList<>();
      for (Object wert : werte.subList(i, Math.min(i + STUECK, werte.size()))) {
        stueck.add(String.valueOf(wert));
      }
      teile.add(spalte + " IN (" + String.join(", ", stueck) + ")");
    }
    return teile.size() > 1 ? "(" + String.join(" OR ", teile) + ")" : String.join("", teile);
  }
}
