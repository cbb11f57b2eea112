// Stand-in for the host (help-desk system): holds the class loader that sees the plug-in's resources.
package de.zalronix.mediatrix.util;

public class ERPSUtil {

  public static ClassLoader myClassLoader = ERPSUtil.class.getClassLoader();
}
