// Stand-in for the host (help-desk system): the client's fast access bar; only a parameter type of setupActions.
package de.zalronix.mediatrix.modules.chat;

public class FastAccessBar {
}
