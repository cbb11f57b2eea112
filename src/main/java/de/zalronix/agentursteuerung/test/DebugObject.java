package de.zalronix.agentursteuerung.test;

import java.lang.reflect.Field;

/**
 * Gibt alle Felder eines Objekts per Reflection auf der Konsole aus.
 */
public class DebugObject {

	public static void out(Object object, String prefix) throws IllegalAccessException {
		for (Field field : object.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			System.out.println(prefix + field.getName() + " = " + field.get(object));
		}
	}
}
