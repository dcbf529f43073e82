package com.qualara.uitools.dialogs;

import com.qualara.uitools.drop_menu_button.DropButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;

/** keyListener on a Dialog uses the focus to determine what the default button is.
 * This object is a point of common key adaption behaviors for a {@link JDialog}: it is added as
 * key, container and focus listener to every component of the dialog. The <ESCAPE> key disposes
 * the dialog (unless a combo box or drop button popup is open), <F1> shows the help, and the default
 * button of the root pane follows the focused button.
 * <p>The key events are also passed on to the {@link IDlgKeyPressListener} items in a {@link Vector}, so
 * that those that need to "catch" keystrokes on the dialog can do that.
 */
public class DlgKeyAdapter implements KeyListener, ContainerListener, FocusListener {
  /** the dialog underlying the adapter's behavior.
   */
  protected JDialog mDialog;
  /** the {@link Vector} of {@link IDlgKeyPressListener} items that are listening to events here.
   * New {@link IDlgKeyPressListener} items can be added dynamically.
   */
  protected Vector<IDlgKeyPressListener> mListeners = new Vector<IDlgKeyPressListener>();

  /** dialog's default button -- sometimes manipulated on the fly to keep
   * current with the focus implementation added here. */
  private javax.swing.JButton mDefaultButton;

  /** constructor for a {@link JDialog} uses the dialog the {@link DlgKeyAdapter} adapts,
   * @param dialog The dialog to adapt for key events.
   */
  public DlgKeyAdapter(JDialog dialog) {
    // Hooks the whole component tree now. Components added later are hooked through
    // componentAdded.
    mDialog = dialog;
    addKeyAndContainerListenerRecursively(mDialog);
  }

  /** constructor for a {@link javax.swing.JDialog} uses the dialog the {@link DlgKeyAdapter} adapts,
   * @param dialog The dialog to adapt for key events.
   */
  public DlgKeyAdapter(com.qualara.uitools.dialogs.BaseDialog dialog) {
    // The cast selects the JDialog constructor instead of this one.
    this((JDialog) dialog);
  }

  /** method adds a listener to the underlying dialog which is an adapter.
   * @param listener The listener to add.
   */
  public void addDlgKeyPressListener(IDlgKeyPressListener listener) {
    mListeners.add(listener);
  }

  /** method removes a listener from the underlying dialog
   * @param listener The listener to remove.
   */
  public void removeDlgKeyPressListener(IDlgKeyPressListener listener) {
    mListeners.remove(listener);
  }

  /** tries to get the dialog's default button.
   */
  public void resetDefaultButton() {
    // Call this after the dialog changes its default button; otherwise focusGained keeps restoring
    // the old one. If a button has the focus at that moment, that button is taken, since
    // focusGained has made it the default.
    mDefaultButton = mDialog.getRootPane().getDefaultButton();
  }

  /**
   * Invoked when a key has been typed.
   * See the class description for {@link KeyEvent} for a definition of
   * a key typed event.
   * This does nothing.
   */
  public void keyTyped(KeyEvent e) {
  }

  /**
   * Invoked when a key has been pressed.
   * @param e key event
   */
  public void keyPressed(KeyEvent e) {
    // The ESCAPE and F1 handling runs first. The listeners then get every key, also one that has
    // just disposed the dialog.
    int keyCode = e.getKeyCode();
    if (keyCode == KeyEvent.VK_ESCAPE) {
      /** ESCAPE keycode capture to prevent exiting of the dialog if we have the combo box open */
      Object source = e.getSource();
      // With an open popup, a first ESCAPE only closes the popup and a second one closes the
      // dialog.
      if (source instanceof JComboBox) {
        if (((JComboBox)source).isPopupVisible()) {
          ((JComboBox)source).setPopupVisible(false);
        } else {
          // Only a BaseDialog whose canDispose allows it is disposed; a plain JDialog is never
          // closed by ESCAPE here.
          if (mDialog instanceof BaseDialog && ((BaseDialog)mDialog).canDispose())
            mDialog.dispose();
        }
      } else if (source instanceof DropButton) {
        /** ESCAPE keycode capture to prevent exiting of the dialog if we have the drop button popup open */
        if (((DropButton)source).getPopup().isVisible()) {
          ((DropButton)source).hidePopup();
        } else {
          if (mDialog instanceof BaseDialog && ((BaseDialog)mDialog).canDispose())
            mDialog.dispose();
        }
      } else {
        if (mDialog instanceof BaseDialog && ((BaseDialog)mDialog).canDispose())
          mDialog.dispose();
      }
    } else if (mDialog instanceof BaseDialog &&
        keyCode == KeyEvent.VK_F1 &&
        !e.isAltDown() &&
        !e.isControlDown() &&
        !e.isShiftDown()) {
      ((BaseDialog) mDialog).doHelp();
    }

    // Pass on this info to our listeners
    for (IDlgKeyPressListener l: mListeners)
      l.dialogKeyEvent(e);
  }

