package de.zalronix.agentursteuerung.test;

import java.lang.reflect.Field;

/**
 * Gibt alle Felder eines Objekts (samt Oberklassen) per Reflection auf der Konsole aus.
 */
public class DebugObject {

	public static void out(Object object, String prefix) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				try {
					field.setAccessible(true);
					System.out.println(prefix + field.getName() + " = " + field.get(object));
				} catch (Exception e) {
					System.out.println(prefix + field.getName() + " = ?");
				}
			}
		}
	}
}
