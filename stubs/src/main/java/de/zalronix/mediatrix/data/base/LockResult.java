// Stand-in for the host (help-desk system): the result of setting a lock; only a parameter type of the hooks.
package de.zalronix.mediatrix.data.base;

import java.io.Serializable;

public class LockResult implements Serializable {

  private static final long serialVersionUID = 1L;
}
