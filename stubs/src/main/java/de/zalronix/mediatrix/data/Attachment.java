// Stand-in for the host (help-desk system): an attachment; only a parameter type of the hooks.
package de.zalronix.mediatrix.data;

import java.io.Serializable;

public class Attachment implements Serializable {

  private static final long serialVersionUID = 1L;
}
