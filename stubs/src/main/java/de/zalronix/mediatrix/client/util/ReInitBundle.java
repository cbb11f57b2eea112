// Stand-in for the host (help-desk system): called to reload resource bundles.
package de.zalronix.mediatrix.client.util;

public interface ReInitBundle {
  void reInitBundle();
}
