package com.qualara.uitools.controls;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Turns a held left mouse button or a held key combination into repeated REPEAT_ACTION events sent
 * to the given listener.
 */
public class MouseActionRepeater extends MouseAdapter implements ActionListener {
  public static final String REPEAT_ACTION = "REPEAT_ACTION";

  /**
   * 300 ms is also the initial delay. setRepeatInterval changes only the delay between repeats, so
   * the first repeat still waits 300 ms.
   */
  Timer timer = new Timer(300, new TimerActionListener());
  private ActionListener actionListener;
  private boolean actionSent = false;
  private boolean sendAction = true;

  private int mKeyCode = -1;
  private int mModifier = -1;

  MyAWTKeyEventListener mMyAWTKeyEventListener;

  public MouseActionRepeater(JButton aButton, ActionListener aListener) {

    actionListener = aListener;
    aButton.addMouseListener(this);
    aButton.addActionListener(this);
  }

  public void addMneumonicRepeater(int aKeyCode, int aModifier) {
    mMyAWTKeyEventListener = new MyAWTKeyEventListener();
    // This listener sees key events for every component in the application.
    Toolkit.getDefaultToolkit().addAWTEventListener(
      mMyAWTKeyEventListener,
      AWTEvent.KEY_EVENT_MASK);
    this.mKeyCode = aKeyCode;
    this.mModifier = aModifier;
  }

  public void removeMneumonicRepeater() {
    // With no listener ever added, this call does nothing.
    Toolkit.getDefaultToolkit().removeAWTEventListener(mMyAWTKeyEventListener);
  }

  public void removeListeners(JButton aButton) {
    aButton.removeMouseListener(this);
    aButton.removeActionListener(this);
  }

  public void actionPerformed(ActionEvent aEvent) {
    // Only send here when no repeat is in progress; otherwise the mouse
    // and key handling sends the action.
    if (!timer.isRunning()) {
      sendAction();
    }
  }

  public void setRepeatInterval(int aInterval) {
    timer.setDelay(aInterval);
  }

  public void mousePressed(MouseEvent aEvent) {
    // start the repeater; the timer acts as a throttle.
    if (SwingUtilities.isLeftMouseButton(aEvent)
      && aEvent.getComponent().isEnabled()) {
      timer.start();
    }
  }

  public void mouseReleased(MouseEvent aEvent) {
    // actionSent is false when the timer has not fired yet, so a quick click still sends exactly
    // one action. Nothing is sent if the pointer has left the button.
    if (!actionSent && timer.isRunning() && sendAction) {
      // short mouse hits cannot be ignored.
      sendAction();
    }
    stopTimer();
  }

  public void stopCurrentRepeatAction() {
    // hard stop for releasing button is special cases
    actionSent = true;
    stopTimer();
  }

  private void stopTimer() {
    // the timer must reset on mouse release or key release.
    actionSent = false;
    timer.stop();

  }

  public void mouseExited(MouseEvent aEvent) {
    // We must be active only when the mouse is in the button
    sendAction = false;
  }

  public void mouseEntered(MouseEvent aEvent) {
    // We must be active only when the mouse is in the button
    sendAction = true;
  }

  private void sendAction() {
    actionSent = true;
    actionListener.actionPerformed(new ActionEvent(
      this,
      ActionEvent.ACTION_PERFORMED,
      REPEAT_ACTION));
  }

  class TimerActionListener implements ActionListener {
    public void actionPerformed(ActionEvent aEvent) {
      if (sendAction)
        sendAction();
    }
  }

  private class MyAWTKeyEventListener implements AWTEventListener {
    public void eventDispatched(AWTEvent aEvent) {
      int mCode = ((KeyEvent) aEvent).getKeyCode();
      int mModifiers = ((KeyEvent) aEvent).getModifiers();
      if ((aEvent.getID() == KeyEvent.KEY_PRESSED)) {
        // Key code and modifier mask must match exactly. A key-started repeat sends nothing until
        // the first timer tick.
        if ((mCode == mKeyCode) && (mModifiers == mModifier)) {
          if (!timer.isRunning()) {
            timer.start();
            sendAction = true;
          }

        }
      } else if ((aEvent.getID() == KeyEvent.KEY_RELEASED)) {
        // Any key release stops the repeat, not only the registered key.
        stopTimer();
        sendAction = false;
      }
    }
  }

}
