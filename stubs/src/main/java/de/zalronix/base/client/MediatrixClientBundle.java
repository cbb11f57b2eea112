// Stand-in for the host (help-desk system): resource bundles of the client locale.
package de.zalronix.base.client;

import de.zalronix.base.Global;

import java.util.Locale;
import java.util.ResourceBundle;

public class MediatrixClientBundle {

  /** Bundle base (mit '/' getrennt) ueber loader, in der Sprache des Clients. */
  public static ResourceBundle getBundle(String base, ClassLoader loader) {
    return ResourceBundle.getBundle(base.replace('/', '.'), getLocale(), loader);
  }

  /** Einstellung locale (z.B. de_DE), sonst Locale.GERMANY. */
  public static Locale getLocale() {
    return Locale.forLanguageTag(Global.getProperty("locale", "de_DE").replace('_', '-'));
  }
}
