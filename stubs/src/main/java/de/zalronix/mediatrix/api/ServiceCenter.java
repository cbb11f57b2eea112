// Stand-in for the host (help-desk system): the client's settings store.
package de.zalronix.mediatrix.api;

public interface ServiceCenter {
  String getStringValue(String key, String def);
}
