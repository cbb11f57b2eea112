// Stand-in for the host (help-desk system): marks a client extension class.
package de.zalronix.mediatrix.modules.businessrules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MXClientExtension {
  String prefix();
}
