// Stand-in for the host (help-desk system): marks a server extension class; prefix is what
// exchange("<prefix>_x", ...) resolves.
package de.zalronix.mediatrix.modules.businessrules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MXExtension {
  String prefix();
}
