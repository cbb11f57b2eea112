/*
 * Checks that InformUser.sendEmailToSupervisor writes no mail when the sender address of the first
 * subproject is malformed or missing. The host's sendDirectly writes mails as files into the
 * directory named by mail.outbox, which each test points at a fresh temporary directory. mails()
 * reads those files back and is also used by RoutingTaskTest.
 */
package de.zalronix.agentursteuerung.yard;

import static de.zalronix.agentursteuerung.TestDatenbank.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalronix.agentursteuerung.TestDatenbank;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Mail der RoutingTask an die Adressen aus ar_benachrichtigung (typ 1), ueber sendDirectly des
 * Hosts; Absender ist email_out des ersten Teilprojekts (101: service@beispiel.de).
 */
class InformUserTest {

	private static final int PROJEKT = 9501;

	@TempDir
	Path postausgang;

	@BeforeEach
	void datenbank() {
		TestDatenbank.neu();
		// Set after the fresh database and cleared after each test, so mails of other tests do not
		// land in this directory.
		System.setProperty("mail.outbox", postausgang.toString());
		sql("INSERT INTO ar_benachrichtigung (projekt, typ, ziel) VALUES (?, ?, ?)", PROJEKT, 1, "leitung@example.org");
	}

	@AfterEach
	void einstellungen() {
		System.clearProperty("mail.outbox");
	}

	@Test
	void keineMailBeiFehlerhaftemAbsender() throws SQLException, IOException {
		// Replaces the sender with a value that is not a valid address; the recipient row from
		// setup stays in place.
		sql("UPDATE teilprojekt SET email_out = ? WHERE id = ?", "service(at)beispiel", 101);

		InformUser.sendEmailToSupervisor(PROJEKT, "Agentursteuerung: Kritischer Fehler", "Verteilung wurde beendet.", InformUser.EMAIL_ERROR);

		assertEquals(List.of(), mails(postausgang));

		// ohne Absender ebenso
		sql("UPDATE teilprojekt SET email_out = NULL WHERE id = ?", 101);
		InformUser.sendEmailToSupervisor(PROJEKT, "Agentursteuerung: Kritischer Fehler", "Verteilung wurde beendet.", InformUser.EMAIL_ERROR);
		assertEquals(List.of(), mails(postausgang));
	}

	/** Die Mails, die sendDirectly des Hosts in den Postausgang geschrieben hat. */
	static List<String> mails(Path postausgang) throws IOException {
		// The stream from Files.list must be closed, hence try-with-resources; each file is read
		// whole as UTF-8, in the listing's order, which Files.list does not define.
		try (Stream<Path> dateien = Files.list(postausgang)) {
			List<String> mails = new ArrayList<>();
			for (Path d : (Iterable<Path>) dateien::iterator) {
				mails.add(Files.readString(d, StandardCharsets.UTF_8));
			}
			return mails;
		}
	}
}
