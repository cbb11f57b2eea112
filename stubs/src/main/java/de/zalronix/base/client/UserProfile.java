// Stand-in for the host (help-desk system): per-operator client profile, kept as a properties file
// <userprofile.dir>/<operator id>.properties and saved on every change.
package de.zalronix.base.client;

import de.zalronix.base.Global;
import de.zalronix.mediatrix.client.Sitzung;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class UserProfile {

  private final File datei;
  private final Properties constraints = new Properties();

  private UserProfile(File datei) {
    this.datei = datei;
    if (datei.isFile()) {
      try (InputStream in = new FileInputStream(datei)) {
        constraints.load(in);
      } catch (IOException e) {
        throw new IllegalStateException(datei + " nicht lesbar", e);
      }
    }
  }

  /** Profil des angemeldeten Mitarbeiters. */
  public static UserProfile getUserProfile() {
    String dir = Global.getProperty("userprofile.dir",
        new File(System.getProperty("java.io.tmpdir"), "mediatrix-userprofile").getPath());
    return new UserProfile(new File(dir, Sitzung.getOperator().getId() + ".properties"));
  }

  public String getConstraints(String name) {
    return constraints.getProperty(name);
  }

  public void setConstraints(String name, String value) {
    constraints.setProperty(name, value);
    datei.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(datei)) {
      constraints.store(out, "UserProfile");
    } catch (IOException e) {
      throw new IllegalStateException(datei + " nicht schreibbar", e);
    }
  }
}
