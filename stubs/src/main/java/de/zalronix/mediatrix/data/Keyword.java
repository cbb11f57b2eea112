// Stand-in for the host (help-desk system): a keyword; only a parameter type of the hooks.
package de.zalronix.mediatrix.data;

import java.io.Serializable;

public class Keyword implements Serializable {

  private static final long serialVersionUID = 1L;
}
