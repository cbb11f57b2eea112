// Stand-in for the host (help-desk system): the client's registry of the loaded business rules
// (one of each kind) and client extensions, filled by Start.main, read where the host calls them.
package de.zalronix.mediatrix.client;

import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientAnswerView;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientLogin;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientMailInbox;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientObjectsControl;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientQuestionAnswerView;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientQuestionView;
import de.zalronix.mediatrix.modules.businessrules.DefaultMediatrixClientExtension;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClientRegistry {

  private static volatile IClientLogin login;
  private static volatile IClientMailInbox mailInbox;
  private static volatile IClientQuestionView questionView;
  private static volatile IClientQuestionAnswerView questionAnswerView;
  private static volatile IClientAnswerView answerView;
  private static volatile IClientObjectsControl objectsControl;
  private static final List<DefaultMediatrixClientExtension> extensions = new CopyOnWriteArrayList<>();

  public static void registerLogin(IClientLogin rule) {
    login = rule;
  }

  public static IClientLogin getLogin() {
    return login;
  }

  public static void registerMailInbox(IClientMailInbox rule) {
    mailInbox = rule;
  }

  public static IClientMailInbox getMailInbox() {
    return mailInbox;
  }

  public static void registerQuestionView(IClientQuestionView rule) {
    questionView = rule;
  }

  public static IClientQuestionView getQuestionView() {
    return questionView;
  }

  public static void registerQuestionAnswerView(IClientQuestionAnswerView rule) {
    questionAnswerView = rule;
  }

  public static IClientQuestionAnswerView getQuestionAnswerView() {
    return questionAnswerView;
  }

  public static void registerAnswerView(IClientAnswerView rule) {
    answerView = rule;
  }

  public static IClientAnswerView getAnswerView() {
    return answerView;
  }

  public static void registerObjectsControl(IClientObjectsControl rule) {
    objectsControl = rule;
  }

  public static IClientObjectsControl getObjectsControl() {
    return objectsControl;
  }

  /** Ruft register() der Erweiterung auf und nimmt sie auf; eine fruehere derselben Klasse faellt weg. */
  public static void registerExtension(DefaultMediatrixClientExtension extension) {
    extension.register();
    extensions.removeIf(e -> e.getClass() == extension.getClass());
    extensions.add(extension);
  }

  public static List<DefaultMediatrixClientExtension> getExtensions() {
    return extensions;
  }
}
