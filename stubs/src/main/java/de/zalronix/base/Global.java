// Stand-in for the host (help-desk system): server settings, read from mediatrix.properties.
package de.zalronix.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Global {

  /** Einstellungen aus mediatrix.properties (Klassenpfad), ggf. von changePathToConfig ueberlagert. */
  private static final Properties einstellungen = new Properties();

  static {
    try (InputStream in = Global.class.getResourceAsStream("/mediatrix.properties")) {
      if (in != null) {
        einstellungen.load(in);
      }
    } catch (IOException e) {
      throw new IllegalStateException("mediatrix.properties nicht lesbar", e);
    }
  }

  /** Liest dir/mediatrix.properties ueber die Vorgaben; fehlt die Datei, bleiben die Vorgaben. */
  public static void changePathToConfig(String dir) {
    File datei = new File(dir, "mediatrix.properties");
    if (!datei.isFile()) {
      return;
    }
    try (InputStream in = new FileInputStream(datei)) {
      einstellungen.load(in);
    } catch (IOException e) {
      throw new IllegalStateException(datei + " nicht lesbar", e);
    }
  }

  /** System-Property vor Datei vor Vorgabe. */
  public static String getProperty(String key, String def) {
    String wert = System.getProperty(key);
    if (wert == null) {
      wert = einstellungen.getProperty(key, def);
    }
    return wert;
  }

  /** Verzoegerung der Wiedervorlage-Vorlage in Minuten (0 = aus). */
  public static int getTPVorlageVerzoegerung() {
    return Integer.parseInt(getProperty("tpvorlage.verzoegerung", "0").trim());
  }

  /** Operator-Modus "Sperre": keine Frage eines Kunden, von dem ein anderer Mitarbeiter eine gesperrt haelt. */
  public static boolean isOPModeLock() {
    return "1".equals(getProperty("opmodus.lock", "0").trim());
  }
}
