// Stand-in for the host (help-desk system): permission helpers. An admin permission is the right
// term "admin" (host table rechte, bezeichnung = 'admin') in any project.
package de.zalronix.mediatrix.client.util;

import de.zalronix.mediatrix.client.Sitzung;

public class PermissionCheck {

  /** a0: Bedeutung beim Host unbekannt, die Aufrufer geben immer 0. */
  public static boolean hasAnyAdminPermission(int a0) {
    return Sitzung.getOperator().hasAnyPermission("admin");
  }
}
