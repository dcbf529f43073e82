package com.qualara.uitools.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Some Dialog static helper methods related to easy creation of
 * standard dialogs.
 */
public class UIToolDialogUtil {

  /**
   * Static, so the setting is shared by every dialog in the process.
   */
  private static boolean sLowerCommandButtons = true;
  /** The default insets for dialogs. */
  private static final Insets DIALOG_INSETS = new Insets(10, 10, 10, 10);
  /** The minimum width for push buttons. */
  private static final int PUSHBUTTON_MIN_WIDTH = 40;

  /**
   * Returns the standard dialog insets.
   * @return Insets all edges are 10 pixels deep.
   */
  public static Insets getStandardDialogInsets() {
    // The same Insets object goes to every caller, so callers must not modify it.
    return DIALOG_INSETS;
  }

  /**
   * Returns if this dialog has its command buttons below.
   * @return boolean  True, if this buttons are below else this buttons are ontop.
   */
  public static boolean areCommandButtonsBelow() {
    return sLowerCommandButtons;
  }

  /** update the flag that tells the method {@link #areCommandButtonsBelow()} where the
   * buttons of the dialog are.
   * @param lowerButtons if <code>true</code> it lowers the buttons, otherwise it raises them.
   */
  public static void setLowerCommandButtons(boolean lowerButtons) {
    sLowerCommandButtons = lowerButtons;
  }

  /**
   * Gives all buttons of the panel the same width.
   * First the sizes of all buttons are reset and their natural widths are read; the widest
   * (but at least {@link #getPushbuttonMinWidth()}) becomes the preferred width of every button.
   * To ensure that the buttons are not compressed or swollen the maximum and minimum
   * size of the buttons is also replaced.
   */
  public static void normalizeButtonWidths(javax.swing.JPanel dlg) {
    // Starts at the minimum: buttons of natural widths 35, 62 and 48 all become 62 wide, and
    // buttons all 35 wide become 40.
    int maxWidth = getPushbuttonMinWidth();
    // Only direct children of the panel are sized; buttons in nested panels keep their widths.
    Component[] components = dlg.getComponents();
    for (Component component : components) {
      if (component instanceof javax.swing.JButton) {
        javax.swing.JButton toEvaluate = (javax.swing.JButton) component;
        // Clearing the sizes set by an earlier call lets the widths shrink again. Otherwise
        // getPreferredSize returns the old fixed width.
        toEvaluate.setMinimumSize(null);
        toEvaluate.setPreferredSize(null);
        toEvaluate.setMaximumSize(null);
        // With all sizes deleted the preferred size is the natural size of the buttons.
        Dimension prefSize = toEvaluate.getPreferredSize();
        maxWidth = maxWidth > prefSize.width ? maxWidth : prefSize.width;
      }
    }
    for(Component component : components){
      if(component instanceof javax.swing.JButton){
        javax.swing.JButton normalize = (javax.swing.JButton)component;
        // Each button keeps its own natural height; only the width is made equal.
        Dimension prefSize = normalize.getPreferredSize();
        prefSize.width = maxWidth;
        normalize.setPreferredSize(prefSize);
        normalize.setMaximumSize(prefSize);
        normalize.setMinimumSize(prefSize);
        }
    }
  }

  /** method to get the standard button minimumWidth.
   * @return width This is the minimum width of a button.
   */
  public static int getPushbuttonMinWidth() {
    return PUSHBUTTON_MIN_WIDTH;
  }
}
