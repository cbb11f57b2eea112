// Stand-in for the host (help-desk system): the client facade.
package de.zalronix.mediatrix.api;

public interface ClientAPI {
  ConnectionAPI getConnectionAPI();
  ClientOperatorAPI getOperatorAPI();
  ClientProjectAPI getProjectAPI();
  ServiceCenterAPI getServiceCenterAPI();
  ClientSubprojectAPI getSubprojectAPI();
}
