// Stand-in for the host (help-desk system): client dialog and sorting helpers.
package de.zalronix.mediatrix.client.util;

import java.awt.Component;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;

public class Misc {

  /** 0 = weiter, -1 = abgebrochen. */
  public static int ConfirmDialog(Component parent, String text) {
    int antwort = JOptionPane.showConfirmDialog(parent, text, "", JOptionPane.OK_CANCEL_OPTION);
    return antwort == JOptionPane.OK_OPTION ? 0 : -1;
  }

  public static void showErrorDialog(Component parent, String text, String titel) {
    JOptionPane.showMessageDialog(parent, text, titel, JOptionPane.ERROR_MESSAGE);
  }

  /** Sortiert die Liste nach toString(). */
  public static void sortDataAsString(List<?> liste) {
    liste.sort(Comparator.comparing(Object::toString));
  }
}
