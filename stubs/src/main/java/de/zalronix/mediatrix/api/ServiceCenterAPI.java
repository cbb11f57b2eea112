// Stand-in for the host (help-desk system): gives the client's settings store.
package de.zalronix.mediatrix.api;

public interface ServiceCenterAPI {
  ServiceCenter getServiceCenter();
}
