// Stand-in for the host (help-desk system): the client's shortcut panel; only a parameter type of setupActions.
package de.zalronix.mediatrix.client.dialog;

public class MediaTrixShortCutPanel {
}
