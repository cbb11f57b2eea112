// Stand-in for the host (help-desk system): a text module; only a parameter type of the hooks.
package de.zalronix.mediatrix.api.interfaces.textobjects;

public interface ITextObject {
}
