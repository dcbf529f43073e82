package com.qualara.uitools.dialogs;

import com.qualara.uitools.controls.ContextEnabledTextField;
import com.qualara.uitools.controls.FloatTextField;
import com.qualara.uitools.controls.IntTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * This class handles the behavior for the <code>ENTER</code> key. For the most part if
 * the listener gets a Enter key event it pushes the default button programmatically. However,
 * there are several exceptions to this rule.
 * <ul>
 *   <li>Components that allow return characters. This class denies those to
 *       push the default button even when they insert a return.</li>
 *   <li>ComboBox's popup state. This class denies pushing the default button when the popup is visible.</li>
 * </ul>
 * See the documentation of {@link #dialogKeyEvent(java.awt.event.KeyEvent)} for more information.
 */
public class DlgKeyPressListener implements IDlgKeyPressListener {

  /**
   * Standard constructor
   */
  public DlgKeyPressListener() {
    super();
  }

  /**
   * This listener itself is really small and simple. A focused button is clicked on
   * <code>ENTER</code>; otherwise this method forwards the
   * <code>ENTER</code> key to the dialogs default button but with these exceptions:
   * <ul>
   *      <li><code>JTextArea</code>:  users can insert return characters into JTextArea</li>
   *      <li><code>JTextPane</code>:  users can insert return chars into JTextPanes</li>
   *      <li><code>JTextField</code></li>
   *      <li><code>JComboBox</code>:  when its popup is visible or it sits in a table</li>
   *      <li><code>JTable</code> and components inside a table</li>
   *      <li>Int, float and context enabled text fields whose contents are not valid</li>
   * </ul>
   * Only with these components the user does not trigger the default button of the
   * dialog.
   * <br>
   * The default button is found thru the <code>JRootPane</code> (of the dialog) even if it
   * is out of focus. <code>JButton.isDefaultButton</code> returns <b>false</b> in that case.
   *
   * @param  e The received event. This event is immediately consumed if the event is
   * forwarded to a button.
   */
  public void dialogKeyEvent(KeyEvent e) {
    int keyCode = e.getKeyCode();
    Object source = e.getSource();
    // components inside a JTable (cell editors) require some special handling
    boolean isJTable = false;
    if (source instanceof Component) {
      Component comp = (Component)source;
      // Only the direct parent is checked, which catches cell editors placed into the JTable.
      if (comp.getParent() instanceof JTable)
        isJTable = true;
    }
    if (keyCode == KeyEvent.VK_ENTER) {
      // A focused button is clicked even inside a table. The event is consumed so that no default
      // button is pushed as well.
      if (source instanceof javax.swing.JButton) {
        ((JButton)source).doClick();
        e.consume();
      } else {
        if (source instanceof Component) {
          Component comp = (Component)source;
          // Components that use ENTER themselves never push the default button.
          boolean isDefaultButton = !(comp instanceof JTextArea);
          isDefaultButton = isDefaultButton && !(comp instanceof JTextPane);
          isDefaultButton = isDefaultButton && !(comp instanceof JTextField);
          isDefaultButton = isDefaultButton && !(comp instanceof JTable);

          // a combobox which is not opened should execute the dialog default button
          if (isDefaultButton && comp instanceof JComboBox) {
            JComboBox cb = (JComboBox)comp;
            // selecting a value in the combobox should not execute the default
            // button
            isDefaultButton = !cb.isPopupVisible();
            // In a table, ENTER on a combo box belongs to the cell edit.
            isDefaultButton = isDefaultButton && !(cb.getParent() instanceof JTable);
          }
          // These checks replace the earlier result instead of combining with it. A field whose
          // check passes pushes the default button; an invalid one never does.
          if (comp instanceof IntTextField) {
            IntTextField intTF = (IntTextField)comp;
            isDefaultButton = intTF.checkRange();
          } else if (comp instanceof FloatTextField) {
            FloatTextField floatTF = (FloatTextField)comp;
            isDefaultButton = floatTF.checkRange();
          } else if (comp instanceof ContextEnabledTextField) {
            ContextEnabledTextField ceTF = (ContextEnabledTextField)comp;
            isDefaultButton = ceTF.validateContents();
          }
          // Cell editors never push the default button. With no default button the event stays
          // unconsumed.
          if (!isJTable && isDefaultButton) {
            JButton button = getDefaultButton(comp);
            if (button != null) {
              button.doClick();
              e.consume();
            }
          }
        }
      }
    }
  }

  /** handler gets default button of a component on the dialog's behalf.
   * @param comp - component to query
   * @return - dialog button.
   */
  protected JButton getDefaultButton(Component comp) {
    // Walks up the parents. Returns null while the component is not under a JRootPane.
    for (Container parent = comp.getParent(); parent != null; parent = parent.getParent())
      if (parent instanceof JRootPane) return ((JRootPane)parent).getDefaultButton();
    return null;
  }

}
