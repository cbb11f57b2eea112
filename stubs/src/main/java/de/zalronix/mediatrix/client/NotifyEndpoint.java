// Stand-in for the host (help-desk system): the client's web endpoint /mediatrix/notify_users that
// server notices are posted to (form parameters uid = comma-joined operator ids, message). The
// message is shown to the logged-in operator when its id is among uid.
package de.zalronix.mediatrix.client;

import de.zalronix.mediatrix.client.dialog.Start;
import de.zalronix.mediatrix.data.Operator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NotifyEndpoint {

  /** Startet den Endpunkt auf localhost:8080, wohin InformUser sendet. */
  public static void starten() throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
    server.createContext("/mediatrix/notify_users", NotifyEndpoint::bearbeiten);
    server.start();
  }

  private static void bearbeiten(HttpExchange austausch) throws IOException {
    // Formulardaten (POST) ohne charset-Angabe kommen als ISO-8859-1.
    String daten = new String(austausch.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
    Map<String, String> parameter = new HashMap<>();
    for (String paar : daten.split("&")) {
      int gleich = paar.indexOf('=');
      if (gleich > 0) {
        parameter.put(URLDecoder.decode(paar.substring(0, gleich), StandardCharsets.ISO_8859_1),
            URLDecoder.decode(paar.substring(gleich + 1), StandardCharsets.ISO_8859_1));
      }
    }
    String uid = parameter.getOrDefault("uid", "");
    String nachricht = parameter.getOrDefault("message", "");
    Operator operator = Sitzung.getOperator();
    if (operator != null && Arrays.asList(uid.split("\\s*,\\s*")).contains(String.valueOf(operator.getId()))) {
      System.out.println("Nachricht fuer " + operator.getName() + ": " + nachricht);
      SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(Start.getInstance(), nachricht, "Nachricht",
          JOptionPane.INFORMATION_MESSAGE));
    } else {
      System.out.println("Nachricht nicht fuer den angemeldeten Mitarbeiter (uid " + uid + "): " + nachricht);
    }
    austausch.sendResponseHeaders(200, -1);
    austausch.close();
  }
}
