// Stand-in for the host (help-desk system): the client's licence. The licence server stand-in
// refuses every function group, so hasFunctionGroup always answers false.
package de.zalronix.license.client;

public class LicenseHolder {

  private static final LicenseHolder INSTANCE = new LicenseHolder();

  public static LicenseHolder getInstance() {
    return INSTANCE;
  }

  public boolean hasFunctionGroup(String functionGroup) {
    return false;
  }
}
