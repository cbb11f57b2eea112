package de.zalronix.agentursteuerung;

import de.zalronix.base.Global;
import de.zalronix.base.dbpooling.DBSchema;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Frische Testdatenbank: richtet db.url auf die Datenbank aus System-Property test.db (Vorgabe
 * agentursteuerung_test), loescht sie, legt sie neu an und laedt die Beispieldaten des Hosts.
 */
public class TestDatenbank {

	public static void neu() {
		String name = System.getProperty("test.db", "agentursteuerung_test");
		System.setProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/" + name);
		try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/",
				Global.getProperty("db.user", "root"), Global.getProperty("db.password", ""));
				Statement st = con.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS `" + name + "`");
		} catch (SQLException e) {
			throw new IllegalStateException("Testdatenbank " + name + " nicht geloescht", e);
		}
		DBSchema.createMissing(true);
	}
}
