// Stand-in for the host (help-desk system): the twelve colours of Itten's colour circle.
package de.zalronix.essentials.graphics.colors;

import java.awt.Color;

public enum IttenColors {
  GELB(new Color(244, 229, 0)),
  GELBORANGE(new Color(253, 198, 11)),
  ORANGE(new Color(241, 142, 28)),
  ROTORANGE(new Color(234, 98, 31)),
  ROT(new Color(227, 35, 34)),
  ROTVIOLETT(new Color(196, 3, 125)),
  VIOLETT(new Color(109, 57, 139)),
  BLAUVIOLETT(new Color(68, 78, 153)),
  BLAU(new Color(42, 113, 176)),
  BLAUGRUEN(new Color(6, 150, 187)),
  GRUEN(new Color(0, 142, 91)),
  GELBGRUEN(new Color(140, 187, 38));

  private final Color color;

  IttenColors(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color;
  }
}
