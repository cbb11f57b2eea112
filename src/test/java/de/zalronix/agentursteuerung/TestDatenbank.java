package de.zalronix.agentursteuerung;

import static org.junit.jupiter.api.Assertions.fail;

import de.zalronix.base.Global;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.base.dbpooling.DBSchema;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Frische Testdatenbank: richtet db.url auf die Datenbank aus System-Property test.db (Vorgabe
 * agentursteuerung_test), loescht sie, legt sie neu an und laedt die Beispieldaten des Hosts. Dazu
 * SQL mit Parametern ueber den Pool des Hosts und Warten auf eine Bedingung.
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

	public static void sql(String sql, Object... werte) {
		try (Connection con = DBConnectionPoolFactory.getPool().getCon(); PreparedStatement st = anweisung(con, sql, werte)) {
			st.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	/** Frage der Agentur zugewiesen, durch das Routing (1); die Agentur ist auch die erste. */
	public static void zuweisung(int frage, int agentur, long zugewiesenam, long erledigtam, long erstezuweisungam,
			int eingangsteilprojekt) {
		sql("INSERT INTO ar_fragezuagentur (frage, agentur, zugewiesenam, routing, erledigtam, erstezuweisungam, "
				+ "eingangsteilprojekt, ersteagentur) VALUES (?, ?, ?, 1, ?, ?, ?, ?)",
				frage, agentur, zugewiesenam, erledigtam, erstezuweisungam, eingangsteilprojekt, agentur);
	}

	/** Die Zeilen der Abfrage, je Zeile die Spalten als Liste. */
	public static List<List<Object>> zeilen(String sql, Object... werte) {
		List<List<Object>> zeilen = new ArrayList<>();
		try (Connection con = DBConnectionPoolFactory.getPool().getCon(); PreparedStatement st = anweisung(con, sql, werte);
				ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				List<Object> zeile = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					zeile.add(rs.getObject(i));
				}
				zeilen.add(zeile);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
		return zeilen;
	}

	/** Erste Spalte der ersten Zeile als long (0 ohne Zeile oder bei NULL). */
	public static long wert(String sql, Object... werte) {
		List<List<Object>> zeilen = zeilen(sql, werte);
		Object wert = zeilen.isEmpty() ? null : zeilen.get(0).get(0);
		return wert == null ? 0 : ((Number) wert).longValue();
	}

	/** Wartet hoechstens 15 Sekunden, bis die Bedingung gilt. */
	public static void warten(String was, BooleanSupplier bedingung) {
		long bis = System.currentTimeMillis() + 15000;
		while (!bedingung.getAsBoolean()) {
			if (System.currentTimeMillis() > bis) {
				fail("Nicht eingetreten: " + was);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				fail(e);
			}
		}
	}

	private static PreparedStatement anweisung(Connection con, String sql, Object... werte) throws SQLException {
		PreparedStatement st = con.prepareStatement(sql);
		for (int i = 0; i < werte.length; i++) {
			st.setObject(i + 1, werte[i]);
		}
		return st;
	}
}
