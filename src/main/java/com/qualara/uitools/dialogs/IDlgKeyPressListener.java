package com.qualara.uitools.dialogs;

import java.awt.event.KeyEvent;

/**
 * Interface for a Dialog specific KeyListener. A <code>DlgKeyAdapter</code> passes the keys
 * pressed in any <code>Component</code> of its dialog on to the registered listeners.
 */
public interface IDlgKeyPressListener {

  /**
   * Delegate this key events on the supplied dialog.
   *
   * @param  event The event received, to be delegated to the dialog.
   */
  void dialogKeyEvent(KeyEvent event);

}
