/*
 * Creates the table rep_times and fills it with 15-minute slots from yesterday's local midnight up
 * to now, all in one batch. It then reads the rows back as dates and prints them with the fill
 * time in milliseconds. A second run fails at CREATE TABLE once the table exists, and the catch
 * block reports it.
 */
package de.zalronix.agentursteuerung.test;

import de.zalronix.base.dbpooling.DBConnectionPoolFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;

import org.apache.commons.dbutils.DbUtils;

public class TimerTest {

	public static void main(String[] args) {
		Connection con = null;
		Statement st = null;
		PreparedStatement ps = null;
		try {
			con = DBConnectionPoolFactory.getPool().getCon();

			// no auto commit
			con.setAutoCommit(false);
			// Datum Start festlegen
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// Moves back one day after the time was zeroed, so the first slot starts at yesterday
			// 00:00.
			c.add(Calendar.DAY_OF_YEAR, -1);

			// Millis holen
			long start = c.getTimeInMillis();
			long fillStart = System.currentTimeMillis();
			st = con.createStatement();
			st.executeUpdate("CREATE TABLE rep_times (rep_start NUMBER(19,0), rep_end NUMBER(19,0))");
			st.close();

			ps = con.prepareStatement("INSERT INTO rep_times (rep_start, rep_end) VALUES(?, ?)");
			// Each slot is 900000 ms long; a run at 10:07 adds 96 slots for yesterday and 41 for
			// today, 137 in all, and the last one ends at 10:15.
			while (start < System.currentTimeMillis()) {
				ps.setLong(1, start);
				start += 15 * 60 * 1000;
				ps.setLong(2, start);
				ps.addBatch();
			}
			// Batch ausführen
			ps.executeBatch();
			ps.close();
			long fill = System.currentTimeMillis() - fillStart;
			// 1/24/60/60 is one second as a fraction of a day, so rep_start/1000 seconds are added
			// as days to 1970-01-01.
			ps = con
					.prepareStatement("SELECT to_date('01011970', 'DDMMYYYY')+1/24/60/60*rep_start/1000 AS BEGINN_DATUM,  to_date('01011970', 'DDMMYYYY')+1/24/60/60*rep_end/1000 AS ENDE_DATUM FROM rep_times ORDER BY 1");
			// A large fetch size lets the driver fetch up to 10000 rows per round trip while
			// printing.
			ps.setFetchSize(10000);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				System.out.println("FROM " + rs.getTimestamp(1) + " TO " + rs.getTimestamp(2));
			}
			System.out.println("Fill-Time: " + fill);
			ps.close();
			rs.close();
			con.close();
			// Setting con to null stops the finally block from closing the connection a second
			// time; closeQuietly accepts null.
			con = null;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DbUtils.closeQuietly(ps);
			DbUtils.closeQuietly(st);
			DbUtils.closeQuietly(con);
		}
	}
}
