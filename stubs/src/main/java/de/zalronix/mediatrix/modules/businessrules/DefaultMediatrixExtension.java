// Stand-in for the host (help-desk system): base class of server extensions. The host calls
// register() and register(Connection) on loading and routes exchange("<prefix>_x", ...) to x.
package de.zalronix.mediatrix.modules.businessrules;

import java.sql.Connection;

public class DefaultMediatrixExtension {

  /** Praefix aus @MXExtension, sonst null. */
  public String getMethodPrefix() {
    MXExtension annotation = getClass().getAnnotation(MXExtension.class);
    return annotation == null ? null : annotation.prefix();
  }

  public void register() {
  }

  public void register(Connection con) {
  }
}
