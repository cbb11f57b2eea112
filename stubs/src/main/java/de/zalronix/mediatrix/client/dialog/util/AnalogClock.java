// Stand-in for the host (help-desk system): an analogue clock showing a time, optionally the
// working time as an arc on the 12-hour face, and a text.
package de.zalronix.mediatrix.client.dialog.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

public class AnalogClock extends JPanel {

  private static final long serialVersionUID = 1L;

  private GregorianCalendar zeit;
  private boolean arbeitzeiten;
  private boolean drawSecondZeiger = true;
  private int startHour;
  private int startMinute;
  private int endHour;
  private int endMinute;
  private String text = "";
  private int radius = 60;

  public AnalogClock(GregorianCalendar zeit) {
    this.zeit = zeit;
  }

  public void initTime(GregorianCalendar zeit) {
    this.zeit = zeit;
    repaint();
  }

  public void setArbeitzeiten(boolean arbeitzeiten) {
    this.arbeitzeiten = arbeitzeiten;
  }

  public void setDrawSecondZeiger(boolean drawSecondZeiger) {
    this.drawSecondZeiger = drawSecondZeiger;
  }

  public void setStartHour(int startHour) {
    this.startHour = startHour;
  }

  public void setStartMinute(int startMinute) {
    this.startMinute = startMinute;
  }

  public void setEndHour(int endHour) {
    this.endHour = endHour;
  }

  public void setEndMinute(int endMinute) {
    this.endMinute = endMinute;
  }

  public void setText(String text) {
    this.text = text;
    repaint();
  }

  /** Radius aus der Groesse, mit etwas Rand. */
  public void setRadius(Dimension groesse) {
    radius = Math.min(groesse.width, groesse.height) / 2 - 10;
  }

  @Override
  protected void paintComponent(Graphics g0) {
    super.paintComponent(g0);
    Graphics2D g = (Graphics2D) g0.create();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    int r = Math.max(10, Math.min(radius, Math.min(getWidth(), getHeight()) / 2 - 2));
    int cx = getWidth() / 2;
    int cy = getHeight() / 2;
    g.setColor(Color.WHITE);
    g.fillOval(cx - r, cy - r, 2 * r, 2 * r);
    if (arbeitzeiten) {
      // Arbeitszeit als Bogen im Uhrzeigersinn; 720 Minuten = 360 Grad
      int start = startHour * 60 + startMinute;
      double umfang = Math.min(360, Math.floorMod(endHour * 60 + endMinute - start, 1440) / 2.0);
      g.setColor(new Color(153, 204, 255));
      g.fill(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, 90 - (start % 720) / 2.0, -umfang, Arc2D.PIE));
    }
    g.setColor(Color.DARK_GRAY);
    g.drawOval(cx - r, cy - r, 2 * r, 2 * r);
    for (int i = 0; i < 60; i++) {
      double w = Math.toRadians(i * 6);
      double innen = r - (i % 5 == 0 ? 8 : 3);
      g.drawLine((int) (cx + Math.sin(w) * innen), (int) (cy - Math.cos(w) * innen),
          (int) (cx + Math.sin(w) * r), (int) (cy - Math.cos(w) * r));
    }
    if (text != null) {
      g.drawString(text, cx - g.getFontMetrics().stringWidth(text) / 2, cy + r / 2);
    }
    if (zeit != null) {
      int h = zeit.get(Calendar.HOUR);
      int m = zeit.get(Calendar.MINUTE);
      int s = zeit.get(Calendar.SECOND);
      zeiger(g, cx, cy, (h + m / 60.0) * 30, r * 0.5, 4f, Color.BLACK);
      zeiger(g, cx, cy, (m + s / 60.0) * 6, r * 0.8, 2f, Color.BLACK);
      if (drawSecondZeiger) {
        zeiger(g, cx, cy, s * 6, r * 0.9, 1f, Color.RED);
      }
    }
    g.dispose();
  }

  /** Zeiger vom Mittelpunkt; grad im Uhrzeigersinn ab 12 Uhr. */
  private static void zeiger(Graphics2D g, int cx, int cy, double grad, double laenge, float staerke, Color farbe) {
    double w = Math.toRadians(grad);
    g.setColor(farbe);
    g.setStroke(new BasicStroke(staerke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
    g.drawLine(cx, cy, (int) (cx + Math.sin(w) * laenge), (int) (cy - Math.cos(w) * laenge));
  }
}
