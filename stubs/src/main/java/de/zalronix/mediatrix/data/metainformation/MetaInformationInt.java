// Stand-in for the host (help-desk system): meta information; only a parameter type of the hooks.
package de.zalronix.mediatrix.data.metainformation;

public interface MetaInformationInt {
}
