// Stand-in for the host (help-desk system): the client facade.
package de.zalronix.mediatrix.api;

public interface ClientAPI {
  ConnectionAPI getConnectionAPI();
  ClientOperatorAPI getOperatorAPI();
  ServiceCenterAPI getServiceCenterAPI();
  ClientSubprojectAPI getSubprojectAPI();
}
