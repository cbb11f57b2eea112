package de.zalronix.agentursteuerung;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.zalronix.agentursteuerung.extension.ClientExtensionTeammanagement;
import de.zalronix.agentursteuerung.extension.ServerExtensionTeammanagement;
import de.zalronix.agentursteuerung.ui.ASGlobal;
import de.zalronix.base.dbpooling.DBConnectionPoolFactory;
import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.server.ServerRegistry;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Der Weg vom Client zum Server wie beim Host: Server-Events ueber den registrierten
 * ServerEventPerformerAgentursteuerung, TM-Aufrufe ueber die registrierte ServerExtensionTeammanagement.
 */
class WiringTest {

	private static final int PROJEKT = 9501;

	@BeforeAll
	static void datenbank() {
		TestDatenbank.neu();
		ServerRegistry.registerEventPerformer(new ServerEventPerformerAgentursteuerung());
		ServerRegistry.registerExtension(new ServerExtensionTeammanagement());
	}

	@Test
	@SuppressWarnings("unchecked")
	void einstellungenUeberServerEvent() {
		ASGlobal einstellungen = new ASGlobal(PROJEKT);
		einstellungen.setOptionEmail(1);
		einstellungen.setOptionNotify(1);

		// Listen wie AgentursteuerungBasis.saveGlobals / setGlobals: [projektId, ...]
		API.getClientAPI().getConnectionAPI().sendServerEvent("setEinstellungen",
				new ArrayList<Object>(Arrays.asList(PROJEKT, einstellungen)));
		List<Object> antwort = (List<Object>) API.getClientAPI().getConnectionAPI().sendServerEvent(
				"requestEinstellungen", new ArrayList<Object>(Arrays.asList(PROJEKT, PROJEKT)));

		ASGlobal gelesen = (ASGlobal) antwort.get(0);
		assertEquals(1, gelesen.getOptionEmail());
		assertEquals(1, gelesen.getOptionNotify());
	}

	@Test
	void emaillisteUeberExchange() throws SQLException {
		try (Connection con = DBConnectionPoolFactory.getPool().getCon();
				PreparedStatement st = con.prepareStatement(
						"INSERT INTO ar_benachrichtigung (projekt, typ, ziel) VALUES (?, 1, ?)")) {
			st.setInt(1, PROJEKT);
			st.setString(2, "leitung@example.org");
			st.executeUpdate();
		}

		List<Object> antwort = ClientExtensionTeammanagement.requestEmaillist(
				new ArrayList<Object>(Collections.singletonList(PROJEKT)));

		assertEquals(Collections.singletonList("leitung@example.org"), antwort.get(0));
	}
}