  /**
   * Invoked when a key has been released.
   * This does nothing.
   */
  public void keyReleased(KeyEvent e) {
  }

  /** {@inheritDoc} */
  public void focusGained(FocusEvent fevt) {
    // A focused button becomes the root pane's default, so ENTER activates the button that has the
    // focus.
    if (fevt.getSource() instanceof javax.swing.JButton) {
      javax.swing.JButton button = (javax.swing.JButton) fevt.getSource();
      javax.swing.JRootPane rootPane = javax.swing.SwingUtilities.getRootPane(button);
      if (rootPane != null)
        rootPane.setDefaultButton(button);
    } else {
      // Any other focus brings back the default button remembered in mDefaultButton.
      javax.swing.JRootPane rootPane =
          javax.swing.SwingUtilities.getRootPane(((Container)fevt.getSource()).getParent());
      if (rootPane != null)
        rootPane.setDefaultButton(mDefaultButton);
    }
  }

  /** {@inheritDoc} */
  public void focusLost(FocusEvent fevt) {
  }

  /* see if this component is below a {@link javax.swing.JRootPane}, return default button.
   * @param comp - component to test
   * @return - button to return for the dialog, {@link javax.swing.JButton}, or null.
   */
  protected javax.swing.JButton getDefaultButton(Component comp) {
    // Walks up the parents. Returns null while the component is not yet under a JRootPane.
    for (Container parent = comp.getParent(); parent != null; parent = parent.getParent())
      if (parent instanceof javax.swing.JRootPane) return ((javax.swing.JRootPane)parent).getDefaultButton();
    return null;
  }

  /**
   * Invoked when a component has been added to the container.
   */
  public void componentAdded(ContainerEvent e) {
    addKeyAndContainerListenerRecursively(e.getChild());
  }

  /**
   * Invoked when a component has been removed from the container.
   */
  public void componentRemoved(ContainerEvent e) {
    removeKeyAndContainerListenerRecursively(e.getChild());
  }

  /** watching over the components on the dialog; adds the dialog adapter as a new listener.
   * @param c Component to scan for being a container
   */
  private void addKeyAndContainerListenerRecursively(Component c) {
    //Make sure we aren't listening twice.
    c.removeKeyListener(this);
    c.addKeyListener(this);
    //Get rid of any container listeners we may have added to this container
    if (c instanceof Container) {
      Container cont = (Container) c;
      cont.removeContainerListener(this);
      //Now add our ContainerListener and keep digging down
      cont.addContainerListener(this);
      // Every Container gets the focus listener, so focus on any control updates the default
      // button.
      cont.addFocusListener(this);
      // Keeps the first default button found during the walk. Later ones are ignored until
      // resetDefaultButton.
      if (mDefaultButton == null)
        mDefaultButton = getDefaultButton(c);
      Component[] children = cont.getComponents();
      for (Component child: children) {
        addKeyAndContainerListenerRecursively(child);
      }
    }
  }

  /** watching over components on the dialog; removes any adapting here.
   * @param c Component to scan for being a container.
   */
  private void removeKeyAndContainerListenerRecursively(Component c) {
    //Make sure we aren't listening twice.
    c.removeKeyListener(this);
    // Only the key and container listeners are taken off here.
    if (c instanceof Container) {
      //Get rid of any added container listeners and keep digging down
      Container cont = (Container) c;
      cont.removeContainerListener(this);
      Component[] children = cont.getComponents();
      for (Component child: children) {
        removeKeyAndContainerListenerRecursively(child);
      }
    }
  }
}
