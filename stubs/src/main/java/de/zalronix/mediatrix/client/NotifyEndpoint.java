// Stand-in for the host (help-desk system): the client's web endpoint /mediatrix/notify_users that
// server notices are posted to (form parameters uid = comma-joined operator ids, message). The
// message is shown to the logged-in operator when its id is among uid.
package de.zalronix.mediatrix.client;

import de.zalronix.base.Global;
import de.zalronix.mediatrix.client.dialog.Start;
import de.zalronix.mediatrix.data.Operator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class NotifyEndpoint {

  private static HttpServer server;

  /** Startet den Endpunkt auf localhost, Port aus der Einstellung notify.port (Vorgabe 8080); ein zweiter Aufruf tut nichts. */
  public static synchronized void starten() throws IOException {
    if (server != null) {
      return;
    }
    int port = Integer.parseInt(Global.getProperty("notify.port", "8080").trim());
    server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/mediatrix/notify_users", NotifyEndpoint::bearbeiten);
    server.start();
  }

  public static synchronized void stoppen() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  private static void bearbeiten(HttpExchange austausch) throws IOException {
    // Formulardaten (POST) ohne charset-Angabe kommen als ISO-8859-1.
    Charset zeichensatz = StandardCharsets.ISO_8859_1;
    String typ = austausch.getRequestHeaders().getFirst("Content-Type");
    if (typ != null && typ.toLowerCase().contains("charset=")) {
      zeichensatz = Charset.forName(typ.substring(typ.toLowerCase().indexOf("charset=") + 8).trim());
    }
    String daten = new String(austausch.getRequestBody().readAllBytes(), zeichensatz);
    if (austausch.getRequestURI().getRawQuery() != null) {
      daten = austausch.getRequestURI().getRawQuery() + "&" + daten;
    }
    Map<String, String> parameter = new HashMap<>();
    for (String paar : daten.split("&")) {
      int gleich = paar.indexOf('=');
      if (gleich > 0) {
        parameter.put(URLDecoder.decode(paar.substring(0, gleich), zeichensatz),
            URLDecoder.decode(paar.substring(gleich + 1), zeichensatz));
      }
    }
    String uid = parameter.getOrDefault("uid", "");
    String nachricht = parameter.getOrDefault("message", "");
    Operator operator = Sitzung.getOperator();
    if (operator != null && Arrays.asList(uid.split("\\s*,\\s*")).contains(String.valueOf(operator.getId()))) {
      System.out.println("Nachricht fuer " + operator.getName() + ": " + nachricht);
      for (Frame fenster : Frame.getFrames()) {
        if (fenster instanceof Start && fenster.isShowing()) {
          SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(fenster, nachricht, "Nachricht",
              JOptionPane.INFORMATION_MESSAGE));
        }
      }
    } else {
      System.out.println("Nachricht nicht fuer den angemeldeten Mitarbeiter (uid " + uid + "): " + nachricht);
    }
    austausch.sendResponseHeaders(200, -1);
    austausch.close();
  }
}
