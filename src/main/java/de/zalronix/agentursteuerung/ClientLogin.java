/*
 * Login hook that starts a daemon thread after login if the service-center setting
 * agentursteuerung.statusleiste is "1" (the default is "1"). The thread adds a label to the start
 * window's status bar. It shows how many rows are selected in the inbox table, which it looks up
 * from the Repository, and it stops once no operator is logged in. The pre-hooks allow login and
 * logout.
 */
package de.zalronix.agentursteuerung;

import de.zalronix.mediatrix.api.API;
import de.zalronix.mediatrix.api.interfaces.businessrules.client.IClientLogin;
import de.zalronix.mediatrix.client.dialog.Start;
import de.zalronix.mediatrix.client.dialog.singlemode.QuestionTablePanel;
import de.zalronix.mediatrix.client.util.Repository;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class ClientLogin implements IClientLogin {

    public boolean preLogin(String operator) {
        return true;
    }

    public void postLogin(String operator) {

        // The thread is built before the setting check but is only started if the setting allows
        // it.
        Thread t = new Thread("SelectedRows") {
            public void run() {
                String textPrefix = "Markierte Vorgänge";
                JPanel status = Start.getInstance().getStartStatuszeile();

                JPanel srPanel = new JPanel();
                status.add(srPanel, BorderLayout.WEST);
                srPanel.setLayout(new BorderLayout());
                final JLabel tx = new JLabel();
                tx.setFont(tx.getFont().deriveFont(12f));
                srPanel.add(tx);
                srPanel.setBackground(Start.commonBackgroundColor);
                srPanel.setVisible(true);
                srPanel.setBorder(new LineBorder(Start.commonBackgroundColor, 2));

                // Poll the selection count once per second while an operator is logged in;
                // the inbox panel is looked up until it has been registered.
                QuestionTablePanel mailInbox = null;
                while (API.getClientAPI().getConnectionAPI().getCurrentOperator() != null) {
                    if (mailInbox != null) {
                        if (mailInbox.getQuestionTable().getSelectedRowCount() > 0) { 
                            // With 3 selected rows the label reads "Markierte Vorgänge: 3"; with
                            // none it is cleared.
                            tx.setText(
                                "Markierte Vorgänge: " + mailInbox.getQuestionTable().getSelectedRowCount());
                        }
                        else tx.setText("");
                    } else {
                        // Stays null until an object is registered under "FrageTablePanel", so the
                        // lookup repeats each second.
                        mailInbox = ((QuestionTablePanel) Repository.getObject("FrageTablePanel"));
                    }


                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed, and the loop keeps polling.
                        e.printStackTrace();
                    }
                }

            }
        };
        // As a daemon thread it does not keep the JVM alive at exit.
        t.setDaemon(true);

        if (API.getClientAPI().getServiceCenterAPI().getServiceCenter()
                .getStringValue("agentursteuerung.statusleiste", "1").equals("1")) {
            t.start();
        }

    }

    public int preLogout(String operator) {
        return 0;
    }

    public void postLogout(String operator) {}

}
